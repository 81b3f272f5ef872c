/*
 * Builds the blocked-tags screen. initViews sets up the title bar and list, registers with
 * EventBus and starts loadBlockedTags, whose callback fills the adapter or shows a failure toast.
 * onDestroy unregisters, so removal events reach the activity only between those two points.
 */
package com.nl.bigweb.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nl.bigweb.Connector;
import com.nl.bigweb.R;
import com.nl.bigweb.adapter.BlockedTagsAdapter;
import com.nl.bigweb.bean.LabelBean;
import com.nl.bigweb.callback.ResultCallback;
import com.nl.bigweb.event.RemoveBlockedTagEvent;
import com.nl.bigweb.util.ToastUtils;
import com.nl.bigweb.view.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the labels returned by loadUserLabels. A RemoveBlockedTagEvent removes the row at the index it
 * carries.
 */
public class BlockedTagsActivity extends BaseActivity {

    @Bind(R.id.title)
    TitleBar title;
    @Bind(R.id.recyclerview)
    XRecyclerView recyclerview;
    private BlockedTagsAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_blocked_tags;
    }

    @Override
    public void initViews() {

        // Pairs with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        title.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        title.setTitle("Blocked Tags");
        title.setDividerColor(ContextCompat.getColor(this, R.color.line_color));
        title.setLeftImageResource(R.drawable.ic_back_selected);
        title.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // Load-more and pull-to-refresh are off, so the list comes only from the single
        // loadBlockedTags call.
        recyclerview.setLoadingMoreEnabled(false);
        recyclerview.setPullRefreshEnabled(false);

        adapter = new BlockedTagsAdapter(this);
        recyclerview.setAdapter(adapter);

        loadBlockedTags();
    }

    /**
     * A null bean or null info list, a result message and a network failure all show the same
     * failure toast and leave the adapter unchanged.
     */
    public void loadBlockedTags() {

        Connector.loadUserLabels(this, new ResultCallback<LabelBean>() {
            @Override
            public void onSuccess(Object o, int tag) {
                LabelBean labelBean = (LabelBean) o;

                if (labelBean == null || labelBean.getInfo() == null) {
                    ToastUtils.showToast(getResources().getString(R.string.failed_text));
                } else {
                    adapter.setItems(labelBean.getInfo());
                }
            }

            @Override
            public void onResultMessage(String message, int resultCode) {
                ToastUtils.showToast(getResources().getString(R.string.failed_text));
            }

            @Override
            public void onFailure(Exception e, int tag) {
                ToastUtils.showToast(getResources().getString(R.string.failed_text));
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the adapter's list is changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//UI线程执行
    public synchronized void onMessageEvent(RemoveBlockedTagEvent event) {

        // The size check drops positions that are out of range. With 3 items, position 3 or higher
        // is ignored, while position 1 removes the second row and the whole list redraws.
        if (adapter.getItems().size() > event.getPosition()) {
            adapter.getItems().remove(event.getPosition());
            adapter.notifyDataSetChanged();
        }
    }
}
