package com.nl.bigweb.util;

import android.content.Context;

/**
 * Each check keeps its own static timestamp, shared by every caller in the process. The first call
 * always passes because the timestamps start at 0.
 */
public class ClickThrottle {

    private static long lastClickTime, lastPressTime, lastSessionTime, lastTouchTime;

    // Convert dp to px dimension. This method is needed to convert xml dimension when
    // calling from java code.
    public static int dpToPx(Context context, float dp) {

        float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
        // gives 4.5 + 0.5, which is 5.
        return (int) (dp * scale + 0.5f);
    }

    public static boolean isRecentPress() {

        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastPressTime;

        // A rejected call leaves the timestamp alone, so the window runs from the last accepted
        // call. A zero or negative duration (same millisecond, or the clock moved back) is
        // accepted.
        if ((0 < duration) && (duration < 300)) // Prevent the button press for 300ms.
            return true;

        lastPressTime = currentTime;
        return false;
    }

    public static boolean isRecentClick() {

        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastClickTime;

        if ((0 < duration) && (duration < 1000)) // Prevent the button click for
            // 1000ms.
            return true;

        lastClickTime = currentTime;
        return false;
    }

    public static boolean isRecentTouch() {

        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastTouchTime;

        if ((0 < duration) && (duration < 500)) // Prevent the button touch
            // for 500ms.
            return true;
        lastTouchTime = currentTime;
        return false;
    }

    public static boolean isRecentSession() {
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastSessionTime;

        if ((0 < duration) && (duration < 1800)) // Prevent the session for 1800ms.
            return true;
        lastSessionTime = currentTime;
        return false;
    }

}
