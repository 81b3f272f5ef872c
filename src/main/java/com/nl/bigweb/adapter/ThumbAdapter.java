/*
 * Shows one card per open MyWebView window, with the page title and a screenshot file taken from
 * its thumb data. Cards are sized from the parent's width when created. Tapping a card's delete
 * area posts a CloseWindowAtEvent with the card's position for the default EventBus. The thumb
 * list is shared with the caller and replaced by setItems.
 */
package com.nl.bigweb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nl.bigweb.R;
import com.nl.bigweb.event.CloseWindowAtEvent;
import com.nl.bigweb.view.MyWebView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ThumbAdapter extends ListenerAdapter {

    /**
     * The caller's list of web views, held by reference rather than copied.
     */
    private List<MyWebView> thumbs;
    private Context context;

    public ThumbAdapter(List<MyWebView> thumbs, Context context) {
        this.thumbs = thumbs;
        this.context = context;
    }

    public ThumbViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumb_item, parent, false);
        // The card width is the parent width minus 2 × (m + 2m), with m = 25dp rounded to pixels.
        // At density 2, m = (int)(50 + 0.5) = 50, so a 1080px parent gives 1080 − 300 = 780px. If
        // the parent has not been measured yet, getWidth is 0 and the width comes out negative.
        int itemWidth = parent.getWidth() - ((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources()
                        .getDisplayMetrics()) + 0.5f) + (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources()
                        .getDisplayMetrics()) + 0.5f) * 2) * 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        return new ThumbViewHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        // With no thumb data the row is left unbound, so a recycled card keeps the previous
        // window's title, image and delete listener.
        if(thumbs.get(position).getThumbData()!=null) {
            ((ThumbViewHolder) holder).titleText.setText(thumbs.get(position).getThumbData().getTitles());
            // Disk caching is off, so a screenshot file rewritten under the same path is read
            // again from disk; the memory cache still applies.
            Glide.with(context).load(thumbs.get(position).getThumbData().getFile()).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(((ThumbViewHolder) holder).imageView);

            ((ThumbViewHolder) holder).deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Carries the position captured at bind time in a CloseWindowAtEvent for the default
                    // EventBus.
                    EventBus.getDefault().post(new CloseWindowAtEvent(position));
                }
            });
        }
    }

    public void setItems(List<MyWebView> thumbs) {
        // Takes the caller's list by reference; a null list makes getItemCount throw.
        this.thumbs = thumbs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.thumbs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Every field is looked up once when the card view is created.
     */
    class ThumbViewHolder extends BaseViewHolder {
        ImageView imageView;
        TextView titleText;
        ImageView deleteView;
        private LinearLayout deleteLayout;

        public ThumbViewHolder(View view) {
            super(view);
            deleteLayout = view.findViewById(R.id.delete_layout);
            imageView = view.findViewById(R.id.image);
            deleteView = view.findViewById(R.id.delete_view);
            titleText = view.findViewById(R.id.title);
        }
    }

}
