/*
 * Base adapter that adds item click and long-click callbacks to a RecyclerView adapter.
 * onBindViewHolder casts each holder to BaseViewHolder and sets both listeners on its item view.
 * It then calls the subclass's bindItem to fill in the row's content. Listeners are read when a
 * tap happens, so setting them after binding still takes effect.
 */
package com.nl.bigweb.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ListenerAdapter extends RecyclerView.Adapter {

    /**
     * 设置监听回调
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * While this is null, taps on item views do nothing.
     */
    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 设置长按监听事件
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public OnItemLongClickListener itemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public abstract void bindItem(BaseViewHolder holder, int position);

    public void bindWithListeners(final BaseViewHolder viewHolder, final int position) {
        if (viewHolder != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false when no long-click listener is set, so the long press is not
                    // consumed.
                    return itemLongClickListener != null && itemLongClickListener.onItemLongClick
                            (viewHolder.itemView, viewHolder.getLayoutPosition());
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getLayoutPosition gives the row's position at tap time, not the position
                        // captured when the row was bound.
                        itemClickListener.onItemClick(viewHolder.itemView, viewHolder.getLayoutPosition());
                    }
                }
            });
            // bindItem runs after the listeners are set, so a subclass that sets its own click
            // listener on itemView replaces the one set here.
            this.bindItem(viewHolder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder from onCreateViewHolder must be a BaseViewHolder, or this cast throws.
        this.bindWithListeners((BaseViewHolder) holder, position);
    }
}
