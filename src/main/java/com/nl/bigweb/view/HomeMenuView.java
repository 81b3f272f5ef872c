/*
 * Provides a full-screen overlay menu with eight tap targets. They either launch an activity
 * through BaseActivity.launchActivity, post an EventBus event, or toggle the private-browsing flag
 * stored in Preferences. showAnimated slides the panel up 159 dp and darkens the backdrop once it
 * lands. hideAnimated slides it back down and sets it GONE at the end, while every tap hides it at
 * once through hideImmediately. A touch-down on the backdrop starts the animated hide, and the
 * animator listeners set and clear the animating flag.
 */
package com.nl.bigweb.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.nl.bigweb.R;
import com.nl.bigweb.activity.ADBlockActivty;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.activity.FavoritesActivity;
import com.nl.bigweb.activity.HistoryActivity;
import com.nl.bigweb.activity.SettingActivity;
import com.nl.bigweb.download.activity.DownloadActivity;
import com.nl.bigweb.event.FavoriteCurrentPageEvent;
import com.nl.bigweb.event.RefreshEvent;
import com.nl.bigweb.util.Preferences;

import org.greenrobot.eventbus.EventBus;

public class HomeMenuView extends LinearLayout implements View.OnClickListener {
    /**
     * Set to this at the end of the one-argument constructor; the touch listener and the show and
     * hide methods act through it.
     */
    public HomeMenuView menuView = null;
    /**
     * True from the start of a show or hide animation until it ends or is cancelled, and cleared
     * by hideImmediately.
     */
    boolean animating;
    private Context context;
    private LinearLayout rootLayout;
    private LinearLayout favoritesLayout;
    private LinearLayout historyLayout;
    private LinearLayout adblockLayout;
    private LinearLayout refreshLayout;
    private LinearLayout privacyLayout;
    private LinearLayout settingLayout;
    private LinearLayout downloadsLayout;
    private LinearLayout addLayout;
    private ImageView privacyIcon;
    /**
     * Copy of Preferences.isPrivateBrowsing, read in the constructor; each privacy tap flips it
     * and saves it back.
     */
    private boolean privacyOpen = false;

    public HomeMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public HomeMenuView(Context context) {
        super(context);
        this.context = context;

        rootLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.home_menu_view, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // BOTTOM gravity keeps the menu items against the lower edge of the full-screen root.
        rootLayout.setGravity(Gravity.BOTTOM);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(lp);

        favoritesLayout = rootLayout.findViewById(R.id.favorites_layout);
        historyLayout = rootLayout.findViewById(R.id.history_layout);
        adblockLayout = rootLayout.findViewById(R.id.adblock_layout);
        refreshLayout = rootLayout.findViewById(R.id.refresh_layout);
        privacyLayout = rootLayout.findViewById(R.id.privacy_layout);
        settingLayout = rootLayout.findViewById(R.id.setting_layout);
        downloadsLayout = rootLayout.findViewById(R.id.downloads_layout);
        addLayout = rootLayout.findViewById(R.id.add_layout);

        privacyIcon = rootLayout.findViewById(R.id.privacy_iv);

        favoritesLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        adblockLayout.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        downloadsLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);

        // The icon reflects the stored setting when the menu is built; onClick repeats the same
        // choice after each toggle.
        privacyOpen = Preferences.isPrivateBrowsing(context);
        if (privacyOpen) {
            Glide.with(context)
                    .load(R.drawable.ic_open_privacy)
                    .placeholder(R.drawable.ic_open_privacy)
                    .into(privacyIcon);
        } else {
            Glide.with(context)
                    .load(R.drawable.ic_memu_privacy)
                    .placeholder(R.drawable.ic_memu_privacy)
                    .into(privacyIcon);
        }

