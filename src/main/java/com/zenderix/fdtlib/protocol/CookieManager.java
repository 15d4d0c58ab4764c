package com.zenderix.fdtlib.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnono.znm.app.ZnmApplication;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the cookies the server sets, so that later requests (and web pages) send them back.
 * Cookies are kept by name; they are saved in the app's preferences, so a login session lasts
 * across starts until {@link #clear()}.
 */
public class CookieManager {

    private static final String PREFS_NAME = "fdtlib_cookies";
    private static final String KEY_COOKIES = "cookies";

    /**
     * Made on first use under the class lock in getInstance.
     */
    private static CookieManager instance;

    /** name -> cookie, in the order they were set. */
    private final Map<String, CookieAdapter> cookies = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private boolean loaded;

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    /**
     * The unexpired cookies that go with requests to uri's host, by name. Empty when there are
     * none.
     */
    public synchronized Map<String, CookieAdapter> getCookie(URI uri) {
        // The saved cookies are read on first use; until the application context exists, load()
        // keeps trying on later calls.
        load();
        Map<String, CookieAdapter> result = new LinkedHashMap<>();
        String host = uri == null ? null : uri.getHost();
        boolean removed = false;
        // Expired cookies are removed through the iterator while walking, and the store is
        // rewritten only when one went.
        Iterator<Map.Entry<String, CookieAdapter>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            CookieAdapter cookie = it.next().getValue();
            if (cookie.isExpired()) {
                it.remove();
                removed = true;
            } else if (cookie.matchesHost(host)) {
                result.put(cookie.getName(), cookie);
            }
        }
        if (removed) {
            save();
        }
        return result;
    }

    /** Stores a cookie set by a reply from uri; one already expired removes the stored one. */
    public synchronized void addCookie(URI uri, CookieAdapter cookie) {
        // Loaded before the change, so the save that follows writes the stored cookies too and not
        // only this one.
        load();
        // uri is not used; the cookie's own domain decides where it is sent.
        if (cookie == null || cookie.getName() == null) {
            return;
        }
        if (cookie.isExpired()) {
            cookies.remove(cookie.getName());
        } else {
            // Cookies are keyed by name alone, so a later cookie replaces an earlier one of the
            // same name whatever its domain or path.
            cookies.put(cookie.getName(), cookie);
        }
        save();
    }

    /** Forgets every cookie, for example on logout. */
    public synchronized void clear() {
        cookies.clear();
        // Marked loaded so that a later load() cannot bring back the saved cookies this call
        // wipes.
        loaded = true;
        save();
    }

    private SharedPreferences prefs() {
        Context context = ZnmApplication.getInstance();
        // Null before the application instance exists; cookies are then kept in memory only.
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void load() {
        if (loaded) {
            return;
        }
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        // Set before parsing, so unreadable stored text is tried once and not on every call.
        loaded = true;
        String json = sp.getString(KEY_COOKIES, null);
        if (json == null) {
            return;
        }
        try {
            List<CookieAdapter> list = gson.fromJson(json, new TypeToken<List<CookieAdapter>>() {
            }.getType());
            if (list != null) {
                for (CookieAdapter cookie : list) {
                    // containsKey keeps a cookie added in memory before the store could be read,
                    // which is newer than the saved one.
                    if (cookie != null && cookie.getName() != null && !cookie.isExpired()
                            && !cookies.containsKey(cookie.getName())) {
                        cookies.put(cookie.getName(), cookie);
                    }
                }
            }
        } catch (RuntimeException e) {
            // A parse failure keeps whatever cookies were read up to that point.
            e.printStackTrace(System.err);
        }
    }

    private void save() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // apply() writes in the background; the store holds a JSON array of all cookies in the
            // order they were set.
            sp.edit().putString(KEY_COOKIES, gson.toJson(new ArrayList<>(cookies.values()))).apply();
        }
    }
}
