/*
 * Common holder type that ListenerAdapter binds; subclasses add their own views.
 */
package com.nl.bigweb.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
