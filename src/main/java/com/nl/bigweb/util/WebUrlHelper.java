/*
 * A single method classifies a URL by its lower-cased scheme. It either leaves the URL to the
 * WebView or opens it with an ACTION_VIEW intent through the application context.
 */
package com.nl.bigweb.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Decides which links leave the WebView. Web schemes stay in the view; any other scheme, such as
 * tel:, mailto:, sms: or market:, is handed to another app.
 */
public class WebUrlHelper {

    private Context context;

    public WebUrlHelper(Context context) {
        // The application context, because one helper is shared by every activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns false when the WebView should load the URL itself. Returns true when the URL was
     * taken over here, also when no app could open it.
     */
    public boolean handleUrl(WebView view, String url) {
        // A null URL, or one without a scheme such as a bare host name, goes back to the WebView.
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        // Schemes are compared in lower case, so "HTTPS:" also stays in the view.
        scheme = scheme.toLowerCase();
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("about")
                || scheme.equals("javascript") || scheme.equals("file") || scheme.equals("data")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the application context is not an activity and cannot start
        // one without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app takes the link; it is still kept out of the WebView, which cannot load it.
        }
        return true;
    }
}
