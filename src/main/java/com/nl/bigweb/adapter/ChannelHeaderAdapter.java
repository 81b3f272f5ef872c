/*
 * Shows channel headers from ClazzifyList.InfoBean entries, each a title next to a plus icon.
 * Tapping the icon posts a SubscribeChannelEvent carrying that entry, then redraws the list. This
 * adapter never changes the entries itself. The list comes in through setItems and is returned
 * unchanged by getItems.
 */
package com.nl.bigweb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nl.bigweb.R;
import com.nl.bigweb.bean.ClazzifyList;
import com.nl.bigweb.event.SubscribeChannelEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道视图标题适配器
 */

public class ChannelHeaderAdapter extends ListenerAdapter {
    private Context context;
    private List<ClazzifyList.InfoBean> items = new ArrayList<>();

    public ChannelHeaderAdapter(Context context){
        this.context = context;
    }

    public ChannelHeaderViewHolder createHolder(final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_header_view_item, parent, false);
        return new ChannelHeaderViewHolder(itemView);
    }

    /**
     * Returns the same list object the adapter binds from.
     */
    public List<ClazzifyList.InfoBean> getItems(){
        return this.items;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, final int position) {
        ((ChannelHeaderViewHolder)viewHolder).titleView.setText(items.get(position).getTitle());
        // The icon is a fixed drawable, loaded through Glide with itself as the placeholder.
        Glide.with(context).load(R.drawable.ic_increase).placeholder(R.drawable.ic_increase).into(((ChannelHeaderViewHolder)viewHolder).imageView);
        ((ChannelHeaderViewHolder)viewHolder).imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //广播通知
                EventBus.getDefault().post(new SubscribeChannelEvent(items.get(position)));
                // Redraws every row right after posting, although this method changes no item.
                notifyDataSetChanged();
            }
        });
    }

    public void setItems(List<ClazzifyList.InfoBean> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class ChannelHeaderViewHolder extends BaseViewHolder{

        public ImageView imageView;
        public TextView titleView;

        public ChannelHeaderViewHolder(View itemView) {
            super(itemView);
            // The icon view is found under the add_bt id, so the layout's add control is the tap
            // target.
            imageView = itemView.findViewById(R.id.add_bt);
            titleView = itemView.findViewById(R.id.tag_tv);
        }
    }
}
