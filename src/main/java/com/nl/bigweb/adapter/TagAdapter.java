/*
 * Shows selectable label chips. The selected flag is kept on each LabelBean.InfoBean, so the list
 * from getItems carries the user's choices back to the caller. A chip's background and text colour
 * are driven only by that flag, both when it is bound and when it is tapped.
 */
package com.nl.bigweb.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nl.bigweb.R;
import com.nl.bigweb.bean.LabelBean;

import java.util.ArrayList;

public class TagAdapter extends ListenerAdapter {

    /**
     * After setItems this is the caller's list, so flags toggled here change the caller's objects.
     */
    private ArrayList<LabelBean.InfoBean> labels = new ArrayList<>();
    private Context context;

    public TagAdapter(Context context) {
        this.context = context;
    }

    public TagViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_tags_dialog_item, parent, false);
        return new TagViewHolder(view);
    }

    public ArrayList<LabelBean.InfoBean> getItems() {
        return labels;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final int position) {
        ((TagViewHolder) holder).tagText.setText(labels.get(position).getTitle());
        // Styled from the bean as a tap styles it, so a recycled row shows its own label's state.
        ((TagViewHolder) holder).tagText.setBackgroundResource(labels.get(position).isSlect() ? R.drawable.radian_background_27a2f8 : R.drawable.radian_27a2f8);
        ((TagViewHolder) holder).tagText.setTextColor(ContextCompat.getColor(context, labels.get(position).isSlect() ? R.color.white : R.color.base_color_27a2f8));
        // The tap flips the flag and restyles this view directly, with no notify, so only this row
        // is redrawn.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read back after the flip, so the new value picks the style: a
                // selected chip gets the filled background and white text.
                labels.get(position).setSlect(!labels.get(position).isSlect());
                if (labels.get(position).isSlect()) {
                    ((TagViewHolder) holder).tagText.setBackgroundResource(R.drawable.radian_background_27a2f8);
                    ((TagViewHolder) holder).tagText.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    ((TagViewHolder) holder).tagText.setBackgroundResource(R.drawable.radian_27a2f8);
                    ((TagViewHolder) holder).tagText.setTextColor(ContextCompat.getColor(context, R.color.base_color_27a2f8));
                }

            }
        });
    }

    public void setItems(ArrayList<LabelBean.InfoBean> labels) {
        // Keeps the caller's list by reference, so selection flags set by taps stay on the
        // caller's objects.
        this.labels = labels;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.labels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class TagViewHolder extends BaseViewHolder {

        private TextView tagText;

        public TagViewHolder(View view) {
            super(view);
            tagText = view.findViewById(R.id.tag_tv);
        }
    }
}
