/*
 * Shows downloads with status 5 whose names match none of the music, image, video or APK checks,
 * opens a tapped file in another app, and lets the user select rows to delete. reload rebuilds the
 * row list and its selection list from FileDownloader. bindItem draws each row, and a tap on its
 * check icon flips that row's flag and posts SelectionChangedEvent. deleteSelected and deleteFile
 * pass URLs to FileDownloader.delete and post DownloadsDeletedEvent when deleting ends, deleteFile
 * only on success. The adapter never rebuilds itself after a delete, so rows change only on the
 * next reload.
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

/**
 * Lists finished downloads that match none of the music, image, video or APK checks. otherFiles
 * and selectableItems are parallel lists: entry i of one describes entry i of the other, and both
 * are refilled together only in refreshList. The context must be a BaseActivity because the delete
 * paths cast it.
 */
public class DownloadedOtherAdapter extends ListenerAdapter {
    /**
     * Wrapped with Collections.synchronizedList, so each single call such as get, add or clear
     * locks the list. This same object is what getFiles hands out.
     */
    private List<DownloadFileInfo> otherFiles = Collections.synchronizedList(new ArrayList<>());
    /**
     * Selection flags, one DownloadItem per row, each built from that row's URL with selected set
     * to false. Unlike otherFiles, this list is not wrapped for locking.
     */
    private List<DownloadItem> selectableItems = new ArrayList<>();
    /**
     * False at start: rows open their file on tap and the check icon stays invisible until
     * setEditMode(true).
     */
    private boolean editMode = false;
    private Context context;
    /**
     * Reused by every deleteSelected call, which clears and refills it and then passes this same
     * list to the batch delete.
     */
    ArrayList<String> selectedUrls = new ArrayList<>();
    /**
     * Every batch deletion from deleteSelected shares this one listener. Its toasts go through
     * runOnUiThread so they appear on the UI thread whichever thread calls back.
     */
    OnDeleteDownloadFilesListener deleteListener = new OnDeleteDownloadFilesListener() {
        // Nothing is shown when the batch is about to start.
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
            // Posted once the batch finishes so that subscribers can reload their lists.
            EventBus.getDefault().post(new DownloadsDeletedEvent());
        }
    };
    /**
     * Only stores the context. Both lists stay empty and getItemCount returns 0 until reload runs.
     */
    public DownloadedOtherAdapter(Context context) {
        this.context = context;
    }
    // Collects finished downloads (status 5) that fall into none of the known file categories
    private void refreshList(){
        // Both lists are cleared before refilling. Clearing only one would break the index pairing
        // that bindItem and deleteSelected rely on.
        otherFiles.clear();
        selectableItems.clear();
        // FileDownloader.getDownloadFiles() is called again for every check, so each read goes
        // back to the library's list. A file is kept only if its status is 5 and isMusicFile,
        // isImageFile, isVideoFile and isApkFile all return false for its name. isDocumentFile is
        // not consulted, so a name that only the document check would match is listed here.
        for(int i=0;i<FileDownloader.getDownloadFiles().size();i++){
            if(FileDownloader.getDownloadFiles().get(i).getStatus()== 5 && !FileSizeUtils.isMusicFile(FileDownloader.getDownloadFiles().get(i).getFileName()) && !FileSizeUtils.isImageFile(FileDownloader.getDownloadFiles().get(i).getFileName()) && !FileSizeUtils.isVideoFile(FileDownloader.getDownloadFiles().get(i).getFileName()) && !FileSizeUtils.isApkFile(FileDownloader.getDownloadFiles().get(i).getFileName())){
                otherFiles.add(FileDownloader.getDownloadFiles().get(i));
                // Selection entries are created from each file's download URL, and deleteSelected
                // later hands their keys to FileDownloader.delete.
                selectableItems.add(new DownloadItem(FileDownloader.getDownloadFiles().get(i).getUrl(), false));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Rows reuse the downloaded_music_item layout, so the five ids looked up in OtherViewHolder
     * must exist there. viewType is ignored and every row is the same kind.
     */
    public OtherViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.downloaded_music_item, viewGroup, false);
        return new OtherViewHolder(view);
    }

    /**
     * The public way to fill both lists from FileDownloader. Nothing else in the adapter rebuilds
     * them, so rows stay as they were after deletes until this runs.
     */
    public void reload(){
        refreshList();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    /**
     * position indexes otherFiles and selectableItems alike, and both click listeners capture it.
     * A row's listeners therefore keep acting on the index they were bound with until the row is
     * bound again.
     */
    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        // Every row gets the same generic placeholder image, and no thumbnail is read from the
        // file.
        Glide.with(context).load(R.drawable.pic_others).placeholder(R.drawable.pic_others).into(((OtherViewHolder) holder).thumbnail);
        ((OtherViewHolder) holder).titleView.setText(otherFiles.get(position).getFileName());
        ((OtherViewHolder) holder).dateView.setText(FileSizeUtils.formatDate(otherFiles.get(position).getCreateDatetime()));
        ((OtherViewHolder) holder).sizeView.setText(FileSizeUtils.formatFileSize(otherFiles.get(position).getFileSizeLong()));
        ((OtherViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap does nothing in edit mode, so there only the check icon changes
                // selection.
                if(!editMode) {
                    Intent intent = new Intent();
                    // This flag lets startActivity work even when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    File file = new File(otherFiles.get(position).getFilePath());
                    Uri data = Uri.fromFile(file);
                    // A wildcard type is replaced with text/plain so that a viewer can still be
                    // offered for the file.
                    if(FileSizeUtils.getMimeType(file).equals("*/*")){
                        intent.setDataAndType(data, "text/plain");
                    } else{
                        // Any other type, for example application/pdf, is passed to the intent
                        // unchanged.
                        intent.setDataAndType(data, FileSizeUtils.getMimeType(file));
                    }
                    // startActivity throws when no installed app handles the type, and the toast
                    // reports that case.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "Failed to open this app",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        ((OtherViewHolder) holder).checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the row is bound. The full rebind below redraws the
                // icon.
                selectableItems.get(position).setSelected(!selectableItems.get(position).getSelected());
                // Posts the whole selection list so that listeners can update counts or toolbar
                // state.
                EventBus.getDefault().post(new SelectionChangedEvent(selectableItems));
                notifyDataSetChanged();
            }
        });
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
        // edit mode toggles.
        if(editMode){
            ((OtherViewHolder) holder).checkView.setVisibility(View.VISIBLE);
            // The icon is loaded through Glide again on each bind, so after a toggle the rebind
            // swaps ic_check_no for ic_check or back.
            if(selectableItems.get(position).getSelected()) {
                Glide.with(context).load(R.drawable.ic_check).placeholder(R.drawable.ic_check).into(((OtherViewHolder) holder).checkView);
            } else {
                Glide.with(context).load(R.drawable.ic_check_no).placeholder(R.drawable.ic_check_no).into(((OtherViewHolder) holder).checkView);
            }
        } else {
            ((OtherViewHolder) holder).checkView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts otherFiles. refreshList keeps selectableItems the same length, so get(position)
        // is in range on either list for a bound row.
        return otherFiles.size();
    }

    /**
     * Deletes one download by the key passed in. Only success posts DownloadsDeletedEvent, while failure
     * just shows a toast.
     */
    public void deleteFile(String url){
        ((BaseActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The delete is started on the UI thread. The key must equal the download's URL as
                // FileDownloader stores it, which is the value refreshList puts into
                // selectableItems. Each callback posts its toast back to the UI thread again.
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
                        // Posted from whatever thread FileDownloader calls back on; each
                        // subscriber's thread mode decides where it runs.
                        EventBus.getDefault().post(new DownloadsDeletedEvent());
                    }
                    // The reason argument is not used, so every failure shows the same toast.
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
     * Looks up the five row views once when the holder is created, so bindItem only sets their
     * content.
     */
    class OtherViewHolder extends BaseViewHolder {
        private ImageView thumbnail;
        private ImageView checkView;
        private TextView titleView;
        private TextView dateView;
        private TextView sizeView;
        public OtherViewHolder(View itemView) {
            super(itemView);
            thumbnail=itemView.findViewById(R.id.file_img_iv);
            titleView=itemView.findViewById(R.id.file_title_tv);
            sizeView=itemView.findViewById(R.id.file_total_size_tv);
            dateView=itemView.findViewById(R.id.file_download_date_tv);
            checkView=itemView.findViewById(R.id.check_iv);
        }
    }
    /**
     * Sets every row at once. Unlike a single toggle, it does not post SelectionChangedEvent.
     */
    public void selectAll(boolean isSelected){
        // For example, with three rows, selectAll(true) marks all three and a following
        // deleteSelected collects all three URLs. selectAll(false) clears them and leaves edit
        // mode as it is.
        for(int i=0;i<selectableItems.size();i++){
            selectableItems.get(i).setSelected(isSelected);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it reach the adapter without
     * any notify call.
     */
    public List<DownloadFileInfo> getFiles(){
        return otherFiles;
    }
    /**
     * Rebinds every row so the check icons appear or hide.
     */
    public void setEditMode(boolean editMode){
        // Selection flags are left untouched, so rows chosen before leaving edit mode are still
        // checked when it is turned back on.
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Gathers the keys of the selected rows into the shared selectedUrls, then deletes them as
     * one batch. With nothing selected it returns without calling FileDownloader.
     */
    public synchronized void deleteSelected(){
        // Synchronized on the adapter, so two concurrent calls cannot interleave their clear and
        // fill. Example: with rows 0 and 2 of three selected, selectedUrls ends up holding those
        // two URLs in row order. The flags stay set afterwards, and the rows remain until reload
        // runs.
        selectedUrls.clear();
        for(int i=0;i<selectableItems.size();i++){
            if(selectableItems.get(i).getSelected()){
                selectedUrls.add(selectableItems.get(i).getUrl());
            }
        }
        if(selectedUrls.size() != 0){
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The Runnable reads the selectedUrls field when it runs on the UI thread and
                    // uses the list itself, not a copy taken here.
                    FileDownloader.delete(selectedUrls, true, deleteListener);
                }
            });
        }
    }
}
