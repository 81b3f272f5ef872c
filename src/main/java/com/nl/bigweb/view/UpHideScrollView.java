/*
 * Vertical layout whose first child is a header that slides off the top as the user drags up,
 * before the second child gets the scroll. onMeasure records the header height once and gives the
 * body the full height of this view, so the content is taller than the view by headerHeight, which
 * becomes the scroll range. onInterceptTouchEvent takes over upward vertical drags while the
 * header is shown. onTouchEvent scrolls by the drag and, on release, snaps fully open or hidden
 * through a Scroller whose offsets computeScroll applies each frame.
 */
package com.nl.bigweb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.nl.bigweb.event.HeaderHiddenEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 向上滑动隐藏上面View的View
 */
public class UpHideScrollView extends LinearLayout {

    private int headerHeight = 0;
    private boolean measured = false;
    private Scroller scroller;
    float touchStartY;
    // onTouchEvent中，最近的一次移动点
    float lastTouchY;
    /**
     * Last point seen by onInterceptTouchEvent, truncated to int, used for the move deltas there.
     */
    int lastInterceptX;
    int lastInterceptY;
    private View headerView;
    private View bodyView;
    private OnHeaderScrollListener scrollListener;
    /**
     * Set when a snap or scrollBackToTop starts, not when its animation ends.
     */
    public boolean headerShown = true;

    public UpHideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        scroller = new Scroller(context);
    }

    /**
     * Starts a Scroller run from the current offset by the distance to destY, with destX passed as
     * the x distance (callers pass 0). computeScroll runs the animation. Visibility is reported at
     * once, and only for the two end targets.
     */
    private void smoothScrollTo(int destX, int destY) {
        int scrollX = getScrollX();
        int delta = destY - getScrollY();
        scroller.startScroll(scrollX, getScrollY(), destX, delta);
        invalidate();
        if (destY == 0) {
            headerShown = true;
            if (scrollListener != null)
                scrollListener.onHeaderVisibilityChanged(true);
        } else if (destY == headerHeight) {
            if (scrollListener != null)
                scrollListener.onHeaderVisibilityChanged(false);
            headerShown = false;
            // Only hiding posts HeaderHiddenEvent; showing notifies just the listener.
            EventBus.getDefault().post(new HeaderHiddenEvent());
        }
    }

    public void scrollBackToTop(){
        // Animates back to 0 over 2000 ms without calling the listener.
        scroller.startScroll(getScrollX(), getScrollY(), 0, 0 - getScrollY(), 2000);
        invalidate();
        headerShown = true;
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, its current position is applied and another frame is requested.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Always reports the event as handled, so this view keeps getting the whole gesture even
        // when no child takes it.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // down事件上，讲scroller强制停止，避免连续滑动无效，和界面不同步
                if (!scroller.isFinished()) {
                    // Intercepting this down sends the rest of the gesture to onTouchEvent.
                    scroller.abortAnimation();
                    intercepted = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 只处理上下滑动，水平方向上滑动，交给其子View处理。
                float deltaX = ev.getX() - lastInterceptX;
                float deltaY = ev.getY() - lastInterceptY;

                // 效果：headerView先隐藏，内层的listView内容再滑动。这样比较不冲突
                if (Math.abs(deltaX) < Math.abs(deltaY)) {
                    // Only a mostly vertical upward move of more than 10 px is taken, and only
                    // while the header is shown. Downward drags, and all drags once the header is
                    // hidden, go to the children.
                    intercepted = false;
                    if (headerShown) {
                        if (deltaY < -10) {// 增加一个偏移容差范围
                            intercepted = true;
                        }
                    }
                } else {
                    intercepted = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                intercepted = false;
                break;
            default:
                break;
        }
        // Updated on every event, including the intercepted one, so onTouchEvent's first move
        // delta starts from here.
        lastInterceptX = (int) ev.getX();
        lastInterceptY = (int) ev.getY();
        lastTouchY = ev.getY();
        return intercepted;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b + headerHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The children and the header height are captured on the first measure only; later changes
        // to the header size are not picked up.
        if (!measured) {
            measured = true;
            headerView = getChildAt(0);
            bodyView = getChildAt(1);
            //获取headerView的高度
            headerHeight = headerView.getMeasuredHeight();
        }
        // The body is measured again with this view's own specs, so it can be as tall as the view,
        // and the header adds the extra scroll range.
        bodyView.measure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int scrollY = getScrollY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int) (ev.getY() - lastTouchY);
                // Only upward moves scroll, by the finger's distance, and only while scrollY is
                // below headerHeight.
                if (deltaY < 0) {// 手指向上滑动
                    if (scrollY < headerHeight) {
                        if (scrollListener != null) {
                            scrollListener.onHeaderScrolled(-deltaY, headerHeight);
                        }
                        scrollBy(0, -deltaY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, a partial scroll snaps back open if it is under a ninth of the
                // header, and hides it otherwise. For example, a 180 px header gives a threshold
                // of 20, so scrollY 15 reopens and 40 hides.
                if (scrollY > 0) {
                    if (Math.abs(scrollY) < headerHeight / 9) {
                        smoothScrollTo(0, 0);
                    } else {
                        smoothScrollTo(0, headerHeight);
                    }
                }
                break;
            default:
                break;
        }
        lastTouchY = ev.getY();
        return true;
    }
    public interface OnHeaderScrollListener {
        void onHeaderScrolled(int verticalOffset, int maxOffset);

        void onHeaderVisibilityChanged(boolean headerVisible);
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
