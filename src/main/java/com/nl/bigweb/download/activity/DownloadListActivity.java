/*
 * Lists one category of downloads in a vertical list, with edit mode, select-all and long-press
 * deletion; the int extra "format" picks music, videos, files or others. initViews creates the
 * matching adapter and keeps it as currentAdapter. The four adapters share only the
 * ListenerAdapter type, so each action tests currentAdapter with instanceof and casts it to call
 * that adapter's own refresh, select and delete methods. EventBus events drive loading, the check
 * icon and leaving edit mode, and a finished deletion is passed on as DownloadChangedEvent.
 */
package com.nl.bigweb.download.activity;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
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
import com.nl.bigweb.adapter.ListenerAdapter;
import com.nl.bigweb.dialog.DialogUtils;
import com.nl.bigweb.download.adapter.DownloadedFileAdapter;
import com.nl.bigweb.download.adapter.DownloadedMusicAdapter;
import com.nl.bigweb.download.adapter.DownloadedOtherAdapter;
import com.nl.bigweb.download.adapter.DownloadedVideoAdapter;
import com.nl.bigweb.download.event.DownloadChangedEvent;
import com.nl.bigweb.download.event.SelectionChangedEvent;
import com.nl.bigweb.download.event.DownloadsDeletedEvent;
import com.nl.bigweb.download.event.DownloadRefreshEvent;
import com.nl.bigweb.util.ClickThrottle;
import com.nl.bigweb.view.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadListActivity extends BaseActivity {
    /**
     * Select-all flag flipped by accepted check_iv presses and reset to false only in
     * exitEditMode.
     */
    private boolean allChecked = false;
    @Bind(R.id.title)
    TitleBar title;
    @Bind(R.id.recyclerview)
    XRecyclerView recyclerview;
    /**
     * Only one of the two is in the title bar at a time, because every swap calls removeAllActions
     * first.
     */
    TitleBar.TextAction editAction, cancelAction;
    /**
     * Only the adapter matching format is created and the other three stay null. currentAdapter
     * points at the one in use, or stays null for a format outside 1 to 4.
     */
    private DownloadedMusicAdapter musicAdapter;
    private DownloadedVideoAdapter videoAdapter;
    private DownloadedFileAdapter fileAdapter;
    private DownloadedOtherAdapter otherAdapter;
    private ListenerAdapter currentAdapter;
    @Bind(R.id.check_iv)
    ImageView checkIv;
    @Bind(R.id.delete_bt)
    Button deleteBt;
    @Bind(R.id.delete_layout)
    LinearLayout deleteLayout;
    /**
     * 1 is music, 2 videos, 3 files, 4 others. A value of 0, which is also the result when the
     * extra is absent, makes initViews call finish().
     */
    private int format = 0;

    /**
     * Uses the same layout as DownloadImageActivity, so that layout must carry every id the binder
     * requires.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_image_download_list;
    }

    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        format = getIntent().getIntExtra("format", 0);
        if (format == 0) {
            finish();
        }
        title.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        title.setDividerColor(ContextCompat.getColor(this, R.color.line_color));
        title.setLeftImageResource(R.drawable.ic_back_selected);
        title.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setActionTextColor(ContextCompat.getColor(this, R.color.base_color_27a2f8));
        createActions();
        title.addAction(editAction);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Pull-to-refresh and load-more are off, so the list changes only through the refresh and
        // reload calls made from the handlers below.
        recyclerview.setLoadingMoreEnabled(false);
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.setLayoutManager(layoutManager);
        // A format outside 1 to 4 matches no branch: no title is set, no adapter is created, and
        // every instanceof test later fails, so the handlers change nothing in the list.
        if (format == 1) {
            title.setTitle("Music");
            musicAdapter = new DownloadedMusicAdapter(this);
            currentAdapter = musicAdapter;
            recyclerview.setAdapter(currentAdapter);
        } else if (format == 2) {
            title.setTitle("Videos");
            videoAdapter = new DownloadedVideoAdapter(this);
            currentAdapter = videoAdapter;
            recyclerview.setAdapter(currentAdapter);
        } else if (format == 3) {
            title.setTitle("Files");
            fileAdapter = new DownloadedFileAdapter(this);
            currentAdapter = fileAdapter;
            recyclerview.setAdapter(currentAdapter);
        } else if (format == 4) {
            title.setTitle("Others");
            otherAdapter = new DownloadedOtherAdapter(this);
            currentAdapter = otherAdapter;
            recyclerview.setAdapter(currentAdapter);
        }

        // no adapter exists for an unknown format
        if (currentAdapter != null) {
            currentAdapter.setOnItemLongClickListener(new ListenerAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, final int position) {
                    DialogUtils.showConfirmDeleteDialog(DownloadListActivity.this, new DialogUtils.BooleanCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                // The position is one above the index into getFiles(), so position
                                // 3 deletes the file at index 2. The size test keeps that index
                                // below the list size: with 3 files, position 4 (index 3) deletes
                                // nothing. deleteFile receives the file's URL.
                                if (currentAdapter instanceof DownloadedMusicAdapter
                                        && ((DownloadedMusicAdapter) currentAdapter).getFiles().size() > position - 1) {
                                    ((DownloadedMusicAdapter) currentAdapter).deleteFile(((DownloadedMusicAdapter) currentAdapter).getFiles().get(position - 1).getUrl());
                                } else if (currentAdapter instanceof DownloadedVideoAdapter
                                        && ((DownloadedVideoAdapter) currentAdapter).getFiles().size() > position - 1) {
                                    ((DownloadedVideoAdapter) currentAdapter).deleteFile(((DownloadedVideoAdapter) currentAdapter).getFiles().get(position - 1).getUrl());
                                } else if (currentAdapter instanceof DownloadedOtherAdapter
                                        && ((DownloadedOtherAdapter) currentAdapter).getFiles().size() > position - 1) {
                                    ((DownloadedOtherAdapter) currentAdapter).deleteFile(((DownloadedOtherAdapter) currentAdapter).getFiles().get(position - 1).getUrl());
                                } else if (currentAdapter instanceof DownloadedFileAdapter
                                        && ((DownloadedFileAdapter) currentAdapter).getFiles().size() > position - 1) {
                                    ((DownloadedFileAdapter) currentAdapter).deleteFile(((DownloadedFileAdapter) currentAdapter).getFiles().get(position - 1).getUrl());
                                }
                            }
                        }
                    });
                    return true;
                }
            });
        }

        // The Handler uses the looper of the thread that calls initViews. After 200 ms it posts
        // DownloadRefreshEvent, and the MAIN subscriber below then loads currentAdapter.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                EventBus.getDefault().post(new DownloadRefreshEvent());
            }
        }, 200);
    }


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
                        // Edit mode reaches the adapter only through its concrete type. With no
                        // adapter, just the title actions and the delete bar change.
                        if (currentAdapter instanceof DownloadedMusicAdapter) {
                            ((DownloadedMusicAdapter) currentAdapter).setEditMode(true);
                        } else if (currentAdapter instanceof DownloadedVideoAdapter) {
                            ((DownloadedVideoAdapter) currentAdapter).setEditMode(true);
                        } else if (currentAdapter instanceof DownloadedOtherAdapter) {
                            ((DownloadedOtherAdapter) currentAdapter).setEditMode(true);
                        } else if (currentAdapter instanceof DownloadedFileAdapter) {
                            ((DownloadedFileAdapter) currentAdapter).setEditMode(true);
                        }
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
     * Restores browsing mode. The adapter types use different method names: music and file
     * adapters use refresh and setAllChecked(false), while video and other adapters use reload and
     * selectAll(false). allChecked is reset so the next check_iv press selects all, and the delete
     * bar is hidden. Cancel and DownloadsDeletedEvent both call it.
     */
    public void exitEditMode() {
        title.removeAllActions();
        title.addAction(editAction);
        if (currentAdapter instanceof DownloadedMusicAdapter) {
            ((DownloadedMusicAdapter) currentAdapter).refresh();
            ((DownloadedMusicAdapter) currentAdapter).setAllChecked(false);
            ((DownloadedMusicAdapter) currentAdapter).setEditMode(false);
        } else if (currentAdapter instanceof DownloadedVideoAdapter) {
            ((DownloadedVideoAdapter) currentAdapter).reload();
            ((DownloadedVideoAdapter) currentAdapter).setEditMode(false);
            ((DownloadedVideoAdapter) currentAdapter).selectAll(false);
        } else if (currentAdapter instanceof DownloadedOtherAdapter) {
            ((DownloadedOtherAdapter) currentAdapter).reload();
            ((DownloadedOtherAdapter) currentAdapter).setEditMode(false);
            ((DownloadedOtherAdapter) currentAdapter).selectAll(false);
        } else if (currentAdapter instanceof DownloadedFileAdapter) {
            ((DownloadedFileAdapter) currentAdapter).refresh();
            ((DownloadedFileAdapter) currentAdapter).setEditMode(false);
            ((DownloadedFileAdapter) currentAdapter).setAllChecked(false);
        }
        allChecked = false;
        deleteLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * After leaving edit mode it announces DownloadChangedEvent to other subscribers. This
     * activity does not subscribe to that event itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(DownloadsDeletedEvent event) {
        exitEditMode();
        EventBus.getDefault().post(new DownloadChangedEvent());
    }

    /**
     * EventBus delivers this on a background thread; being synchronized, it cannot run alongside
     * the other synchronized handlers of this activity. ic_check appears only when every item is
     * selected: 2 of 3 gives ic_check_no, 3 of 3 gives ic_check, and an empty list also gives
     * ic_check. A null list changes nothing.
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
     * Serves the delayed first load and any later refresh request. Music and file adapters load
     * through refresh, video and other adapters through reload, and a null currentAdapter matches
     * no branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(DownloadRefreshEvent event) {
        if (currentAdapter instanceof DownloadedMusicAdapter) {
            ((DownloadedMusicAdapter) currentAdapter).refresh();
        } else if (currentAdapter instanceof DownloadedVideoAdapter) {
            ((DownloadedVideoAdapter) currentAdapter).reload();
        } else if (currentAdapter instanceof DownloadedOtherAdapter) {
            ((DownloadedOtherAdapter) currentAdapter).reload();
        } else if (currentAdapter instanceof DownloadedFileAdapter) {
            ((DownloadedFileAdapter) currentAdapter).refresh();
        }
    }

    /**
     * Both cases dispatch through the concrete adapter type. Without an adapter, delete does
     * nothing and check_iv only toggles the flag and the icon.
     */
    @OnClick({R.id.delete_bt, R.id.check_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete_bt:
                if (currentAdapter instanceof DownloadedMusicAdapter) {
                    ((DownloadedMusicAdapter) currentAdapter).deleteSelected();
                } else if (currentAdapter instanceof DownloadedVideoAdapter) {
                    ((DownloadedVideoAdapter) currentAdapter).deleteSelected();
                } else if (currentAdapter instanceof DownloadedOtherAdapter) {
                    ((DownloadedOtherAdapter) currentAdapter).deleteSelected();
                } else if (currentAdapter instanceof DownloadedFileAdapter) {
                    ((DownloadedFileAdapter) currentAdapter).deleteSelected();
                }
                break;
            case R.id.check_iv:
                // A press that ClickThrottle reports as recent is ignored completely, so the flag,
                // the icon and the adapter stay as they were.
                if (!ClickThrottle.isRecentPress()) {
                    allChecked = !allChecked;
                    if (allChecked) {
                        loadImage(this, R.drawable.ic_check, checkIv);
                    } else {
                        loadImage(this, R.drawable.ic_check_no, checkIv);
                    }
                    // The new flag goes to setAllChecked for music and file adapters and to
                    // selectAll for video and other adapters. For example, starting from false, a
                    // press passes true and every item gets checked.
                    if (currentAdapter instanceof DownloadedMusicAdapter) {
                        ((DownloadedMusicAdapter) currentAdapter).setAllChecked(allChecked);
                    } else if (currentAdapter instanceof DownloadedVideoAdapter) {
                        ((DownloadedVideoAdapter) currentAdapter).selectAll(allChecked);
                    } else if (currentAdapter instanceof DownloadedOtherAdapter) {
                        ((DownloadedOtherAdapter) currentAdapter).selectAll(allChecked);
                    } else if (currentAdapter instanceof DownloadedFileAdapter) {
                        ((DownloadedFileAdapter) currentAdapter).setAllChecked(allChecked);
                    }
                }

                break;
        }
    }
}
