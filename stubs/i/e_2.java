// Stand-in for RxHttp's global cache settings (RxHttp is served by no registry). The settings are
// only kept: the stand-in requests always go to the network (i.f.i.r), which is where the app's mode
// REQUEST_NETWORK_FAILED_READ_CACHE goes first; no reply is cached or read back.
package i;

import i.f.b.b_2;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class e_2 {
    static File cacheDir;
    static long cacheMaxSize;
    static b_2 cacheMode;
    static final Set<String> excludedKeys = new HashSet<>();

    private e_2() {
    }

    public static synchronized void h(File dir, long maxSize, b_2 mode) {
        cacheDir = dir;
        cacheMaxSize = maxSize;
        cacheMode = mode;
    }

    /** Names request parameters (e.g. a time stamp) left out of cache keys. */
    public static synchronized void j(String... keys) {
        excludedKeys.addAll(Arrays.asList(keys));
    }
}
