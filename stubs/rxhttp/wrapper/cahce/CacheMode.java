// Stand-in for RxHttp's cache mode enum (RxHttp is served by no registry): only the mode the app
// sets, network first and the cache when the request fails (see rxhttp.RxHttpPlugins).
package rxhttp.wrapper.cahce;

public enum CacheMode {
    REQUEST_NETWORK_FAILED_READ_CACHE
}
