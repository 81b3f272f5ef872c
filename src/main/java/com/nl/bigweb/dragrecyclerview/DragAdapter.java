/*
 * Binds HomeUrlTagBean tiles into rows with an icon, a title and a remove button. setItems keeps
 * the caller's list and getItems returns that same object, so the drag code and the adapter always
 * work on one list. Remove posts the tile that is read at tap time. The adapter never edits the
 * list itself, so whoever removes the tile must also notify the adapter for the row to go.
 */
package com.nl.bigweb.dragrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nl.bigweb.R;
import com.nl.bigweb.bean.HomeUrlTagBean;
import com.nl.bigweb.event.RemoveHomeTagEvent;
import com.nl.bigweb.util.ClickThrottle;
import com.nl.bigweb.util.PinyinHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tiles shown on the home page, reordered by drag. The remove button only posts a
 * RemoveHomeTagEvent; the receiver takes the tile out of the list.
 */
public class DragAdapter extends RecyclerView.Adapter<DragAdapter.TileHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private List<HomeUrlTagBean> items = new ArrayList<>();

    public DragAdapter(Context context) {
        this.context = context;
    }

    /**
     * The live list: drag moves swap its entries directly.
     */
    public List<HomeUrlTagBean> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself.
     */
    public void setItems(List<HomeUrlTagBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(context).inflate(R.layout.item_drag_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(final TileHolder holder, int position) {
        HomeUrlTagBean tag = items.get(position);
        // Same icon rule as AddToHomePageAdapter: an empty imgUrl gets a letter icon.
        if (tag.getImgUrl().equals("")) {
            int letterIcon = PinyinHelper.getLetterIcon(PinyinHelper.toInitials(tag.getTitle()));
            // The letter icon is also the placeholder, so nothing else shows while Glide loads it.
            Glide.with(context).load(letterIcon).placeholder(letterIcon).into(holder.icon);
        } else {
            // Remote icons are a fixed base address joined with imgUrl, and the grey web logo
            // shows until the image arrives.
            Glide.with(context).load("https://api.portal.example/Portal" + tag.getImgUrl()).placeholder(R.drawable.ic_weblogo_grey).into(holder.icon);
        }
        holder.title.setText(tag.getTitle());
        // A new listener is set on every bind, so a recycled holder never keeps one for an earlier
        // tile.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, because drags move rows without rebinding.
                int position = holder.getAdapterPosition();
                // NO_POSITION means the row is leaving or is not yet laid out. Taps that
                // ClickThrottle reports as recent are dropped.
                if (position != RecyclerView.NO_POSITION && !ClickThrottle.isRecentClick()) {
                    EventBus.getDefault().post(new RemoveHomeTagEvent(items.get(position)));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        View delete;

        /**
         * Views are looked up once per holder, so binding does no findViewById calls.
         */
        TileHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
