/*
 * Shows the home feed in a RecyclerView with four row layouts, chosen by each item's img_type (3,
 * 4, 2 or 1). getItemViewType returns img_type, and onCreateViewHolder passes it to createHolder,
 * which inflates the matching layout. bindItem loads images through Glide from the API base plus
 * the item's image path, and sets the title, the classify tag and a relative publish time. Tapping
 * the label icon opens a LabelDialog for the item id. Tapping a row records the click through
 * Connector, then either posts an OpenLinkEvent or, for type 4, starts VideoPlayerActivity with
 * the URL. The handlers cast the context to BaseActivity, so the adapter must be built with one.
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
import com.nl.bigweb.Connector;
import com.nl.bigweb.R;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.bean.HomeConsuleBean;
import com.nl.bigweb.dialog.LabelDialog;
import com.nl.bigweb.download.videoplayer.VideoPlayerActivity;
import com.nl.bigweb.event.OpenLinkEvent;
import com.nl.bigweb.util.RelativeTimeFormatter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends ListenerAdapter {

    /**
     * Used for inflation and Glide loads, and cast to BaseActivity in every click handler.
     */
    private Context context;
    /**
     * Owned by the adapter; setItems refills it in place rather than replacing the reference.
     */
    private List<HomeConsuleBean.InfoBean> items = new ArrayList<>();

    public HomeAdapter(Context context) {
        this.context = context;
    }

    // The view type is the item's image type, so the layout is chosen by it
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1 to 4, so an item with another img_type gets no
        // holder.
        BaseViewHolder viewHolder = null;
        View view;

        // Type 3 uses the three-image style_1 layout, type 4 the video style_2 layout, type 2
        // style_3 and type 1 style_4.
        if(viewType == 3){
            view = LayoutInflater.from(context).inflate(R.layout.home_fragment_style_1, parent, false);
            viewHolder = new Style1ViewHolder(view);
        }else if(viewType==4){
            view = LayoutInflater.from(context).inflate(R.layout.home_fragment_style_2, parent, false);
            viewHolder = new Style2ViewHolder(view);
        }else if(viewType==2){
            view = LayoutInflater.from(context).inflate(R.layout.home_fragment_style_3, parent, false);
            viewHolder = new Style3ViewHolder(view);
        }else if(viewType==1){
            view = LayoutInflater.from(context).inflate(R.layout.home_fragment_style_4, parent, false);
            viewHolder = new Style4ViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Returns the live list, so a caller that edits it must notify the adapter itself.
     */
    public List<HomeConsuleBean.InfoBean> getItems() {
        return items;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final int position) {

        // Since the view type equals img_type, the holder normally matches this branch; the
        // instanceof checks just leave a mismatched holder unbound.
        if(items.get(position).getImg_type() == 3) {
            if(holder instanceof Style1ViewHolder){
                // getImg holds ';'-separated relative paths, and each is appended to the API base.
                // "a.jpg;b.jpg" fills image1 and image2 and clears image3. split drops
                // trailing empties, so "a;b;" also has length 2.
                String[] img = items.get(position).getImg().split(";");
                if(img!=null&&img.length>=1) {
                    // The placeholder drawable shows until the image arrives.
                    Glide.with(context).load("https://api.newsapp.example/App" + img[0]).placeholder(R.drawable.pic_zhanwei).into(((Style1ViewHolder) holder).image1);
                }
                if(img!=null&&img.length>=2) {
                    Glide.with(context).load("https://api.newsapp.example/App" + img[1]).placeholder(R.drawable.pic_zhanwei).into(((Style1ViewHolder) holder).image2);
                } else {
                    // Clearing cancels any load still pending on the recycled view and empties it,
                    // so a row with fewer images does not show an earlier item's picture.
                    Glide.clear(((Style1ViewHolder) holder).image2);
                }
                if(img!=null&&img.length>=3) {
                    Glide.with(context).load("https://api.newsapp.example/App" + img[2]).placeholder(R.drawable.pic_zhanwei).into(((Style1ViewHolder) holder).image3);
                } else {
                    Glide.clear(((Style1ViewHolder) holder).image3);
                }

                ((Style1ViewHolder) holder).tagsText.setText(items.get(position).getClassify());
                ((Style1ViewHolder) holder).titleText.setText(items.get(position).getTitle());

                ((Style1ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On article rows, the item URL goes in an OpenLinkEvent for the default
                        // EventBus. The click is then reported with the id as a string.
                        EventBus.getDefault().post(new OpenLinkEvent(items.get(position).getUrl()));
                        Connector.recordClick((BaseActivity) context, ""+items.get(position).getId());
                    }
                });

                ((Style1ViewHolder) holder).labelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listeners read items at the position captured at bind time, so they
                        // act on whatever item holds that index when tapped.
                        new LabelDialog(context).showFor(((BaseActivity) context), items.get(position).getId());
                    }
                });

                ((Style1ViewHolder) holder).timeText.setText(RelativeTimeFormatter.formatTimeAgo(context, items.get(position).getPublish_time()));
            }

        } else if(items.get(position).getImg_type()==4){
            if(holder instanceof Style2ViewHolder){
                // A video row has a single image path; it is not split on ';' as in the
                // three-image style.
                Glide.with(context).load("https://api.newsapp.example/App" + items.get(position).getImg()).placeholder(R.drawable.pic_zhanwei).into(((Style2ViewHolder) holder).videoImage);
                ((Style2ViewHolder) holder).titleText.setText(items.get(position).getTitle());
                ((Style2ViewHolder) holder).tagsText.setText(items.get(position).getClassify());
                ((Style2ViewHolder) holder).labelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new LabelDialog(context).showFor(((BaseActivity) context), items.get(position).getId());
                    }
                });
                ((Style2ViewHolder) holder).timeText.setText(RelativeTimeFormatter.formatTimeAgo(context, items.get(position).getPublish_time()));

                ((Style2ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Connector.recordClick((BaseActivity) context, ""+items.get(position).getId());
                        // Unlike the article rows, no event is posted: the video URL goes straight
                        // to VideoPlayerActivity as the "path" extra, after the click is recorded.
                        BaseActivity.launchActivityWithStringExtra(context, VideoPlayerActivity.class, "path", items.get(position).getUrl());
                    }
                });
            }

        } else if(items.get(position).getImg_type()==2){
            if(holder instanceof Style3ViewHolder){
                // A single-image row: the whole getImg value is appended to the base as one path.
                Glide.with(context).load("https://api.newsapp.example/App" + items.get(position).getImg()).placeholder(R.drawable.pic_zhanwei).into(((Style3ViewHolder) holder).image1);
                ((Style3ViewHolder) holder).titleText.setText(items.get(position).getTitle());
                ((Style3ViewHolder) holder).tagsText.setText(items.get(position).getClassify());
                ((Style3ViewHolder) holder).labelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new LabelDialog(context).showFor(((BaseActivity) context), items.get(position).getId());
                    }
                });
                ((Style3ViewHolder) holder).timeText.setText(RelativeTimeFormatter.formatTimeAgo(context, items.get(position).getPublish_time()));

                ((Style3ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Like the style 1 row, except the click is reported before the OpenLinkEvent
                        // is built.
                        Connector.recordClick((BaseActivity) context, ""+items.get(position).getId());
                        EventBus.getDefault().post(new OpenLinkEvent(items.get(position).getUrl()));
                    }
                });
            }

        }else if(items.get(position).getImg_type()==1){
            if(holder instanceof Style4ViewHolder){
                // Bound like the style 3 row; only the inflated layout differs.
                Glide.with(context).load("https://api.newsapp.example/App" + items.get(position).getImg()).placeholder(R.drawable.pic_zhanwei).into(((Style4ViewHolder) holder).image1);
                ((Style4ViewHolder) holder).titleText.setText(items.get(position).getTitle());
                ((Style4ViewHolder) holder).tagsText.setText(items.get(position).getClassify());
                ((Style4ViewHolder) holder).labelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new LabelDialog(context).showFor(((BaseActivity) context), items.get(position).getId());
                    }
                });
                ((Style4ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Connector.recordClick((BaseActivity) context, ""+items.get(position).getId());
                        EventBus.getDefault().post(new OpenLinkEvent(items.get(position).getUrl()));
                    }
                });
                ((Style4ViewHolder) holder).timeText.setText(RelativeTimeFormatter.formatTimeAgo(context, items.get(position).getPublish_time()));
            }
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter; a null argument throws from addAll.
     */
    public void setItems(List<HomeConsuleBean.InfoBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The view type is the img_type, so a holder is reused only for an item of the same style.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getImg_type();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType outside 1 to 4 makes this return null.
        return createHolder(parent, viewType);
    }

    /**
     * Holds the three image slots, filled in order from the split image paths.
     */
    class Style1ViewHolder extends BaseViewHolder {

        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private ImageView labelImage;
        private TextView tagsText;
        private TextView titleText;
        private TextView timeText;


        public Style1ViewHolder(View view) {
            super(view);
            tagsText = view.findViewById(R.id.tags_tv);
            titleText = view.findViewById(R.id.title_tv);
            timeText = view.findViewById(R.id.time_tv);
            image1 = view.findViewById(R.id.img1_iv);
            image2 = view.findViewById(R.id.img2_iv);
            image3 = view.findViewById(R.id.img3_iv);
            labelImage = view.findViewById(R.id.labe_iv);
        }
    }

    /**
     * The same as the other styles but with videoImage in place of image1.
     */
    class Style2ViewHolder extends BaseViewHolder {
        private ImageView videoImage;
        private ImageView labelImage;
        private TextView tagsText;
        private TextView titleText;
        private TextView timeText;

        public Style2ViewHolder(View view) {
            super(view);
            tagsText = view.findViewById(R.id.tags_tv);
            videoImage = view.findViewById(R.id.video_img);
            titleText = view.findViewById(R.id.title_tv);
            timeText = view.findViewById(R.id.time_tv);
            labelImage = view.findViewById(R.id.labe_iv);
        }
    }

    /**
     * Its fields match Style4ViewHolder; the two differ only in the layout bindItem's caller
     * inflates for them.
     */
    class Style3ViewHolder extends BaseViewHolder {
        private ImageView image1;
        private ImageView labelImage;
        private TextView tagsText;
        private TextView titleText;
        private TextView timeText;
        public Style3ViewHolder(View view) {
            super(view);
            tagsText = view.findViewById(R.id.tags_tv);
            titleText = view.findViewById(R.id.title_tv);
            timeText = view.findViewById(R.id.time_tv);
            image1 = view.findViewById(R.id.img1_iv);
            labelImage = view.findViewById(R.id.labe_iv);
        }
    }
    /**
     * Bound by the img_type 1 branch of bindItem.
     */
    class Style4ViewHolder extends BaseViewHolder {
        private ImageView image1;
        private ImageView labelImage;
        private TextView tagsText;
        private TextView titleText;
        private TextView timeText;
        public Style4ViewHolder(View view) {
            super(view);
            tagsText = view.findViewById(R.id.tags_tv);
            titleText = view.findViewById(R.id.title_tv);
            timeText = view.findViewById(R.id.time_tv);
            image1 = view.findViewById(R.id.img1_iv);
            labelImage = view.findViewById(R.id.labe_iv);
        }
    }


}
