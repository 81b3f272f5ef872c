/*
 * Shows, on the downloaded screen, the summed byte size of downloads with status 5 in five
 * categories, and opens a per-category list when a row is tapped. The fragment subscribes to
 * EventBus in initViews and unsubscribes in onDestroyView. DownloadChangedEvent arrives from its
 * own onResume and from DownloadingFragment when a download completes. onMessageEvent then
 * recounts on a background thread from FileDownloader's list and posts a Runnable that writes the
 * five totals into the size views the ViewBinder bound.
 */
package com.nl.bigweb.download.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.nl.bigweb.R;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.activity.BaseFragment;
import com.nl.bigweb.download.activity.DownloadImageActivity;
import com.nl.bigweb.download.activity.DownloadListActivity;
import com.nl.bigweb.download.event.DownloadChangedEvent;
import com.nl.bigweb.util.FileSizeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

/**
 * 文件下载管理器的已下载界面
 */
public class DownloadedFragment extends BaseFragment {

    /**
     * Filled by DownloadedFragment$$ViewBinder from the fragment layout; these five rows are also
     * the click sources for onViewClicked.
     */
    @Bind(R.id.images_layout)
    LinearLayout imagesLayout;
    @Bind(R.id.videos_layout)
    LinearLayout videosLayout;
    @Bind(R.id.files_layout)
    LinearLayout filesLayout;
    @Bind(R.id.musics_layout)
    LinearLayout musicsLayout;
    @Bind(R.id.other_layout)
    LinearLayout otherLayout;
    /**
     * Each view shows one category total, and only onMessageEvent's UI Runnable writes to them.
     */
    @Bind(R.id.image_size_tx)
    TextView imageSizeTx;
    @Bind(R.id.video_size_tx)
    TextView videoSizeTx;
    @Bind(R.id.file_size_tx)
    TextView fileSizeTx;
    @Bind(R.id.music_size_tx)
    TextView musicSizeTx;
    @Bind(R.id.other_size_tx)
    TextView otherSizeTx;
    // 当前界面有效的下载文件集合
    private List<DownloadFileInfo> downloadFiles;
    /**
     * Running byte totals per category, kept as double. All five are reset to 0.0 at the start of
     * every event, whatever the declaration sets.
     */
    double musicSize,videoSize,fileSize,otherSize,imageSize = 0.0;
    /**
     * downloadFiles holds the empty synchronized list made here until the first event replaces it
     * with FileDownloader's list.
     */
    public DownloadedFragment() {
        downloadFiles = Collections.synchronizedList(new ArrayList<>());
        musicSize=0.0;
        videoSize=0.0;
        fileSize=0.0;
        otherSize=0.0;
        imageSize=0.0;
    }

    @Override
    public int getLayoutId() {
        // The layout must contain all ten ids the ViewBinder requires, or binding throws.
        return R.layout.fragment_downloaded_view;
    }

    /**
     * greenrobot EventBus throws if the same object registers twice without an unregister in
     * between. This register therefore relies on the unregister in onDestroyView having run before
     * any later initViews.
     */
    @Override
    public void initViews() {

        // Without registration onMessageEvent never receives DownloadChangedEvent. The matching
        // unregister is in onDestroyView().
        EventBus.getDefault().register(this);

    }

