// Stand-in for PersistentCookieJar (com.github.franmontiel:PersistentCookieJar) cache.SetCookieCache: the cookies held in memory.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache implements Iterable<Cookie> {
    /**
     * Keyed by domain, path and name: a new cookie with the same three replaces the old one.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            // Unlike the library, which also tells cookies apart by their secure and host-only
            // flags, this key ignores both.
            cookies.put(cookie.domain() + cookie.path() + "|" + cookie.name(), cookie);
        }
    }

    /**
     * The iterator's remove drops a cookie from the cache.
     */
    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }
}
