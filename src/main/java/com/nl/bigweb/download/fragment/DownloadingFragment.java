/*
 * Shows the downloads in progress and keeps the list current by calling adapter.refresh whenever
 * FileDownloader reports a status change or a created or deleted download. initViews registers
 * both listeners, builds the DownloadingAdapter and adds a long-press handler. After a confirm
 * dialog, that handler deletes the pressed download by URL. onDestroy unregisters both listeners.
 * A completed download also posts DownloadChangedEvent, which DownloadedFragment uses to recount
 * its totals. The list data lives in the adapter, and the fragment holds only the adapter and the
 * bound XRecyclerView.
 */
package com.nl.bigweb.download.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nl.bigweb.R;
import com.nl.bigweb.adapter.ListenerAdapter;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.activity.BaseFragment;
import com.nl.bigweb.dialog.DialogUtils;
import com.nl.bigweb.download.adapter.DownloadingAdapter;
import com.nl.bigweb.download.event.DownloadChangedEvent;
import com.nl.bigweb.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnRetryableFileDownloadStatusListener;

/**
 * 文件下载管理器的正在下载界面
 */
public class DownloadingFragment extends BaseFragment {

    /**
     * Assigned by DownloadingFragment$$ViewBinder; it is null until bind runs and again after
     * unbind.
     */
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    /**
     * Created in initViews. Every listener callback and the long-press handler go through it,
     * either to redraw or to find the pressed download's URL.
     */
    private DownloadingAdapter adapter;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public DownloadingFragment() {
    }

    @Override
    public int getLayoutId() {
        // The layout must contain the recyclerview id that the ViewBinder requires.
        return R.layout.fragment_downloading_view;
    }

    @Override
    public void initViews() {
        // 注册下载状态监听器
        FileDownloader.registerDownloadStatusListener(statusListener);
        // 注册下载文件变化监听器
        FileDownloader.registerDownloadFileChangeListener(fileChangeListener);

        // Both listeners call adapter.refresh, so they depend on adapter being assigned here.
        adapter = new DownloadingAdapter((BaseActivity) getActivity());
        // Vertical linear layout: one download per row, top to bottom.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Pull-to-refresh is switched off, so the list changes only through the FileDownloader
        // listeners and the delete callbacks calling adapter.refresh.
        mRecyclerView.setPullRefreshEnabled(false);

        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setAdapter(adapter);
        //长按删除
        adapter.setOnItemLongClickListener(new ListenerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, final int position) {
                // Example: a long press at position 3 targets adapter.getDownloadFiles().get(2).
                // If the list holds only two files, 2 is not below the size, so the confirmed
                // delete is skipped.
                DialogUtils.showConfirmDeleteDialog(getActivity(), new DialogUtils.BooleanCallback() {
                    @Override
                    public void onResult(boolean confirmed) {
                        // Nothing is deleted unless the user confirms. The item at position maps
                        // to list index position-1, so deletion only runs when the list is longer
                        // than that index.
                        if (confirmed && adapter.getDownloadFiles().size()>(position-1)) {
                            // Deletes by URL, and true also asks FileDownloader to remove the
                            // downloaded file.
                            FileDownloader.delete(adapter.getDownloadFiles().get(position-1).getUrl(), true, new OnDeleteDownloadFileListener() {
                                @Override
                                public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {

                                }

                                // The toast and the refresh go through runOnUiThread so that they
                                // happen on the UI thread whichever thread FileDownloader calls
                                // back on.
                                @Override
                                public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {
                                    // A fragment left meanwhile has no activity to post to.
                                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 更新UI，在主线程里做更新操作
                                            if(isAdded())
                                            ToastUtils.showToast(getResources().getString(R.string.done_text));
                                            // This runs even when isAdded() is false, because the if
                                            // without braces covers only the toast.
                                            adapter.refresh();
                                        }
                                    });
                                }

                                // The fail reason is not shown; every failure gives the same
                                // toast, followed by a refresh.
                                @Override
                                public void onDeleteDownloadFileFailed(final DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {
                                    // A fragment left meanwhile has no activity to post to.
                                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 更新UI，在主线程里做更新操作
                                            if(isAdded())
                                            ToastUtils.showToast(getResources().getString(R.string.failed_text));
                                            // As above, the refresh does not depend on isAdded().
                                            adapter.refresh();
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
                return true; // 长按事件已消费
            }
        });
    }


    @Override
    public void onDestroy() {

        // Both listeners registered in initViews are removed before super.onDestroy(), so FileDownloader
        // stops calling into this fragment's adapter.
        FileDownloader.unregisterDownloadStatusListener(statusListener);
        FileDownloader.unregisterDownloadFileChangeListener(fileChangeListener);
        super.onDestroy();
    }

    /**
     * 下载状态监听器
     */
    public OnRetryableFileDownloadStatusListener statusListener = new OnRetryableFileDownloadStatusListener() {

        // Every status callback redraws the whole list through adapter.refresh.
        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            adapter.refresh();

        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            adapter.refresh();

        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            adapter.refresh();

        }

        // Example of the speed text: 0.004 becomes 0.4, rounds to 0 and is written as 0.0KB/s. The
        // text is set on downloadFileInfo itself before the refresh, so the object already carries
        // it when the list redraws.
        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed,
                                                    long remainingTime) {

            // The speed is rounded to two decimals, for example 12.3456 becomes 1234.56, then
            // 1235, then 12.35, shown as "12.35KB/s".
            downloadFileInfo.setDownloadSpeed(Math.round(downloadSpeed * 100)/100.0f+"KB/s");
            // 重新刷新整个列表
            adapter.refresh();
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            adapter.refresh();

        }

        // Completion is the only status here that also posts to EventBus; every other callback
        // just refreshes.
        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            // A finished download also posts DownloadChangedEvent so the downloaded screen
            // recounts its totals.
            adapter.refresh();
            //发布更新的事件，更新UI
            EventBus.getDefault().post(new DownloadChangedEvent());
        }

        // The url argument names the task to pause, and the refresh comes after the pause call.
        @Override
        public void onFileDownloadStatusFailed(String url,
                                               DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
            // 下载失败，暂停该任务
            FileDownloader.pause(url);
            adapter.refresh();

        }

        @Override
        public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
            adapter.refresh();

        }
    };

    /**
     * 下载文件变化监听器
     */
    public OnDownloadFileChangeListener fileChangeListener = new OnDownloadFileChangeListener() {

        @Override
        public void onDownloadFileCreated(DownloadFileInfo downloadFileInfo) {
            adapter.refresh();
        }

        // No refresh happens here, so list redraws come only from the status callbacks, create and
        // delete.
        @Override
        public void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type) {

        }

        // A delete started by the long-press handler refreshes here and again in that handler's
        // own success callback.
        @Override
        public void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo) {
            adapter.refresh();

        }
    };
}
