// Stand-in for RxHttp's entry class (RxHttp is served by no registry): keeps the OkHttpClient and
// the debug flag, and starts requests: o() a form POST, j() a GET, both as i.f.i.r.
package i.f.i;

import okhttp3.OkHttpClient;

public class p {
    private static OkHttpClient client;
    static boolean debug;

    public static void n(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** Debug logging of each request and reply; the second flag (split long logs) is ignored. */
    public static void q(boolean debugLog, boolean segmentPrint) {
        debug = debugLog;
    }

    public static r o(String url) {
        return new r(url, true);
    }

    public static r j(String url) {
        return new r(url, false);
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
