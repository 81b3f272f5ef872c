// Stand-in for Vitamio's widget.VideoView (io.vov.vitamio): android.widget.VideoView (a SurfaceView) with Vitamio's listener types.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
    private String path;
    private android.media.MediaPlayer framePlayer;
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                MediaPlayer player = wrap(mp);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(player);
                }
            }
        });
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                MediaPlayer player = wrap(mp);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(player);
                }
            }
        });
        super.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                MediaPlayer player = wrap(mp);
                return onErrorListener != null && onErrorListener.onError(player, what, extra);
            }
        });
    }

    /**
     * The framework view makes a new player whenever it opens the video again (for example after
     * its surface was recreated).
     */
    private MediaPlayer wrap(android.media.MediaPlayer mp) {
        if (framePlayer != mp) {
            framePlayer = mp;
            mediaPlayer = new MediaPlayer(this, mp);
        }
        return mediaPlayer;
    }

    @Override
    public void setVideoPath(String path) {
        this.path = path;
        super.setVideoPath(path);
    }

    /**
     * The last segment of the path or url given to setVideoPath.
     */
    public String getFileName() {
        return path == null ? null : Uri.parse(path).getLastPathSegment();
    }

    /**
     * Null until the video has been opened (the first prepared, completion or error call).
     */
    public MediaPlayer getmMediaPlayer() {
        return mediaPlayer;
    }

    public void seekTo(long msec) {
        super.seekTo((int) msec);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }
}
