// Stand-in for Vitamio (io.vov.vitamio.Vitamio): playback is handed to the framework's media player, which needs no native libraries set up.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    /**
     * Always true: there is nothing to initialise for android.media.MediaPlayer.
     */
    public static boolean isInitialized(Context context) {
        // Vitamio itself returns false until its native libraries have been unpacked.
        return true;
    }
}
