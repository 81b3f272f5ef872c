/*
 * Classifies a touch gesture as horizontal or vertical. ACTION_DOWN records the start point and
 * clears all flags. Each later ACTION_MOVE compares absolute travel on both axes until one axis
 * dominates and passes the system touch slop. That choice is then locked until the next down.
 */
package com.valroren.banner;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class DragDirectionDetector {
    private float downX, downY;
    private boolean horizontal = false, vertical = false, dragLocked = false;
    private float touchSlop;

    public DragDirectionDetector(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void processEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                horizontal = false;
                vertical = false;
                dragLocked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);

                if (!dragLocked) {
                    // With a slop of 8, a dx of 10 and a dy of 4 locks horizontal. Equal travel on
                    // both axes locks nothing, so a later move decides.
                    if (dx > dy && dx > touchSlop) {
                        horizontal = true;
                        dragLocked = true;
                    } else if (dy > dx && dy > touchSlop) {
                        vertical = true;
                        dragLocked = true;
                    }
                }

                break;
            default:
                break;
        }
    }

    public boolean isHorizontalDrag() {
        return horizontal;
    }
}
