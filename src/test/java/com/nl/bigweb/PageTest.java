/*
 * Drives MainActivity under Robolectric the way a user would and checks what each tap or typed
 * line leads to. open() installs an OkHttp interceptor that records every portal call into sent,
 * starts the activity and waits for the key, and every test calls it first, since main is only set
 * there. Typing goes through homeBar or pageBar, which tap a bar's title, set its text and press
 * Enter; the checks then read the current window's WebView and the home layout's visibility.
 * LoadingWebView makes each loadUrl fire the page callbacks and add a back/forward entry, and the
 * navigation, history and error tests depend on that. Two clocks are in play: later and idle
 * advance the main looper, while pause sleeps on the wall clock so ClickThrottle accepts the next
 * tap.
 */
package com.nl.bigweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nl.bigweb.activity.AddToFavoritesActivity;
import com.nl.bigweb.bean.HistoryBean;
import com.nl.bigweb.util.FileUtils;
import com.nl.bigweb.util.Preferences;
import com.nl.bigweb.view.WebHomeViewSearchView;
import com.nl.bigweb.view.WebViewSearchView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * MainActivity's page and home bars, its navigation buttons and its window switcher, driven as a
 * user would. Each WebView is Robolectric's shadow, set to call the app's clients back on each
 * load as a WebView does (title = url). What the app sends to the portal is read off its HTTP
 * client, since the portal stand-in shows no user's history or collection.
 */
@Config(shadows = PageTest.LoadingWebView.class)
public class PageTest extends AppTest {
    /**
     * Set by open(). Every helper reaches the current window through it, so a test that skips
     * open() fails with a NullPointerException.
     */
    private MainActivity main;
    /** Portal calls the app sent, as "Endpoint url". */
    private final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void typedUrlsAndWordsOpenFromPageAndHomeBars() {
        open();
        homeBar("example.com");
        assertEquals("http://example.com", web().getUrl());
        assertEquals(View.VISIBLE, main.webviewHomeLayout.getVisibility());
        // Counted before typing. LoadingWebView adds one entry per non-empty load, so the size
        // grows by exactly the number of loads.
        int pages = web().copyBackForwardList().getSize();
        pageBar("example.org/news");
        assertEquals("http://example.org/news", web().getUrl());
        // One press of Enter, down and up, loads the page once.
        assertEquals(pages + 1, web().copyBackForwardList().getSize());
        pageBar("open source");
        // Words with a space are not an address, so they go into the search url's format slot with
        // the space percent-encoded: open source becomes open%20source.
        assertEquals(String.format(Connector.googleSearchUrl, "open%20source"), web().getUrl());
        // A space before an address, as a keyboard's suggestion leaves, is not sent on.
        pageBar(" pine-forest.test/trail");
        assertEquals("http://pine-forest.test/trail", web().getUrl());
        // The home bar trims the leading space the same way the page bar does.
        homeBar(" pine-forest.test/camp");
        assertEquals("http://pine-forest.test/camp", web().getUrl());
    }

    @Test
    public void titleTapFillsUrlSelectedThenClearAndCancel() {
        open();
        homeBar("example.com");
        WebViewSearchView bar = main.getCurrentWebView().getWebViewSearchView();
        EditText field = bar.getUrlSearchLayout();
        // Tapping the title opens the edit row with the current url, focused and fully selected,
        // so the first key typed replaces the whole address.
        bar.getTitle().performClick();
        assertEquals("http://example.com", field.getText().toString());
        assertTrue(field.hasFocus());
        assertEquals(0, field.getSelectionStart());
        assertEquals(field.length(), field.getSelectionEnd());
        // The clean icon empties the field without leaving edit mode, and cancel then hides the
        // edit row.
        bar.getCleanTextIv().performClick();
        assertEquals("", field.getText().toString());
        bar.getCancelTv().performClick();
        assertEquals(View.GONE, bar.getEditLayout().getVisibility());
        // The home bar runs the same cycle, this time with text set by hand.
        WebHomeViewSearchView home = main.findViewById(R.id.web_home_view_search_view);
        home.getTitle().performClick();
        home.getUrlSearchLayout().setText("typed");
        home.getCleanTextIv().performClick();
        assertEquals("", home.getUrlSearchLayout().getText().toString());
        home.getCancelTv().performClick();
        assertEquals(View.GONE, home.getEditLayout().getVisibility());
        // Clearing and cancelling load nothing, so the window still shows the page opened at the
        // start.
        assertEquals("http://example.com", web().getUrl());
    }

