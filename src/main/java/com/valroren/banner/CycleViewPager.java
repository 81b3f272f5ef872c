/*
 * Endless banner pager that advances by itself. A Handler repeatedly posts autoScroll to move one
 * page forward. A touch cancels the pending post and release restarts it; attach and detach start
 * and stop the cycle. Before each forward move, and whenever a swipe settles, jumpIfAtEdge leaves
 * the first or last virtual page without animation. Page selections and adapter data changes both
 * call notifyIndicator, which reports the real position.
 */
package com.valroren.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Pager for a RecyclePagerAdapter that pages on by itself every autoScrollInterval ms while it is
 * attached and not touched, and reports the real position to an OnIndicatorChangeListener. On the
 * first or last virtual page it jumps back to the same real page in the middle, so paging never
 * ends.
 */
public class CycleViewPager extends ViewPager {

    public interface OnIndicatorChangeListener {
        void onIndicatorChanged(int selectedPosition, int realCount);
    }

    /**
     * Read once in the constructor; 4000 when the layout sets no value.
     */
    private int autoScrollInterval;
    private OnIndicatorChangeListener indicatorListener;
    private DragDirectionDetector dragDetector;
    /**
     * Runs on the looper of the thread that creates the view, normally the UI thread, so
     * autoScroll may call setCurrentItem.
     */
    private Handler handler = new Handler();
    private Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            RecyclePagerAdapter adapter = (RecyclePagerAdapter) getAdapter();
            if (adapter != null && adapter.getRealCount() > 1) {
                // The jump comes first so that getCurrentItem() + 1 never runs past the last
                // virtual page.
                jumpIfAtEdge();
                setCurrentItem(getCurrentItem() + 1, true);
            }
            // Always reposts, even with no adapter or a single page, so auto-scroll starts as soon
            // as data arrives.
            startAutoScroll();
        }
    };

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragDetector = new DragDirectionDetector(context);
        TypedArray array = context.obtainStyledAttributes(attrs,
                ResourceIds.StyleableIds.CycleViewPager);
        // Milliseconds; 0 or less turns auto-scroll off.
        autoScrollInterval = array.getInt(ResourceIds.StyleableIds.CycleViewPager_autoScrollInterval, 4000);
        // Milliseconds for one animated page switch; 0 or less keeps the ViewPager default.
        final int pageSwitchDuration = array.getInt(ResourceIds.StyleableIds.CycleViewPager_pageSwitchDuration, 0);
        array.recycle();
        if (pageSwitchDuration > 0) {
            // ViewPager has no setter for the switch duration, so its scroller is replaced.
            try {
                // sInterpolator is static, hence get(null). Reusing it keeps ViewPager's own
                // easing curve.
                Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
                interpolatorField.setAccessible(true);
                Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
                scrollerField.setAccessible(true);
                // Every startScroll on this scroller uses pageSwitchDuration, whatever duration
                // ViewPager passes. If a field lookup throws, the exception is printed and the
                // default scroller stays.
                scrollerField.set(this, new Scroller(context, (Interpolator) interpolatorField.get(null)) {
                    @Override
                    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                        super.startScroll(startX, startY, dx, dy, pageSwitchDuration);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    // A swipe that settles on an edge page is moved to the middle here, so swiping
                    // can continue either way.
                    jumpIfAtEdge();
                }
            }
        });
    }

    public void setOnIndicatorChangeListener(OnIndicatorChangeListener listener) {
        indicatorListener = listener;
        // Reports at once, so a listener set after the adapter still gets the current state.
        notifyIndicator();
    }

    /**
     * adapter must be a RecyclePagerAdapter. A change of its data also updates the indicator.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyIndicator();
                }
            });
        }
        // Reports the new adapter's current page; with a null adapter it reports nothing.
        notifyIndicator();
    }

    private void notifyIndicator() {
        RecyclePagerAdapter adapter = (RecyclePagerAdapter) getAdapter();
        if (indicatorListener != null && adapter != null) {
            indicatorListener.onIndicatorChanged(adapter.toRealPosition(getCurrentItem()), adapter.getRealCount());
        }
    }

    /**
     * From the first or last virtual page, moves without animation to the same real page in the
     * middle round. Example: 3 real pages give 198 virtual ones; page 0 becomes 99 and page 197
     * becomes 101.
     */
    private void jumpIfAtEdge() {
        RecyclePagerAdapter adapter = (RecyclePagerAdapter) getAdapter();
        if (adapter == null || adapter.getRealCount() < 2) {
            return;
        }
        int count = adapter.getCount();
        int position = getCurrentItem();
        if (position == 0 || position == count - 1) {
            int realCount = adapter.getRealCount();
            // count / realCount / 2 * realCount uses integer division, so the base is a whole
            // multiple of realCount and the real page is kept. For example, a count of 200 with 4
            // real pages gives a base of 100.
            setCurrentItem(count / realCount / 2 * realCount + adapter.toRealPosition(position), false);
        }
    }

    private void startAutoScroll() {
        // Removing first keeps at most one pending autoScroll, however often this is called.
        handler.removeCallbacks(autoScroll);
        if (autoScrollInterval > 0) {
            handler.postDelayed(autoScroll, autoScrollInterval);
        }
    }

    /**
     * A touch holds auto-scroll until it ends. A drag that is first horizontal keeps the parents
     * from taking the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        dragDetector.processEvent(ev);
        if (dragDetector.isHorizontalDrag() && getParent() != null) {
            // Asked on every event once the drag counts as horizontal, so a scrolling parent
            // cannot take the swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(autoScroll);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The next move comes a full interval after release, not at the time set before
                // the touch.
                startAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending post, so the Handler stops moving this pager while it is detached.
        handler.removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
