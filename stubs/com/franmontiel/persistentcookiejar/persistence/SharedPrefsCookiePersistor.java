// Stand-in for PersistentCookieJar (com.github.franmontiel:PersistentCookieJar) persistence.SharedPrefsCookiePersistor: cookies kept in SharedPreferences.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    /**
     * Each value is the cookie's domain, a ';' and its Set-Cookie form, which is parsed back
     * against that domain.
     */
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object value : prefs.getAll().values()) {
            String saved = (String) value;
            int split = saved.indexOf(';');
            HttpUrl url = new HttpUrl.Builder().scheme("https").host(saved.substring(0, split)).build();
            Cookie cookie = Cookie.parse(url, saved.substring(split + 1));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            editor.putString(key(cookie), cookie.domain() + ";" + cookie);
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
        }
        editor.apply();
    }

    private static String key(Cookie cookie) {
        // The library's key starts with a scheme taken from the secure flag, keeping secure and
        // plain cookies of one name, domain and path apart; here they share a key.
        return cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