    @Test
    public void backForwardHomeButtonsAndBackKey() {
        // Builds home, then a.example, then b.example in one window, and walks that history with
        // each control.
        open();
        homeBar("a.example");
        pageBar("b.example");
        click(R.id.back);
        assertPage("http://a.example");
        click(R.id.back);
        // Going back from the first page lands on home, which means about:blank with the home
        // layout hidden.
        assertHome();
        click(R.id.advance);
        assertPage("http://a.example");
        // home_bt goes home without dropping the page: the back key below returns to a.example.
        click(R.id.home_bt);
        assertHome();
        // true means MainActivity handled the back key itself, stepping back in the WebView
        // instead of closing.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertPage("http://a.example");
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertHome();
    }

    @Test
    public void finishedPageGoesToTodaysHistoryAndPortalUnlessPrivate() throws InterruptedException {
        open();
        homeBar("news.example");
        // The menu's privacy row turns private browsing on, and the same two taps after the
        // private page turn it off again.
        click(R.id.menu_bt);
        click(R.id.privacy_layout);
        pageBar("secret.example");
        // A wall-clock wait, so that ClickThrottle does not drop the menu tap that follows.
        pause(300);
        click(R.id.menu_bt);
        click(R.id.privacy_layout);
        pageBar("sport.example");
        // The history file and both portal calls arrive after the loads, so the test waits until
        // all three are there.
        waitFor(() -> FileUtils.readFile(main, Preferences.historyDir).contains("sport.example")
                && sent.contains("UserHistory/insertHistory http://sport.example")
                && sent.contains("UserHistory/insertHistory http://news.example"));
        // The file maps a day's time in milliseconds to that day's visits. TreeMap keeps the days
        // sorted, so firstKey is the earliest day.
        TreeMap<Long, List<HistoryBean>> days = new Gson().fromJson(FileUtils.readFile(main, Preferences.historyDir),
                new TypeToken<TreeMap<Long, List<HistoryBean>>>() {}.getType());
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        // Only today may appear. The days are compared as yyyyMMdd so the time of day is ignored.
        assertEquals(day.format(new Date()), day.format(new Date(days.firstKey())));
        List<String> urls = new ArrayList<>();
        for (HistoryBean h : days.get(days.firstKey())) urls.add(h.getUrl());
        // The newest visit comes first, and the private page is absent from the list.
        assertEquals(List.of("http://sport.example", "http://news.example"), urls);
        // No recorded portal call mentions the private page either, in its path or in its url
        // field.
        assertFalse(sent.toString().contains("secret"));
    }

    @Test
    public void mainFrameErrorShowsErrorPage() {
        open();
        homeBar("down.example");
        // The app's own client, as the WebView holds it, is called directly to act out a failing
        // load.
        WebViewClient client = shadowOf(web()).getWebViewClient();
        View errPage = main.getCurrentWebView().getErrPage();
        // A new load starts with the error page hidden.
        client.onPageStarted(web(), "http://down.example", null);
        // A failed image or script, that is a request not for the main frame, must leave the page
        // showing.
        client.onReceivedError(web(), request("http://down.example/logo.png", false), null);
        assertEquals(View.GONE, errPage.getVisibility());
        // Only the main frame's failure shows the error page, once loading finishes.
        client.onReceivedError(web(), request("http://down.example", true), null);
        client.onPageFinished(web(), "http://down.example");
        assertEquals(View.VISIBLE, errPage.getVisibility());
        // Loading another address hides the error page again.
        pageBar("up.example");
        assertEquals(View.GONE, errPage.getVisibility());
    }

    @Test
    public void fetchedAdBlockListBlocksAtOnceWhileOn() {
        open();
        // No list was stored: the one fetched at start must block without a restart.
        waitFor(() -> !Preferences.getInterceptGetList(main).isEmpty());
        WebViewClient client = shadowOf(web()).getWebViewClient();
        // A listed host gets a response with no data, so the WebView receives nothing for it. A
        // null here would let the request go through.
        WebResourceResponse blocked = client.shouldInterceptRequest(web(), request("http://ad.doubleclick.net/a.js", false));
        assertNotNull(blocked);
        assertNull(blocked.getData());
        // A host not on the list gets null and loads as usual, and it does not add to the count.
        assertNull(client.shouldInterceptRequest(web(), request("http://example.com/app.js", false)));
        assertEquals(1L, (long) Preferences.getAdBlockCount(main));
        click(R.id.menu_bt);
        click(R.id.adblock_layout);
        // The ad-block screen opened from the menu. Its switch turns blocking off.
        startNext(main).findViewById(R.id.on_off_iv).performClick();
        idle(); // ButterKnife's click debouncer turns clicks back on in a posted task
        // With blocking off, even a listed host passes, and the count stays at the one earlier
        // block.
        assertNull(client.shouldInterceptRequest(web(), request("http://ad.doubleclick.net/a.js", false)));
        assertEquals(1L, (long) Preferences.getAdBlockCount(main));
    }

