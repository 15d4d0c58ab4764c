/*
 * Checks CookieManager's matching and persistence. A cookie without Domain goes back only to the
 * host that set it, one with Domain=trip.example to its subdomains, and none to other hosts or a
 * null URI. A new CookieManager sees cookies saved by an earlier one. Max-Age=0 removes a cookie,
 * and clear empties the store for later instances too.
 */
package com.zenderix.fdtlib.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** The login session's cookies: which requests get them, how long they are kept. */
@RunWith(RobolectricTestRunner.class)
public class CookieManagerTest {

    private static final HttpUrl API = HttpUrl.get("http://api.trip.example/userapi/login");

    @Test
    public void cookiesGoOnlyToTheirHostsAndLastAcrossRestartsUntilClearedOrExpired() {
        CookieManager cookies = new CookieManager();
        // Starts from an empty store, since kept cookies would otherwise break the key-set
        // assertions.
        cookies.clear();
        cookies.addCookie(API.uri(), cookie("session=abc; Path=/"));
        cookies.addCookie(API.uri(), cookie("region=cn; Domain=trip.example; Path=/"));

        assertEquals(names("session", "region"), cookies.getCookie(URI.create("http://api.trip.example/x")).keySet());
        assertEquals(names("region"), cookies.getCookie(URI.create("http://m.trip.example/")).keySet());
        assertTrue(cookies.getCookie(URI.create("http://other.example/")).isEmpty());
        assertTrue(cookies.getCookie(null).isEmpty());

        CookieManager restarted = new CookieManager();
        assertEquals("abc", restarted.getCookie(API.uri()).get("session").getValue());
        // An empty value with Max-Age=0 expires the stored session cookie instead of adding one.
        restarted.addCookie(API.uri(), cookie("session=; Max-Age=0"));
        assertEquals(names("region"), restarted.getCookie(API.uri()).keySet());

        restarted.clear();
        assertTrue(new CookieManager().getCookie(API.uri()).isEmpty());
    }

    private static CookieAdapter cookie(String setCookie) {
        // Parsed against API, so a cookie without Domain is tied to api.trip.example.
        return new CookieAdapter(Cookie.parse(API, setCookie));
    }

    private static HashSet<String> names(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }
}
