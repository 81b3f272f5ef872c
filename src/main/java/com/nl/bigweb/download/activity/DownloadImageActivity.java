/*
 * Shows downloaded images in a three-column grid, with an edit mode for bulk deletion. initViews
 * registers on the default EventBus, builds the title bar and adapter, and schedules the first
 * load; onDestroy unregisters. The Edit and Cancel title actions replace each other and switch the
 * adapter's edit mode and the delete bar. Selection flows two ways: the check icon pushes
 * select-all into the adapter, and SelectionChangedEvent sets the icon from the items' actual
 * state. DownloadsDeletedEvent ends edit mode.
 */
package com.nl.bigweb.download.activity;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nl.bigweb.R;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.download.adapter.DownloadedImageAdapter;
import com.nl.bigweb.download.event.SelectionChangedEvent;
import com.nl.bigweb.download.event.DownloadsDeletedEvent;
import com.nl.bigweb.download.event.ImageListRefreshEvent;
import com.nl.bigweb.util.ClickThrottle;
import com.nl.bigweb.view.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadImageActivity extends BaseActivity {

    /**
     * Select-all flag flipped by each accepted check_iv press; SelectionChangedEvent never updates
     * it, and only exitEditMode resets it to false.
     */
    private boolean allChecked = false;
    @Bind(R.id.title)
    TitleBar title;
    @Bind(R.id.recyclerview)
    XRecyclerView recyclerview;
    /**
     * Both are built in createActions, which must run before initViews adds editAction. Exactly
     * one of the two sits in the title bar at any time, because each swap first calls
     * removeAllActions.
     */
    TitleBar.TextAction editAction, cancelAction;
    private DownloadedImageAdapter imageAdapter;
    @Bind(R.id.check_iv)
    ImageView checkIv;
    @Bind(R.id.delete_bt)
    Button deleteBt;
    @Bind(R.id.delete_layout)
    LinearLayout deleteLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_download_list;
    }

    @Override
    public void initViews() {
        // Registering comes before the delayed post below, so the first ImageListRefreshEvent
        // finds this subscriber; onDestroy undoes it.
        EventBus.getDefault().register(this);

        title.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        title.setDividerColor(ContextCompat.getColor(this, R.color.line_color));
        title.setLeftImageResource(R.drawable.ic_back_selected);
        title.setTitle("Images");
        title.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setActionTextColor(ContextCompat.getColor(this, R.color.base_color_27a2f8));
        createActions();
        title.addAction(editAction);
        // Three spans per row with vertical scrolling, so images fill left to right, then top to
        // bottom.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        imageAdapter = new DownloadedImageAdapter(this);
        recyclerview.setAdapter(imageAdapter);

        // The first load comes through the bus: ImageListRefreshEvent reaches the MAIN handler
        // below, which calls imageAdapter.refresh() about 200 ms after initViews.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                EventBus.getDefault().post(new ImageListRefreshEvent());
            }
        }, 200);
    }


    /**
     * Listeners are attached in onViewCreated, after the title bar has created each action's view,
     * not when the action objects are constructed.
     */
    void createActions() {
        editAction = new TitleBar.TextAction("Edit") {
            @Override
            public void onViewCreated(View view) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteLayout.setVisibility(View.VISIBLE);
                        title.removeAllActions();
                        title.addAction(cancelAction);
                        imageAdapter.setEditMode(true);
                    }
                });
            }
        };

        cancelAction = new TitleBar.TextAction("Cancel") {
            @Override
            public void onViewCreated(View view) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitEditMode();
                    }
                });
            }
        };
    }

    /**
     * Returns the screen to browsing. Edit replaces Cancel and the adapter reloads. The adapter is
     * told to uncheck everything, and the local flag is cleared too, so the next check_iv press
     * selects all. Edit mode is then turned off and the delete bar hidden. Cancel and
     * DownloadsDeletedEvent both end up here.
     */
    public void exitEditMode() {
        title.removeAllActions();
        title.addAction(editAction);
        imageAdapter.refresh();
        imageAdapter.setAllChecked(false);
        allChecked = false;
        imageAdapter.setEditMode(false);
        deleteLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any DownloadsDeletedEvent ends edit mode and reloads the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(DownloadsDeletedEvent event) {
        exitEditMode();
    }

    /**
     * EventBus delivers this on a background thread. Because it is synchronized on the activity,
     * it does not overlap the other synchronized handlers. It counts selected items and shows
     * ic_check only when all are selected: 4 of 5 gives ic_check_no, 5 of 5 gives ic_check, and an
     * empty list gives ic_check since 0 equals 0. A null list leaves the icon as it is.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onMessageEvent(SelectionChangedEvent list) {
        int count = 0;
        if (list.getItems() != null) {
            for (int i = 0; i < list.getItems().size(); i++) {
                if (list.getItems().get(i).getSelected()) {
                    count++;
                }
            }
            if (count == list.getItems().size()) {
                loadImage(this, R.drawable.ic_check, checkIv);
            } else {
                loadImage(this, R.drawable.ic_check_no, checkIv);
            }
        }

    }

    /**
     * Serves both the delayed first load from initViews and any later refresh request, always on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(ImageListRefreshEvent event) {
        imageAdapter.refresh();
    }

    @OnClick({R.id.delete_bt, R.id.check_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete_bt:
                // The adapter performs the deletion. This activity leaves edit mode only when a
                // DownloadsDeletedEvent arrives.
                imageAdapter.deleteSelected();
                break;
            case R.id.check_iv:
                // Presses that ClickThrottle reports as recent are dropped, leaving allChecked,
                // the icon and the adapter unchanged.
                if(!ClickThrottle.isRecentPress()){
                    allChecked = !allChecked;
                    // The icon is set here directly instead of waiting for SelectionChangedEvent.
                    // For example, starting from false, a press makes allChecked true, shows
                    // ic_check and asks the adapter to check every item.
                    if (allChecked) {
                        loadImage(this, R.drawable.ic_check, checkIv);
                    } else {
                        loadImage(this, R.drawable.ic_check_no, checkIv);
                    }
                    imageAdapter.setAllChecked(allChecked);
                }

                break;
        }
    }
}
