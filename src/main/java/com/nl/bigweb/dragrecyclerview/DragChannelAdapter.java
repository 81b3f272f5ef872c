/*
 * Binds subscribed ClazzifyList.InfoBean channels into title rows with a remove button, under the
 * same shared-list rule as DragAdapter. setItems keeps the caller's list, getItems returns it for
 * drag moves, and removal only posts the tapped channel on EventBus. The adapter never edits the
 * list, so the subscriber that moves the channel must notify the adapter afterwards.
 */
package com.nl.bigweb.dragrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nl.bigweb.R;
import com.nl.bigweb.bean.ClazzifyList;
import com.nl.bigweb.event.UnsubscribeChannelEvent;
import com.nl.bigweb.util.ClickThrottle;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscribed channels, reordered by drag. The remove button only posts an UnsubscribeChannelEvent; the
 * receiver moves the channel back to the other list.
 */
public class DragChannelAdapter extends RecyclerView.Adapter<DragChannelAdapter.ChannelHolder> {
    private Context context;
    /**
     * Empty until setItems, so the list shows no rows before data arrives.
     */
    private List<ClazzifyList.InfoBean> items = new ArrayList<>();

    public DragChannelAdapter(Context context) {
        this.context = context;
    }

    /**
     * The live list: drag moves swap its entries directly.
     */
    public List<ClazzifyList.InfoBean> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself.
     */
    public void setItems(List<ClazzifyList.InfoBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelHolder(LayoutInflater.from(context).inflate(R.layout.item_drag_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChannelHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        // Replaced on each bind, so a recycled holder's button always refers to its current row.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, because drags move rows without rebinding.
                int position = holder.getAdapterPosition();
                // A tap on a row that has no adapter position, or one that ClickThrottle marks as
                // recent, posts nothing.
                if (position != RecyclerView.NO_POSITION && !ClickThrottle.isRecentClick()) {
                    EventBus.getDefault().post(new UnsubscribeChannelEvent(items.get(position)));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        TextView title;
        View delete;

        /**
         * The views come from item_drag_channel and are found once per holder.
         */
        ChannelHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
