// Stand-in for FileDownloader (org.wlf:FileDownloader): HTTP downloads on OkHttp, with their records kept in SharedPreferences.
package org.wlf.filedownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDeleteDownloadFilesListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnRetryableFileDownloadStatusListener;

/**
 * A download writes into "<file>.temp" in its dir and renames it on completion; a paused or failed
 * one continues from the temp file's length (HTTP Range). The records (see DownloadFileInfo) are
 * saved as JSON in the SharedPreferences "file_downloader" at every status change and about once a
 * second while downloading, so they outlive a restart; downloads that were under way when the
 * process ended come back as paused. All listeners are called on the main thread.
 */
public class FileDownloader {
    private static final int STATUS_WAITING = 1;
    private static final int STATUS_PREPARING = 2;
    private static final int STATUS_PREPARED = 3;
    private static final int STATUS_DOWNLOADING = 4;
    private static final int STATUS_COMPLETED = 5;
    private static final int STATUS_PAUSED = 6;
    private static final int STATUS_ERROR = 7;
    private static final int STATUS_FILE_NOT_EXIST = 8;
    private static final int STATUS_RETRYING = 9;

    private static FileDownloadConfiguration configuration;
    private static OkHttpClient client;
    private static ExecutorService downloadExecutor;
    private static final ExecutorService detectExecutor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    /**
     * Guards records, detectedSizes, tasks and the tasks' stopped flags.
     */
    private static final Object lock = new Object();
    private static final Map<String, DownloadFileInfo> records = new LinkedHashMap<>();
    private static final Map<String, Long> detectedSizes = new HashMap<>();
    private static final Map<String, Task> tasks = new HashMap<>();

    private static final List<OnFileDownloadStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private static final List<OnDownloadFileChangeListener> changeListeners = new CopyOnWriteArrayList<>();

