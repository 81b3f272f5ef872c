/*
 * Another RecyclerView with only the inflation constructor, created from XML and kept as its own
 * type.
 */
package com.nl.bigweb.dragrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list of subscribed channels in the channel header.
 */
public class SwipeRecyclerView2 extends RecyclerView {

    public SwipeRecyclerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
