package com.zenderix.fdtlib.protocol;

import okhttp3.Cookie;

/**
 * A cookie in a form that can be stored as JSON: the fields of an HTTP cookie, with the
 * domain open to change (a web view may need the cookie for a parent domain).
 */
public class CookieAdapter {

    private String name;
    private String value;
    private String domain;
    private String path;
    private long expiresAt;
    private boolean persistent;
    private boolean secure;
    private boolean httpOnly;
    private boolean hostOnly;

    /**
     * No-argument constructor, so Gson can build the object when reading stored JSON.
     */
    public CookieAdapter() {
    }

    public CookieAdapter(Cookie cookie) {
        name = cookie.name();
        value = cookie.value();
        domain = cookie.domain();
        path = cookie.path();
        expiresAt = cookie.expiresAt();
        persistent = cookie.persistent();
        secure = cookie.secure();
        httpOnly = cookie.httpOnly();
        hostOnly = cookie.hostOnly();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return path;
    }

    /** True once a cookie with an expiry time has passed it; a session cookie never expires here. */
    public boolean isExpired() {
        // expiresAt is in milliseconds since the epoch, as okhttp's Cookie gives it; a
        // non-persistent cookie is never expired.
        return persistent && expiresAt < System.currentTimeMillis();
    }

    /**
     * True when the cookie goes with requests to host: the same host, or, for a domain cookie,
     * a host under its domain ("api.example.com" under "example.com").
     */
    public boolean matchesHost(String host) {
        if (host == null || domain == null) {
            return false;
        }
        // A leading dot is dropped, so ".example.com" and "example.com" match alike.
        String d = domain.startsWith(".") ? domain.substring(1) : domain;
        // Host names compare without regard to case.
        if (host.equalsIgnoreCase(d)) {
            return true;
        }
        // The added "." keeps "myexample.com" from matching "example.com"; a host-only cookie
        // matches only its exact host.
        return !hostOnly && host.toLowerCase().endsWith("." + d.toLowerCase());
    }
}
