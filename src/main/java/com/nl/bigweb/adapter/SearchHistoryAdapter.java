/*
 * Lists past search titles in a RecyclerView, one row per SearchBean, showing only its title.
 * setItems stores the caller's list as is and redraws every row.
 */
package com.nl.bigweb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nl.bigweb.R;
import com.nl.bigweb.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends ListenerAdapter {

    /**
     * After setItems this is the caller's own list, so the caller's later edits show up on the
     * next notify.
     */
    private List<SearchBean> items = new ArrayList<>();
    private Context context;

    public SearchHistoryAdapter(Context context) {
        this.context = context;
    }

    public SearchHistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context; the stored context is not used here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_view_item, parent, false);
        return new SearchHistoryViewHolder(view);
    }

    public List<SearchBean> getItems() {
        return items;
    }

    /**
     * The holder is always a SearchHistoryViewHolder, since createHolder is the only source of
     * holders.
     */
    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        ((SearchHistoryViewHolder) holder).titleText.setText(items.get(position).getTitle());
    }

    public void setItems(List<SearchBean> items) {
        // Shares the caller's list instead of copying it; a null list makes getItemCount throw.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class SearchHistoryViewHolder extends BaseViewHolder {
        public TextView titleText;
        public SearchHistoryViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.title_tv);
        }
    }
}
