/*
 * Turns touches on one RecyclerView's rows into item tap and long-press callbacks. Every event it
 * sees goes into a GestureDetectorCompat. When the detector reports a single tap or a long press,
 * the touch point is mapped to the row under it, and that row's ViewHolder goes to the abstract
 * onItemClick or onItemLongClick. Subclasses supply both callbacks.
 */
package com.nl.bigweb.dragrecyclerview;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on the rows of one RecyclerView. It never takes the touch stream,
 * so the rows' own buttons still get their clicks.
 */
public abstract class DragTouchListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public DragTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Coordinates are in the RecyclerView's own space. A touch in a gap
                        // between rows finds no child, so no callback fires.
                        View child = DragTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null) {
                            onItemClick(DragTouchListener.this.recyclerView.getChildViewHolder(child));
                        }
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        View child = DragTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null) {
                            onItemLongClick(DragTouchListener.this.recyclerView.getChildViewHolder(child));
                        }
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false leaves the gesture with RecyclerView and the row views, while the
        // detector still watches each event.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);
}
