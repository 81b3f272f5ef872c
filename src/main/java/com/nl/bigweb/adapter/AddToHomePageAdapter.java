/*
 * Shows a list of HomeUrlTagBean entries, each with an icon, a title, a remark and an add button.
 * The owner fills the list through setItems. The RecyclerView then calls onCreateViewHolder and
 * the inherited onBindViewHolder, which ends in bindItem here. An icon is either a letter image
 * built from the title's initials or a logo loaded from a server path. Pressing the add button
 * posts an AddHomeTagEvent that carries that bean.
 */
package com.nl.bigweb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nl.bigweb.R;
import com.nl.bigweb.bean.HomeUrlTagBean;
import com.nl.bigweb.event.AddHomeTagEvent;
import com.nl.bigweb.util.ClickThrottle;
import com.nl.bigweb.util.PinyinHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页添加标签视图适配器
 */

public class AddToHomePageAdapter extends ListenerAdapter {
    private Context context;

    /**
     * Starts empty, so getItemCount returns 0 until setItems is called.
     */
    private List<HomeUrlTagBean> items = new ArrayList<>();

    public AddToHomePageAdapter(Context context){
        this.context = context;
    }

    public AddToHomePageViewHolder createHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached to parent; the RecyclerView attaches it
        // later.
        View view = LayoutInflater.from(this.context).inflate(R.layout.add_to_the_home_page_view_item, parent, false);
        return new AddToHomePageViewHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        // getImgUrl must not be null, because equals is called on it. An empty path selects the
        // letter icon made from the title's initials, which also serves as its own placeholder.
        if(items.get(position).getImgUrl().equals("")){
            Glide.with(context).load(PinyinHelper.getLetterIcon(PinyinHelper.toInitials(items.get(position).getTitle()))).placeholder(PinyinHelper.getLetterIcon(PinyinHelper.toInitials(items.get(position).getTitle()))).into(((AddToHomePageViewHolder)holder).imageView);
        }else{
            // The relative path is appended to a fixed server prefix, and a grey web logo shows
            // while the image loads.
            Glide.with(context).load("https://api.portal.example/Portal" + items.get(position).getImgUrl()).placeholder(R.drawable.ic_weblogo_grey).into(((AddToHomePageViewHolder)holder).imageView);
        }
        ((AddToHomePageViewHolder)holder).addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are dropped while ClickThrottle.isRecentClick() is true, so a fast double
                // tap reaches the AddHomeTagEvent step only once.
                if (!ClickThrottle.isRecentClick()) {
                    //广播通知
                    EventBus.getDefault().post(new AddHomeTagEvent(items.get(position)));
                 }
          }
        });

        ((AddToHomePageViewHolder)holder).titleView.setText(items.get(position).getTitle());
        ((AddToHomePageViewHolder)holder).remarkView.setText(items.get(position).getRemark());
    }

    /**
     * Keeps the caller's list by reference rather than copying it, then redraws every row.
     */
    public void setItems(List<HomeUrlTagBean> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the row at that
        // same position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class AddToHomePageViewHolder extends BaseViewHolder{

        public ImageView imageView;
        public TextView titleView, remarkView;
        public Button addButton;

        public AddToHomePageViewHolder(View itemView){
            super(itemView);
            imageView = itemView.findViewById(R.id.img_iv);
            titleView = itemView.findViewById(R.id.title_tv);
            remarkView = itemView.findViewById(R.id.remark_tv);
            addButton = itemView.findViewById(R.id.add_bt);
        }
    }
}
