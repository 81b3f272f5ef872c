/*
 * RecyclerView adapter for downloads still in progress: the constructor and refresh load every
 * DownloadFileInfo from FileDownloader and drop those whose status is 5. bindItem then draws one
 * row from the list entry at that position. Each row shows the name, a pair of progress bars,
 * sizes in megabytes and a speed text, and the entry's numeric status picks the icon and which bar
 * is visible. bindPauseClick wires the icon so a tap pauses, resumes or restarts that URL through
 * FileDownloader. The list is reloaded only in the constructor and in refresh, so callers must
 * call refresh to pick up status changes.
 */
package com.nl.bigweb.download.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nl.bigweb.R;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.adapter.BaseViewHolder;
import com.nl.bigweb.adapter.ListenerAdapter;
import com.nl.bigweb.event.StartDownloadEvent;
import com.nl.bigweb.util.ClickThrottle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.util.FileUtil;

/**
 * 描述：下载信息定制Adapter
 */
public class DownloadingAdapter extends ListenerAdapter {

    /**
     * Reassigned in the constructor to the list that FileDownloader.getDownloadFiles returns;
     * every method below reads and edits that list.
     */
    private List<DownloadFileInfo> downloadFiles = Collections.synchronizedList(new ArrayList<DownloadFileInfo>());
    BaseActivity activity;

    // 加载下载文件列表
    public DownloadingAdapter(BaseActivity activity) {
        this.activity = activity;
        // Loading here means getItemCount is correct before the first layout.
        loadDownloadFiles();
    }

