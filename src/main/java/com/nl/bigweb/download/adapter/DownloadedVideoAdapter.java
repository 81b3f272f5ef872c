/*
 * Lists finished video downloads from FileDownloader in a RecyclerView, where a tap plays a video
 * and, in edit mode, ticks rows for deletion. refreshList, reached through reload, rebuilds two
 * parallel lists, videoFiles and selectableItems, whose entries share indices, so bindItem reads
 * the same position from both. Checkbox taps flip the matching DownloadItem and post
 * SelectionChangedEvent. Single or batch deletes go through FileDownloader, and success posts
 * DownloadsDeletedEvent instead of rebuilding the lists here. The context must be a BaseActivity,
 * because every callback casts it to reach runOnUiThread.
 */
package com.nl.bigweb.download.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nl.bigweb.R;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.adapter.BaseViewHolder;
import com.nl.bigweb.adapter.ListenerAdapter;
import com.nl.bigweb.download.event.SelectionChangedEvent;
import com.nl.bigweb.download.event.DownloadsDeletedEvent;
import com.nl.bigweb.download.model.DownloadItem;
import com.nl.bigweb.download.videoplayer.VideoPlayerActivity;
import com.nl.bigweb.util.FileSizeUtils;
import com.nl.bigweb.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDeleteDownloadFilesListener;

