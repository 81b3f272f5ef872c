/*
 * Runs the browser's main screen: MyWebView windows stacked in webviewLayout over a home page with
 * category tabs, a paged quick-link banner and a thumbnail window switcher. Each new window is
 * appended to webViews and becomes currentWebView. Whether webviewHomeLayout is VISIBLE or
 * INVISIBLE is read throughout as whether a web page or the home page is showing. Typed URLs,
 * links, favorites, history, cookies and saves arrive as EventBus events, and ASYNC subscribers
 * write shared MyApplication data to files. Back and forward combine the WebView back-forward list
 * with that flag. initViews must run before the rest.
 */
package com.nl.bigweb;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.carl.recyclerview.SnappingSwipingViewBuilder;
import com.valroren.banner.CycleViewPager;
import com.valroren.banner.ViewPagerIndicator;
import com.nl.bigweb.adapter.FunctionMenuAdapter;
import com.nl.bigweb.adapter.ListenerAdapter;
import com.nl.bigweb.adapter.MainPagerAdapter;
import com.nl.bigweb.adapter.ThumbAdapter;
import com.nl.bigweb.activity.AddToFavoritesActivity;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.activity.ChannelActivity;
import com.nl.bigweb.activity.SearchActivity;
import com.nl.bigweb.bean.ClazzifyList;
import com.nl.bigweb.bean.FasterListbean;
import com.nl.bigweb.bean.HistoryBean;
import com.nl.bigweb.bean.HomeUrlTagBean;
import com.nl.bigweb.bean.InterceptListBean;
import com.nl.bigweb.bean.ThumbData;
import com.nl.bigweb.callback.ResultCallback;
import com.nl.bigweb.event.ClearCookiesEvent;
import com.nl.bigweb.event.DeletePicCacheEvent;
import com.nl.bigweb.event.LogoutEvent;
import com.nl.bigweb.event.FavoriteCurrentPageEvent;
import com.nl.bigweb.event.ShowErrorPageEvent;
import com.nl.bigweb.event.TitleClickEvent;
import com.nl.bigweb.event.HideWebHomeEvent;
import com.nl.bigweb.event.HistoryEvent;
import com.nl.bigweb.event.CloseWindowAtEvent;
import com.nl.bigweb.event.InterceptListEvent;
import com.nl.bigweb.event.OpenLinkEvent;
import com.nl.bigweb.event.NoOpEvent;
import com.nl.bigweb.event.StartDownloadEvent;
import com.nl.bigweb.event.RefreshBannerEvent;
import com.nl.bigweb.event.RefreshCollectIconEvent;
import com.nl.bigweb.event.RefreshEvent;
import com.nl.bigweb.event.ReloadHomeDataEvent;
import com.nl.bigweb.event.ReloadWebViewEvent;
import com.nl.bigweb.event.ResetSearchViewEvent;
import com.nl.bigweb.event.SaveFavoritesEvent;
import com.nl.bigweb.event.HistoryChangedEvent;
import com.nl.bigweb.event.SaveHomeUrlTagsEvent;
import com.nl.bigweb.event.SaveSearchesEvent;
import com.nl.bigweb.event.SaveWindowsEvent;
import com.nl.bigweb.event.OpenTypedUrlEvent;
import com.nl.bigweb.event.OpenSearchInputEvent;
import com.nl.bigweb.fragment.HomeFragment;
import com.nl.bigweb.util.ClickThrottle;
import com.nl.bigweb.util.FileUtils;
import com.nl.bigweb.util.Preferences;
import com.nl.bigweb.util.ToastUtils;
import com.nl.bigweb.util.UrlUtils;
import com.nl.bigweb.view.HomeMenuView;
import com.nl.bigweb.view.MyWebView;
import com.nl.bigweb.view.UpHideScrollView;
import com.nl.bigweb.view.WebHomeViewSearchView;
import com.zhy.http.okhttp.OkHttpUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.wlf.filedownloader.FileDownloader;