        // Returning true consumes every touch on the backdrop so none reach views underneath; only
        // ACTION_DOWN starts the hide.
        rootLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    menuView.hideAnimated();
                }
                return true;
            }
        });
        // MATCH_PARENT in both directions lets the backdrop cover the whole parent.
        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(rootLayout);
        menuView = this;
    }


    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 159 dp at density 1.5 is 238.5,
     * plus 0.5 gives 239 px, while at density 2.0, 318.5 truncates to 318.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The backdrop is cleared first, so the dark tint does not ride along with the sliding panel.
     */
    public void hideAnimated() {
          menuView.setBackgroundColor(Color.parseColor("#00000000"));
        // Slides from 0 down to 159 dp over 200 ms; showAnimated runs the reverse range.
        PropertyValuesHolder prop = PropertyValuesHolder.ofFloat("translationY", 0.0f,
                dpToPx(menuView.getContext(), 159));
        ObjectAnimator ani = ObjectAnimator.ofPropertyValuesHolder(menuView, prop);
        ani.setDuration(200);
        ani.start();
        ani.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!animating) {
                    animating = true;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The view leaves the layout only when the slide finishes; a cancelled hide leaves
                // it visible.
                menuView.setVisibility(GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * No slide: the view goes at once, and the translationY left behind does not matter, since
     * showAnimated always starts from 159 dp.
     */
    void hideImmediately() {
        menuView.setBackgroundColor(Color.parseColor("#00000000"));
        animating = false;
        menuView.setVisibility(GONE);
    }


    public void showAnimated() {
        // The view is made visible and transparent before it slides up from 159 dp to 0.
        menuView.setVisibility(VISIBLE);
        menuView.setBackgroundColor(Color.parseColor("#00000000"));
        PropertyValuesHolder prop = PropertyValuesHolder.ofFloat("translationY",
                dpToPx(menuView.getContext(), 159), 0.0f);
        ObjectAnimator ani = ObjectAnimator.ofPropertyValuesHolder(menuView, prop);
        ani.setDuration(200);
        ani.start();
        ani.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!animating) {
                    animating = true;
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // #90000000 is black at alpha 0x90 (144 of 255), applied only once the panel has
                // settled, to dim the content behind the menu.
                menuView.setBackgroundColor(Color.parseColor("#90000000"));

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Every known id ends with hideImmediately, so any item tap closes the menu; unknown ids
        // do nothing.
        switch (v.getId()) {
            case R.id.favorites_layout:
                BaseActivity.launchActivity(getContext(), FavoritesActivity.class);
                hideImmediately();
                break;
            case R.id.history_layout:
                BaseActivity.launchActivity(getContext(), HistoryActivity.class);
                hideImmediately();
                break;
            case R.id.adblock_layout:
                BaseActivity.launchActivity(getContext(), ADBlockActivty.class);
                hideImmediately();
                break;
            case R.id.refresh_layout:
                // The event goes to subscribers on the default EventBus, not straight to an
                // activity.
                EventBus.getDefault().post(new RefreshEvent());
                hideImmediately();
                break;
            case R.id.privacy_layout:
                // Flips the field, saves it to Preferences, then swaps the icon between
                // ic_open_privacy and ic_memu_privacy.
                privacyOpen = !privacyOpen;
                Preferences.setPrivateBrowsing(context, privacyOpen);
                if (privacyOpen) {
                    Glide.with(context)
                            .load(R.drawable.ic_open_privacy)
                            .placeholder(R.drawable.ic_open_privacy)
                            .into(privacyIcon);
                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_memu_privacy)
                            .placeholder(R.drawable.ic_memu_privacy)
                            .into(privacyIcon);
                }
                hideImmediately();
                break;
            case R.id.setting_layout:
                BaseActivity.launchActivity(getContext(), SettingActivity.class);
                hideImmediately();
                break;
            case R.id.downloads_layout:
                BaseActivity.launchActivity(getContext(), DownloadActivity.class);
                hideImmediately();
                break;
            case R.id.add_layout:
                // Posts a FavoriteCurrentPageEvent built with true to the default EventBus, whose
                // subscribers act on the current page.
                EventBus.getDefault().post(new FavoriteCurrentPageEvent(true));
                hideImmediately();
                break;
            default:
                break;
        }
    }
}
