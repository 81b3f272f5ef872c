// Stand-in for FileDownloader (org.wlf:FileDownloader) listener.OnDeleteDownloadFileListener: the outcome of deleting one download, on the main thread.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnDeleteDownloadFileListener {

    void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileNeedDelete);

    void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted);

    /**
     * downloadFileInfo is null when the url has no download record.
     */
    void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason);

    class DeleteDownloadFileFailReason extends Exception {
        public DeleteDownloadFileFailReason(String message) {
            super(message);
        }
    }
}
