// Stand-in for Vitamio's MediaPlayer (io.vov.vitamio): answers from the android.widget.VideoView and android.media.MediaPlayer that play the video.
package io.vov.vitamio;

import android.media.PlaybackParams;
import android.os.Build;
import android.widget.VideoView;

public class MediaPlayer {
    private final VideoView videoView;
    private final android.media.MediaPlayer player;
    private int bufferProgress;
    private float playbackSpeed = 1f;
    private OnBufferingUpdateListener bufferingUpdateListener;

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    /**
     * player is the one videoView currently plays with.
     */
    public MediaPlayer(VideoView videoView, android.media.MediaPlayer player) {
        this.videoView = videoView;
        this.player = player;
        player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                bufferProgress = percent;
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, percent);
                }
            }
        });
    }

    /**
     * Needs Android 6.0; on older versions playback stays at normal speed. A new player plays at
     * normal speed (1), so setting that makes no call.
     */
    public void setPlaybackSpeed(float speed) {
        // Vitamio changes the speed in its own decoder on any Android version, without this check.
        if (Build.VERSION.SDK_INT >= 23 && playbackSpeed != speed) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            playbackSpeed = speed;
        }
    }

    /**
     * In milliseconds; -1 while the video is not ready.
     */
    public long getDuration() {
        return videoView.getDuration();
    }

    /**
     * In milliseconds.
     */
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    /**
     * In milliseconds.
     */
    public void seekTo(long msec) {
        videoView.seekTo((int) msec);
    }

    /**
     * The percentage buffered of a streamed video, from the last buffering update (0 before any).
     */
    public int getBufferProgress() {
        return bufferProgress;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }
}
