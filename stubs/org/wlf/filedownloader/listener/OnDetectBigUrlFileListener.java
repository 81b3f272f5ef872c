// Stand-in for FileDownloader (org.wlf:FileDownloader) listener.OnDetectBigUrlFileListener: the answer of FileDownloader.detect, on the main thread.
package org.wlf.filedownloader.listener;

public interface OnDetectBigUrlFileListener {

    /**
     * fileName and fileSize as the server gives them (fileSize -1 when it does not say);
     * saveDir is the configured download dir.
     */
    void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

    /**
     * The url already has a download record.
     */
    void onDetectUrlFileExist(String url);

    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    class DetectBigUrlFileFailReason extends Exception {
        public DetectBigUrlFileFailReason(String message) {
            super(message);
        }
    }
}