    private void loadDownloadFiles() {
        //获取保存的信息

        downloadFiles = FileDownloader.getDownloadFiles();
        //移除状态为 5 的文件信息
        for (int i = 0; i < downloadFiles.size(); i++) {
            // Stepping i back after a removal rechecks the slot the next entry shifted into. With
            // statuses [5, 5, 1], i returns to 0 after each removal, and only the status-1 entry
            // is kept.
            if (downloadFiles.get(i).getStatus() == 5) {
                downloadFiles.remove(i);
                --i;
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself.
     */
    public BaseViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloading_view_item, parent, false);
        return new DownloadingViewHolder(view);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by callers show up in the next
     * bind.
     */
    public List<DownloadFileInfo> getDownloadFiles() {
        return downloadFiles;
    }

    /**
     * Looks up each row view once, so bindItem only sets values on them.
     */
    public class DownloadingViewHolder extends BaseViewHolder {

        private TextView fileName;
        private ProgressBar progress;
        private TextView downloadSize;
        private TextView totalSize;
        private TextView speed;
        private ImageView icon;
        /**
         * A second bar shown in place of progress while paused; bindItem gives both bars the same
         * max and progress.
         */
        private ProgressBar pauseProgress;

        public DownloadingViewHolder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.tvFileName);
            progress = itemView.findViewById(R.id.pbProgress);
            downloadSize = itemView.findViewById(R.id.tvDownloadSize);
            totalSize = itemView.findViewById(R.id.tvTotalSize);
            speed = itemView.findViewById(R.id.tvText);
            icon = itemView.findViewById(R.id.down_bt);
            pauseProgress = itemView.findViewById(R.id.pbProgress_pause);
        }
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position) {
        //下载文件名称
        if ("apk".equalsIgnoreCase(FileUtil.getFileSuffix(downloadFiles.get(position).getFileName()))) {
        }
        ((DownloadingViewHolder) viewHolder).fileName.setText(downloadFiles.get(position).getFileName());

        long totalLong = downloadFiles.get(position).getFileSizeLong();
        long progressLong = downloadFiles.get(position).getDownloadedSizeLong();
        // For sizes up to Integer.MAX_VALUE bytes these casts keep the exact value; larger sizes
        // are replaced by the scaled values below.
        int totalInt = (int) totalLong;
        int progressInt = (int) progressLong;
        //判断是否超过上限值，设置属性时会强转为int基本类型
        double scale = totalLong / 2147483647.0;
        // ProgressBar max and progress are ints, so above Integer.MAX_VALUE bytes both are scaled
        // by the same factor. A 4,294,967,294-byte file gives scale 2.0 and max 2147483647, and
        // 1,000,000,000 downloaded bytes show as 500,000,000.
        if (scale > 1.0) {
            // Pinning max at Integer.MAX_VALUE and dividing progress by the same scale keeps the
            // bar's fill ratio equal to the byte ratio.
            totalInt = Integer.MAX_VALUE;
            progressInt = (int) (progressLong / scale);
        }
        //进度条
        ((DownloadingViewHolder) viewHolder).progress.setMax(totalInt);
        ((DownloadingViewHolder) viewHolder).progress.setProgress(progressInt);
        //暂停进度条
        ((DownloadingViewHolder) viewHolder).pauseProgress.setMax(totalInt);
        ((DownloadingViewHolder) viewHolder).pauseProgress.setProgress(progressInt);

        //下载字节显示更新
        float downloadSize = downloadFiles.get(position).getDownloadedSizeLong() / 1024F / 1024F;
        // Sizes are shown in megabytes of 1024 × 1024 bytes, rounded to two decimals: 3,000,000
        // bytes is 2.861, Math.round(286.1) gives 286, and the text shows 2.86M.
        float totalSize = downloadFiles.get(position).getFileSizeLong() / 1024F / 1024F;
        ((DownloadingViewHolder) viewHolder).downloadSize.setText(Math.round(100.0 * downloadSize) / (float) 100 + "M/");
        ((DownloadingViewHolder) viewHolder).totalSize.setText(Math.round(100.0 * totalSize) / (float) 100 + "M");

        // 下载状态显示更新
        switch (downloadFiles.get(position).getStatus()) {
            // Statuses 0, 6, 7 and 8 show the pause icon with the pause bar; 1, 2, 3, 4, 5 and 9
            // show the download icon with the normal bar. Both bars carry the same progress, so
            // only their visibility differs.
            case 0:
                ((DownloadingViewHolder) viewHolder).speed.setText("0 KB/s");

                Glide.with(activity).load(R.drawable.ic_zanting_pause).placeholder(R.drawable.ic_zanting_pause).into((((DownloadingViewHolder) viewHolder).icon));
                ((DownloadingViewHolder) viewHolder).progress.setVisibility(View.INVISIBLE);
                ((DownloadingViewHolder) viewHolder).pauseProgress.setVisibility(View.VISIBLE);
                break;

            case 1:
                ((DownloadingViewHolder) viewHolder).speed.setText("0.0 KB/s");

                Glide.with(activity).load(R.drawable.ic_download_down).placeholder(R.drawable.ic_download_down).into((((DownloadingViewHolder) viewHolder).icon));
                ((DownloadingViewHolder) viewHolder).progress.setVisibility(View.VISIBLE);
                ((DownloadingViewHolder) viewHolder).pauseProgress.setVisibility(View.INVISIBLE);
                break;

            case 2:
                ((DownloadingViewHolder) viewHolder).speed.setText("0.0 KB/s");

                Glide.with(activity).load(R.drawable.ic_download_down).placeholder(R.drawable.ic_download_down).into((((DownloadingViewHolder) viewHolder).icon));
                ((DownloadingViewHolder) viewHolder).progress.setVisibility(View.VISIBLE);
                ((DownloadingViewHolder) viewHolder).pauseProgress.setVisibility(View.INVISIBLE);
                break;

            case 3:
                ((DownloadingViewHolder) viewHolder).speed.setText("0.0 KB/s");
                Glide.with(activity).load(R.drawable.ic_download_down).placeholder(R.drawable.ic_download_down).into((((DownloadingViewHolder) viewHolder).icon));
                ((DownloadingViewHolder) viewHolder).progress.setVisibility(View.VISIBLE);
                ((DownloadingViewHolder) viewHolder).pauseProgress.setVisibility(View.INVISIBLE);
                break;

            // Only status 4 shows the library's speed text; a null or empty speed falls back to
            // 0.0 KB/s.
            case 4:
                //下载速度
                if (!TextUtils.isEmpty(downloadFiles.get(position).getDownloadSpeed())) {
                    ((DownloadingViewHolder) viewHolder).speed.setText(downloadFiles.get(position).getDownloadSpeed());
                } else {
                    ((DownloadingViewHolder) viewHolder).speed.setText("0.0 KB/s");
                }

                Glide.with(activity).load(R.drawable.ic_download_down).placeholder(R.drawable.ic_download_down).into((((DownloadingViewHolder) viewHolder).icon));
                ((DownloadingViewHolder) viewHolder).progress.setVisibility(View.VISIBLE);
                ((DownloadingViewHolder) viewHolder).pauseProgress.setVisibility(View.INVISIBLE);
                break;

            // Status 5 blanks the downloaded-size text and leaves only the total.
            case 5:
                ((DownloadingViewHolder) viewHolder).downloadSize.setText("");
                ((DownloadingViewHolder) viewHolder).speed.setText("0.0 KB/s");

                Glide.with(activity).load(R.drawable.ic_download_down).placeholder(R.drawable.ic_download_down).into((((DownloadingViewHolder) viewHolder).icon));
                ((DownloadingViewHolder) viewHolder).progress.setVisibility(View.VISIBLE);
                ((DownloadingViewHolder) viewHolder).pauseProgress.setVisibility(View.INVISIBLE);
                break;

            case 6:
                ((DownloadingViewHolder) viewHolder).speed.setText("0.0 KB/s");

                Glide.with(activity).load(R.drawable.ic_zanting_pause).placeholder(R.drawable.ic_zanting_pause).into((((DownloadingViewHolder) viewHolder).icon));
                ((DownloadingViewHolder) viewHolder).progress.setVisibility(View.INVISIBLE);
                ((DownloadingViewHolder) viewHolder).pauseProgress.setVisibility(View.VISIBLE);
                break;

            // Besides the pause look, binding a status-7 row posts a StartDownloadEvent with its
            // URL on the default EventBus. This happens on every bind of that row, including each
            // refresh.
            case 7:
                ((DownloadingViewHolder) viewHolder).speed.setText("0.0 KB/s");

                Glide.with(activity).load(R.drawable.ic_zanting_pause).placeholder(R.drawable.ic_zanting_pause).into((((DownloadingViewHolder) viewHolder).icon));
                ((DownloadingViewHolder) viewHolder).progress.setVisibility(View.INVISIBLE);
                ((DownloadingViewHolder) viewHolder).pauseProgress.setVisibility(View.VISIBLE);

                //发送带下载地址的事件
                EventBus.getDefault().post(new StartDownloadEvent(downloadFiles.get(position).getUrl()));
                break;

            // Like status 5, status 8 blanks the downloaded-size text.
            case 8:
                ((DownloadingViewHolder) viewHolder).downloadSize.setText("");
                ((DownloadingViewHolder) viewHolder).speed.setText("0.0 KB/s");

                Glide.with(activity).load(R.drawable.ic_zanting_pause).placeholder(R.drawable.ic_zanting_pause).into((((DownloadingViewHolder) viewHolder).icon));
                ((DownloadingViewHolder) viewHolder).progress.setVisibility(View.INVISIBLE);
                ((DownloadingViewHolder) viewHolder).pauseProgress.setVisibility(View.VISIBLE);
                break;

            case 9:
                ((DownloadingViewHolder) viewHolder).speed.setText("0.0 KB/s");

                Glide.with(activity).load(R.drawable.ic_download_down).placeholder(R.drawable.ic_download_down).into((((DownloadingViewHolder) viewHolder).icon));
                ((DownloadingViewHolder) viewHolder).progress.setVisibility(View.VISIBLE);
                ((DownloadingViewHolder) viewHolder).pauseProgress.setVisibility(View.INVISIBLE);
                break;

            // Other statuses leave the icon, speed text and bar visibility as this recycled holder
            // last had them.
            default:
                break;
        }
        // The click listener is rebound on each bind, so a recycled holder acts on this position's
        // file info and not an earlier one's.
        bindPauseClick((DownloadingViewHolder) viewHolder, downloadFiles.get(position));

    }

