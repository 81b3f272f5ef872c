// Stand-in for FileDownloader (org.wlf:FileDownloader) DownloadFileInfo: one download record, kept by FileDownloader.
package org.wlf.filedownloader;

import java.io.File;

/**
 * Status numbers: 0 unknown, 1 waiting (queued), 2 preparing (connecting), 3 prepared (connected),
 * 4 downloading, 5 completed, 6 paused, 7 failed, 8 file gone (deleted outside the app),
 * 9 retrying. Written by FileDownloader's threads; the fields are saved as JSON, except the speed.
 */
public class DownloadFileInfo {
    String url;
    String fileDir;
    String fileName;
    volatile long fileSize;
    volatile long downloadedSize;
    volatile int status;
    String createDatetime;
    private transient String downloadSpeed;

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return fileDir + File.separator + fileName;
    }

    /**
     * 0 until the server has told the size.
     */
    public long getFileSizeLong() {
        return fileSize;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    public int getStatus() {
        return status;
    }

    /**
     * When the download was created, as "yyyy-MM-dd HH:mm:ss" in local time.
     */
    public String getCreateDatetime() {
        return createDatetime;
    }

    /**
     * Whatever the app last set; FileDownloader itself does not set it.
     */
    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }
}
