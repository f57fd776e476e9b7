// Stand-in for RxHttp's global cache settings (RxHttp is served by no registry). The settings are
// only kept: the stand-in requests always go to the network (rxhttp.wrapper.param.RxHttp), which is
// where the app's mode REQUEST_NETWORK_FAILED_READ_CACHE goes first; no reply is cached or read back.
package rxhttp;

import rxhttp.wrapper.cahce.CacheMode;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class RxHttpPlugins {
    static File cacheDir;
    static long cacheMaxSize;
    static CacheMode cacheMode;
    static final Set<String> excludedKeys = new HashSet<>();

    private RxHttpPlugins() {
    }

    public static synchronized void setCache(File dir, long maxSize, CacheMode mode) {
        cacheDir = dir;
        cacheMaxSize = maxSize;
        cacheMode = mode;
    }

    /** Names request parameters (e.g. a time stamp) left out of cache keys. */
    public static synchronized void setExcludeCacheKeys(String... keys) {
        excludedKeys.addAll(Arrays.asList(keys));
    }
}