public class DownloadedVideoAdapter extends ListenerAdapter {
    /**
     * Live list returned as-is by getFiles, so callers see later clears and refills; index i
     * always describes the same download as selectableItems index i.
     */
    private List<DownloadFileInfo> videoFiles = Collections.synchronizedList(new ArrayList<>());
    /**
     * One DownloadItem per listed video, keyed by URL and created unselected, so every rebuild
     * drops all ticks.
     */
    private List<DownloadItem> selectableItems = new ArrayList<>();
    /**
     * When true, check icons are shown and row taps no longer open the player.
     */
    private boolean editMode = false;
    private Context context;
    /**
     * Filled by deleteSelected and handed to FileDownloader itself, not as a copy.
     */
    ArrayList<String> selectedUrls = new ArrayList<>();
    /**
     * Batch callback used only by deleteSelected.
     */
    OnDeleteDownloadFilesListener deleteListener = new OnDeleteDownloadFilesListener() {
        @Override
        public void onDeleteDownloadFilesPrepared(List<DownloadFileInfo> mNeedDeleteDownloadFileInfoList) {
        }
        @Override
        public void onDeletingDownloadFiles(List<DownloadFileInfo> mDeletedDownloadFileInfoList, List<DownloadFileInfo> mFailDeleteDownloadFileInfoList, List<DownloadFileInfo> mNeedDeleteDownloadFileInfoList, DownloadFileInfo deletingDownloadFileInfo) {
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context.getResources().getString(R.string.failed_text));
                }
            });
        }
        @Override
        public void onDeleteDownloadFilesCompleted(List<DownloadFileInfo> mDeletedDownloadFileInfoList, List<DownloadFileInfo> mFailDeleteDownloadFileInfoList) {
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context.getResources().getString(R.string.done_text));
                }
            });
            EventBus.getDefault().post(new DownloadsDeletedEvent());
        }
    };
    /**
     * Must be a BaseActivity; the constructor does not check, but the delete paths cast it.
     */
    public DownloadedVideoAdapter(Context context) {
        this.context = context;
    }

    // Collects finished downloads (status 5) that are video files
    private void refreshList(){
        videoFiles.clear();
        selectableItems.clear();
        // Both lists are appended in the same step to keep them aligned; e.g. downloads A
        // (finished video), B (unfinished), C (finished video) give videoFiles [A, C] and items [A
        // url, C url], so position 1 is C in both.
        for(int i=0;i<FileDownloader.getDownloadFiles().size();i++){
            if(FileDownloader.getDownloadFiles().get(i).getStatus()== 5 && FileSizeUtils.isVideoFile(FileDownloader.getDownloadFiles().get(i).getFileName())){
                videoFiles.add(FileDownloader.getDownloadFiles().get(i));
                selectableItems.add(new DownloadItem(FileDownloader.getDownloadFiles().get(i).getUrl(), false));
            }
        }
        notifyDataSetChanged();
    }

    public VideoViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each row is inflated from the downloaded_music_item layout, and VideoViewHolder looks up
        // its views by ids in that layout.
        View view = LayoutInflater.from(context).inflate(R.layout.downloaded_music_item, viewGroup, false);
        return new VideoViewHolder(view);
    }

    /**
     * Public entry point for rebuilding the list.
     */
    public void reload(){
        refreshList();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        // Every row gets the same static video drawable, not a frame from the file.
        Glide.with(context).load(R.drawable.pic_videos).placeholder(R.drawable.pic_videos).into(((VideoViewHolder) holder).thumbnail);
        ((VideoViewHolder) holder).titleView.setText(videoFiles.get(position).getFileName());
        ((VideoViewHolder) holder).dateView.setText(FileSizeUtils.formatDate(videoFiles.get(position).getCreateDatetime()));
        ((VideoViewHolder) holder).sizeView.setText(FileSizeUtils.formatFileSize(videoFiles.get(position).getFileSizeLong()));
        ((VideoViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode, opens VideoPlayerActivity with the stored file path under the
                // "path" extra.
                if(!editMode){
                    BaseActivity.launchActivityWithStringExtra(context, VideoPlayerActivity.class, "path", videoFiles.get(position).getFilePath());
                }
            }
        });
        ((VideoViewHolder) holder).checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the tick by position; the posted event carries the adapter's own
                // selectableItems list, and the full refresh redraws the check icon.
                selectableItems.get(position).setSelected(!selectableItems.get(position).getSelected());
                EventBus.getDefault().post(new SelectionChangedEvent(selectableItems));
                notifyDataSetChanged();
            }
        });
        // INVISIBLE rather than GONE keeps the check slot's space, so row layout does not shift
        // when edit mode toggles.
        if(editMode){
            ((VideoViewHolder) holder).checkView.setVisibility(View.VISIBLE);
            if(selectableItems.get(position).getSelected()) {
                Glide.with(context).load(R.drawable.ic_check).placeholder(R.drawable.ic_check).into(((VideoViewHolder) holder).checkView);
            } else {
                Glide.with(context).load(R.drawable.ic_check_no).placeholder(R.drawable.ic_check_no).into(((VideoViewHolder) holder).checkView);
            }
        } else {
            ((VideoViewHolder) holder).checkView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Count comes from videoFiles alone, which relies on refreshList keeping selectableItems
        // the same length.
        return videoFiles.size();
    }

    /**
     * Deletes one download by key. Only success posts DownloadsDeletedEvent, while failure just shows a
     * toast.
     */
    public void deleteFile(String url){
        ((BaseActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The delete request is started from the UI thread; its callbacks hop back to it
                // for toasts.
                FileDownloader.delete(url, true, new OnDeleteDownloadFileListener() {
                    @Override
                    public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {
                    }
                    @Override
                    public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {
                        ((BaseActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(context.getResources().getString(R.string.done_text));
                            }
                        });
                        // Posted outside runOnUiThread, so subscribers receive it on the
                        // callback's thread unless they choose another delivery mode.
                        EventBus.getDefault().post(new DownloadsDeletedEvent());
                    }
                    @Override
                    public void onDeleteDownloadFileFailed(final DownloadFileInfo downloadFileInfo, final DeleteDownloadFileFailReason deleteDownloadFileFailReason) {
                        ((BaseActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(context.getResources().getString(R.string.failed_text));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Holds view references found once per inflated row so bindItem can fill them on each rebind.
     */
    class VideoViewHolder extends BaseViewHolder {
        private ImageView thumbnail;
        private ImageView checkView;
        private TextView titleView;
        private TextView dateView;
        private TextView sizeView;
        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail=itemView.findViewById(R.id.file_img_iv);
            titleView=itemView.findViewById(R.id.file_title_tv);
            sizeView=itemView.findViewById(R.id.file_total_size_tv);
            dateView=itemView.findViewById(R.id.file_download_date_tv);
            checkView=itemView.findViewById(R.id.check_iv);
        }
    }
    /**
     * Sets every row at once and does not post SelectionChangedEvent.
     */
    public void selectAll(boolean isSelected){
        // Bulk counterpart to the checkbox toggle in bindItem.
        for(int i=0;i<selectableItems.size();i++){
            selectableItems.get(i).setSelected(isSelected);
        }
        notifyDataSetChanged();
    }

    public List<DownloadFileInfo> getFiles(){
        return videoFiles;
    }
    /**
     * Leaves existing ticks in place, so leaving and re-entering edit mode keeps the previous
     * selection.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the shared selectedUrls from the checked rows and deletes them as one batch. With
     * nothing checked, FileDownloader is not called.
     */
    public synchronized void deleteSelected(){
        // Cleared first so URLs from an earlier call are not deleted again.
        selectedUrls.clear();
        for(int i=0;i<selectableItems.size();i++){
            if(selectableItems.get(i).getSelected()){
                selectedUrls.add(selectableItems.get(i).getUrl());
            }
        }
        // The URL list is read only when the Runnable runs, after this method has returned.
        if(selectedUrls.size() != 0){
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FileDownloader.delete(selectedUrls, true, deleteListener);
                }
            });
        }
    }
}