    // 注册事件，子线程里做更新操作
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onMessageEvent(DownloadChangedEvent event) {
        // Runs on a background thread, and synchronized keeps overlapping events from mixing their
        // totals. This line replaces the synchronized list made in the constructor.
        downloadFiles=FileDownloader.getDownloadFiles();
        // All totals restart at zero so that repeated events recount rather than accumulate.
        imageSize = 0.0;
        otherSize = 0.0;
        fileSize = 0.0;
        videoSize = 0.0;
        musicSize = 0.0;
        // Only entries whose status equals 5 are summed, all read from downloadFiles.
        for (int i = 0; i < downloadFiles.size(); i++) {
            // Example: take three entries with status 5, a video of 1,048,576 bytes, a second
            // video of 2,000 bytes and a 500-byte file whose name no check matches. They give
            // videoSize 1,050,576 and otherSize 500, and the other three totals stay 0. Entries
            // with any other status add nothing.
            if(downloadFiles.get(i).getStatus() == 5){
                // The checks run in the order video, music, image, document. A name that matches
                // several types counts only under the first match, and unmatched names go to
                // other.
                if(FileSizeUtils.isVideoFile(downloadFiles.get(i).getFileName())){
                    // getFileSizeLong returns a long, which widens to double here. A double holds
                    // whole byte counts exactly up to 2^53.
                    videoSize+=downloadFiles.get(i).getFileSizeLong();
                }else if(FileSizeUtils.isMusicFile(downloadFiles.get(i).getFileName())){
                    musicSize+=downloadFiles.get(i).getFileSizeLong();
                }else if(FileSizeUtils.isImageFile(downloadFiles.get(i).getFileName())){
                    imageSize+=downloadFiles.get(i).getFileSizeLong();
                }else if(FileSizeUtils.isDocumentFile(downloadFiles.get(i).getFileName())){
                    fileSize+=downloadFiles.get(i).getFileSizeLong();
                }else {
                    otherSize+=downloadFiles.get(i).getFileSizeLong();
                }
            }
        }
        // 更新UI，在主线程里做更新操作
        // A fragment left meanwhile has no activity to post to.
        final Activity activity = getActivity();
        // The Runnable reads the five fields when it runs on the UI thread, not when it is posted.
        if (activity != null) activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The views are written only when isAdded() is true. The totals are computed either way.
                if(isAdded())
                {
                    // Each byte total is formatted by FileSizeUtils.formatSize and inserted into
                    // downloaded_total.
                    imageSizeTx.setText(getResources().getString(R.string.downloaded_total,FileSizeUtils.formatSize(imageSize)));
                    videoSizeTx.setText(getResources().getString(R.string.downloaded_total,FileSizeUtils.formatSize(videoSize)));
                    fileSizeTx.setText(getResources().getString(R.string.downloaded_total,FileSizeUtils.formatSize(fileSize)));
                    musicSizeTx.setText(getResources().getString(R.string.downloaded_total,FileSizeUtils.formatSize(musicSize)));
                    otherSizeTx.setText(getResources().getString(R.string.downloaded_total, FileSizeUtils.formatSize(otherSize)));
                }
            }
        });
    }


    /**
     * Butter Knife wires these ids to this method through the click listeners the ViewBinder
     * attaches.
     */
    @OnClick({R.id.images_layout, R.id.videos_layout, R.id.files_layout, R.id.musics_layout, R.id.other_layout})
    public void onViewClicked(View view) {
        // The format extra is 1 for music, 2 for video, 3 for documents and 4 for other. Images
        // open a separate activity with no extra.
        switch (view.getId()) {
            case R.id.images_layout:
                //缩略图界面
                BaseActivity.launchActivity(getActivity(), DownloadImageActivity.class);
                break;
            case R.id.videos_layout:
                BaseActivity.launchActivityWithIntExtra(getActivity(),DownloadListActivity.class,"format",2);
                break;
            case R.id.files_layout:
                BaseActivity.launchActivityWithIntExtra(getActivity(),DownloadListActivity.class,"format",3);
                break;
            case R.id.musics_layout:
                BaseActivity.launchActivityWithIntExtra(getActivity(),DownloadListActivity.class,"format",1);
                break;
            case R.id.other_layout:
                BaseActivity.launchActivityWithIntExtra(getActivity(),DownloadListActivity.class,"format",4);
                break;
        }
    }
    /**
     * Posting here makes onMessageEvent recount the totals asynchronously, before super.onResume() runs.
     */
    @Override
    public void onResume() {
        //发布更新的事件，更新UI
        EventBus.getDefault().post(new DownloadChangedEvent());
        super.onResume();
    }

    @Override
    public void onDestroyView() {

        // From here on, DownloadChangedEvent posts no longer reach onMessageEvent, including the
        // one DownloadingFragment sends when a download completes.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
