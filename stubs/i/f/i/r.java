// Stand-in for RxHttp's request builder (RxHttp is served by no registry). r() adds a form field
// (a query parameter for GET); b() sends the request through OkHttp on Schedulers.io() and parses
// the JSON reply with Gson into the asked class, as an RxJava3 Observable. Relative paths resolve
// against the backend address (string resource backend_url); absolute URLs are used as given.
package i.f.i;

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
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class r {
    private static final Gson GSON = new Gson();

    private final String url;
    private final boolean post;
    private final List<String[]> params = new ArrayList<>();

    r(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    /** Adds a field; a null value is left out. */
    public r r(String key, Object value) {
        if (value != null) {
            params.add(new String[]{key, String.valueOf(value)});
        }
        return this;
    }

    public <T> Observable<T> b(Class<T> type) {
        HttpUrl target = resolve(url);
        Request.Builder builder = new Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] param : params) {
                form.add(param[0], param[1]);
            }
            builder.url(target).post(form.build());
        } else {
            HttpUrl.Builder withQuery = target.newBuilder();
            for (String[] param : params) {
                withQuery.addQueryParameter(param[0], param[1]);
            }
            builder.url(withQuery.build());
        }
        Request request = builder.build();
        return Observable.fromCallable(() -> parse(execute(request), type, request))
                .subscribeOn(Schedulers.io());
    }

    private static String execute(Request request) throws IOException {
        try (Response response = p.client().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " from " + request.url());
            }
            return body.string();
        }
    }

    private static <T> T parse(String text, Class<T> type, Request request) throws IOException {
        if (p.debug) {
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
