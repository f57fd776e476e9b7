// Stand-in for RxHttp's cache mode enum (RxHttp is served by no registry): only the mode the app
// sets, network first and the cache when the request fails (see i.e_2).
package i.f.b;

public enum b_2 {
    REQUEST_NETWORK_FAILED_READ_CACHE
}
