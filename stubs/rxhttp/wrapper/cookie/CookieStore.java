// Stand-in for RxHttp's persistent cookie store (RxHttp is served by no registry): an
// okhttp3.CookieJar keeping each host's cookies in memory and its persistent ones in a file per host
// in the given folder, so they survive a restart. Expired cookies are dropped.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {
    private final File dir;
    private final Map<String, List<Cookie>> byHost = new HashMap<>();

    public CookieStore(File dir) {
        this.dir = dir;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> kept = load(url.host());
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            kept.removeIf(old -> old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                    && old.path().equals(cookie.path()));
            if (cookie.expiresAt() > now) {
                kept.add(cookie);
            }
        }
        store(url.host(), kept);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> kept = load(url.host());
        long now = System.currentTimeMillis();
        if (kept.removeIf(cookie -> cookie.expiresAt() <= now)) {
            store(url.host(), kept);
        }
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : kept) {
            if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    private List<Cookie> load(String host) {
        List<Cookie> kept = byHost.get(host);
        if (kept == null) {
            kept = new ArrayList<>();
            HttpUrl url = new HttpUrl.Builder().scheme("http").host(host).build();
            try {
                for (String line : Files.readAllLines(file(host).toPath(), StandardCharsets.UTF_8)) {
                    Cookie cookie = Cookie.parse(url, line);
                    if (cookie != null) {
                        kept.add(cookie);
                    }
                }
            } catch (IOException e) {
                // nothing kept for this host yet
            }
            byHost.put(host, kept);
        }
        return kept;
    }

    private void store(String host, List<Cookie> kept) {
        StringBuilder lines = new StringBuilder();
        for (Cookie cookie : kept) {
            if (cookie.persistent()) {
                lines.append(cookie).append('\n');
            }
        }
        try {
            dir.mkdirs();
            Files.write(file(host).toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // an unwritable folder keeps the cookies for this run only
        }
    }

    private File file(String host) {
        return new File(dir, host.replaceAll("[^A-Za-z0-9.-]", "_"));
    }
}
