// Stand-in for RxHttp's entry class (RxHttp is served by no registry): keeps the OkHttpClient and the
// debug flag, and starts requests: postForm() a form POST (RxHttpFormParam), get() a GET. asClass()
// sends the request through OkHttp on Schedulers.io() and parses the JSON reply with Gson into the
// asked class, as an RxJava3 Observable. Relative paths resolve against the backend address (string
// resource backend_url); absolute URLs are used as given.
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;
import com.lanriro.calculator.diy.App;
import com.lanriro.calculator.diy.R;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RxHttp {
    private static final Gson GSON = new Gson();
    private static OkHttpClient client;
    private static boolean debug;

    private final String url;
    private final boolean post;
    final List<String[]> params = new ArrayList<>();

    RxHttp(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** Debug logging of each request and reply; the second flag (split long logs) is ignored. */
    public static void setDebug(boolean debugLog, boolean segmentPrint) {
        debug = debugLog;
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    public static RxHttp get(String url) {
        return new RxHttp(url, false);
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        HttpUrl target = resolve(url);
        Request.Builder builder = new Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] param : params) {
                form.add(param[0], param[1]);
            }
            builder.url(target).post(form.build());
        } else {
            builder.url(target);
        }
        Request request = builder.build();
        return Observable.fromCallable(() -> parse(execute(request), type, request))
                .subscribeOn(Schedulers.io());
    }

    private static String execute(Request request) throws IOException {
        try (Response response = client().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " from " + request.url());
            }
            return body.string();
        }
    }

    private static <T> T parse(String text, Class<T> type, Request request) throws IOException {
        if (debug) {
            Log.d("RxHttp", request.method() + " " + request.url() + " -> " + text);
        }
        T value = GSON.fromJson(text, type);
        if (value == null) {
            throw new IOException("empty reply from " + request.url());
        }
        return value;
    }

    private static HttpUrl resolve(String url) {
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute != null) {
            return absolute;
        }
        String base = App.getContext().getString(R.string.backend_url);
        HttpUrl resolved = HttpUrl.get(base.endsWith("/") ? base : base + "/").resolve(url);
        if (resolved == null) {
            throw new IllegalArgumentException("not a URL: " + url);
        }
        return resolved;
    }
}
