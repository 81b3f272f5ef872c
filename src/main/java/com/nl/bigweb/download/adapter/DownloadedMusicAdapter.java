/*
 * Shows, in a RecyclerView, the downloads whose status is 5 and whose file names
 * FileSizeUtils.isMusicFile accepts, with a check image on each row for edit mode. refresh
 * rebuilds two lists that share indexes: files holds each kept DownloadFileInfo, and selections
 * holds a DownloadItem with its URL and checked flag. Outside edit mode, tapping a row asks the
 * system to open the file as audio, and tapping the check image toggles its flag and posts a
 * SelectionChangedEvent. deleteFile and deleteSelected pass URLs to FileDownloader.delete and post
 * a DownloadsDeletedEvent on completion. The rows change only when refresh is called again.
 */
package com.nl.bigweb.download.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nl.bigweb.R;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.adapter.BaseViewHolder;
import com.nl.bigweb.adapter.ListenerAdapter;
import com.nl.bigweb.download.event.SelectionChangedEvent;
import com.nl.bigweb.download.event.DownloadsDeletedEvent;
import com.nl.bigweb.download.model.DownloadItem;
import com.nl.bigweb.util.FileSizeUtils;
import com.nl.bigweb.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDeleteDownloadFilesListener;

public class DownloadedMusicAdapter extends ListenerAdapter {
    private Context context;
    /**
     * Rows in the order getDownloadFiles() returns them; getItemCount and bindItem index into it,
     * and getFiles hands out this same object.
     */
    private List<DownloadFileInfo> files = Collections.synchronizedList(new ArrayList<DownloadFileInfo>());
    /**
     * Holds one DownloadItem for each entry of files at the same index, created unchecked on each
     * load. Every reader indexes it by row position, so both lists are cleared and filled
     * together.
     */
    private List<DownloadItem> selections = new ArrayList<>();
    /**
     * When true, rows show the check image and ignore row taps; when false, the check is hidden
     * and a row tap plays the file.
     */
    private boolean editMode = false;

    public DownloadedMusicAdapter(Context context) {
        this.context = context;
    }

    private void loadFiles() {
        files.clear();
        selections.clear();
        for (int i = 0; i < FileDownloader.getDownloadFiles().size(); i++) {
            // An entry is kept only if its status equals 5 and isMusicFile accepts its name. For
            // example, with four downloads where the first and last pass, each list ends with two
            // elements, at indexes 0 and 1.
            if (FileDownloader.getDownloadFiles().get(i).getStatus() == 5 && FileSizeUtils.isMusicFile(FileDownloader.getDownloadFiles().get(i).getFileName())) {
                files.add(FileDownloader.getDownloadFiles().get(i));
                selections.add(new DownloadItem(FileDownloader.getDownloadFiles().get(i).getUrl(), false));
            }
        }
        notifyDataSetChanged();
    }