    @Test
    public void refreshFromPageBarAndMenuReloadsPage() {
        open();
        homeBar("live.example");
        // The page bar's refresh icon and the menu's refresh row each reload once. The shadow
        // counts the reload calls.
        main.getCurrentWebView().getWebViewSearchView().getRefreshIv().performClick();
        assertEquals(1, shadowOf(web()).getReloadInvocations());
        click(R.id.menu_bt);
        click(R.id.refresh_layout);
        assertEquals(2, shadowOf(web()).getReloadInvocations());
    }

    @Test
    public void starAddsPageToFavoritesThenRemovesIt() {
        open();
        homeBar("star.example");
        // The page is not yet a favorite, so the star opens AddToFavoritesActivity.
        main.getCurrentWebView().getWebViewSearchView().getAddCollectBt().performClick();
        Activity add = startNext(main);
        assertTrue(add instanceof AddToFavoritesActivity);
        // Choosing the favorites row saves the page to the favorites file and sends insertCollect
        // with its url.
        add.findViewById(R.id.favorites_layout).performClick();
        idle();
        waitFor(() -> FileUtils.readFile(main, Preferences.favoritesDir).contains("http://star.example")
                && sent.contains("UserHistory/insertCollect http://star.example"));
        // On a page already saved, the star removes it from the file and at the portal, without
        // opening a screen.
        main.getCurrentWebView().getWebViewSearchView().getAddCollectBt().performClick();
        waitFor(() -> !FileUtils.readFile(main, Preferences.favoritesDir).contains("star.example")
                && sent.contains("UserHistory/delCollert http://star.example"));
    }

    @Test
    public void switcherOpensAddsSwitchesClosesAndLeavesWindows() throws InterruptedException {
        open();
        homeBar("first.example");
        // The window button opens the switcher. 600 ms on the looper clock lets its opening run,
        // after which the page view is hidden.
        click(R.id.window_layout);
        later(600);
        assertEquals(View.GONE, main.rootView.getVisibility());
        // Opening the switcher writes the current window's thumbnail to a non-empty file.
        assertTrue(new File(main.getCurrentWebView().getThumbData().getFile()).length() > 0);
        // add_bt adds a window, counts it in the window button, and shows the new window at home.
        click(R.id.add_bt);
        assertEquals("2", main.windowBt.getText().toString());
        later(1000);
        assertEquals(View.VISIBLE, main.rootView.getVisibility());
        assertEquals(View.INVISIBLE, main.webviewHomeLayout.getVisibility());

        click(R.id.window_layout);
        later(600);
        // The switcher's cards are tapped only after ClickThrottle's wait has passed on the wall
        // clock.
        pause(1800);
        // Card 0 is the first window. Choosing it closes the switcher and shows its page.
        thumb(0).performClick();
        later(300);
        assertEquals(View.VISIBLE, main.rootView.getVisibility());
        assertPage("http://first.example");

        click(R.id.window_layout);
        later(600);
        pause(300);
        // Card 0 is now the added window, since the chosen window went last. Deleting it leaves
        // one window.
        thumb(0).findViewById(R.id.delete_layout).performClick();
        assertEquals("1", main.windowBt.getText().toString());
        pause(300);
        // With one window left, deleting its card keeps it: the count stays at 1.
        thumb(0).findViewById(R.id.delete_layout).performClick();
        assertEquals("1", main.windowBt.getText().toString());
        pause(1800);
        // window_back_bt leaves the switcher for the window that remains.
        click(R.id.window_back_bt);
        later(300);
        assertEquals(View.VISIBLE, main.rootView.getVisibility());
        assertPage("http://first.example");

        // A window sent home stores about:blank; closing the other one leaves it showing home.
        pause(1800);
        click(R.id.add_bt);
        later(1000);
        // The new window visits a page, then home_bt sends it home, so its stored thumbnail url is
        // about:blank.
        homeBar("second.example");
        click(R.id.home_bt);
        assertEquals("about:blank", main.getCurrentWebView().getThumbData().getUrl());
        click(R.id.window_layout);
        later(600);
        pause(1800);
        // Choosing the first window moves it last. That makes the window at home card 0 and the
        // shown window card 1.
        thumb(0).performClick();
        later(300);
        assertPage("http://first.example");
        click(R.id.window_layout);
        later(600);
        pause(300);
        thumb(1).findViewById(R.id.delete_layout).performClick(); // the chosen window went last
        assertEquals("1", main.windowBt.getText().toString());
        // Closing the shown window leaves the one at home, which shows home with no page.
        assertEquals(View.INVISIBLE, main.webviewHomeLayout.getVisibility());
    }

