/*
 * A RecyclerView with only the layout-inflation constructor, so it is created from XML, not from
 * code.
 */
package com.nl.bigweb.dragrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The grid of home tiles in the add-to-home-page header.
 */
public class SwipeRecyclerView extends RecyclerView {

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