    //图标点击：暂停或重新开始下载
    public void bindPauseClick(final DownloadingViewHolder holder, final DownloadFileInfo fileInfo) {
        // The listener reads the status at tap time from the fileInfo captured at bind, not the
        // status seen while binding.
        holder.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that ClickThrottle.isRecentClick flags are ignored entirely.
                if (ClickThrottle.isRecentClick()) {
                    return;
                }

                if (fileInfo != null) {
                    switch (fileInfo.getStatus()) {
                        //暂停
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 9:
                            // Statuses 1 to 4 and 9 count as active: the URL is paused and the row
                            // switches straight to the pause look without waiting for a refresh.
                            FileDownloader.pause(fileInfo.getUrl());
                            if (holder.speed != null) {
                                holder.speed.setText("0.0 KB/s");
                            }
                            Glide.with(activity).load(R.drawable.ic_zanting_pause).placeholder(R.drawable.ic_zanting_pause).into((holder.icon));
                            holder.progress.setVisibility(View.INVISIBLE);
                            holder.pauseProgress.setVisibility(View.VISIBLE);
                            break;

                        // Status 5 only resets the row's look; no downloader call is made.
                        case 5:
                            if (holder.downloadSize != null) {
                                holder.downloadSize.setText("");
                            }
                            holder.speed.setText("0.0 KB/s");
                            Glide.with(activity).load(R.drawable.ic_download_down).placeholder(R.drawable.ic_download_down).into((holder.icon));
                            holder.progress.setVisibility(View.VISIBLE);
                            holder.pauseProgress.setVisibility(View.INVISIBLE);
                            break;

                        //继续下载
                        case 6:
                            // Status 6 resumes the download. This branch and the restarts below
                            // change no row views; those update on the next bind.
                            FileDownloader.start(fileInfo.getUrl());
                            break;

                        //重新开始
                        case 7:
                            // Statuses 7 and 8 both restart the download through
                            // FileDownloader.reStart.
                            FileDownloader.reStart(fileInfo.getUrl());
                            break;

                        //重新开始
                        case 8:
                            FileDownloader.reStart(fileInfo.getUrl());
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }

    public void refresh() {
        // Reloading filters out status-5 entries again before notifyDataSetChanged rebinds every
        // visible row.
        loadDownloadFiles();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than throwing.
        return downloadFiles != null ? downloadFiles.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to newViewHolder, so every row uses the downloading layout whatever the
        // viewType.
        return newViewHolder(parent, viewType);
    }
}