    public MusicViewHolder createHolder(ViewGroup viewGroup, int type) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.downloaded_music_item, viewGroup, false);
        return new MusicViewHolder(itemView);
    }

    /**
     * Returns the adapter's own synchronized list rather than a copy, so a caller's changes alter
     * the rows shown.
     */
    public List<DownloadFileInfo> getFiles() {
        return files;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, final int position) {
        // Every row shows the same pic_music drawable, whatever the track is.
        Glide.with(context).load(R.drawable.pic_music).placeholder(R.drawable.pic_music).into(((MusicViewHolder) viewHolder).fileIcon);
        ((MusicViewHolder) viewHolder).titleView.setText(files.get(position).getFileName());
        ((MusicViewHolder) viewHolder).dateView.setText(FileSizeUtils.formatDate(files.get(position).getCreateDatetime()));
        ((MusicViewHolder) viewHolder).sizeView.setText(FileSizeUtils.formatSize(files.get(position).getFileSizeLong()));
        ((MusicViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a row tap does nothing, so the only way to toggle a row is through
                // its check image.
                if (!editMode) {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(files.get(position).getFilePath())), "audio/*");
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // Any exception from startActivity, such as no app accepting the intent,
                        // is caught here and shown as a short toast instead of being thrown.
                        Toast.makeText(context, "Failed to open this app", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        ((MusicViewHolder) viewHolder).checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag at the position fixed when the row was bound, then posts the
                // whole selections list, not just this item, in a new SelectionChangedEvent.
                selections.get(position).setSelected(!selections.get(position).getSelected());
                EventBus.getDefault().post(new SelectionChangedEvent(selections));
                notifyDataSetChanged();
            }
        });
        // INVISIBLE rather than GONE keeps the check image's space, so the row layout does not
        // shift between modes.
        if (editMode) {
            ((MusicViewHolder) viewHolder).checkView.setVisibility(View.VISIBLE);
            if (selections.get(position).getSelected()) {
                Glide.with(context).load(R.drawable.ic_check).placeholder(R.drawable.ic_check).into(((MusicViewHolder) viewHolder).checkView);
            } else {
                Glide.with(context).load(R.drawable.ic_check_no).placeholder(R.drawable.ic_check_no).into(((MusicViewHolder) viewHolder).checkView);
            }
        } else {
            ((MusicViewHolder) viewHolder).checkView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Deletes one download by URL, with true as the second argument. Success shows the done toast
     * and passes a new DownloadsDeletedEvent to EventBus. Failure shows only the failed toast. The list
     * is not reloaded here.
     */
    public void deleteFile(final String url) {
        ((BaseActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileDownloader.delete(url, true, new OnDeleteDownloadFileListener() {
                    @Override
                    public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfoModel) {
                    }

                    @Override
                    public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfoModel) {
                        ((BaseActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(context.getResources().getString(R.string.done_text));
                            }
                        });
                        // The event is posted on whatever thread the library uses for this
                        // callback; only the toast is moved to the UI thread.
                        EventBus.getDefault().post(new DownloadsDeletedEvent());
                    }

                    @Override
                    public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfoModel, DeleteDownloadFileFailReason deleteDownloadFileFailReason) {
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
     * Every flag is set, but no SelectionChangedEvent is posted as it is for a single tap, so its
     * listeners are not told about this change.
     */
    public void setAllChecked(boolean isAllChecked) {
        for (int i = 0; i < selections.size(); i++) {
            selections.get(i).setSelected(isAllChecked);
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        // loadFiles already calls notifyDataSetChanged, so each refresh notifies twice. Every
        // refresh also resets all check flags to false, because selections is rebuilt.
        loadFiles();
        this.notifyDataSetChanged();
    }

    class MusicViewHolder extends BaseViewHolder {
        private ImageView fileIcon;
        private TextView titleView;
        private TextView sizeView;
        private TextView dateView;
        private ImageView checkView;

        public MusicViewHolder(View itemView) {
            super(itemView);
            fileIcon = itemView.findViewById(R.id.file_img_iv);
            titleView = itemView.findViewById(R.id.file_title_tv);
            sizeView = itemView.findViewById(R.id.file_total_size_tv);
            dateView = itemView.findViewById(R.id.file_download_date_tv);
            checkView = itemView.findViewById(R.id.check_iv);
        }
    }

    /**
     * The flags in selections are kept; only the check visibility and the row tap behavior change
     * when rows are rebound.
     */
    public void setEditMode(boolean mode) {
        editMode = mode;
        notifyDataSetChanged();
    }

    /**
     * A buffer shared by every deleteSelected call; the runnable that deleteSelected posts reads
     * it later.
     */
    ArrayList<String> selectedUrls = new ArrayList<>();
    /**
     * A single listener object is used for every batch delete this adapter starts.
     */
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
     * Collects getUrl() of every selected item and deletes them in one batch. synchronized keeps
     * two calls from filling selectedUrls at the same time.
     */
    public synchronized void deleteSelected() {
        selectedUrls.clear();
        for (int i = 0; i < selections.size(); i++) {
            if (selections.get(i).getSelected()) {
                selectedUrls.add(selections.get(i).getUrl());
            }
        }
        // With nothing checked, no delete is started, so neither a toast nor a
        // DownloadsDeletedEvent follows.
        if (selectedUrls.size() != 0) {
            ((BaseActivity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The runnable passes the selectedUrls field itself, so it sees whatever that
                    // field holds at the moment the runnable runs.
                    FileDownloader.delete(selectedUrls, true, deleteListener);
                }
            });
        }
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
