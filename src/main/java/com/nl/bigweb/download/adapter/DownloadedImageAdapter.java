/*
 * Shows, as image thumbnails, the downloads whose status is 5 and whose file names
 * FileSizeUtils.isImageFile accepts. refresh fills three lists that share indexes: files,
 * selections with each URL and checked flag, and filePaths with each local path. Outside edit
 * mode, tapping a thumbnail opens BigPhotoActivity with every path and the tapped index. Tapping a
 * check image toggles its flag, subject to ClickThrottle. deleteSelected sends the checked URLs to
 * FileDownloader.delete, and its listener posts a DownloadsDeletedEvent; the lists are rebuilt
 * only by a later refresh.
 */
package com.nl.bigweb.download.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nl.bigweb.R;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.adapter.BaseViewHolder;
import com.nl.bigweb.adapter.ListenerAdapter;
import com.nl.bigweb.download.activity.BigPhotoActivity;
import com.nl.bigweb.download.event.SelectionChangedEvent;
import com.nl.bigweb.download.event.DownloadsDeletedEvent;
import com.nl.bigweb.download.model.DownloadItem;
import com.nl.bigweb.util.ClickThrottle;
import com.nl.bigweb.util.FileSizeUtils;
import com.nl.bigweb.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFilesListener;

public class DownloadedImageAdapter extends ListenerAdapter {
    private Context context;
    private List<DownloadFileInfo> files = Collections.synchronizedList(new ArrayList<DownloadFileInfo>());
    /**
     * One unchecked DownloadItem for each entry of files at the same index, rebuilt on every load.
     */
    private ArrayList<DownloadItem> selections = new ArrayList<>();
    /**
     * Local path of each entry in files at the same index; the whole list goes to BigPhotoActivity
     * so the viewer can page through every image.
     */
    private ArrayList<String> filePaths = new ArrayList<>();
    private boolean editMode = false;

    public DownloadedImageAdapter(Context context) {
        this.context = context;
    }

    private void loadFiles() {
        files.clear();
        selections.clear();
        filePaths.clear();
        for (int i = 0; i < FileDownloader.getDownloadFiles().size(); i++) {
            // An entry is kept only if its status equals 5 and isImageFile accepts its name; all
            // three lists gain one element per kept entry, so their indexes stay aligned.
            if (FileDownloader.getDownloadFiles().get(i).getStatus() == 5 && FileSizeUtils.isImageFile(FileDownloader.getDownloadFiles().get(i).getFileName())) {
                files.add(FileDownloader.getDownloadFiles().get(i));
                selections.add(new DownloadItem(FileDownloader.getDownloadFiles().get(i).getUrl(), false));
                filePaths.add(FileDownloader.getDownloadFiles().get(i).getFilePath());
            }
        }
        notifyDataSetChanged();
    }

    public ImageViewHolder createHolder(ViewGroup viewGroup, int type) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.downloaded_image_item, viewGroup, false);
        return new ImageViewHolder(itemView);
    }

    public void refresh() {
        // loadFiles already notifies, so each refresh notifies twice and clears every check flag.
        loadFiles();
        this.notifyDataSetChanged();
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, final int position) {
        // Loads the file straight from its local path, center-cropped and decoded at 800 by 800
        // pixels.
        Glide.with(context).load(files.get(position).getFilePath()).centerCrop().override(800, 800).into(((ImageViewHolder) viewHolder).imageView);
        ((ImageViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) {
                    Intent intent = new Intent(context, BigPhotoActivity.class);
                    // The extra named "urls" carries local file paths, and "index" is the tapped
                    // position, which points at the same image because filePaths shares indexes
                    // with files.
                    intent.putStringArrayListExtra("urls", filePaths);
                    intent.putExtra("index", position);
                    context.startActivity(intent);
                }
            }
        });
        ((ImageViewHolder) viewHolder).checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap for which ClickThrottle.isRecentClick() returns true is dropped, so the
                // flag stays as it was and no event is posted.
                if (!ClickThrottle.isRecentClick()) {
                    selections.get(position).setSelected(!selections.get(position).getSelected());
                    // The whole selection list goes into the SelectionChangedEvent after every accepted
                    // toggle.
                    EventBus.getDefault().post(new SelectionChangedEvent(selections));
                    notifyDataSetChanged();
                }
            }
        });
        // INVISIBLE rather than GONE keeps the check image's space in the item layout in both
        // modes.
        if (editMode) {
            ((ImageViewHolder) viewHolder).checkView.setVisibility(View.VISIBLE);
            if (selections.get(position).getSelected()) {
                Glide.with(context).load(R.drawable.ic_check).placeholder(R.drawable.ic_check).into(((ImageViewHolder) viewHolder).checkView);
            } else {
                Glide.with(context).load(R.drawable.ic_check_no).placeholder(R.drawable.ic_check_no).into(((ImageViewHolder) viewHolder).checkView);
            }
        } else {
            ((ImageViewHolder) viewHolder).checkView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Every flag is set, but no SelectionChangedEvent is posted, so its listeners are not told
     * about this change.
     */
    public void setAllChecked(boolean isAllChecked) {
        for (int i = 0; i < selections.size(); i++) {
            selections.get(i).setSelected(isAllChecked);
        }
        notifyDataSetChanged();
    }

    class ImageViewHolder extends BaseViewHolder {
        private ImageView imageView;
        private ImageView checkView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_iv);
            checkView = itemView.findViewById(R.id.check_iv);
        }
    }

    /**
     * A buffer reused by each deleteSelected call and read later by the runnable it posts.
     */
    ArrayList<String> selectedUrls = new ArrayList<>();
    OnDeleteDownloadFilesListener deleteListener = new OnDeleteDownloadFilesListener() {
        @Override
        public void onDeleteDownloadFilesPrepared(List<DownloadFileInfo> downloadFileInfoList) {

        }

        // This runs once per batch. The done toast and DownloadsDeletedEvent are produced whatever
        // failDownloadFileInfoList holds.
        @Override
        public void onDeleteDownloadFilesCompleted(List<DownloadFileInfo> downloadFileInfoList, List<DownloadFileInfo> failDownloadFileInfoList) {
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context.getResources().getString(R.string.done_text));
                }
            });
            EventBus.getDefault().post(new DownloadsDeletedEvent());
        }

        // Shows the failed toast each time the library calls this method, without looking at the
        // lists passed to it.
        @Override
        public void onDeletingDownloadFiles(List<DownloadFileInfo> downloadFileInfoList, List<DownloadFileInfo> successDownloadFileInfoList, List<DownloadFileInfo> failDownloadFileInfoList, DownloadFileInfo downloadFileInfo) {
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context.getResources().getString(R.string.failed_text));
                }
            });
        }
    };

    /**
     * Collects getUrl() of every selected item into one batch. This method is not synchronized
     * and has no empty check, so delete is called even when nothing is selected.
     */
    public void deleteSelected() {
        selectedUrls.clear();
        for (int i = 0; i < selections.size(); i++) {
            if (selections.get(i).getSelected()) {
                selectedUrls.add(selections.get(i).getUrl());
            }
        }
        ((BaseActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The shared selectedUrls field is passed as it stands when this runnable runs.
                FileDownloader.delete(selectedUrls, true, deleteListener);
            }
        });
    }

    public void setEditMode(boolean mode) {
        // The flags in selections are kept; only the check visibility and the thumbnail tap
        // behavior change when rows are rebound.
        editMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }
}
