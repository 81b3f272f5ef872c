/*
 * A FrameLayout that posts a WebViewVisibilityEvent on every setVisibility call and uses only two
 * states: any value other than VISIBLE, GONE included, is stored as INVISIBLE.
 */
package com.nl.bigweb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nl.bigweb.event.WebViewVisibilityEvent;

import org.greenrobot.eventbus.EventBus;

public class WebViewFrameLayout extends FrameLayout{

    public WebViewFrameLayout(Context context) {
        super(context);
    }
    public WebViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public WebViewFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    VisibilityListener visibilityListener = new VisibilityListener() {
        @Override
        public void onVisibilityChanged(int visibility) {
            // The event carries no value, so the int passed in is dropped and subscribers must
            // read the state themselves.
            EventBus.getDefault().post(new WebViewVisibilityEvent());
        }
    };


    @Override
    public void setVisibility(int visibility) {
        // The event is posted before super.setVisibility runs, even when the visibility is
        // unchanged.
        if (visibility == View.VISIBLE){
            visibilityListener.onVisibilityChanged(View.VISIBLE);
        }else{
            visibilityListener.onVisibilityChanged(View.INVISIBLE);
            // Turning GONE into INVISIBLE keeps the view's space reserved in the layout.
            visibility = View.INVISIBLE;
        }
        super.setVisibility(visibility);
    }

    public interface VisibilityListener{
        void onVisibilityChanged(int visibility);
    }
}
