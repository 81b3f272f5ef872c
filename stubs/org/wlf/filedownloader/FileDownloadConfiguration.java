// Stand-in for FileDownloader (org.wlf:FileDownloader) FileDownloadConfiguration: the settings FileDownloader.init takes.
package org.wlf.filedownloader;

import android.content.Context;

public class FileDownloadConfiguration {
    final Context context;
    final String fileDownloadDir;
    final int downloadTaskSize;
    final int retryDownloadTimes;
    final boolean debugMode;
    final int connectTimeout;

    private FileDownloadConfiguration(Builder builder) {
        context = builder.context;
        fileDownloadDir = builder.fileDownloadDir;
        downloadTaskSize = builder.downloadTaskSize;
        retryDownloadTimes = builder.retryDownloadTimes;
        debugMode = builder.debugMode;
        connectTimeout = builder.connectTimeout;
    }

    public static class Builder {
        private final Context context;
        private String fileDownloadDir;
        private int downloadTaskSize = 2;
        private int retryDownloadTimes = 0;
        private boolean debugMode;
        private int connectTimeout = 15000;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
            fileDownloadDir = this.context.getFilesDir().getAbsolutePath();
        }

        /**
         * Where detect proposes to save, and where start puts a url it has not seen.
         */
        public Builder configFileDownloadDir(String fileDownloadDir) {
            this.fileDownloadDir = fileDownloadDir;
            return this;
        }

        /**
         * How many downloads run at once; the others wait (status 1).
         */
        public Builder configDownloadTaskSize(int downloadTaskSize) {
            this.downloadTaskSize = downloadTaskSize;
            return this;
        }

        /**
         * How often a failed download is tried again before it counts as failed (status 7).
         */
        public Builder configRetryDownloadTimes(int retryDownloadTimes) {
            this.retryDownloadTimes = retryDownloadTimes;
            return this;
        }

        /**
         * When true, failures are logged.
         */
        public Builder configDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * In milliseconds.
         */
        public Builder configConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}
