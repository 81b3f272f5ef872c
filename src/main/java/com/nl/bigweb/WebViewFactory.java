/*
 * Builds WebViews that fill their parent, run JavaScript and support zoom, and routes page
 * downloads through FileDownloader after a confirmation dialog. Every WebView the factory creates
 * shares one DownloadStartListener instance. For a new file, the user's confirmation creates the
 * download directory and starts the download. For a file FileDownloader already knows,
 * confirmation deletes the old entry and posts a StartDownloadEvent for the url. The context given
 * to the constructor must be a BaseActivity, because the dialogs cast it to one.
 */
package com.nl.bigweb;

import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.dialog.MessageDialog;
import com.nl.bigweb.event.StartDownloadEvent;
import com.nl.bigweb.util.Preferences;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;

public class WebViewFactory {
    /**
     * A single listener is reused for every WebView; it holds no per-view state.
     */
    DownloadStartListener downloadListener = new DownloadStartListener();
    Context context;

    public WebViewFactory(Context context) {
        this.context = context;
    }

    public WebView createWebView(){
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        WebView webView = new WebView(context);
        // MATCH_PARENT in both directions makes the view fill its parent.
        webView.setLayoutParams(layoutparams);
        configureSettings(webView);
        webView.setDrawingCacheEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setDownloadListener(downloadListener);
        return webView;
    }

    private void configureSettings(WebView webView) {
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        // Pinch zoom works, but no on-screen zoom buttons are drawn.
        setting.setDisplayZoomControls(false);
        // Pages always come from the network, never from the HTTP cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setAllowFileAccess(true);
        // Lets pages open windows from script without a user gesture.
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLoadsImagesAutomatically(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setDefaultFontSize(16);
        setting.setDefaultFixedFontSize(13);
        setting.setSupportMultipleWindows(false);
        // Overrides the utf-8 value set above, so gb2312 is the default text encoding that takes
        // effect.
        setting.setDefaultTextEncodingName("gb2312");
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setAppCacheEnabled(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    private class DownloadStartListener implements DownloadListener {
        DownloadStartListener(){ }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // FileDownloader first checks the url. Its reply picks one of the three callbacks
            // below, and a failed check is ignored.
            FileDownloader.detect(url, new OnDetectBigUrlFileListener() {
                @Override
                public void onDetectNewDownloadFile(String fileUrl, String fileName, String saveDirPath, long fileSize) {
                    new MessageDialog(context).
                        show((BaseActivity) context, context.getResources().getString(R.string.download_this_file_text),
                            new MessageDialog.ConfirmCallback() {
                                @Override
                                public void onResult(boolean flag) {
                                    if (flag) {
                                        // The directory is created only once the user confirms,
                                        // just before starting, so declining leaves the disk
                                        // untouched.
                                        File destdir = new File(Preferences.downloadDir);
                                        if (!destdir.exists()){
                                            destdir.mkdirs();
                                        }
                                        // Starts the download with the url and file name reported
                                        // by detect.
                                        FileDownloader.createAndStart(fileUrl, Preferences.downloadDir, fileName);
                                    }
                                }
                            });
                }

                @Override
                public void onDetectUrlFileExist(String url) {
                    new MessageDialog(context).
                            show((BaseActivity) context, context.getResources().getString(R.string.re_download_text),
                                    new MessageDialog.ConfirmCallback() {
                                        @Override
                                        public void onResult(boolean flag) {
                                            if (flag) {
                                                // The event below is posted right after delete is
                                                // called, without waiting for any of these
                                                // callbacks, whose handlers are empty.
                                                FileDownloader.delete(url,true, new OnDeleteDownloadFileListener() {
                                                    @Override
                                                    public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {
                                                    }

                                                    @Override
                                                    public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {
                                                    }

                                                    @Override
                                                    public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason deleteDownloadFileFailReason) {
                                                    }
                                                });
                                                // Nothing here starts the new download itself; the
                                                // restart depends on a StartDownloadEvent
                                                // subscriber.
                                                EventBus.getDefault().post(new StartDownloadEvent(url));
                                            }
                                        }
                                    }
                            );
                }

                @Override
                public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
                }
            });
        }
    }

}
