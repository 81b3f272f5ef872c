/*
 * Base for the app's activities: it sets up each screen's layout and view binding, sends
 * activities without storage permission back to WelcomeActivity, and supplies a WebViewClient that
 * blocks listed requests and reports page success or failure through EventBus. A sign-in chain
 * runs through its methods: getUdidOrFetch looks up the device location, loginUser stores a user
 * id, and fetchKey stores a key and posts ReloadHomeDataEvent. These calls read the context field,
 * which is set in onCreate, so they must run after onCreate. Permission requests and their answers
 * pass through requestStoragePermission and onRequestPermissionsResult.
 */
package com.nl.bigweb.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.nl.bigweb.Connector;
import com.nl.bigweb.MainActivity;
import com.nl.bigweb.R;
import com.nl.bigweb.bean.AddressBean;
import com.nl.bigweb.bean.InterceptListBean;
import com.nl.bigweb.bean.KeyBean;
import com.nl.bigweb.bean.UserBean;
import com.nl.bigweb.callback.BeanCallback;
import com.nl.bigweb.callback.ResultCallback;
import com.nl.bigweb.event.ShowErrorPageEvent;
import com.nl.bigweb.event.StoragePermissionGrantedEvent;
import com.nl.bigweb.event.ReloadHomeDataEvent;
import com.nl.bigweb.event.PageLoadFailedEvent;
import com.nl.bigweb.util.Preferences;
import com.nl.bigweb.util.WebUrlHelper;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnRetryableFileDownloadStatusListener;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate and cast back to BaseActivity for Connector calls; it is null until
     * onCreate runs.
     */
    public Context context;

    /**
     * Set only by main-frame load errors and cleared at each page start. onPageFinished reads it
     * to choose between ShowErrorPageEvent(false) and PageLoadFailedEvent.
     */
    private boolean pageError = false;
    /**
     * Static, so one helper is shared by every instance. It is replaced each time an activity with
     * a positive layout id is created, and shouldOverrideUrlLoading uses whichever helper was made
     * last.
     */
    public static WebUrlHelper urlHelper;
    /**
     * Entries whose content is matched against request URLs. While this is null, or its info list
     * is null, no request is blocked.
     */
    public InterceptListBean interceptList;

    /**
     * When context is a BaseActivity the Glide call is posted to its UI thread, so callers may use
     * this from a background thread. The resource id serves as both the image and its placeholder.
     */
    public static void loadImage(final Context context, final int resId, final ImageView imageView) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(context).load(Integer.valueOf(resId)).placeholder(resId).into(imageView);
                }
            });
        } else {
            Glide.with(context).load(Integer.valueOf(resId)).placeholder(resId).into(imageView);
        }
    }

    public static void launchActivity(Context context, Class activity) {
        context.startActivity(new Intent(context, activity));
    }

    public static void launchActivityWithIntExtra(Context context, Class activity, String key, int extra) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(key, extra);
        context.startActivity(intent);
    }

    public static void launchActivityWithStringExtra(Context context, Class activity, String key, String extra) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(key, extra);
        context.startActivity(intent);
    }


    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        context = this;
        //welcome only
        if (this instanceof WelcomeActivity) {
            //if brought to front, finish
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                // A WelcomeActivity that is brought back to the front finishes instead of showing
                // again. Returning here skips setContentView for the finishing instance.
                finish();
                return;
            }
        } else {
            if (redirectIfNoPermission()) { //if no external storage permissions, kill self
                // redirectIfNoPermission has already called finish and started WelcomeActivity, so
                // the rest of setup is skipped.
                return;
            }
        }

        setContentView(getLayoutId());
        // ButterKnife.bind must come before initViews, because subclasses read their @Bind fields
        // there.
        if (getLayoutId() > 0) {
            ButterKnife.bind(this);
            initViews();
            urlHelper = new WebUrlHelper(this);
        }
    }

    /**
     * Returns the stored udid, or "" after starting lookupIp. That chain goes on to loginUser,
     * which stores the udid, and then to fetchKey. A failed lookup still logs in, with four empty
     * location strings. Each call made while no udid is stored starts another lookup.
     */
    public String getUdidOrFetch() {
        String udid = "";
        if (!Preferences.getUdid(context).equals("")) {
            udid = Preferences.getUdid(context);
        } else {
            Connector.lookupIp((BaseActivity) context, new BeanCallback<AddressBean>() {
                @Override
                public void onSuccess(Object o, int tag) {
                    AddressBean addressBean = ((AddressBean) o);
                    if (o != null) {
                        // For example, country "A", province "B" and city "C" give the location "A
                        // B C"; loginUser receives the province as its state argument.
                        String location = addressBean.getCountry() + " " + addressBean.getProvince() + " " + addressBean.getCity();
                        loginUser(location, addressBean.getCity(), addressBean.getProvince(), addressBean.getCountry());
                    }
                }

                @Override
                public void onFailure(Exception e, int tag) {
                    loginUser("", "", "", "");
                }
            });
        }
        return udid;
    }

    /**
     * Returns the stored key, or "" while a fetch is started. Callers learn of the new key through
     * ReloadHomeDataEvent.
     */
    public String getKeyOrFetch() {
        String key = "";
        if (Preferences.getKey(context).equals("")) {
            fetchKey();
        } else {
            key = Preferences.getKey(context);
        }
        return key;
    }

    /**
     * Result messages and failures are ignored, so the stored key stays as it was and no
     * ReloadHomeDataEvent is posted.
     */
    public void fetchKey() {
        Connector.fetchKey((BaseActivity) context, new ResultCallback<KeyBean>() {
            @Override
            public void onSuccess(Object o, int tag) {
                // The key is stored before ReloadHomeDataEvent is created, so subscribers that read
                // Preferences.getKey see the new value.
                Preferences.setKey(context, ((KeyBean) o).getKey());
                EventBus.getDefault().post(new ReloadHomeDataEvent());
            }

            @Override
            public void onResultMessage(String message, int resultCode) {
            }

            @Override
            public void onFailure(Exception e, int tag) {
            }
        });
    }

    public void openAppSettings() {
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's own details page in system settings.
        i.setData(Uri.parse("package:" + getPackageName()));
        startActivity(i);
    }


    /**
     * Passes the location fields to fetchUserId. On success the key fetch follows; a result
     * message or a failure ends the chain with no udid stored.
     */
    public void loginUser(String location, String city, String state, String country) {
        Connector.fetchUserId((BaseActivity) context, location, city, state, country,
                new ResultCallback<UserBean>() {
                    @Override
                    public void onSuccess(Object o, int tag) {
                        // The udid is saved before fetchKey starts, so a later getUdidOrFetch returns
                        // it.
                        Preferences.setUdid(context, ((UserBean) o).getId());
                        fetchKey();
                    }

                    @Override
                    public void onResultMessage(String message, int resultCode) {
                    }

                    @Override
                    public void onFailure(Exception e, int tag) {
                    }
                });
    }


    /**
     * One client per activity. pageError is reset by onPageStarted, set by main-frame errors and
     * read by onPageFinished, so an error reported between start and finish turns the finish into
     * a PageLoadFailedEvent.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!pageError) {
                // No error since the last start, so subscribers are told to hide the error page.
                EventBus.getDefault().post(new ShowErrorPageEvent(false));
            } else {
                EventBus.getDefault().post(new PageLoadFailedEvent());
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageError = false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling means a page with any certificate error is not loaded, and the user is
            // not asked.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The SDK split keeps each failure from being counted by both overloads: the request
            // overload exists from API 23.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                pageError = true;
                EventBus.getDefault().post(new ShowErrorPageEvent(true));
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only main-frame errors count; a failed image or script leaves the page marked as
                // successful.
                if (request.isForMainFrame()) {
                    pageError = true;
                    EventBus.getDefault().post(new ShowErrorPageEvent(true));
                }
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // Each URL is checked by only one overload: this one below API 21, and the request
            // overload from API 21 on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Lower-casing lets a URL containing "AdServer" match the entry "adserver";
                // entries that contain capitals never match.
                url = url.toLowerCase();
                if (interceptList != null && interceptList.getInfo() != null && Preferences.isAdBlockEnabled(context)) {
                    for (InterceptListBean.InfoBean item : interceptList.getInfo()) {
                        // The first matching entry blocks the request, and the rest of the list is
                        // not checked.
                        if (url.contains(item.getContent())) {
                            // Each blocked request adds one to the stored count, for example 4
                            // becomes 5. WebView calls this on several threads, hence the lock.
                            synchronized (Preferences.class) {
                                Preferences.setAdBlockCount(context, Preferences.getAdBlockCount(context) + 1);
                            }
                            // An empty response with no MIME type, encoding or body is returned in
                            // place of the resource, so WebView does not fetch it.
                            return new WebResourceResponse(null, null, null);
                        }
                    }
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Matching works as in the string overload: the URL is lower-cased, the first
                // entry it contains wins, and the count rises once.
                String url = request.getUrl().toString().toLowerCase();

                if (interceptList != null && interceptList.getInfo() != null && Preferences.isAdBlockEnabled(context)) {
                    for (InterceptListBean.InfoBean item : interceptList.getInfo()) {
                        if (url.contains(item.getContent())) {
                            synchronized (Preferences.class) {
                                Preferences.setAdBlockCount(context, Preferences.getAdBlockCount(context) + 1);
                            }
                            return new WebResourceResponse(null, null, null);
                        }
                    }
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // handleUrl returning true means the helper took the URL. Otherwise a non-empty URL
            // with a null hit test result is loaded into this same view; every other case returns
            // false and WebView loads the URL itself.
            if (!urlHelper.handleUrl(view, url)) {
                WebView.HitTestResult hittestResult = view.getHitTestResult();
                if (!TextUtils.isEmpty(url) && hittestResult == null) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
            return true;
        }
    };


    @Override
    protected void onDestroy() {
        // Cancels pending OkHttp requests whose tag is this activity.
        OkHttpUtils.getInstance().cancelTag(this);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard if a view still has focus, before the bound views are released.
        if (getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        // Nulls the @Bind fields, so code that runs after this must not touch them.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Ends the analytics session started in onResume; the two calls stay paired.
        MobclickAgent.onPause(this);
        super.onPause();
    }


    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {

        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Any denied permission shows a dialog, and the method returns at the first denial.
            // Both dialog buttons finish the activity; Confirm opens app settings first. If every
            // result is granted, including an empty results array, MainActivity starts and this
            // activity finishes.
            case REQUEST_CODE:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                        builder.setTitle("Access Request:");
                        builder.setMessage("Bigweb request access to storage, location, microphone to be used normally, please go to the Setting to manage that.");
                        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() { // 设置确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                openAppSettings();
                                finish();
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.show();

                        return;
                    }
                }
                MainActivity.start(context);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * Request code shared by requestStoragePermission and onRequestPermissionsResult; results with
     * any other code are ignored there.
     */
    final static int REQUEST_CODE = 123;


    /**
     * Posts StoragePermissionGrantedEvent at once when write access is already held or the SDK is
     * below 23. Otherwise the answer arrives in onRequestPermissionsResult, which starts
     * MainActivity instead of posting the event.
     */
    public void requestStoragePermission() {
        //运行时权限请求
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前系统的SDK版本是否大于等于23
            int writeState = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writeState != PackageManager.PERMISSION_GRANTED) {//检查是否有储存的权限
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
            } else {
                EventBus.getDefault().post(new StoragePermissionGrantedEvent());
            }
        } else {
            EventBus.getDefault().post(new StoragePermissionGrantedEvent());
        }
    }

    /**
     * Returns true after finishing and starting WelcomeActivity when write storage access is
     * missing on API 23 or above. Below 23 it always returns false.
     */
    public boolean redirectIfNoPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前系统的SDK版本是否大于等于23
            int writeState = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writeState != PackageManager.PERMISSION_GRANTED) {//检查是否有储存的权限
                finish();
                startActivity(new Intent(context, WelcomeActivity.class));
                return true;
            }
        }
        return false;
    }


    /**
     * Every callback is empty, so download status changes reach this listener and are dropped.
     */
    public OnRetryableFileDownloadStatusListener downloadStatusListener = new OnRetryableFileDownloadStatusListener() {

        @Override
        public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {

        }

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {

        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo,
                OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
        }
    };

    /**
     * As with downloadStatusListener, created, updated and deleted notices are received and
     * ignored.
     */
    public OnDownloadFileChangeListener downloadFileChangeListener = new OnDownloadFileChangeListener() {

        @Override
        public void onDownloadFileCreated(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type) {

        }

        @Override
        public void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo) {
        }
    };


}
