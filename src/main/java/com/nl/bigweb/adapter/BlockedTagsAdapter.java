/*
 * Lists blocked labels, each showing its title and a remove button. setItems supplies the
 * LabelBean.InfoBean list, and bindItem connects each button to Connector.deleteLabel. On success,
 * a done toast is shown and a RemoveBlockedTagEvent with the row's bound position is posted. Both
 * failure callbacks show the failed toast. getItems returns the same list this adapter reads, so
 * changes made to it through that reference appear after the next notify.
 */
package com.nl.bigweb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nl.bigweb.Connector;
import com.nl.bigweb.R;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.bean.LabelBean;
import com.nl.bigweb.callback.ResultCallback;
import com.nl.bigweb.event.RemoveBlockedTagEvent;
import com.nl.bigweb.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 被屏蔽标签视图适配器
 */

public class BlockedTagsAdapter extends ListenerAdapter {
    private Context context;
    private List<LabelBean.InfoBean> items = new ArrayList<>();

    public BlockedTagsAdapter(Context context){
        this.context = context;
    }

    public BlockedTagViewHolder createHolder(final ViewGroup parent, final int viewType) {
        // Inflates from the parent's context rather than the stored one.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blocked_tags_view_item, parent, false);
        return new BlockedTagViewHolder(itemView);
    }

    /**
     * Returns the live list, not a copy: either the list last passed to setItems or the empty
     * default.
     */
    public List<LabelBean.InfoBean> getItems(){
        return this.items;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, final int position) {
        ((BlockedTagViewHolder)viewHolder).tagView.setText(items.get(position).getTitle());
        ((BlockedTagViewHolder)viewHolder).removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be a BaseActivity or the tap fails on the cast. The label id is
                // sent as a string. This adapter never removes the row itself; RemoveBlockedTagEvent only carries
                // the position the row was bound with.
                Connector.deleteLabel((BaseActivity)context, items.get(position).getLid()+"", new ResultCallback<String>() {
                    @Override
                    public void onResultMessage(String message, int resultCode) {
                        // Any result message counts as a failure, whatever resultCode is, and no
                        // event is posted.
                        ToastUtils.showToast(context.getResources().getString(R.string.failed_text));
                    }

                    @Override
                    public void onSuccess(Object response, int id) {
                        // Only this path posts the event; the response object is not read.
                        ToastUtils.showToast(context.getResources().getString(R.string.done_text));
                        //广播通知
                        EventBus.getDefault().post(new RemoveBlockedTagEvent(position));
                    }

                    @Override
                    public void onFailure(Exception e, int id) {
                        ToastUtils.showToast(context.getResources().getString(R.string.failed_text));
                    }
                });
            }
        });
    }

    /**
     * Stores the caller's list by reference and redraws all rows.
     */
    public void setItems(List<LabelBean.InfoBean> items){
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

    private class BlockedTagViewHolder extends BaseViewHolder{

        public Button removeButton;
        public TextView tagView;

        public BlockedTagViewHolder(View itemView) {
            super(itemView);
            removeButton = itemView.findViewById(R.id.remove_bt);
            tagView = itemView.findViewById(R.id.tag_tv);
        }
    }
}