public class MainActivity extends BaseActivity {
    @Bind(R.id.uphide)
    UpHideScrollView uphide;
    @Bind(R.id.webview_layout)
    WebViewFrameLayout webviewLayout;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.advance)
    ImageView advance;
    @Bind(R.id.window_bt)
    TextView windowBt;
    @Bind(R.id.home_bt)
    ImageView homeBt;
    @Bind(R.id.menu_bt)
    ImageView menuBt;
    @Bind(R.id.webview_home_layout)
    LinearLayout webviewHomeLayout;
    @Bind(R.id.add_bt)
    ImageView addBt;
    @Bind(R.id.bottom_tab_layout)
    LinearLayout bottomTabLayout;
    @Bind(R.id.menu_layout)
    LinearLayout menuLayout;
    @Bind(R.id.web_home_view_search_view)
    WebHomeViewSearchView webHomeViewSearchView;
    @Bind(R.id.channel_layout)
    LinearLayout channelLayout;
    WebViewFactory webViewFactory;
    LinearLayout homeLayout;
    ImageView logo;

    RelativeLayout rootView;
    private HomeMenuView homeMenuView;
    /**
     * Open windows in switcher order. The last entry is the most recently selected, because
     * choosing a thumbnail moves its window to the end, and getCurrentWebView falls back to that
     * last entry.
     */
    List<MyWebView> webViews;
    private FrameLayout container;
    private ImageView windowBackBt;
    private RecyclerView windowRecyclerView;
    private ThumbAdapter windowAdapter;
    private LinearLayout searchLayout;
    /**
     * Pages of the quick-link banner, each holding up to eight entries. RefreshBannerEvent clears
     * and refills this same list object, which initWindowLayout hands to bannerAdapter, so the
     * list must not be replaced with a new one.
     */
    private ArrayList<List<HomeUrlTagBean>> bannerList;
    private CycleViewPager bannerPager;
    private ViewPagerIndicator bannerIndicator;
    private FunctionMenuAdapter bannerAdapter;
    /**
     * Window that the nav buttons, title bar and most event handlers act on. Some code reads this
     * field directly, but most goes through getCurrentWebView, which can fill it in or create a
     * window.
     */
    MyWebView currentWebView;
    private ViewPager viewPager;
    private MainPagerAdapter homePagerAdapter;
    private TabLayout tabLayout;
    private ClazzifyList clazzifyList = new ClazzifyList();
    private float density;
    private BitmapSaver bitmapSaver;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen, and
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance by finishing the activities stacked
     * above it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Recreates a window from a saved ThumbData and makes it current. A thumb whose title is
     * neither "Home" nor "about:blank" and whose URL is not "about:blank" counts as a web page:
     * the web layer is shown and its URL loaded. Any other thumb gets a home window with the layer
     * hidden. In both cases a snapshot is taken 1000 ms later and its compressed file path is
     * stored on the thumb.
     */
    public synchronized void addWebViewFromThumb(final ThumbData thumb) {
        final MyWebView webView = new MyWebView(this);
        webViews.add(webView);
        setCurrentWebView(webView);
        webviewLayout.addView(getCurrentWebView());
        getCurrentWebView().getmWebView().setWebViewClient(webViewClient);
        getCurrentWebView().getmWebView().setWebChromeClient(chromeClient);
        // The counter shows the number of children in webviewLayout, which is one per window
        // because every window is added there and closing removes it.
        windowBt.setText("" + webviewLayout.getChildCount());
        if (!thumb.getTitles().equals("Home") && !thumb.getTitles().equals("about:blank") && !thumb.getUrl().equals("about:blank")) {
            //加载完成之前设置空白
            getCurrentWebView().getmWebView().loadUrl("about:blank");
            webviewHomeLayout.setVisibility(View.VISIBLE);
            getCurrentWebView().getmWebView().loadUrl(thumb.getUrl());
            EventBus.getDefault().post(new ShowErrorPageEvent(false));
            getCurrentWebView().getWebViewSearchView().getTitle().setText(thumb.getUrl());
            // The delay gives the page time to draw before its drawing cache is read. The cache is
            // enabled only around the capture, and DeletePicCacheEvent then removes
            // Preferences.picDir on a background thread once the compressed copy exists.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.setDrawingCacheEnabled(true);
                    try {
                        File picFile = new Compressor(MainActivity.this).compressToFile(bitmapSaver.saveBitmap(webView.getDrawingCache()));
                        thumb.setFile(picFile.getPath());
                        EventBus.getDefault().post(new DeletePicCacheEvent());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    webView.destroyDrawingCache();
                    webView.buildDrawingCache();
                    webView.setDrawingCacheEnabled(false);
                    webView.setThumbData(thumb);
                }
            }, 1000);
        } else {
            EventBus.getDefault().post(new ShowErrorPageEvent(false));
            webviewHomeLayout.setVisibility(View.INVISIBLE);
            getCurrentWebView().getmWebView().loadUrl("about:blank");
            //此处更新home的imageview
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeLayout.setDrawingCacheEnabled(true);
                    try {
                        File picFile = new Compressor(MainActivity.this).compressToFile(bitmapSaver
                                .saveBitmap(homeLayout.getDrawingCache()));
                        thumb.setFile(picFile.getPath());
                        EventBus.getDefault().post(new DeletePicCacheEvent());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    homeLayout.destroyDrawingCache();
                    homeLayout.buildDrawingCache();
                    homeLayout.setDrawingCacheEnabled(false);
                    webView.setThumbData(thumb);
                }
            }, 1000);
        }

        // Thumb data is set immediately so handlers such as SaveWindowsEvent can read it before
        // the delayed capture runs; the runnable later sets the same object again with its file
        // filled in.
        getCurrentWebView().setThumbData(thumb);
    }


    /**
     * Only changes the reference; callers add or reorder the view in webviewLayout themselves.
     */
    public void setCurrentWebView(MyWebView webView) {
        currentWebView = webView;
    }

    /**
     * 新建窗口，以首页截图作为缩略图
     */
    public synchronized void addHomeWebView(String newUrl) {
        // Unlike addNewWindow, the homeLayout snapshot is taken at once, the thumb gets title
        // "Home" and URL "", and the window adapter is not refreshed; the add_bt click handler
        // notifies the adapter after this returns.
        final MyWebView myWebView = new MyWebView(this);
        webViews.add(myWebView);
        setCurrentWebView(myWebView);
        webviewLayout.addView(getCurrentWebView());
        getCurrentWebView().getmWebView().setWebViewClient(webViewClient);
        getCurrentWebView().getmWebView().setWebChromeClient(chromeClient);
        webviewHomeLayout.setVisibility(View.INVISIBLE);
        windowBt.setText("" + webviewLayout.getChildCount());
        refreshNavButtons();
        homeLayout.setDrawingCacheEnabled(true);
        ThumbData thumbData = new ThumbData();
        try {
            File picFile = new Compressor(MainActivity.this).compressToFile(bitmapSaver
                    .saveBitmap(homeLayout.getDrawingCache()));
            thumbData.setFile(picFile.getPath());
            EventBus.getDefault().post(new DeletePicCacheEvent());
            thumbData.setTitles("Home");
            thumbData.setUrl("");
            getCurrentWebView().setThumbData(thumbData);
            getCurrentWebView().getmWebView().loadUrl("");
            EventBus.getDefault().post(new ShowErrorPageEvent(false));
        } catch (IOException e) {
            e.printStackTrace();
        }
        homeLayout.destroyDrawingCache();
        homeLayout.buildDrawingCache();
        homeLayout.setDrawingCacheEnabled(false);
    }

    /**
     * 创建webview
     */
    public synchronized void addNewWindow(boolean animate) {
        final MyWebView myWebView = new MyWebView(this);
        webViews.add(myWebView);
        setCurrentWebView(myWebView);
        webviewLayout.addView(getCurrentWebView());
        getCurrentWebView().getmWebView().setWebViewClient(webViewClient);
        getCurrentWebView().getmWebView().setWebChromeClient(chromeClient);
        webviewHomeLayout.setVisibility(View.INVISIBLE);
        windowBt.setText("" + webviewLayout.getChildCount());
        refreshNavButtons();
        if (animate) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeLayout.setDrawingCacheEnabled(true);
                    ThumbData thumbData = new ThumbData();
                    try {
                        File picFile = new Compressor(MainActivity.this).compressToFile(bitmapSaver
                                .saveBitmap(homeLayout.getDrawingCache()));
                        thumbData.setFile(picFile.getPath());
                        EventBus.getDefault().post(new DeletePicCacheEvent());
                        thumbData.setTitles("Home");
                        thumbData.setUrl("about:blank");
                        getCurrentWebView().setThumbData(thumbData);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    homeLayout.destroyDrawingCache();
                    homeLayout.buildDrawingCache();
                    homeLayout.setDrawingCacheEnabled(false);
                    // The adapter is given the whole list again, then scrolled to the last item so
                    // the new window's thumbnail is in view.
                    windowAdapter.setItems(webViews);
                    windowRecyclerView.scrollToPosition(windowAdapter.getItemCount() - 1);
                    getCurrentWebView().getmWebView().loadUrl("about:blank");
                    EventBus.getDefault().post(new ShowErrorPageEvent(false));
                }
            }, 1000);
        } else {
            homeLayout.setDrawingCacheEnabled(true);
            ThumbData thumbData = new ThumbData();
            try {
                File picFile = new Compressor(MainActivity.this).compressToFile(bitmapSaver
                        .saveBitmap(homeLayout.getDrawingCache()));
                thumbData.setFile(picFile.getPath());
                EventBus.getDefault().post(new DeletePicCacheEvent());
                thumbData.setTitles("Home");
                thumbData.setUrl("");
                getCurrentWebView().setThumbData(thumbData);
                getCurrentWebView().getmWebView().loadUrl("");
                EventBus.getDefault().post(new ShowErrorPageEvent(false));
            } catch (IOException e) {
                e.printStackTrace();
            }
            homeLayout.destroyDrawingCache();
            homeLayout.buildDrawingCache();
            homeLayout.setDrawingCacheEnabled(false);
            windowAdapter.setItems(webViews);
            windowRecyclerView.scrollToPosition(windowAdapter.getItemCount() - 1);
        }
    }

    /**
     * Derives canGoBack, canGoForward and the arrow icons from the current WebView's history index
     * and the web layer. Back is enabled with an earlier entry, or at entry 0 while the layer
     * shows, since back then hides the layer to reveal home. With allowHide, being at entry 0 with
     * the layer shown instead hides the layer and disables back. Forward is enabled when the layer
     * is hidden at entry 0 holding a real page, which forward re-shows, or when a later entry
     * exists.
     */
    void updateNavButtons(boolean allowHide) {
        WebBackForwardList list = getCurrentWebView().getmWebView().copyBackForwardList();
        int index = list.getCurrentIndex();
        if (index > 0) {
            canGoBack = true;
            back.setImageResource(R.drawable.ic_back_selected);
        } else if (index == 0 && allowHide && webviewHomeLayout.getVisibility() == View.VISIBLE) {
            canGoBack = false;
            back.setImageResource(R.drawable.ic_back);
            webviewHomeLayout.setVisibility(View.INVISIBLE);
        } else if (webviewHomeLayout.getVisibility() == View.VISIBLE) {
            back.setImageResource(R.drawable.ic_back_selected);
            canGoBack = true;
        } else {
            canGoBack = false;
            back.setImageResource(R.drawable.ic_back);
        }

        if (webviewHomeLayout.getVisibility() != View.VISIBLE && list.getSize() > 0
                && index == 0 && !list.getItemAtIndex(0).getOriginalUrl().equals("")
                && !list.getItemAtIndex(0).getOriginalUrl().equals("about:blank")) {
            canGoForward = true;
            advance.setImageResource(R.drawable.ic_forward_selecte);
        } else {
            // Example: with 3 entries at index 1, index becomes 2, which is below 3, so forward is
            // enabled; at index 2 it becomes 3 and forward is disabled.
            index++;
            if (index >= list.getSize()) {
                canGoForward = false;
                advance.setImageResource(R.drawable.ic_forward);
            } else {
                canGoForward = true;
                advance.setImageResource(R.drawable.ic_forward_selecte);
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Order matters: EventBus is registered first so events posted by initData and
     * initWindowLayout reach this activity, and initData creates webViews before initWindowLayout
     * passes it to ThumbAdapter. Windows saved in MyApplication.thumbs are recreated in order, so
     * the last one ends up current; with none saved, one home window is added with the delayed
     * snapshot.
     */
    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        logo = findViewById(R.id.logo);
        homeLayout = findViewById(R.id.home_layout);
        searchLayout = findViewById(R.id.search_layout);
        rootView = findViewById(R.id.rootview);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.launchActivity(MainActivity.this, SearchActivity.class);
            }
        });
        homeMenuView = new HomeMenuView(this);
        homeMenuView.setGravity(Gravity.BOTTOM);
        homeMenuView.setVisibility(View.GONE);
        menuLayout.removeAllViews();
        menuLayout.addView(homeMenuView);
        // Returning true consumes any touch that reaches these containers themselves, so it does
        // not fall through to views beneath them.
        webviewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        initData();
        initWindowLayout();
        initViewPager();
        // Clearing first keeps the child count equal to the number of windows added below, which
        // windowBt displays.
        webviewLayout.removeAllViews();
        if (MyApplication.thumbs != null && MyApplication.thumbs.size() > 0) {
            for (int i = 0; i < MyApplication.thumbs.size(); i++) {
                addWebViewFromThumb(MyApplication.thumbs.get(i));
            }
        } else {
            addNewWindow(true);
        }
        // After restoring, a last window showing a page enables back, so the first back press can
        // hide the layer and reveal home.
        if (webviewHomeLayout.getVisibility() == View.VISIBLE) {
            back.setImageResource(R.drawable.ic_back_selected);
            canGoBack = true;
        }
    }

    /**
     * Download listeners registered here are unregistered in onDestroy. The home data requests
     * start here, and InterceptListEvent is posted so the stored intercept list is parsed right
     * away.
     */
    void initData() {
        FileDownloader.registerDownloadStatusListener(downloadStatusListener);
        FileDownloader.registerDownloadFileChangeListener(downloadFileChangeListener);
        bitmapSaver = new BitmapSaver();
        webViewFactory = new WebViewFactory(getApplication());
        webViews = new ArrayList<>();
        if (!getUdidOrFetch().equals("")) {
        }
        loadHomeData();
        EventBus.getDefault().post(new InterceptListEvent());
    }

    /**
     * 加载首页需要网络请求
     */
    public void loadHomeData() {
        // Categories are fetched every time. Quick links are fetched only until loadFasterList
        // sets the added flag. The intercept list is fetched only when none is stored.
        loadClazzifyList();
        if (!Preferences.isFasterListAdded(MainActivity.this)) {
            loadFasterList();
        }
        //拦截列表为空时加载
        if (TextUtils.isEmpty(Preferences.getInterceptGetList(MainActivity.this))) {
            Connector.loadInterceptList(MainActivity.this);
        }
    }

    /**
     * On success the categories are stored as JSON and the tabs rebuilt. refreshTabs also runs for
     * a null response, which leaves the tabs as they are because it checks for null. Both error
     * paths only show a toast.
     */
    public void loadClazzifyList() {
        Connector.loadUserClassify(MainActivity.this, new ResultCallback<ClazzifyList>() {
            @Override
            public void onSuccess(Object response, int requestCodes) {
                clazzifyList = (ClazzifyList) response;
                if (clazzifyList != null) {
                    String json = MyApplication.gson.toJson(clazzifyList);
                    Preferences.setUserClassify(MainActivity.this, json);
                }
                refreshTabs();
            }

            @Override
            public void onResultMessage(String message, int resultCode) {
                ToastUtils.showToast(getResources().getString(R.string.failed_text));
            }

            @Override
            public void onFailure(Exception ex, int requestCodes) {
                ToastUtils.showToast(getResources().getString(R.string.failed_text));
            }
        });
    }

    @Override
    protected void onDestroy() {

        // Pending handler runnables and network requests tagged with this activity are cancelled
        // first, so delayed snapshots and animations do not run against windows destroyed below.
        handler.removeCallbacksAndMessages(null);
        OkHttpUtils.getInstance().cancelTag(this);
        FileDownloader.pauseAll();
        if (webViews != null) {
            for (int i = 0; i < webViews.size(); i++) {
                if (webViews.get(i) != null) {
                    //在加载另一个URl之前 尝试立即释放网页使用的所有资源。
                    webViews.get(i).getmWebView().loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    //清除网页访问历史记录
                    webViews.get(i).getmWebView().clearHistory();
                    // Each WebView is emptied and its history cleared before destroy; afterwards
                    // the list is emptied, and System.exit at the end ends the whole process after
                    // the superclass has finished.
                    webViews.get(i).getmWebView().destroy();
                }
            }
            webViews.clear();
        }
        if (webviewHomeLayout != null) {
            webviewHomeLayout.removeAllViews();
        }
        setCurrentWebView(null);
        EventBus.getDefault().unregister(this);
        //解绑下载监听
        FileDownloader.unregisterDownloadStatusListener(downloadStatusListener);
        FileDownloader.unregisterDownloadFileChangeListener(downloadFileChangeListener);
        super.onDestroy();
        System.exit(0);
    }

    /**
     * Back is handled in priority order. When the switcher is showing (rootView GONE), it scrolls
     * to the last thumbnail and returns to the current window after 300 ms. Otherwise an open menu
     * is closed. Otherwise page history is walked, and the default handling runs only when
     * goBackHistory reports nothing consumed. Other keys refresh the nav buttons and use the
     * default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyProcessed = true;
        /**
         * 改变 当前首页rootview隐藏 显示window滚动条
         */
        if (keyCode == KeyEvent.KEYCODE_BACK && rootView != null && rootView.getVisibility() == View.GONE) {
            windowRecyclerView.scrollToPosition(windowAdapter.getItemCount() - 1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showHomeWithAnimation();
                }
            }, 300);
        } else if (homeMenuView != null && keyCode == KeyEvent.KEYCODE_BACK && homeMenuView.getVisibility() == View.VISIBLE) {
            homeMenuView.hideAnimated();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!goBackHistory()) {
                isKeyProcessed = super.onKeyDown(keyCode, event);
            }
        } else {
            refreshNavButtons();
            isKeyProcessed = super.onKeyDown(keyCode, event);
        }
        return isKeyProcessed;
    }


    /**
     * 更新Bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InterceptListEvent event) {
        // Parses the stored intercept list into interceptList; initData posts this event right
        // after starting the network request, and it is also posted from elsewhere to reload the
        // list.
        interceptList = MyApplication.gson.fromJson(Preferences.getInterceptGetList(MainActivity.this)
                , InterceptListBean.class);
    }

    /**
     * 异步更新首页数据
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(SaveHomeUrlTagsEvent event) {
        // Runs off the main thread. The banner refresh is posted even when homeUrlTags is null,
        // and RefreshBannerEvent then copes with a null list.
        if (MyApplication.homeUrlTags != null) {
            String json = MyApplication.gson.toJson(MyApplication.homeUrlTags);
            FileUtils.writeFile(MainActivity.this, Preferences.homeUrlTagsDir, json);
        }
        //同步主线程更新轮播
        EventBus.getDefault().post(new RefreshBannerEvent());
    }

    /**
     * 文件存储
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(SaveSearchesEvent event) {
        if (MyApplication.searches != null) {
            String json = MyApplication.gson.toJson(MyApplication.searches);
            FileUtils.writeFile(MainActivity.this, Preferences.searchDir, json);
        }
    }

    /**
     * 存储已打开的窗口
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(SaveWindowsEvent event) {
        // Rebuilds MyApplication.thumbs from webViews in window order and writes it to
        // openTheWindowDir; initViews restores windows from that same list. The list is cleared
        // only when windows exist, so with none the earlier entries are written again.
        if (MyApplication.thumbs == null) {
            MyApplication.thumbs = new ArrayList<>();
        }
        if (webViews.size() > 0) {
            MyApplication.thumbs.clear();
        }
        for (int i = 0; i < webViews.size(); i++) {
            // The current window with the web layer hidden is showing home, so its thumb is marked
            // Home even if its WebView still holds a page.
            if (getCurrentWebView().equals(webViews.get(i)) && webviewHomeLayout.getVisibility() != View.VISIBLE) {
                webViews.get(i).getThumbData().setTitles("Home");
                webViews.get(i).getThumbData().setUrl("about:blank");
            }
            // Thumbs titled about:blank or Home are saved with URL about:blank, which
            // addWebViewFromThumb restores as a home window.
            if (webViews.get(i).getThumbData().getTitles().equals("about:blank") || webViews.get(i).getThumbData().getTitles()
                    .equals("Home")) {
                webViews.get(i).getThumbData().setUrl("about:blank");
            }
            MyApplication.thumbs.add(webViews.get(i).getThumbData());
        }

        String json = MyApplication.gson.toJson(MyApplication.thumbs);
        FileUtils.writeFile(MainActivity.this, Preferences.openTheWindowDir, json);
    }


    /**
     * 加载输入的网址或搜索词
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OpenTypedUrlEvent event) {
        if (getCurrentWebView() != null) {
            // Input that passes isValidUrl after trimming gets an http prefix, trimmed. Anything
            // else becomes a search URL.
            if (UrlUtils.isValidUrl(event.getValue().trim())) {
                event.setValue(UrlUtils.ensureHttpPrefix(event.getValue().trim()));
            } else {
                event.setValue(UrlUtils.buildSearchUrl(MainActivity.this, event.getValue()));
            }
            getCurrentWebView().getmWebView().loadUrl(event.getValue());
            getCurrentWebView().getWebViewSearchView().getTitle().setText(event.getValue());
            // The layer is shown after the load starts so the page covers the home page; the title
            // shows the normalized URL until onReceivedTitle replaces it.
            webviewHomeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏网页层
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(HideWebHomeEvent event) {
        if (webviewHomeLayout != null) {
            webviewHomeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新首页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadHomeDataEvent event) {
        loadHomeData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NoOpEvent event) {
    }

    /**
     * EBus 搜索相关
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TitleClickEvent event) {
        if (getCurrentWebView() != null) {
            getCurrentWebView().getWebViewSearchView().getUrlSearchLayout().setText(currentWebView.getmWebView().getUrl());
            getCurrentWebView().getWebViewSearchView().getUrlSearchLayout().setFocusable(true);
            getCurrentWebView().getWebViewSearchView().getUrlSearchLayout().setFocusableInTouchMode(true);
            getCurrentWebView().getWebViewSearchView().getUrlSearchLayout().setSelectAllOnFocus(true);
            getCurrentWebView().getWebViewSearchView().getUrlSearchLayout().requestFocus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowErrorPageEvent event) {
        // Acts on the current window only; the load paths post false to clear an error left from
        // an earlier page.
        if (event.isShown()) {
            getCurrentWebView().getErrPage().setVisibility(View.VISIBLE);
        } else {
            getCurrentWebView().getErrPage().setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FavoriteCurrentPageEvent event) {
        // With alwaysAdd, the add screen opens for the current thumb. Otherwise the click toggles,
        // and only while a page is showing with a thumb URL other than about:blank. A favorite
        // with the same URL is deleted on the server and locally, saved and the icon reset. With
        // no match the add screen opens.
        if (event.isAlwaysAdd()) {
            Intent intent = new Intent(MainActivity.this, AddToFavoritesActivity.class);
            intent.putExtra("title", getCurrentWebView().getThumbData().getTitles());
            intent.putExtra("url", getCurrentWebView().getThumbData().getUrl());
            startActivity(intent);
        } else {
            if (webviewHomeLayout.getVisibility() != View.VISIBLE) {
                ToastUtils.showToast(getResources().getString(R.string.invalid_text));
            } else {
                if (getCurrentWebView().getThumbData() != null && !getCurrentWebView().getThumbData().getUrl().equals("about:blank")) {
                    if (MyApplication.favorites != null) {
                        for (int i = 0; i < MyApplication.favorites.size(); i++) {
                            if (MyApplication.favorites.get(i).getUrl().equals(getCurrentWebView().getThumbData().getUrl())) {
                                Connector.deleteCollect(MainActivity.this,
                                        MyApplication.favorites.get(i).getUrl());
                                MyApplication.favorites.remove(i);
                                EventBus.getDefault().post(new SaveFavoritesEvent());
                                EventBus.getDefault().post(new RefreshCollectIconEvent());
                                loadImage(MainActivity.this, R.drawable.ic_addcollect,
                                        getCurrentWebView().getWebViewSearchView().getAddCollectBt());
                                // Returning right after the removal means the shifted indexes left
                                // by remove(i) are never read.
                                return;
                            }
                        }
                    }
                    Intent intent = new Intent(MainActivity.this, AddToFavoritesActivity.class);
                    intent.putExtra("title", getCurrentWebView().getThumbData().getTitles());
                    intent.putExtra("url", getCurrentWebView().getThumbData().getUrl());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 清除会话cookie
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(ClearCookiesEvent event) {
        // The session cookie removal is persisted with CookieSyncManager.sync below API 21 and
        // CookieManager.flush from API 21, where flush became available.
        CookieSyncManager.createInstance(MainActivity.this);
        CookieManager.getInstance().removeSessionCookie();
        /*版本判断清空cookie*/
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }


    /**
     * EBus 使用者回调 删除窗口index
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseWindowAtEvent event) {
        // Closes the window at event.getPosition(). More than one window must be open, so the last
        // window is never closed. Taps that ClickThrottle reports as recent are ignored.
        if (!ClickThrottle.isRecentPress() && webViews.size() > 1 && webViews.size() > event
                .getPosition()) {
            if (webViews.size() > event.getPosition()) {
                webviewLayout.removeView(webViews.get(event.getPosition()));
                // The view is removed from the layout and its WebView destroyed while the index
                // still points at it; the list entry is removed afterwards.
                webViews.get(event.getPosition()).getmWebView().destroy();
                if (getCurrentWebView().equals(webViews.get(event.getPosition()))) {
                    webViews.remove(event.getPosition());
                    // When the closed window was current, the last remaining window becomes
                    // current. If its URL is "" or "about:blank", it is a home window and the web
                    // layer stays hidden.
                    setCurrentWebView(webViews.get(webViews.size() - 1));
                    if (getCurrentWebView().getThumbData().getUrl().equals("")
                            || getCurrentWebView().getThumbData().getUrl().equals("about:blank")) {
                        webviewHomeLayout.setVisibility(View.INVISIBLE);
                    } else {
                        webviewHomeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    webViews.remove(event.getPosition());
                }
            }
            EventBus.getDefault().post(new SaveWindowsEvent());
            windowBt.setText("" + webviewLayout.getChildCount());
            windowAdapter.notifyItemRemoved(event.getPosition());
            // Example: closing position 1 of four windows leaves three, so items 1 and 2 (3 - 1 =
            // 2 items) are rebound after shifting left. Closing the last position makes position
            // equal the new size, so nothing shifts.
            if (event.getPosition() != webViews.size()) {
                windowAdapter.notifyItemRangeChanged(event.getPosition(), webViews.size() - event.getPosition());
            }
        }
    }

    /**
     * 删除 首页缓存图片
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onMessageEvent(DeletePicCacheEvent event) {
        // Runs on a background thread and is synchronized with the other synchronized handlers, so
        // only one of them runs at a time on this activity.
        FileUtils.deletePath(Preferences.picDir);
    }

    /**
     * 更新收藏 webview 右上角icon标示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(RefreshCollectIconEvent event) {
        loadImage(MainActivity.this, R.drawable.ic_addcollect,
                getCurrentWebView().getWebViewSearchView().getAddCollectBt());
        getCurrentWebView().getWebViewSearchView().getAddCollectBt().setEnabled(true);
        if (MyApplication.favorites == null || getCurrentWebView().getThumbData() == null) {
            return;
        }
        for (int i = 0; i < MyApplication.favorites.size(); i++) {
            if (MyApplication.favorites.get(i).getUrl().equals(getCurrentWebView().getThumbData().getUrl())) {
                loadImage(MainActivity.this, R.drawable.ic_collect,
                        getCurrentWebView().getWebViewSearchView().getAddCollectBt());
                getCurrentWebView().getWebViewSearchView().getAddCollectBt().setEnabled(true);
                return;
            }
        }
    }

    /**
     * 接收状态改变 判断
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LogoutEvent event) {
        // fetchKey comes from BaseActivity; the logout notice only triggers it.
        fetchKey();
    }

    /**
     * 添加浏览历史记录
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onMessageEvent(HistoryEvent event) {
        // Groups history by day under a key map ordered newest day first. Today's date is
        // formatted without a time and parsed back, giving the timestamp of local midnight. Every
        // visit that day maps to the same key, and each is inserted at index 0, so the list is
        // newest first. If parsing fails the key stays 0. Synchronized because it runs off the
        // main thread and shares historyByDate with HistoryChangedEvent.
        if (MyApplication.historyByDate == null) {
            //重构倒序
            MyApplication.historyByDate = new TreeMap<>(new Comparator<Long>() {
                public int compare(Long o1, Long o2) {
                    return Long.compare(o2, o1);
                }
            });
        }

        /**
         * 获得当前日期
         */
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("EEE d MMM yyyy ", Locale.ENGLISH);
        String today = dateFormat1.format(c.getTime());
        //获取时间戳
        Long date = 0L;
        try {
            date = dateFormat1.parse(today).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (MyApplication.historyByDate.containsKey(date)) {
            MyApplication.historyByDate.get(date).add(0, new HistoryBean(event.getUrl(), event
                    .getTitle()));
        } else {
            ArrayList<HistoryBean> temp = new ArrayList<>();
            temp.add(0, new HistoryBean(event.getUrl(), event.getTitle()));
            MyApplication.historyByDate.put(date, temp);
        }

        String json = MyApplication.gson.toJson(MyApplication.historyByDate);
        //history文件中
        FileUtils.writeFile(MainActivity.this, Preferences.historyDir, json);
    }

    /**
     * 输入框回调 改变样式
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResetSearchViewEvent event) {
        // Returns the home search bar to title mode, empties it and hides the keyboard attached to
        // that field's window.
        if (webHomeViewSearchView != null) {
            webHomeViewSearchView.showTitleMode();
            webHomeViewSearchView.getUrlSearchLayout().setText("");
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(webHomeViewSearchView.getUrlSearchLayout()
                    .getWindowToken(), 0);
        }
    }

    /**
     * 网页层显示时刷新网页，否则重新加载首页数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (webviewHomeLayout != null && webviewHomeLayout.getVisibility() == View.VISIBLE) {
            if (getCurrentWebView() != null) {
                getCurrentWebView().getmWebView().reload();
            }
        } else {
            loadHomeData();
        }
    }

    @Override
    protected void onRestart() {
        // Posted from the main thread, so the MAIN subscriber resets the home search bar before
        // the superclass restart continues.
        EventBus.getDefault().post(new ResetSearchViewEvent());
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // Leaves edit mode on the current window's search bar when the screen goes to the
        // background.
        getCurrentWebView().getWebViewSearchView().showTitleMode();
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OpenSearchInputEvent event) {
        if (getCurrentWebView() != null) {
            // Uses the same URL or search rule as OpenTypedUrlEvent, shows the web layer and also hides
            // the error page.
            if (UrlUtils.isValidUrl(event.getValue().trim())) {
                event.setValue(UrlUtils.ensureHttpPrefix(event.getValue().trim()));
            } else {
                event.setValue(UrlUtils.buildSearchUrl(MainActivity.this, event.getValue()));
            }
            if (webviewHomeLayout.getVisibility() != View.VISIBLE) {
                webviewHomeLayout.setVisibility(View.VISIBLE);
            }
            getCurrentWebView().getmWebView().loadUrl(event.getValue());
            EventBus.getDefault().post(new ShowErrorPageEvent(false));
            getCurrentWebView().getWebViewSearchView().getTitle().setText(event.getValue());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(OpenLinkEvent event) {
        // Empty values are ignored. Otherwise the layer is shown first, the value becomes a URL or
        // search URL, the home search bar is reset and the page loaded into the current window.
        if (!event.getValue().equals("")) {
            webviewHomeLayout.setVisibility(View.VISIBLE);
            if (UrlUtils.isValidUrl(event.getValue().trim())) {
                event.setValue(UrlUtils.ensureHttpPrefix(event.getValue()));
            } else {
                event.setValue(UrlUtils.buildSearchUrl(MainActivity.this, event.getValue()));
            }
            EventBus.getDefault().post(new ResetSearchViewEvent());
            getCurrentWebView().getmWebView().loadUrl(event.getValue());
            EventBus.getDefault().post(new ShowErrorPageEvent(false));
            getCurrentWebView().getWebViewSearchView().getTitle().setText(event.getValue());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(final StartDownloadEvent event) {
        // The download starts 300 ms later through the handler, so onDestroy's
        // removeCallbacksAndMessages drops it if the activity is destroyed first.
        handler.postDelayed(
                new Runnable() {
                    public void run() {
                        FileDownloader.start
                                (event.getUrl());
                    }
                }, 300);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(HistoryChangedEvent event) {
        // Writes the whole history map after it was changed elsewhere; an empty newest-first map
        // is created when none exists, so the file is still written.
        if (MyApplication.historyByDate == null) {
            //重构倒序
            MyApplication.historyByDate = new TreeMap<>(new Comparator<Long>() {
                public int compare(Long o1, Long o2) {
                    return Long.compare(o2, o1);
                }
            });
        }
        String json = MyApplication.gson.toJson(MyApplication.historyByDate);
        FileUtils.writeFile(MainActivity.this, Preferences.historyDir, json);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(RefreshBannerEvent event) {
        // Splits quick links into banner pages of eight. Entries of type 4 or 6 are removed in
        // place without advancing i, so i counts only kept entries, and a new page starts at each
        // multiple of 8. Example: 16 kept links plus the type 5 entry appended below give 17
        // entries, and pages of 8, 8 and 1.
        bannerList.clear();
        List<HomeUrlTagBean> temp = new ArrayList<>();
        List<HomeUrlTagBean> group = new ArrayList<>();
        if (MyApplication.homeUrlTags != null) {
            group.addAll(MyApplication.homeUrlTags);
        }
        // One entry with empty fields and type 5 always goes after the copied links, so the banner
        // has at least one page even with no links.
        group.add(new HomeUrlTagBean("", "", "", 5));
        for (int i = 0; i < group.size(); ) {
            if (group.get(i).getType() != 4 && group.get(i).getType() != 6) {
                if (i % 8 != 0) {
                    temp.add(group.get(i));
                    i++;
                } else {
                    temp = new ArrayList<>();
                    // A sixth page is never started: the split stops here and the five pages go to
                    // setGroups.
                    if (bannerList.size() >= 5) {
                        break;
                    }
                    bannerList.add(temp);
                    temp.add(group.get(i));
                    i++;
                }
            } else {
                group.remove(i);
            }
        }
        bannerAdapter.setGroups(bannerList);
        bannerPager.setCurrentItem(bannerAdapter.getRealCount());
    }

    /**
     * 刷新当前 webview
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadWebViewEvent event) {
        if (getCurrentWebView() != null && !getCurrentWebView().getmWebView().getUrl().equals("about:blank")
                && !getCurrentWebView().getmWebView().getOriginalUrl().equals("about:blank")) {
            getCurrentWebView().getmWebView().reload();
        }
    }

    /**
     * 存储收藏
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(SaveFavoritesEvent event) {
        if (MyApplication.favorites != null) {
            String json = MyApplication.gson.toJson(MyApplication.favorites);
            FileUtils.writeFile(MainActivity.this, Preferences.favoritesDir, json);
        }
    }

    /**
     * Dispatches the bottom bar clicks. For back, forward, menu, window switcher, home and add, an
     * open menu is closed first and the click goes no further. Menu and switcher also ignore
     * clicks that ClickThrottle.isRecentPress reports, and add uses isRecentSession. home_layout
     * and bottom_tab_layout fall through to default and do nothing.
     */
    @OnClick({R.id.back, R.id.advance, R.id.menu_bt, R.id.window_layout, R.id.home_bt, R.id.add_bt,
            R.id.channel_layout, R.id.home_layout, R.id.bottom_tab_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (homeMenuView.getVisibility() == View.VISIBLE) {
                    homeMenuView.hideAnimated();
                    return;
                } else {
                    // canGoBack comes from the last updateNavButtons call, and the buttons are
                    // recomputed right after the move.
                    if (canGoBack) {
                        goBackHistory();
                        getCurrentWebView().getWebViewSearchView().showTitleMode();
                        refreshNavButtons();
                    }
                }
                break;
            case R.id.advance:
                if (homeMenuView.getVisibility() == View.VISIBLE) {
                    homeMenuView.hideAnimated();
                    return;
                } else {
                    if (canGoForward) {
                        goForwardHistory();
                        getCurrentWebView().getWebViewSearchView().showTitleMode();
                        refreshNavButtons();
                    }
                }
                break;
            case R.id.menu_bt:
                if (ClickThrottle.isRecentPress()) {
                    break;
                } else {
                    if (homeMenuView.getVisibility() == View.VISIBLE) {
                        homeMenuView.hideAnimated();
                        return;
                    }
                    homeMenuView.showAnimated();
                }
                break;
            case R.id.window_layout:
                if (ClickThrottle.isRecentPress()) {
                    break;
                } else {
                    if (homeMenuView.getVisibility() == View.VISIBLE) {
                        homeMenuView.hideAnimated();
                        return;
                    }
                    // A home window's snapshot is taken from homeLayout, since the home page is
                    // drawn there and not in the WebView; a page window is captured from the
                    // MyWebView itself after leaving edit mode.
                    if (getCurrentWebView().getThumbData().getTitles().equals("Home")
                            || getCurrentWebView().getThumbData().getTitles().equals("about:blank")
                            || getCurrentWebView().getThumbData().getUrl().equals("") || currentWebView.getThumbData().getUrl().equals("about:blank")) {
                        //把首页存入本地SD 其他存 webview
                        homeLayout.setDrawingCacheEnabled(true);
                        try {
                            File picFile = new Compressor(MainActivity.this).compressToFile
                                    (bitmapSaver.saveBitmap(homeLayout.getDrawingCache()));
                            getCurrentWebView().getThumbData().setFile(picFile.getPath());
                            EventBus.getDefault().post(new DeletePicCacheEvent());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        homeLayout.destroyDrawingCache();
                        homeLayout.buildDrawingCache();
                        homeLayout.setDrawingCacheEnabled(false);
                    } else {
                        getCurrentWebView().getWebViewSearchView().showTitleMode();
                        getCurrentWebView().setDrawingCacheEnabled(true);
                        try {
                            File picFile = new Compressor(MainActivity.this).compressToFile
                                    (bitmapSaver.saveBitmap(currentWebView.getDrawingCache()));
                            getCurrentWebView().getThumbData().setFile(picFile.getPath());
                            EventBus.getDefault().post(new DeletePicCacheEvent());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        getCurrentWebView().destroyDrawingCache();
                        getCurrentWebView().buildDrawingCache();
                        getCurrentWebView().setDrawingCacheEnabled(false);
                    }
                    windowAdapter.setItems(webViews);
                    windowRecyclerView.scrollToPosition(windowAdapter.getItemCount() - 1);
                    // The main screen then shrinks to 70% and fades out over 500 ms and is set
                    // GONE at the end, which onKeyDown reads as the switcher being open. Meanwhile
                    // the thumbnail list grows from zero to full size over 400 ms.
                    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.7f);
                    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.7f);
                    PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f); //透明度由1变0
                    ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(rootView, scaleX, scaleY, alpha);
                    oa.setDuration(500);
                    oa.start();
                    oa.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            rootView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                    PropertyValuesHolder scaleXs = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f); //大小由0.0缩放到1.0
                    PropertyValuesHolder scaleYs = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f); //大小由0.0缩放到1.0
                    ObjectAnimator ob = ObjectAnimator.ofPropertyValuesHolder(windowRecyclerView, scaleXs, scaleYs);
                    ob.setDuration(400);
                    ob.start();
                }
                break;
            case R.id.home_bt:
                if (homeMenuView.getVisibility() == View.VISIBLE) {
                    homeMenuView.hideAnimated();
                    return;
                } else {
                    // Returns the current window to home: its thumb is marked Home with URL
                    // about:blank, the layer hidden and about:blank loaded, then windows are saved
                    // and the search bar reset before the buttons are recomputed.
                    getCurrentWebView().getThumbData().setTitles("Home");
                    getCurrentWebView().getThumbData().setUrl("about:blank");
                    getCurrentWebView().getWebViewSearchView().showTitleMode();
                    uphide.scrollBackToTop();
                    webviewHomeLayout.setVisibility(View.INVISIBLE);
                    getCurrentWebView().getmWebView().loadUrl("about:blank");
                    EventBus.getDefault().post(new ShowErrorPageEvent(false));
                    EventBus.getDefault().post(new SaveWindowsEvent());
                    EventBus.getDefault().post(new ResetSearchViewEvent());
                    getCurrentWebView().getmWebView().reload();
                    refreshNavButtons();
                }
                break;

            case R.id.add_bt:
                if (ClickThrottle.isRecentSession()) {
                    break;
                }
                if (homeMenuView.getVisibility() == View.VISIBLE) {
                    homeMenuView.hideAnimated();
                    return;
                } else {
                    // Adds a home window, tells the adapter a new last item exists and, after 1000
                    // ms, animates out of the switcher to that window.
                    addHomeWebView("");
                    windowRecyclerView.scrollToPosition(windowAdapter.getItemCount() - 1);
                    windowAdapter.notifyItemInserted(windowAdapter.getItemCount() - 1);
                    windowAdapter.notifyItemRangeChanged(windowAdapter.getItemCount() - 1, 1);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showHomeWithAnimation();
                        }
                    }, 1000);
                }
                break;
            case R.id.channel_layout:
                launchActivity(this, ChannelActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 加载快捷网址
     */
    public void loadFasterList() {
        // Appends the server's quick links to MyApplication.homeUrlTags only once. The added
        // flag is checked again on response and set afterwards, so a later response does not add
        // duplicates.
        Connector.loadFasterList(MainActivity.this, new ResultCallback<FasterListbean>() {
            @Override
            public void onSuccess(Object response, int requestCodes) {
                if (!Preferences.isFasterListAdded(MainActivity.this)) {
                    FasterListbean fasterListbean = (FasterListbean) response;
                    if (fasterListbean != null && fasterListbean.getInfo() != null) {
                        if (MyApplication.homeUrlTags == null) {
                            MyApplication.homeUrlTags = new ArrayList<>();
                        }
                        for (int i = 0; i < fasterListbean.getInfo().size(); i++) {
                            FasterListbean.InfoBean item = fasterListbean.getInfo().get(i);
                            // Server types are remapped before storing: 3 becomes 2 and 2 becomes
                            // 6. The else-if keeps an item changed from 3 to 2 from being changed
                            // again to 6. Type 6 is one of the types RefreshBannerEvent leaves out
                            // of the banner.
                            if (item.getType() == 3) {
                                item.setType(2);
                            } else if (item.getType() == 2) {
                                item.setType(6);
                            }
                            MyApplication.homeUrlTags.add(new HomeUrlTagBean(item.getImg(),
                                    item.getUrl(), item.getTitle(), item.getType(), item.getRemark()));
                        }
                        // The flag is set before the save event, so loadHomeData skips this
                        // request from then on.
                        Preferences.setFasterListAdded(MainActivity.this, true);
                        // 更新
                        EventBus.getDefault().post(new SaveHomeUrlTagsEvent());
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.failed_text));
                    }

                }
            }

            // Error responses and failures are ignored silently; the flag stays unset, so the next
            // loadHomeData requests the list again.
            @Override
            public void onResultMessage(String message, int resultCode) {

            }

            @Override
            public void onFailure(Exception ex, int requestCodes) {

            }
        });

    }

    void initViewPager() {
        viewPager = findViewById(R.id.viewpager);
        homePagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager.setAdapter(homePagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so switching between
        // nearby category tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);
        density = getResources().getDisplayMetrics().density;
        String json = Preferences.getUserClassify(MainActivity.this);
        // Tabs are built from the stored categories right away, before loadClazzifyList answers;
        // with nothing stored, fromJson yields null and refreshTabs is skipped.
        clazzifyList = MyApplication.gson.fromJson(json, ClazzifyList.class);
        if (clazzifyList != null) {
            refreshTabs();
        }
    }

    /**
     * 首页类别刷新
     */
    void refreshTabs() {
        if (clazzifyList != null && clazzifyList.getInfo() != null) {
            tabLayout.removeAllTabs();
            List<Fragment> list = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            list.add(HomeFragment.newInstance(-1, 0));
            titles.add("All");
            tabLayout.addTab(tabLayout.newTab().setText("All"));
            for (int i = 0; i < clazzifyList.getInfo().size(); i++) {
                list.add(HomeFragment.newInstance(i, clazzifyList.getInfo().get(i).getId()));
                titles.add(clazzifyList.getInfo().get(i).getTitle());
                tabLayout.addTab(tabLayout.newTab().setText(clazzifyList.getInfo().get(i).getTitle()));
            }
            homePagerAdapter.setFragments(list, titles);
            homePagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Repairs state on demand: creates webViews if null, falls back to the last window when
     * currentWebView is null and more than one window exists, and adds a window when there are
     * none. addNewWindow sets currentWebView and calls back in here; the list is no longer empty
     * by then, so the recursion stops, and the lock is reentrant for the same thread.
     */
    public synchronized MyWebView getCurrentWebView() {
        if (webViews == null) {
            webViews = new ArrayList<>();
        }
        if (currentWebView == null && webViews.size() > 1) {
            currentWebView = webViews.get(webViews.size() - 1);
        } else if (webViews.size() == 0) {
            addNewWindow(false);
        }
        return currentWebView;

    }

    /**
     * Leaves the switcher. The layer is shown only when the current thumb URL is neither "" nor
     * about:blank and its title is not Home. rootView becomes visible and scales from 40% to full
     * over 800 ms while the thumbnail list shrinks to zero over 400 ms. The list is made visible
     * again when the main animation ends or is cancelled.
     */
    void showHomeWithAnimation() {
        if (!getCurrentWebView().getThumbData().getUrl().equals("") && !getCurrentWebView().getThumbData()
                .getTitles().equals("Home") && !getCurrentWebView().getThumbData().getUrl().equals("about:blank")) {
            webviewHomeLayout.setVisibility(View.VISIBLE);
        } else {
            webviewHomeLayout.setVisibility(View.INVISIBLE);
        }
        getCurrentWebView().getWebViewSearchView().showTitleMode();
        rootView.setVisibility(View.VISIBLE);
        uphide.scrollBackToTop();
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.4f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.4f, 1.0f);
        // Animating alpha from 1 to 1 restores full opacity on rootView, which the switcher's
        // fade-out left at 0.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 1f);
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(rootView, scaleX, scaleY, alpha);
        oa.setDuration(800);
        PropertyValuesHolder scaleXs = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
        PropertyValuesHolder scaleYs = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
        ObjectAnimator ob = ObjectAnimator.ofPropertyValuesHolder
                (windowRecyclerView, scaleXs, scaleYs);
        ob.setDuration(400);
        oa.start();
        ob.start();
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                windowRecyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                windowRecyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Sets up the banner pager and the window switcher. bannerList is created before the adapter
     * so RefreshBannerEvent fills the same list the adapter holds. The switcher list is inserted
     * at index 0 of container, so it is drawn beneath windowBackBt and the other children.
     */
    void initWindowLayout() {
        bannerList = new ArrayList<>();
        bannerPager = findViewById(R.id.banner);
        bannerIndicator = findViewById(R.id.viewpager_indicator);
        bannerAdapter = new FunctionMenuAdapter(this, bannerList);
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator.setViewPager(bannerPager);
        EventBus.getDefault().post(new RefreshBannerEvent());
        container = findViewById(R.id.container);
        windowBackBt = container.findViewById(R.id.window_back_bt);
        windowBackBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isRecentSession()) {
                    return;
                } else {
                    windowRecyclerView.scrollToPosition(windowAdapter.getItemCount() - 1);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showHomeWithAnimation();
                        }
                    }, 300);
                }
            }
        });
        windowAdapter = new ThumbAdapter(webViews, this);
        windowRecyclerView = new SnappingSwipingViewBuilder(this)
                .setAdapter(windowAdapter)
                .setHeadTailExtraMarginDp(17)
                .setItemMarginDp(25, 100, 25, 100)
                .setSnapMethod(2)
                .build();
        windowRecyclerView.setItemAnimator(new DefaultItemAnimator());
        if (container != null) {
            windowRecyclerView.setLayoutParams(new ViewGroup.MarginLayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(windowRecyclerView, 0);
            windowAdapter.setOnItemClickListener(new ListenerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (ClickThrottle.isRecentSession()) {
                        return;
                    }
                    // Selecting a thumbnail makes its window current and moves it to the end of
                    // webviewLayout, where it is drawn on top, and of webViews. Example: choosing
                    // position 0 of [A, B, C] gives [B, C, A]. After 300 ms the view animates back
                    // and the new order is saved.
                    if (webViews.size() > position) {
                        MyWebView webView = webViews.get(position);
                        windowRecyclerView.scrollToPosition(position);
                        setCurrentWebView(webView);
                        webviewLayout.removeView(webView);
                        webviewLayout.addView(webView);
                        webViews.remove(webView);
                        webViews.add(webView);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showHomeWithAnimation();
                                EventBus.getDefault().post(new SaveWindowsEvent());
                            }
                        }, 300);
                        // allowHide is true only here, so a selected window sitting at its first
                        // history entry with the layer shown gets the layer hidden.
                        updateNavButtons(true);
                    }
                }
            });
        }
    }

    /**
     * 判断是否加载下一页
     */
    void goForwardHistory() {
        // At entry 0 with the layer hidden and a real page there, the page is reloaded and shown
        // again, because only the layer was hiding it. Otherwise, when a later entry exists, the
        // layer is shown for a real page and hidden for a blank one before the WebView goes
        // forward, and windows are saved. At the last entry nothing happens.
        WebBackForwardList list = currentWebView.getmWebView().copyBackForwardList();
        int index = list.getCurrentIndex();
        if (list.getSize() > 0 && webviewHomeLayout.getVisibility() != View.VISIBLE
                && index == 0 && !list.getItemAtIndex(0).getOriginalUrl().equals("about:blank")
                && !list.getItemAtIndex(0).getOriginalUrl().equals("")) {
            getCurrentWebView().getmWebView().reload();
            getCurrentWebView().getWebViewSearchView().getTitle().setText("");
            webviewHomeLayout.setVisibility(View.VISIBLE);
        } else if (index + 1 < list.getSize()) {
            if (!list.getItemAtIndex(index + 1).getOriginalUrl().equals("") &&
                    !list.getItemAtIndex(index + 1).getOriginalUrl()
                            .equals("about:blank") && !list.getItemAtIndex(index + 1)
                    .getUrl().equals("about:blank")) {
                // When the current entry is blank, the URL field is also cleared before moving
                // forward, since it still holds the home state.
                if (!list.getItemAtIndex(index).getOriginalUrl().equals("") &&
                        !list.getItemAtIndex(index).getOriginalUrl()
                                .equals("about:blank") && !list.getItemAtIndex(index)
                        .getUrl().equals("about:blank")) {
                    getCurrentWebView().getWebViewSearchView().getTitle().setText("");
                    webviewHomeLayout.setVisibility(View.VISIBLE);
                    getCurrentWebView().getmWebView().goForward();
                } else {
                    getCurrentWebView().getWebViewSearchView().getTitle().setText("");
                    getCurrentWebView().getWebViewSearchView().getUrlSearchLayout().setText("");
                    webviewHomeLayout.setVisibility(View.VISIBLE);
                    getCurrentWebView().getmWebView().goForward();
                }
            } else {
                webviewHomeLayout.setVisibility(View.INVISIBLE);
                getCurrentWebView().getmWebView().goForward();
            }
            EventBus.getDefault().post(new SaveWindowsEvent());
        }
    }

    /**
     * Returns whether back was consumed. With an earlier entry, the layer is shown if that entry
     * is a real page and hidden if its original URL is "" or about:blank, or its URL is
     * about:blank, then the WebView goes back. At entry 0 with the layer shown, only the layer is
     * hidden, revealing home. Otherwise the layer is hidden and false tells onKeyDown to use the
     * default handling.
     */
    boolean goBackHistory() {
        WebBackForwardList list = getCurrentWebView().getmWebView().copyBackForwardList();
        int index = list.getCurrentIndex();
        boolean isKeyProcessed;
        if (index > 0) {
            if (!list.getItemAtIndex(index - 1).getOriginalUrl().equals("") &&
                    !list.getItemAtIndex(index - 1).getOriginalUrl()
                            .equals("about:blank")) {
                if (!list.getItemAtIndex(index - 1).getUrl().equals("about:blank")) {
                    webviewHomeLayout.setVisibility(View.VISIBLE);
                    getCurrentWebView().getmWebView().goBack();
                } else {
                    webviewHomeLayout.setVisibility(View.INVISIBLE);
                    getCurrentWebView().getmWebView().goBack();
                }

            } else {
                webviewHomeLayout.setVisibility(View.INVISIBLE);
                getCurrentWebView().getmWebView().goBack();
            }
            refreshNavButtons();
            EventBus.getDefault().post(new SaveWindowsEvent());
            isKeyProcessed = true;
        } else if (index == 0 && webviewHomeLayout.getVisibility() == View.VISIBLE) {
            webviewHomeLayout.setVisibility(View.INVISIBLE);
            refreshNavButtons();
            isKeyProcessed = true;
        } else {
            webviewHomeLayout.setVisibility(View.INVISIBLE);
            refreshNavButtons();
            EventBus.getDefault().post(new SaveWindowsEvent());
            isKeyProcessed = false;
        }
        return isKeyProcessed;
    }

    /**
     * One client is shared by every window, so callbacks either match the view argument against
     * each window or act on the current window.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The new-window request is answered with the requesting WebView itself, so no
            // separate window is created for the link.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            view.goBack();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                getCurrentWebView().getWebViewSearchView().getLoaderProgressBar().
                        setVisibility(View.INVISIBLE);
            } else {
                if (View.INVISIBLE == getCurrentWebView().getWebViewSearchView()
                        .getLoaderProgressBar().getVisibility()) {
                    getCurrentWebView().getWebViewSearchView().getLoaderProgressBar().
                            setVisibility(View.VISIBLE);
                }
                getCurrentWebView().getWebViewSearchView().getLoaderProgressBar().
                        setProgress(newProgress);
                // While a blank or Home-titled page loads, the title shows the URL instead of that
                // placeholder title.
                if (view.getTitle().trim().equals("about:blank") ||
                        view.getTitle().trim().equals("Home")) {
                    getCurrentWebView().getWebViewSearchView().getTitle().setText(
                            view.getUrl()
                    );
                }
                getCurrentWebView().getWebViewSearchView().showTitleMode();
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (webViews == null) {
                webViews = new ArrayList<>();
            }
            for (int i = 0; i < webViews.size(); i++) {
                if (webViews.get(i).getmWebView() != null && webViews.get(i).getmWebView().equals(view)) {
                    if (title.equals("about:blank") || view.getUrl().equals("about:blank")) {
                        webViews.get(i).getWebViewSearchView().getTitle().setText("");
                        webViews.get(i).getThumbData().setTitles("Home");
                        webViews.get(i).getThumbData().setUrl("about:blank");
                    } else {
                        webViews.get(i).getWebViewSearchView().getTitle().setText(title);
                        webViews.get(i).getThumbData().setUrl(view.getUrl());
                        webViews.get(i).getThumbData().setTitles(title);
                    }
                }
            }
            EventBus.getDefault().post(new SaveWindowsEvent());
            if (title.equals("about:blank")) {
                getCurrentWebView().getWebViewSearchView().getTitle().setText("");
            } else if (getCurrentWebView().getmWebView().equals(view)) {
                getCurrentWebView().getWebViewSearchView().getTitle().setText(title);
            } else {
                getCurrentWebView().getWebViewSearchView().getTitle().setText(getCurrentWebView().getThumbData().getTitles());
            }
            getCurrentWebView().getWebViewSearchView().getUrlSearchLayout().setText(getCurrentWebView().getmWebView().getUrl());
            refreshNavButtons();
            // A visit is recorded only when both URL and title differ from the last recorded ones
            // and the title is neither empty nor about:blank, so repeated title callbacks for one
            // page add one entry. In private browsing nothing is sent or stored, but lastUrl and
            // lastTitle still change.
            if (!lastUrl.equals(view.getUrl()) && !title.equals("") && !lastTitle.equals(title)
                    && !title.equals("about:blank")) {
                // 防止历史记录重复
                lastUrl = view.getUrl() + "";
                lastTitle = title + "";
                if (!Preferences.isPrivateBrowsing(MainActivity.this)) {
                    //添加历史记录
                    Connector.insertHistory(MainActivity.this, view.getUrl(), view.getTitle());
                    EventBus.getDefault().post(new HistoryEvent(lastUrl, lastTitle));
                }
                // 数据及时刷新
                EventBus.getDefault().post(new RefreshCollectIconEvent());
            }
        }
    };
    /**
     * Recomputes the buttons without hiding the layer; only thumbnail selection passes allowHide
     * true.
     */
    void refreshNavButtons() {
        updateNavButtons(false);
    }

    /**
     * URL and title of the last visit considered for history, used by onReceivedTitle to skip
     * duplicates; both start empty.
     */
    private String lastUrl = "", lastTitle = "";

    /**
     * Read by the back and advance clicks; set by updateNavButtons and by initViews after
     * restoring windows.
     */
    private boolean canGoBack = false, canGoForward = false;
    /**
     * Bound to the thread that creates the activity. Every delayed snapshot, animation and
     * download start is posted through it, and onDestroy removes all of them at once.
     */
    Handler handler = new Handler();
}
