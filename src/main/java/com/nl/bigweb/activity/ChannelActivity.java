/*
 * Lets the user choose which channels are subscribed. Two requests fetch the full channel list and
 * the user's own list; once both have arrived, the header shows the subscribed channels and the
 * list below holds the rest. Moves between the two lists arrive as EventBus events and are applied
 * to both the adapter's list and the header's list, and then both are redrawn. Saving sends the
 * header's channel ids, in their current order, as one comma-joined string; on success the home
 * screen is asked to reload and the activity closes. EventBus registration comes before
 * loadChannels because the load results reach this object only as ChannelsLoadedEvent.
 */
package com.nl.bigweb.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nl.bigweb.Connector;
import com.nl.bigweb.R;
import com.nl.bigweb.adapter.ChannelHeaderAdapter;
import com.nl.bigweb.bean.ClazzifyList;
import com.nl.bigweb.bean.ClazzifyList.InfoBean;
import com.nl.bigweb.callback.ResultCallback;
import com.nl.bigweb.event.ChannelsLoadedEvent;
import com.nl.bigweb.event.ReloadHomeDataEvent;
import com.nl.bigweb.event.SubscribeChannelEvent;
import com.nl.bigweb.event.UnsubscribeChannelEvent;
import com.nl.bigweb.util.ClickThrottle;
import com.nl.bigweb.util.ToastUtils;
import com.nl.bigweb.view.ChannelHeaderView;
import com.nl.bigweb.view.TitleBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelActivity extends BaseActivity {

    @Bind(R.id.title)
    TitleBar title;
    @Bind(R.id.recyclerview)
    XRecyclerView recyclerview;
    /**
     * Header row of the list; its list holds the subscribed channels in display order and is what
     * saveChannels reads.
     */
    private ChannelHeaderView headerView;
    private ChannelHeaderAdapter adapter;

    /**
     * Filled by the two requests in loadChannels, in either order. Each stays null until its
     * response arrives, which is what onMessageEvent(ChannelsLoadedEvent) waits on.
     */
    private ClazzifyList userChannels;
    private ClazzifyList defaultChannels;
    /**
     * Channels from the full list that the user has not subscribed; becomes the adapter's items.
     */
    private ArrayList<InfoBean> otherChannels = new ArrayList<>();
    private ArrayList<InfoBean> subscribedChannels = new ArrayList<>();
    private InfoBean allItem;
    private ArrayList<InfoBean> defaultChannelItems = new ArrayList<>();
    private boolean saving = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel;
    }

    @Override
    public void initViews() {
        // Registered here, before loadChannels below, so the ChannelsLoadedEvent posted by the
        // load callbacks reaches this activity; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        title.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        title.setTitle("Channel");
        title.setDividerColor(ContextCompat.getColor(this, R.color.line_color));
        title.setLeftImageResource(R.drawable.ic_back_selected);
        title.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setActionTextColor(ContextCompat.getColor(this, R.color.base_color_27a2f8));
        title.addAction(new TitleBar.TextAction("Save") {
            @Override
            public void onViewCreated(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skips the save when ClickThrottle reports a recent click, so quick
                        // repeated taps do not send several updates.
                        if (!ClickThrottle.isRecentClick()) {
                            saving = true;
                            saveChannels();

                        }
                    }
                });
            }
        });
        headerView = new ChannelHeaderView(this);
        //设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Refresh and load-more are off: the list is filled once from the two requests and is
        // never paged.
        recyclerview.setLoadingMoreEnabled(false);
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.addHeaderView(headerView);
        recyclerview.setLayoutManager(manager);
        adapter = new ChannelHeaderAdapter(this);
        recyclerview.setAdapter(adapter);
        loadChannels();
    }


    public void loadChannels() {
        // The two requests run independently; each success stores its result and posts
        // ChannelsLoadedEvent, and the handler proceeds only when both are present. A failure or a
        // result message shows the failure toast and leaves its field null, so the lists stay
        // empty.
        Connector.loadClassifies(this, new ResultCallback<ClazzifyList>() {
            @Override
            public void onFailure(Exception e, int statusCode) {
                ToastUtils.showToast(getResources().getString(R.string.failed_text));
            }

            @Override
            public void onSuccess(Object response, int statusCode) {
                defaultChannels = (ClazzifyList) response;
                EventBus.getDefault().post(new ChannelsLoadedEvent());
            }

            @Override
            public void onResultMessage(String message, int resultCode) {
                ToastUtils.showToast(getResources().getString(R.string.failed_text));
            }
        });
        Connector.loadUserClassify(this, new ResultCallback<ClazzifyList>() {
            @Override
            public void onFailure(Exception e, int statusCode) {
                ToastUtils.showToast(getResources().getString(R.string.failed_text));
            }

            @Override
            public void onSuccess(Object response, int statusCode) {
                userChannels = (ClazzifyList) response;
                EventBus.getDefault().post(new ChannelsLoadedEvent());
            }

            @Override
            public void onResultMessage(String message, int resultCode) {
                ToastUtils.showToast(getResources().getString(R.string.failed_text));
            }
        });

    }

    public void saveChannels() {
        StringBuilder sb = new StringBuilder();
        // Joins the header's ids in order with a comma after each, then trims the last comma, so
        // ids 3, 7 and 12 give "3,7,12". An empty header yields an empty string, since there is no
        // comma to trim.
        for (int i = 0; i < headerView.getList().size(); i++) {
            sb.append(headerView.getList().get(i).getId());
            sb.append(",");
        }
        if (sb.toString().endsWith(",")) {
            sb.delete(sb.length() - 1, sb.length());
        }
        Connector.updateClassify(this, sb.toString(), new ResultCallback<String>() {
            @Override
            public void onFailure(Exception e, int statusCode) {
                saving = false;
                ToastUtils.showToast(getResources().getString(R.string.failed_text));
            }

            @Override
            public void onSuccess(Object response, int statusCode) {
                // Only success posts ReloadHomeDataEvent and closes the screen; both failure paths
                // clear saving and leave the user here to try again.
                saving = false;
                ToastUtils.showToast(getResources().getString(R.string.done_text));
                EventBus.getDefault().post(new ReloadHomeDataEvent());
                finish();
            }

            @Override
            public void onResultMessage(String message, int resultCode) {
                saving = false;
                ToastUtils.showToast(getResources().getString(R.string.failed_text));
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down, so no later channel event reaches its
        // destroyed views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(SubscribeChannelEvent event) {
        // Moves the tapped channel from the remaining list to the end of the header's list, then
        // redraws both views, since each shows one side of the move. List.remove(Object) matches
        // by equals and removes only the first match.
        adapter.getItems().remove(event.getChannel());
        headerView.getList().add(event.getChannel());
        adapter.notifyDataSetChanged();
        headerView.refresh();
    }

    // Fills both lists once the full and the subscribed channel lists have arrived
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChannelsLoadedEvent event) {
        // Runs on each ChannelsLoadedEvent but returns until both responses have arrived with
        // non-null info, so whichever request finishes last does the filling.
        if (defaultChannels == null || userChannels == null || defaultChannels.getInfo() == null || userChannels.getInfo() == null)
            return;
        otherChannels.addAll(defaultChannels.getInfo());
        defaultChannelItems.addAll(defaultChannels.getInfo());
        // Drops from otherChannels every channel whose id is subscribed. After a removal, j is
        // stepped back so the element shifted into slot j is checked too: with ids [1,2,2,5] and
        // subscribed id 2, both 2s go, leaving [1,5].
        for (int i = 0; i < userChannels.getInfo().size(); i++) {
            for (int j = 0; j < otherChannels.size(); j++) {
                if (userChannels.getInfo().get(i).getId() == otherChannels.get(j).getId()) {
                    otherChannels.remove(j);
                    j--;
                }
            }
        }
        subscribedChannels.addAll(userChannels.getInfo());
        // A fixed "All" entry with id 0 is handed to the header as its undraggable item, kept
        // apart from the subscribed list.
        allItem = new InfoBean();
        allItem.setId(0);
        allItem.setTitle("All");
        adapter.setItems(otherChannels);
        headerView.setList(subscribedChannels);
        headerView.setUnDraggableInfo(allItem);
    }

    /**
     * Reverse of the SubscribeChannelEvent move: takes the channel out of the header and returns it to the
     * remaining list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(UnsubscribeChannelEvent event) {
        // Appends to the end of the remaining list, not to the channel's former position.
        adapter.getItems().add(event.getChannel());
        headerView.getList().remove(event.getChannel());
        adapter.notifyDataSetChanged();
        headerView.refresh();
    }

}
