// Stand-in for RxHttp's form request (RxHttp is served by no registry): a POST whose fields go in a
// form body; see RxHttp for sending it.
package rxhttp.wrapper.param;

public class RxHttpFormParam extends RxHttp {
    RxHttpFormParam(String url) {
        super(url, true);
    }

    /** Adds a field; a null value is left out. */
    public RxHttpFormParam add(String key, Object value) {
        if (value != null) {
            params.add(new String[]{key, String.valueOf(value)});
        }
        return this;
    }
}
