/*
 * Plays the video named by the intent's "path" extra in a Vitamio VideoView, with custom controls
 * and touch gestures. initViews binds the views and wires the buttons, seek bar and player
 * callbacks. A shared Handler drives two things: the once-a-second progress refresh (message 1)
 * and the 5-second auto-hide of the controller, the title and back button, and the lock button
 * (messages 2, 3 and 4). Buttons and Back request portrait or landscape, and
 * onConfigurationChanged then resizes root and the video and toggles the system bars. Touches on
 * root go through a GestureDetector: onDown reveals the controls, onScroll runs a seek, volume or
 * brightness gesture, and onTouch ends it on ACTION_UP.
 */
package com.nl.bigweb.download.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nl.bigweb.R;
import com.nl.bigweb.util.TimeFormatter;
import com.nl.bigweb.util.ClickThrottle;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

/**
 * 视频 播放界面
 */
public class VideoPlayerActivity extends Activity
        implements GestureDetector.OnGestureListener, OnTouchListener {

    /**
     * Set only by user actions: the play/pause button, the seek bar release and the seek gesture.
     * onResume reads it, so a user pause survives leaving the screen and coming back.
     */
    private boolean paused = false; // 播放暂停标识
    /**
     * While true, onDown keeps the controller, title and back button hidden, onScroll ignores
     * gestures and Back is swallowed. onConfigurationChanged clears it on return to portrait.
     */
    private boolean isLock = false;
    private VideoView videoView;
    private TextView title;
    private SeekBar seekBar;
    private TextView tv_play_time;
    private TextView tv_total_time;
    private ImageView play_pause;
    private ImageView iv_full_screen;
    private LinearLayout controllerLayout;
    /**
     * Whole seconds, set from getDuration() / 1000 in onPrepared and 0 until then. The progress
     * math and the seek-bar seek run only when it is above 0.
     */
    private long totalTime; // 记录视频总时间
    /**
     * Last read playback position in seconds, updated in onPrepared and by each message 1.
     */
    long currentPlayPostion;
    private long seekPosition; // 手势拖动的目标进度（秒）
    /**
     * Display density, used to turn the 200dp portrait height into pixels.
     */
    float density;
    /**
     * Size of root in pixels, first taken from the first global layout and re-read in onScroll
     * when a vertical gesture starts. height scales the brightness drag.
     */
    private int width;
    private int height;
    private RelativeLayout root;
    private RelativeLayout volumeLayout;
    private RelativeLayout brightNessLayout;
    private RelativeLayout progressLayout;
    private TextView progress_tv;
    private TextView volume_tv;
    private TextView bright_tv;
    /**
     * Duration in seconds, re-read on each progress tick and used as the divisor for the 0–100
     * seek-bar value.
     */
    long maxTime;
    /**
     * -1 means the value has not yet been read from the window. See the brightness branch of
     * onScroll.
     */
    private float baseBrightness = -1;
    private LinearLayout titleLayout;
    private ImageView lockScreen;
    private ImageView mBackImg;
    private GestureDetector gestureDetector;
    /**
     * Set by onDown and cleared at the end of onScroll, so only the first scroll of a touch picks
     * gestureMode.
     */
    private boolean isDownFirst = false;
    private int gestureMode = 0;//0:还没触摸 1:是时间轴手势 2:是音量手势3:是亮度
    private int maxVolume;
    /**
     * Re-read from the music stream at each volume scroll step, so changes made with the hardware
     * keys are picked up.
     */
    private int currentVolume;
    private AudioManager audioManager;
    private ImageView progress_imageView;
    private ImageView volume_imageView;
    private ImageView bright_imageView;

    /**
     * 初始化控件
     */
    private void initViews() {
        density = getResources().getDisplayMetrics().density;
        videoView = findViewById(R.id.tv_pro_play);
        title = findViewById(R.id.title);
        seekBar = findViewById(R.id.sb_video_progress);
        tv_play_time = findViewById(R.id.tv_playing_time);
        tv_total_time = findViewById(R.id.tv_total_time);
        play_pause = findViewById(R.id.iv_play_pause);
        iv_full_screen = findViewById(R.id.iv_full_screen);
        controllerLayout = findViewById(R.id.ll_player_controller);
        titleLayout = findViewById(R.id.title_layout);
        // The title and back button start hidden and appear on touch or on rotation.
        titleLayout.setVisibility(View.INVISIBLE);
        lockScreen = findViewById(R.id.iv_lock);
        mBackImg = findViewById(R.id.back_iv);
        mBackImg.setVisibility(View.INVISIBLE);
        // Hides the controller 5 s after start, unless a touch reaches onDown first, which removes
        // message 2 and posts it again.
        handler.sendEmptyMessageDelayed(2, 5 * 1000);

        mBackImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // In landscape the back arrow only returns to portrait and restores the
                // full-screen icon. In portrait it closes the player.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Glide.with(VideoPlayerActivity.this).load(R.drawable.btn_full_screen)
                            .placeholder(R.drawable.btn_full_screen)
                            .into(iv_full_screen);
                } else {

                    finish();

                }

            }
        });

        Glide.with(this).load(R.drawable.btn_pause)
                .placeholder(R.drawable.btn_pause)
                .into(play_pause);


        iv_full_screen.setOnClickListener(new OnClickListener() {
            //控制是否在全屏
            @Override
            public void onClick(View view) {
                // Toggles the requested orientation between portrait and landscape and swaps the
                // icon. The layout change itself happens in onConfigurationChanged once the
                // orientation changes.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    Glide.with(VideoPlayerActivity.this).load(R.drawable.btn_full_screen)
                            .placeholder(R.drawable.btn_full_screen)
                            .into(iv_full_screen);
                } else {
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        Glide.with(VideoPlayerActivity.this).load(R.drawable.btn_half_screen)
                                .placeholder(R.drawable.btn_half_screen)
                                .into(iv_full_screen);
                    }
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is a 0–100 percentage and totalTime is in seconds, so progress ×
                // totalTime × 10 gives milliseconds. For example, progress 50 with totalTime 120
                // gives 50 × 120 × 10 = 60000 ms, the middle of the video. The seek also resumes
                // playback.
                if (videoView.getmMediaPlayer() != null && totalTime > 0) {
                    videoView.getmMediaPlayer().seekTo(seekBar.getProgress() * totalTime * 10);//totalTime 是秒
                    videoView.start();
                    paused = false;
                    Glide.with(VideoPlayerActivity.this).load(R.drawable.btn_pause)
                            .placeholder(R.drawable.btn_pause)
                            .into(play_pause);
                }
                // Restarts the progress loop stopped in onStartTrackingTouch, even when the seek
                // above was skipped.
                handler.sendEmptyMessage(1);// 继续更新进度条
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Keeps the once-a-second refresh from moving the thumb while the user drags it.
                handler.removeMessages(1);// 不再更新进度条
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        play_pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips playback and the paused flag together and swaps the icon to match.
                if (paused) {
                    videoView.start();
                    paused = false;
                    Glide.with(VideoPlayerActivity.this).load(R.drawable.btn_pause)
                            .placeholder(R.drawable.btn_pause)
                            .into(play_pause);
                } else {
                    videoView.pause();
                    paused = true;
                    Glide.with(VideoPlayerActivity.this).load(R.drawable.btn_play)
                            .placeholder(R.drawable.btn_play)
                            .into(play_pause);
                }
            }
        });

        lockScreen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Returns early when ClickThrottle.isRecentPress() reports true, so the toggle
                // does not run for that tap.
                if (ClickThrottle.isRecentPress()) {
                    return;
                }
                // Unlocking shows the controller, title and back button and schedules their hiding
                // after 5 s. Locking hides them at once. The lock button itself is left as it is.
                if (isLock) {
                    isLock = false;
                    Glide.with(VideoPlayerActivity.this)
                            .load(R.drawable.video_2small_unlock)
                            .placeholder(R.drawable.video_2small_unlock)
                            .into(lockScreen);
                    controllerLayout.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(2, 5 * 1000);
                    titleLayout.setVisibility(View.VISIBLE);
                    mBackImg.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(3, 5 * 1000);
                } else {
                    isLock = true;
                    Glide.with(VideoPlayerActivity.this)
                            .load(R.drawable.video_2small_lock)
                            .placeholder(R.drawable.video_2small_lock)
                            .into(lockScreen);
                    controllerLayout.setVisibility(View.INVISIBLE);
                    titleLayout.setVisibility(View.INVISIBLE);
                    mBackImg.setVisibility(View.INVISIBLE);
                }

            }
        });

        root = findViewById(R.id.root_layout);
        volumeLayout = findViewById(R.id.gesture_volume_layout);
        brightNessLayout = findViewById(R.id.gesture_bright_layout);
        progressLayout = findViewById(R.id.gesture_progress_layout);
        progress_tv = findViewById(R.id.geture_tv_progress_time);
        volume_tv = findViewById(R.id.geture_tv_volume_percentage);
        bright_tv = findViewById(R.id.geture_tv_bright_percentage);
        progress_imageView = findViewById(R.id.gesture_iv_progress);
        volume_imageView = findViewById(R.id.gesture_iv_player_volume);
        bright_imageView = findViewById(R.id.gesture_iv_player_bright);
        gestureDetector = new GestureDetector(this, this);
        // onDown returns false, so the detector does not claim ACTION_DOWN. Making root
        // long-clickable lets its own touch handling claim the gesture, so later move and up
        // events still reach onTouch.
        root.setLongClickable(true);
        gestureDetector.setIsLongpressEnabled(true);
        root.setOnTouchListener(this);
        // 最大音量
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取媒体最大音量
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前音量
        //获取播放区域宽高
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener is removed at once, so only the first layout's size is stored.
                // Later size changes are picked up in onScroll.
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width = root.getWidth();
                height = root.getHeight();
            }
        });

        // The title shows videoView.getFileName() for this path.
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        title.setText(videoView.getFileName());
        videoView.requestFocus();

        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the progress loop and shows a full bar before the activity closes on
                // completion.
                handler.removeMessages(1);
                seekBar.setMax(100);
                seekBar.setProgress(100);
                finish();
            }
        });

        videoView.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setPlaybackSpeed(1.0f);
                // Integer division keeps whole seconds, so 125900 ms gives totalTime 125.
                totalTime = mediaPlayer.getDuration() / 1000;
                currentPlayPostion = mediaPlayer.getCurrentPosition() / 1000;
                tv_play_time.setText(TimeFormatter.formatDuration(currentPlayPostion));
                tv_total_time.setText(TimeFormatter.formatDuration(totalTime));
                // A duration of 0 or less leaves the seek bar and the progress loop idle.
                // Otherwise the first refresh runs 1 s later.
                if (totalTime > 0) {
                    maxTime = mediaPlayer.getDuration() / 1000;
                    handler.sendEmptyMessageDelayed(1, 1000);
                    // Percentage of the video played: 30 s of 120 gives 30 × 100 / 120 = 25.
                    int progress = (int) (currentPlayPostion * 100 / maxTime);
                    seekBar.setProgress(progress);
                    seekBar.setSecondaryProgress(mediaPlayer.getBufferProgress());
                }
                mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(
                            MediaPlayer mediaPlayer, int percent) {
                        // While landscape is requested, every buffering update re-applies the
                        // full-screen size to root and videoView.
                        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            LinearLayout.LayoutParams paramTemp = (LinearLayout.LayoutParams) root.getLayoutParams();
                            paramTemp.height = LinearLayout.LayoutParams.FILL_PARENT;
                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                            root.setLayoutParams(paramTemp);
                            param.height = LinearLayout.LayoutParams.FILL_PARENT;
                            param.width = LinearLayout.LayoutParams.FILL_PARENT;
                            videoView.setLayoutParams(param);
                            videoView.getHolder().setFixedSize(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                            videoView.postInvalidate();
                            root.postInvalidate();
                        }
                    }
                });
            }
        });
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Shows a toast, hides the controller and returns true to report the error as
                // handled.
                Toast.makeText(VideoPlayerActivity.this, "Bigweb can not play this video", Toast.LENGTH_LONG).show();
                controllerLayout.setVisibility(View.INVISIBLE);
                return true;
            }
        });

    }

    /**
     * Created during field setup, so it runs on the activity's main thread. It handles four
     * message codes: 1 refreshes the time and seek bar and posts itself again, 2 hides the
     * controller, 3 hides the title and back button except in portrait, and 4 hides the lock
     * button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Needs the media player to exist. Without it the loop stops until something sends
            // message 1 again.
            if (msg.what == 1 && videoView.getmMediaPlayer() != null) {
                if (totalTime > 0) {
                    currentPlayPostion = videoView.getmMediaPlayer().getCurrentPosition() / 1000;
                    tv_play_time.setText(TimeFormatter.formatDuration(currentPlayPostion));

                    maxTime = videoView.getmMediaPlayer().getDuration() / 1000;
                    // Recomputes the 0–100 percentage from the live position and duration, as in
                    // onPrepared.
                    int progress = (int) (currentPlayPostion * 100 / maxTime);
                    seekBar.setProgress(progress);
                    seekBar.setSecondaryProgress(videoView.getmMediaPlayer().getBufferProgress());

                    // Posts again each second while the position is before the end. At exactly
                    // totalTime it posts again with no delay, and past it the loop ends.
                    if (currentPlayPostion < totalTime) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else if (currentPlayPostion == totalTime && totalTime > 0) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }

            //2代表 消失 controllerLayout
            if (msg.what == 2) {
                controllerLayout.setVisibility(View.INVISIBLE);
            }
            //3代表 消失 title
            if (msg.what == 3) {
                // In portrait the title and back button stay visible, matching
                // onConfigurationChanged, which shows them there.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    return;
                }
                titleLayout.setVisibility(View.INVISIBLE);
                mBackImg.setVisibility(View.INVISIBLE);
            }
            //4代表 消失锁按钮

            if (msg.what == 4) {
                lockScreen.setVisibility(View.INVISIBLE);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(getApplicationContext());
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acti_video_play);
        // Starts in portrait. Landscape is requested only by the full-screen button.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews();
    }

    /**
     * 屏幕配置改变时调用
     */
    protected void enterFullscreen() {
        // 隐藏系统栏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // API 12–18 can only hide the status bar. API 19 and later also hide the navigation
            // bar, and immersive sticky lets a swipe show the bars briefly without clearing the
            // flags. API 11 and below get no change.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

    }

    protected void exitFullscreen() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Both branches pass 0, since View.VISIBLE and SYSTEM_UI_FLAG_VISIBLE are both 0,
            // which clears the flags set by enterFullscreen.
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        if (newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Returning to portrait unlocks, because the lock button is hidden in portrait and
            // onDown shows it only in landscape, so it could not be tapped there.
            isLock = false;
            exitFullscreen();
            LinearLayout.LayoutParams paramTemp = (LinearLayout.LayoutParams) root.getLayoutParams();
            // 200dp is converted to pixels with rounding: density 2.0 gives 200 × 2.0 + 0.5 =
            // 400.5, which is cast to 400 px.
            paramTemp.height = (int) (200 * density + 0.5f);
            paramTemp.width = LinearLayout.LayoutParams.FILL_PARENT;
            root.setLayoutParams(paramTemp);
            root.invalidate();
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            param.height = (int) (200 * density + 0.5f);
            param.width = LinearLayout.LayoutParams.FILL_PARENT;
            videoView.setLayoutParams(param);
            videoView.getHolder().setFixedSize(LinearLayout.LayoutParams.FILL_PARENT, (int) (200 * density + 0.5f));
            videoView.postInvalidate();
            root.postInvalidate();
            lockScreen.setVisibility(View.INVISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            mBackImg.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.video_2small_unlock)
                    .placeholder(R.drawable.video_2small_unlock)
                    .into(lockScreen);
            Glide.with(this).load(R.drawable.btn_full_screen)
                    .placeholder(R.drawable.btn_full_screen)
                    .into(iv_full_screen);
        } else if (newConfiguration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            // Root and the video fill the screen, then the 5 s hide timers restart. Old messages 2
            // to 4 are removed first, so the controller, title, back and lock buttons each get a
            // full 5 s.
            enterFullscreen();
            LinearLayout.LayoutParams paramTemp = (LinearLayout.LayoutParams) root.getLayoutParams();
            paramTemp.height = LinearLayout.LayoutParams.FILL_PARENT;
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            root.setLayoutParams(paramTemp);
            param.height = LinearLayout.LayoutParams.FILL_PARENT;
            param.width = LinearLayout.LayoutParams.FILL_PARENT;
            videoView.setLayoutParams(param);
            videoView.getHolder().setFixedSize(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            videoView.postInvalidate();
            root.postInvalidate();

            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.sendEmptyMessageDelayed(2, 5 * 1000);
            titleLayout.setVisibility(View.VISIBLE);
            mBackImg.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(3, 5 * 1000);
            lockScreen.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(4, 5 * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so no delayed hide or progress tick touches the views after
        // destroy.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each touch cancels the pending hides and restarts the 5 s timers, so the controls stay
        // up while the user keeps touching.
        isDownFirst = true;
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        if (!isLock) {
            controllerLayout.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(2, 5 * 1000);
            titleLayout.setVisibility(View.VISIBLE);
        }
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (!isLock) {
                mBackImg.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(3, 5 * 1000);
            }
            // The lock button is shown in landscape even when locked, because it is the way to
            // unlock.
            lockScreen.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(4, 5 * 1000);
        }
        // Returning false leaves ACTION_DOWN to root's own handling; see setLongClickable in
        // initViews.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while locked. In landscape it only requests portrait. Otherwise the
        // default Back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLock) {
                return true;
            }
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    protected void onPause() {
        if (videoView != null) {
            // paused is left unchanged here, so onResume can tell this system pause from a user
            // pause.
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (videoView != null && !paused) {
            // This also runs on the first resume, so playback starts without a tap. A video the
            // user paused stays paused.
            videoView.start();
        }
        super.onResume();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // e1 is the touch-down event, so beginX and beginY are where the gesture started and endY
        // is where the finger is now.
        float beginX = e1.getX();
        float beginY = e1.getY();
        int endY = (int) e2.getY();
        if (isLock) {
            return false;
        }
        // Only the first scroll after a touch-down chooses the gesture mode. Later scroll events
        // keep that mode until ACTION_UP resets gestureMode to 0 in onTouch.
        if (isDownFirst) {
            // A mostly horizontal first scroll means seek. A vertical one picks its mode by start
            // X: with width 1000, beginX above 600 means volume and below 400 means brightness.
            // The middle fifth leaves gestureMode at 0, so nothing happens.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                progressLayout.setVisibility(View.VISIBLE);
                volumeLayout.setVisibility(View.GONE);
                brightNessLayout.setVisibility(View.GONE);
                gestureMode = 1;
            } else {
                width = root.getWidth();
                height = root.getHeight();
                if (beginX > width * 3.0 / 5.0) {    //滑动屏幕的3/5
                    volumeLayout.setVisibility(View.VISIBLE);
                    brightNessLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    gestureMode = 2;
                } else if (beginX < width * 2.0 / 5.0) {
                    brightNessLayout.setVisibility(View.VISIBLE);
                    volumeLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    gestureMode = 3;
                }
            }
        }
        if (gestureMode == 1) {
            //distancex 左移正的 右移负的
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                // distanceX is the movement since the previous scroll event. Each event with at
                // least 2dp of horizontal travel moves the target one second from the current
                // playback position, clamped to 0..totalTime-1. For example, at 10 s a leftward
                // step seeks to 9 s. Smaller steps seek to the current second.
                seekPosition = videoView.getCurrentPosition() / 1000;
                if (distanceX >= ClickThrottle.dpToPx(this, 2f)) {
                    progress_imageView.setImageResource(R.drawable.souhu_player_backward);
                    if (seekPosition > 1) {
                        seekPosition -= 1;
                    } else {
                        seekPosition = 0;
                    }
                } else if (distanceX <= -ClickThrottle.dpToPx(this, 2f)) {
                    progress_imageView.setImageResource(R.drawable.souhu_player_forward);
                    if (seekPosition < totalTime - 1) {
                        seekPosition += 1;
                    } else {
                        seekPosition = totalTime - 1;
                    }
                }
                // When totalTime is 0 the forward clamp gives -1, and this raises it to 0.
                if (seekPosition < 0) {
                    seekPosition = 0;
                }

                // The progress loop is stopped before the seek and restarted right after, so only
                // one message 1 is pending and the readout jumps to the new position. The seek
                // also resumes playback.
                handler.removeMessages(1);
                videoView.seekTo(seekPosition * 1000);
                videoView.start();
                paused = false;
                Glide.with(this).load(R.drawable.btn_pause)
                        .placeholder(R.drawable.btn_pause)
                        .into(play_pause);
                handler.sendEmptyMessage(1);
                progress_tv.setText((TimeFormatter.formatDuration(seekPosition)) + "/" + TimeFormatter.formatDuration(totalTime));
            }
        } else if (gestureMode == 2) {
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                //distanceY 上移正的 下移负的
                if (distanceY >= ClickThrottle.dpToPx(this, 2f)) {
                    // Each vertical step of 2dp or more changes the volume by one index within
                    // 0..maxVolume, and upward movement raises it.
                    if (currentVolume < maxVolume) {
                        currentVolume += 1;
                    }
                    volume_imageView.setImageResource(R.drawable.souhu_player_volume);
                } else if (distanceY <= -ClickThrottle.dpToPx(this, 2f)) {
                    if (currentVolume > 0) {
                        currentVolume -= 1;
                        if (currentVolume == 0) {
                            volume_imageView.setImageResource(R.drawable.souhu_player_silence);
                        }
                    }
                }
                // Percentage of the maximum index: 6 of 15 gives 6 × 100 / 15 = 40%. Flags 0 asks
                // the system to show no volume UI of its own.
                int volumePercentage = currentVolume * 100 / maxVolume;
                volume_tv.setText(volumePercentage + "%");
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            }
        } else if (gestureMode == 3) {
            bright_imageView.setImageResource(R.drawable.souhu_player_bright);
            // baseBrightness starts at -1 and is read from the window only once. After that it
            // stays at 0.01 or higher, so every later brightness gesture is measured from this
            // first base value.
            if (baseBrightness < 0) {
                // A negative window brightness means no override is set, so it and 0 fall back to
                // 50%.
                baseBrightness = getWindow().getAttributes().screenBrightness;
                if (baseBrightness <= 0.00f)
                    baseBrightness = 0.50f;
                if (baseBrightness < 0.01f)
                    baseBrightness = 0.01f;
            }
            WindowManager.LayoutParams lpa = getWindow().getAttributes();
            // Brightness follows the total drag since touch-down, not each event. With base 0.5
            // and height 1000, a finger 250 px above its start gives 0.5 + 250 / 1000 = 0.75,
            // shown as 75%. The result is clamped to 0.01..1.0.
            lpa.screenBrightness = baseBrightness + (beginY - endY) / height;
            if (lpa.screenBrightness > 1.0f) {
                lpa.screenBrightness = 1.0f;
            } else if (lpa.screenBrightness < 0.01f) {
                lpa.screenBrightness = 0.01f;
            }
            getWindow().setAttributes(lpa);
            bright_tv.setText((int)(lpa.screenBrightness * 100) + "%");
        }
        isDownFirst = false;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger ends the gesture: the mode resets so the next touch chooses
            // again, and the overlays hide. Each event, this one included, still goes to the
            // detector.
            gestureMode = 0;
            volumeLayout.setVisibility(View.GONE);
            brightNessLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }
        return gestureDetector.onTouchEvent(event);
    }
}
