// Stand-in for FileDownloader (org.wlf:FileDownloader) listener.OnDeleteDownloadFilesListener: the outcome of deleting several downloads, on the main thread.
package org.wlf.filedownloader.listener;

import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnDeleteDownloadFilesListener {

    /**
     * The records found for the urls given; urls without a record are left out.
     */
    void onDeleteDownloadFilesPrepared(List<DownloadFileInfo> downloadFilesNeedDelete);

    /**
     * Called for each download whose file could not be deleted (its record is kept), with the
     * ones deleted and the ones failed so far.
     */
    void onDeletingDownloadFiles(List<DownloadFileInfo> downloadFilesNeedDelete, List<DownloadFileInfo> downloadFilesDeleted,
                                 List<DownloadFileInfo> downloadFilesFailed, DownloadFileInfo downloadFileFailed);

    /**
     * Once at the end, with the ones that failed.
     */
    void onDeleteDownloadFilesCompleted(List<DownloadFileInfo> downloadFilesNeedDelete, List<DownloadFileInfo> downloadFilesFailed);
}
