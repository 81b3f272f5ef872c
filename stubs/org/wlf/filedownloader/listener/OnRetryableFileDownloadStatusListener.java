// Stand-in for FileDownloader (org.wlf:FileDownloader) listener.OnRetryableFileDownloadStatusListener: also hears retries.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnRetryableFileDownloadStatusListener extends OnFileDownloadStatusListener {

    /**
     * retryTimes counts from 1.
     */
    void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes);
}
