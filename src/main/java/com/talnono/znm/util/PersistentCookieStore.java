/*
 * Keeps HTTP cookies in a map keyed by domain plus name and mirrors every change into a private
 * SharedPreferences file, so the single shared instance restores them when it is first created.
 * Each cookie is written by encode as a Version=1 string and read back with HttpCookie.parse, with
 * its max age turned into an absolute expiry. Expired cookies are pruned lazily whenever
 * getCookies runs, and both get and getURIs go through it. All public methods synchronize on the
 * instance.
 */
package com.talnono.znm.util;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 存在本地的 Cookie：按"域名|名称"保存，应用重启后仍在；过期的 Cookie 读取时丢弃。
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS_NAME = "persistent_cookies";
    private static PersistentCookieStore instance;

    private final Map<String, HttpCookie> cookies = new HashMap<>();

    private PersistentCookieStore() {
        SharedPreferences prefs = prefs();
        // Each stored value is parsed with a Set-Cookie2 header prefix, which matches the
        // Version=1 form written by encode. Entries that fail to parse or yield no cookie are
        // skipped but stay in the file.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                List<HttpCookie> parsed = HttpCookie.parse("set-cookie2:" + entry.getValue());
                if (!parsed.isEmpty()) cookies.put(entry.getKey(), parsed.get(0));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and load the file once.
     */
    public static synchronized PersistentCookieStore getInstance() {
        if (instance == null) instance = new PersistentCookieStore();
        return instance;
    }

    private static SharedPreferences prefs() {
        Context context = ActivityThread.currentApplication();
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String key(HttpCookie cookie) {
        // A cookie with the same domain and name overwrites the earlier one, both in memory and on
        // disk.
        return cookie.getDomain() + "|" + cookie.getName();
    }

    private static String encode(HttpCookie cookie) {
        StringBuilder sb = new StringBuilder();
        sb.append(cookie.getName()).append("=\"").append(cookie.getValue()).append('"');
        if (cookie.getDomain() != null) sb.append(";Domain=").append(cookie.getDomain());
        if (cookie.getPath() != null) sb.append(";Path=").append(cookie.getPath());
        // A negative max age marks a session cookie, so no Expires is written for it.
        if (cookie.getMaxAge() >= 0) sb.append(";Expires=").append(expires(cookie.getMaxAge()));
        sb.append(";Version=1");
        return sb.toString();
    }

    private static String expires(long maxAge) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Max age is relative to now: 3600 seconds saved at 12:00:00 GMT gives an Expires of
        // 13:00:00 GMT.
        return format.format(new Date(System.currentTimeMillis() + maxAge * 1000L));
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // Cookies without a Domain attribute take the request host, so the key and later matching
        // have a domain to use.
        if (cookie.getDomain() == null && uri != null) cookie.setDomain(uri.getHost());
        String key = key(cookie);
        cookies.put(key, cookie);
        // apply writes asynchronously, but the map is already updated, so reads in this process
        // see the change at once.
        prefs().edit().putString(key, encode(cookie)).apply();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> result = new ArrayList<>();
        for (HttpCookie cookie : getCookies()) {
            // A null URI or host, or a cookie without a domain, makes the cookie match every
            // request.
            if (uri == null || uri.getHost() == null || cookie.getDomain() == null
                    || HttpCookie.domainMatches(cookie.getDomain(), uri.getHost())) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<>();
        Iterator<Map.Entry<String, HttpCookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, HttpCookie> entry = it.next();
            if (entry.getValue().hasExpired()) {
                it.remove();
                // Also removes the expired entry from the file, so it is not loaded again on the
                // next start.
                prefs().edit().remove(entry.getKey()).apply();
            } else {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<>();
        for (HttpCookie cookie : getCookies()) {
            if (cookie.getDomain() == null) continue;
            try {
                // Built with the http scheme, using path "/" when the cookie has none; domains
                // that fail URI parsing are left out.
                result.add(new URI("http", cookie.getDomain(), cookie.getPath() == null ? "/" : cookie.getPath(), null));
            } catch (java.net.URISyntaxException ignored) {
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        // The uri argument is not used; removal goes by domain and name only.
        String key = key(cookie);
        boolean removed = cookies.remove(key) != null;
        prefs().edit().remove(key).apply();
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean had = !cookies.isEmpty();
        cookies.clear();
        // Clears the whole preferences file, not only the keys written here.
        prefs().edit().clear().apply();
        return had;
    }
}
