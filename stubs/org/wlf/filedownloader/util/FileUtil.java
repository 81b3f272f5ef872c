// Stand-in for FileDownloader (org.wlf:FileDownloader) util.FileUtil: file-name helpers.
package org.wlf.filedownloader.util;

public class FileUtil {

    /**
     * The text after the last '.', without the dot; "" when there is none.
     */
    public static String getFileSuffix(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
