/*
 * Builds a search URL from free text, tests strings against Android's web URL pattern, and adds an
 * http scheme to bare addresses.
 */
package com.nl.bigweb.util;

import android.content.Context;
import android.net.Uri;
import android.util.Patterns;

import com.nl.bigweb.Connector;

/**
 * URL util class.
 *
 */
public class UrlUtils {

    public static String buildSearchUrl(Context context, String query) {
        // The query is URL-encoded, so the result passes isValidUrl when it is checked again.
        return String.format(Connector.googleSearchUrl, Uri.encode(query));
    }

    public static boolean isValidUrl(String uri) {
        // matches() needs the whole string to fit the pattern, not just part of it.
        return Patterns.WEB_URL.matcher(uri).matches();
    }

    public static String ensureHttpPrefix(String url) {
        if (url != null && url.length() > 0 &&
                !url.startsWith("http://") &&
                !url.startsWith("https://") &&
                !url.startsWith("file://") &&
                !url.startsWith("about:blank") &&
                !url.startsWith("about:start")) {
            url = "http://" + url;
        }
        return url;
    }

}