    public static void init(FileDownloadConfiguration config) {
        configuration = config;
        client = new OkHttpClient.Builder().connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS).build();
        downloadExecutor = Executors.newFixedThreadPool(config.downloadTaskSize);
        String json = prefs().getString("records", null);
        synchronized (lock) {
            records.clear();
        }
        if (json == null) {
            return;
        }
        List<DownloadFileInfo> saved = gson.fromJson(json, new TypeToken<List<DownloadFileInfo>>() {
        }.getType());
        synchronized (lock) {
            for (DownloadFileInfo info : saved) {
                if (info.status != STATUS_COMPLETED && info.status != STATUS_ERROR && info.status != STATUS_FILE_NOT_EXIST) {
                    info.status = STATUS_PAUSED;
                }
                boolean gone = info.status == STATUS_COMPLETED
                        ? !new File(info.getFilePath()).exists()
                        : info.downloadedSize > 0 && !tempFile(info).exists();
                if (gone) {
                    info.status = STATUS_FILE_NOT_EXIST;
                }
                records.put(info.url, info);
            }
        }
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        statusListeners.remove(listener);
    }

    public static void registerDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public static void unregisterDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * A copy of the list of records, oldest first; the records themselves are the live ones.
     */
    public static List<DownloadFileInfo> getDownloadFiles() {
        synchronized (lock) {
            return new ArrayList<>(records.values());
        }
    }

    /**
     * Asks the server for the file's name and size, unless the url already has a record.
     */
    public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
        boolean exists;
        synchronized (lock) {
            exists = records.containsKey(url);
        }
        if (exists) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDetectUrlFileExist(url);
                }
            });
            return;
        }
        detectExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        final long size = response.body().contentLength();
                        final String name = fileName(response);
                        synchronized (lock) {
                            detectedSizes.put(url, size);
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDetectNewDownloadFile(url, name, configuration.fileDownloadDir, size);
                            }
                        });
                    } finally {
                        response.close();
                    }
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDetectUrlFileFailed(url, new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason(e.toString()));
                        }
                    });
                }
            }
        });
    }

    /**
     * The name from Content-Disposition, else the last segment of the (redirected) url's path.
     */
    private static String fileName(Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            Matcher matcher = Pattern.compile("filename\\*?=\"?(?:UTF-8'')?([^\";]+)", Pattern.CASE_INSENSITIVE).matcher(disposition);
            if (matcher.find()) {
                return Uri.decode(matcher.group(1)).replace('/', '_');
            }
        }
        List<String> segments = response.request().url().pathSegments();
        String last = segments.get(segments.size() - 1);
        return last.isEmpty() ? "download" : last.replace('/', '_');
    }

    /**
     * Makes a new record for the url (replacing an old one that is not under way) and starts it.
     */
    public static void createAndStart(String url, String saveDir, String fileName) {
        final DownloadFileInfo info = new DownloadFileInfo();
        synchronized (lock) {
            if (tasks.containsKey(url)) {
                return;
            }
            Long size = detectedSizes.remove(url);
            info.url = url;
            info.fileDir = saveDir;
            info.fileName = fileName;
            info.fileSize = size != null && size > 0 ? size : 0;
            info.createDatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            records.put(url, info);
        }
        save();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnDownloadFileChangeListener listener : changeListeners) {
                    listener.onDownloadFileCreated(info);
                }
            }
        });
        startTask(info);
    }

    /**
     * Continues a recorded download; a url without a record is detected first and then created
     * in the configured dir. Completed downloads and ones under way are left alone.
     */
    public static void start(final String url) {
        DownloadFileInfo info;
        synchronized (lock) {
            info = records.get(url);
        }
        if (info != null) {
            startTask(info);
            return;
        }
        detect(url, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                createAndStart(url, saveDir, fileName);
            }

            @Override
            public void onDetectUrlFileExist(String url) {
                start(url);
            }

            @Override
            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
                notifyFailed(url, null, failReason.getMessage());
            }
        });
    }

    /**
     * Starts the download again from byte 0.
     */
    public static void reStart(String url) {
        DownloadFileInfo info;
        synchronized (lock) {
            stopTask(url);
            info = records.get(url);
        }
        if (info != null) {
            tempFile(info).delete();
            info.downloadedSize = 0;
            info.status = 0;
        }
        start(url);
    }

    /**
     * Pauses a download that is waiting or under way (status 6, saved at once); others are left
     * as they are.
     */
    public static void pause(String url) {
        final DownloadFileInfo info;
        synchronized (lock) {
            Task task = stopTask(url);
            if (task == null) {
                return;
            }
            info = task.info;
            info.status = STATUS_PAUSED;
        }
        save();
        notifyStatus(info, STATUS_PAUSED);
    }

    public static void pauseAll() {
        List<String> urls;
        synchronized (lock) {
            urls = new ArrayList<>(tasks.keySet());
        }
        for (String url : urls) {
            pause(url);
        }
    }

    /**
     * Removes the record, its temp file and, with deleteDownloadedFile, the downloaded file. The
     * record is gone when this returns; the listener hears of it on the main thread.
     */
    public static void delete(String url, boolean deleteDownloadedFile, final OnDeleteDownloadFileListener listener) {
        final DownloadFileInfo info;
        synchronized (lock) {
            info = records.get(url);
        }
        final boolean deleted = info != null && deleteRecord(info, deleteDownloadedFile);
        final String reason = info == null ? "no download record for " + url : "cannot delete " + info.getFilePath();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    listener.onDeleteDownloadFilePrepared(info);
                }
                if (deleted) {
                    listener.onDeleteDownloadFileSuccess(info);
                } else {
                    listener.onDeleteDownloadFileFailed(info, new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason(reason));
                }
            }
        });
    }

    /**
     * As delete(String, ...) for each url that has a record.
     */
    public static void delete(List<String> urls, boolean deleteDownloadedFile, final OnDeleteDownloadFilesListener listener) {
        final List<DownloadFileInfo> needDelete = new ArrayList<>();
        synchronized (lock) {
            for (String url : urls) {
                if (records.containsKey(url)) {
                    needDelete.add(records.get(url));
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDeleteDownloadFilesPrepared(needDelete);
            }
        });
        final List<DownloadFileInfo> deleted = new ArrayList<>();
        final List<DownloadFileInfo> failed = new ArrayList<>();
        for (final DownloadFileInfo info : needDelete) {
            if (deleteRecord(info, deleteDownloadedFile)) {
                deleted.add(info);
            } else {
                failed.add(info);
                final List<DownloadFileInfo> deletedSoFar = new ArrayList<>(deleted);
                final List<DownloadFileInfo> failedSoFar = new ArrayList<>(failed);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDeletingDownloadFiles(needDelete, deletedSoFar, failedSoFar, info);
                    }
                });
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDeleteDownloadFilesCompleted(needDelete, failed);
            }
        });
    }

    private static boolean deleteRecord(final DownloadFileInfo info, boolean deleteDownloadedFile) {
        synchronized (lock) {
            stopTask(info.url);
        }
        tempFile(info).delete();
        File file = new File(info.getFilePath());
        if (deleteDownloadedFile && file.exists() && !file.delete()) {
            return false;
        }
        synchronized (lock) {
            records.remove(info.url);
        }
        save();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnDownloadFileChangeListener listener : changeListeners) {
                    listener.onDownloadFileDeleted(info);
                }
            }
        });
        return true;
    }

    private static void startTask(DownloadFileInfo info) {
        Task task;
        synchronized (lock) {
            if (tasks.containsKey(info.url) || info.status == STATUS_COMPLETED) {
                return;
            }
            task = new Task(info);
            tasks.put(info.url, task);
            info.status = STATUS_WAITING;
        }
        save();
        notifyStatus(info, STATUS_WAITING);
        downloadExecutor.execute(task);
    }

    /**
     * Call with lock held. The task, if any, stops without a word and changes the record no more.
     */
    private static Task stopTask(String url) {
        Task task = tasks.remove(url);
        if (task != null) {
            task.stopped = true;
            if (task.call != null) {
                task.call.cancel();
            }
        }
        return task;
    }

    private static File tempFile(DownloadFileInfo info) {
        return new File(info.getFilePath() + ".temp");
    }

    private static SharedPreferences prefs() {
        return configuration.context.getSharedPreferences("file_downloader", Context.MODE_PRIVATE);
    }

    /**
     * FileDownloader itself keeps its records in an SQLite database; here the whole list is
     * rewritten as one JSON string on every save.
     */
    private static void save() {
        synchronized (lock) {
            prefs().edit().putString("records", gson.toJson(new ArrayList<>(records.values()))).commit();
        }
    }

    /**
     * Waiting, preparing, prepared, paused and completed.
     */
    private static void notifyStatus(final DownloadFileInfo info, final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener listener : statusListeners) {
                    switch (status) {
                        case STATUS_WAITING:
                            listener.onFileDownloadStatusWaiting(info);
                            break;
                        case STATUS_PREPARING:
                            listener.onFileDownloadStatusPreparing(info);
                            break;
                        case STATUS_PREPARED:
                            listener.onFileDownloadStatusPrepared(info);
                            break;
                        case STATUS_PAUSED:
                            listener.onFileDownloadStatusPaused(info);
                            break;
                        case STATUS_COMPLETED:
                            listener.onFileDownloadStatusCompleted(info);
                            break;
                    }
                }
                for (OnDownloadFileChangeListener listener : changeListeners) {
                    listener.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOAD_STATUS);
                }
            }
        });
    }

    private static void notifyFailed(final String url, final DownloadFileInfo info, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener listener : statusListeners) {
                    listener.onFileDownloadStatusFailed(url, info, new OnFileDownloadStatusListener.FileDownloadStatusFailReason(message));
                }
            }
        });
    }

    /**
     * One download, run on downloadExecutor. Every change it makes to its record first checks,
     * under lock, that it has not been stopped (paused, restarted or deleted).
     */
    private static class Task implements Runnable {
        final DownloadFileInfo info;
        boolean stopped;
        Call call;

        Task(DownloadFileInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            int retries = 0;
            while (true) {
                try {
                    download();
                    return;
                } catch (Exception e) {
                    if (configuration.debugMode) {
                        Log.d("FileDownloader", "download failed: " + info.url, e);
                    }
                    if (retries < configuration.retryDownloadTimes) {
                        retries++;
                        if (!setStatus(STATUS_RETRYING)) {
                            return;
                        }
                        final int retryTimes = retries;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (OnFileDownloadStatusListener listener : statusListeners) {
                                    if (listener instanceof OnRetryableFileDownloadStatusListener) {
                                        ((OnRetryableFileDownloadStatusListener) listener).onFileDownloadStatusRetrying(info, retryTimes);
                                    }
                                }
                            }
                        });
                        continue;
                    }
                    synchronized (lock) {
                        if (stopped) {
                            return;
                        }
                        tasks.remove(info.url);
                        info.status = STATUS_ERROR;
                    }
                    save();
                    notifyFailed(info.url, info, e.toString());
                    return;
                }
            }
        }

        private void download() throws IOException {
            if (!setStatus(STATUS_PREPARING)) {
                return;
            }
            notifyStatus(info, STATUS_PREPARING);
            File temp = tempFile(info);
            temp.getParentFile().mkdirs();
            long offset = temp.exists() ? temp.length() : 0;
            Request.Builder request = new Request.Builder().url(info.url);
            if (offset > 0) {
                request.header("Range", "bytes=" + offset + "-");
            }
            synchronized (lock) {
                if (stopped) {
                    return;
                }
                call = client.newCall(request.build());
            }
            Response response = call.execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                if (response.code() != 206) {
                    // The server sends the whole file.
                    offset = 0;
                }
                ResponseBody body = response.body();
                long length = body.contentLength();
                synchronized (lock) {
                    if (stopped) {
                        return;
                    }
                    info.downloadedSize = offset;
                    if (length >= 0) {
                        info.fileSize = offset + length;
                    }
                }
                if (!setStatus(STATUS_PREPARED)) {
                    return;
                }
                notifyStatus(info, STATUS_PREPARED);
                if (!setStatus(STATUS_DOWNLOADING)) {
                    return;
                }
                long done = offset;
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(temp, offset > 0);
                try {
                    byte[] buffer = new byte[8192];
                    long lastTime = SystemClock.elapsedRealtime();
                    long lastDone = done;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        long now = SystemClock.elapsedRealtime();
                        if (now - lastTime >= 1000) {
                            // bytes per millisecond * 1000 / 1024 = KB/s
                            final float speed = (done - lastDone) * 1000f / 1024f / (now - lastTime);
                            final long remaining = info.fileSize > done && speed > 0 ? (long) ((info.fileSize - done) / 1024f / speed) : 0;
                            synchronized (lock) {
                                if (stopped) {
                                    return;
                                }
                                info.downloadedSize = done;
                            }
                            save();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (OnFileDownloadStatusListener listener : statusListeners) {
                                        listener.onFileDownloadStatusDownloading(info, speed, remaining);
                                    }
                                    for (OnDownloadFileChangeListener listener : changeListeners) {
                                        listener.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOADED_SIZE);
                                    }
                                }
                            });
                            lastTime = now;
                            lastDone = done;
                        }
                    }
                } finally {
                    out.close();
                }
                synchronized (lock) {
                    if (stopped) {
                        return;
                    }
                    if (!temp.renameTo(new File(info.getFilePath()))) {
                        throw new IOException("cannot rename " + temp);
                    }
                    tasks.remove(info.url);
                    info.downloadedSize = done;
                    info.fileSize = done;
                    info.status = STATUS_COMPLETED;
                }
                save();
                notifyStatus(info, STATUS_COMPLETED);
            } finally {
                response.close();
            }
        }

        /**
         * False, and no change, when the task has been stopped.
         */
        private boolean setStatus(int status) {
            synchronized (lock) {
                if (stopped) {
                    return false;
                }
                info.status = status;
            }
            save();
            return true;
        }
    }
}