    @Test
    public void openWindowsAreSavedAndRestoredAtNextStart() throws InterruptedException {
        open();
        homeBar("one.example");
        click(R.id.add_bt);
        later(1500);
        homeBar("two.example");
        // Open windows are written in order to openTheWindowDir. The pattern requires one.example
        // before two.example.
        waitFor(() -> FileUtils.readFile(main, Preferences.openTheWindowDir).matches(".*one.example.*two.example.*"));

        // The old activity leaves EventBus so that events from the new start reach only the new
        // activity.
        EventBus.getDefault().unregister(main);
        // Running the application's onCreate again starts the app afresh in the same process, as a
        // new start would.
        RuntimeEnvironment.getApplication().onCreate();
        waitForAppLoader();
        MainActivity next = start(MainActivity.class);
        // Both windows come back. The first has reloaded its page, and the second, last in the
        // file, is current and shows its page.
        assertEquals("2", next.windowBt.getText().toString());
        assertEquals("http://one.example", shadowOf(next.webViews.get(0).getmWebView()).getLastLoadedUrl());
        assertEquals("http://two.example", shadowOf(next.getCurrentWebView().getmWebView()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, next.webviewHomeLayout.getVisibility());
    }

    // --- helpers ---

    /** MainActivity started with storage granted, its first home window loaded, portal calls recorded. */
    private void open() {
        // StartApp.STORAGE is granted before the activity starts, so the start runs as it would
        // for a user who allowed storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartApp.STORAGE);
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            Request r = chain.request();
            String url = "";
            if (r.body() instanceof FormBody) {
                FormBody form = (FormBody) r.body();
                // If a form had several url fields, the last one would be the one kept.
                for (int i = 0; i < form.size(); i++) if (form.name(i).equals("url")) url = " " + form.value(i);
            }
            sent.add(r.url().encodedPath().replaceFirst(".*APIV1.php/", "") + url);
            return chain.proceed(r);
        }).build());
        main = start(MainActivity.class);
        // Returns once Preferences holds the key from the portal.
        waitFor(() -> !Preferences.getKey(main).isEmpty());
        // A further second on the looper clock runs the tasks the start posted, so the first home
        // window is ready.
        later(1000);
    }

    private WebView web() {
        // The current window changes whenever another is chosen, so this is read afresh on each
        // call.
        return main.getCurrentWebView().getmWebView();
    }

    private void homeBar(String text) {
        // The home bar belongs to the activity and the page bar to the current window. Both are
        // edited the same way.
        WebHomeViewSearchView bar = main.findViewById(R.id.web_home_view_search_view);
        bar.getTitle().performClick();
        bar.getUrlSearchLayout().setText(text);
        enter(bar.getUrlSearchLayout());
    }

    private void pageBar(String text) {
        WebViewSearchView bar = main.getCurrentWebView().getWebViewSearchView();
        bar.getTitle().performClick();
        bar.getUrlSearchLayout().setText(text);
        enter(bar.getUrlSearchLayout());
    }

    private static void enter(EditText field) {
        // Down then up, as a keyboard sends Enter. idle runs whatever the key posted before the
        // caller checks.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    private void click(int id) {
        // Only views of main can be clicked here. idle lets the posted work finish.
        main.findViewById(id).performClick();
        idle();
    }

    private void assertPage(String url) {
        assertEquals(url, web().getUrl());
        // While a page shows, the home layout is visible. At home the url is about:blank and the
        // layout is invisible.
        assertEquals(View.VISIBLE, main.webviewHomeLayout.getVisibility());
    }

    private void assertHome() {
        assertEquals("about:blank", web().getUrl());
        assertEquals(View.INVISIBLE, main.webviewHomeLayout.getVisibility());
    }

    /** The switcher's card at a position. */
    private View thumb(int position) {
        // The switcher's RecyclerView is the container's first child. A card not yet laid out has
        // no view holder, so callers give the switcher time to open first.
        RecyclerView cards = (RecyclerView) ((ViewGroup) main.findViewById(R.id.container)).getChildAt(0);
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        // getUrl answers the parsed url. Every other method, isForMainFrame among them, answers
        // mainFrame.
        return (WebResourceRequest) Proxy.newProxyInstance(PageTest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : mainFrame);
    }

    /** Taps that the app's ClickThrottle would drop come at least this long after the last. */
    private static void pause(long ms) throws InterruptedException {
        // Sleeps on the wall clock rather than the looper's, since ClickThrottle times taps by
        // real time.
        Thread.sleep(ms);
    }

    /**
     * A WebView that loads what it is given: it calls the app's clients back as a page loads
     * (with the url as title) and adds each page to its back/forward list.
     */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            // The callbacks fire before the shadow records the url, and then the url joins the
            // back/forward list. An empty url loads but adds no entry, so back never lands on it.
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url, headers);
            if (!url.isEmpty()) pushEntryToHistory(url);
        }
    }

    private static void later(long ms) {
        // Moves the main looper's clock on by ms and runs every task due by then, with no real
        // waiting. Animations and delayed posts finish this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
