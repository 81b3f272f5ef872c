/*
 * Drives MainActivity's home page under Robolectric and checks what the app does in response. Each
 * test starts from the state openHome builds, then clicks views or drags the news lists. It then
 * checks which page loads, which activity starts next, or which dialog or toast appears. The
 * helpers below walk view trees to find tiles, rows and texts by id, read tab titles and row
 * counts from the pager, and build touch drags. Some also call Connector directly to read or
 * change portal data. Data arrives after the click, so checks that follow a load are wrapped in
 * waitFor or swipeUpUntil. The static MyApplication fields and the stored key are shared state
 * that openHome resets every time.
 */
package com.nl.bigweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nl.bigweb.activity.ADBlockActivty;
import com.nl.bigweb.activity.AddToFavoritesActivity;
import com.nl.bigweb.activity.AddToTheHomePageActivity;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.activity.FavoritesActivity;
import com.nl.bigweb.activity.HistoryActivity;
import com.nl.bigweb.activity.SettingActivity;
import com.nl.bigweb.adapter.MainPagerAdapter;
import com.nl.bigweb.bean.HomeUrlTagBean;
import com.nl.bigweb.callback.ResultCallback;
import com.nl.bigweb.dialog.LabelDialog;
import com.nl.bigweb.download.activity.DownloadActivity;
import com.nl.bigweb.download.videoplayer.VideoPlayerActivity;
import com.nl.bigweb.event.RefreshBannerEvent;
import com.nl.bigweb.util.Preferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The home page of MainActivity against the portal stand-in: quick-link tiles, news tabs and
 * paging, news rows, the label dialog, the menu, the home bar's refresh and a new key after 507.
 */
public class HomeTest extends AppTest {
    /**
     * The activity under test, started fresh by openHome before every test; every helper reads its
     * views from it.
     */
    private MainActivity main;

    @Before
    public void openHome() {
        // Granted on the application shadow before any activity starts, so permission checks made
        // during startup already see it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These static fields outlive a single test, so they are cleared here and the home page
        // loads its tiles and thumbnails again.
        MyApplication.homeUrlTags = null;
        MyApplication.thumbs = null;
        // A returning user: signed in (id and key) before the home page opens, so no key fetch
        // reloads the home page under the tests.
        BaseActivity any = start(SettingActivity.class);
        any.loginUser("", "", "", "");
        // The sign-in answers after the call returns, so the home page is only started once a
        // non-empty key has been stored.
        waitFor(() -> !Preferences.getKey(any).isEmpty());
        main = start(MainActivity.class);
        // The home page counts as ready only when all of these hold: more than one tab, the named
        // tile in the banner, a fetched intercept list, and a first page in every tab.
        waitFor(() -> tabs().size() > 1 && tile(main.findViewById(R.id.banner), "Google") != null
                && !Preferences.getInterceptGetList(main).isEmpty() && loaded());
    }

    @Test
    public void bannerTilesOpenTheirPageOrTheAddScreen() {
        View banner = main.findViewById(R.id.banner);
        // The Add tile starts another activity instead of loading a page; next() takes that intent
        // from the activity shadow.
        tile(banner, "Add").performClick();
        assertEquals(AddToTheHomePageActivity.class.getName(), next().getComponent().getClassName());

        tile(banner, "Google").performClick();
        // A site tile loads its address into the current web view and makes the web layout visible
        // over the home page.
        assertEquals("https://www.google.com/", loadedUrl());
        assertEquals(View.VISIBLE, main.findViewById(R.id.webview_home_layout).getVisibility());

        // More tiles than five pages of eight hold: the five pages are shown.
        ArrayList<HomeUrlTagBean> tags = new ArrayList<>();
        // 45 tags is more than five pages of eight (40).
        for (int i = 0; i < 45; i++) tags.add(new HomeUrlTagBean("", "http://t" + i + ".example/", "t" + i, 3));
        MyApplication.homeUrlTags = tags;
        EventBus.getDefault().post(new RefreshBannerEvent());
        // The refresh event makes the banner rebuild from MyApplication.homeUrlTags, so finding t0
        // shows the new list replaced the earlier tiles.
        waitFor(() -> tile(banner, "t0") != null);
    }

    @Test
    public void newsTabsSwitchChannelAndTheListLoadsTenAtATimeUntilAShortPage() {
        TabLayout tabLayout = main.findViewById(R.id.tabLayout);
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tabs().indexOf("Tech")).performClick();
        // Every visible row of the Tech channel carries the Tech tag, so the set of tag texts
        // holds that one value.
        assertEquals(new HashSet<>(Arrays.asList("Tech")), new HashSet<>(texts(list(), R.id.tags_tv)));

        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0).performClick();
        XRecyclerView all = list();
        assertTrue(new HashSet<>(texts(all, R.id.tags_tv)).size() > 1);
        // Pages come in tens: 10 rows, then 20 after one load.
        assertEquals(10, rows(all));
        swipeUpUntil(all, () -> rows(all) > 10);
        assertEquals(20, rows(all));
        // The third load brings only five rows, so the count stops at 25, and that short page is
        // the last.
        swipeUpUntil(all, () -> rows(all) > 20);
        assertEquals(25, rows(all));
    }

    @Test
    public void newsRowsOpenTheirArticleOrVideoAndAreReported() {
        // The count is read before the click so the check below can expect exactly one more.
        int clicks = clicks(1);
        row(list(), 0).performClick();
        assertEquals(news(1), loadedUrl());
        assertEquals(View.VISIBLE, main.findViewById(R.id.webview_home_layout).getVisibility());
        // The click is reported to the portal after the article opens, so the count is polled
        // until it has risen by one.
        waitFor(() -> clicks(1) == clicks + 1);

        // Leaves the web view and returns to the news list.
        main.findViewById(R.id.home_bt).performClick();
        XRecyclerView all = list();
        // Row 3 may be below the screen and not laid out, so the list is swiped until its view
        // exists.
        swipeUpUntil(all, () -> row(all, 3) != null);
        row(all, 3).performClick();
        Intent video = next();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // A video row starts VideoPlayerActivity with the news address in the path extra, instead
        // of loading it in the web view.
        assertEquals(news(4), video.getStringExtra("path"));
    }

    @Test
    public void labelDialogBlocksTheTickedLabelsAndTheListLeavesTheirNewsOut() {
        XRecyclerView all = list();
        assertEquals("Leaders meet for climate summit talks", texts(all, R.id.title_tv).get(0));
        // The label icon opens the LabelDialog for that news item; its labels arrive later, hence
        // the wait below.
        row(all, 0).findViewById(R.id.labe_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LabelDialog);
        View labels = dialog.findViewById(R.id.recyclerview);
        waitFor(() -> !texts(labels, R.id.tag_tv).isEmpty());
        assertEquals(Arrays.asList("Politics", "Economy"), texts(labels, R.id.tag_tv));

        // Confirming with nothing ticked shows the failure toast and keeps the dialog open.
        dialog.findViewById(R.id.confirm_bt).performClick();
        assertEquals(main.getString(R.string.failed_text), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((View) labels.findViewById(R.id.tag_tv).getParent()).performClick();
        // With the first label, Politics, ticked, confirm closes the dialog at once, and the done
        // toast comes when the block is saved.
        dialog.findViewById(R.id.confirm_bt).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> main.getString(R.string.done_text).equals(ShadowToast.getTextOfLatestToast()));

        // Politics is on news 1, 13 and 21: after a pull to refresh the list starts at news 2.
        pullDown(all);
        waitFor(() -> texts(all, R.id.title_tv).get(0).equals("Hands-on with this year's folding phones"));
        // The refreshed first page still holds ten rows, filled from news past the left-out items.
        assertEquals(10, rows(all));
    }

    @Test
    public void menuOpensClosesAndEachEntryOpensItsScreen() {
        // The first child of menu_layout is the panel that the menu button shows and hides.
        View menu = ((ViewGroup) main.findViewById(R.id.menu_layout)).getChildAt(0);
        View menuBt = main.findViewById(R.id.menu_bt);
        menuBt.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Without this pause the second click would be swallowed by the click guards.
        pause();
        menuBt.performClick();
        // The menu may not be gone the moment the second click is handled, so its visibility is
        // polled.
        waitFor(() -> menu.getVisibility() == View.GONE);

        // entries and screens are parallel arrays: entries[i] must start screens[i].
        int[] entries = {R.id.favorites_layout, R.id.history_layout, R.id.adblock_layout, R.id.setting_layout,
                R.id.downloads_layout, R.id.add_layout};
        Class<?>[] screens = {FavoritesActivity.class, HistoryActivity.class, ADBlockActivty.class,
                SettingActivity.class, DownloadActivity.class, AddToFavoritesActivity.class};
        for (int i = 0; i < entries.length; i++) {
            pause();
            menuBt.performClick();
            assertEquals(View.VISIBLE, menu.getVisibility());
            menu.findViewById(entries[i]).performClick();
            // Choosing an entry hides the menu at once, before the started screen is checked.
            assertEquals(View.GONE, menu.getVisibility());
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void homeBarRefreshWithAStaleKeyFetchesANewKeyAndReloadsTheHomeData() {
        String[] reply = {null};
        // Saves the channels "12,3" on the portal while the key is still valid; the reply must be
        // "ok" before the key is replaced.
        Connector.updateClassify(main, "12,3", new ResultCallback<String>() {
            public void onSuccess(Object o, int i) { reply[0] = "ok"; }
            public void onResultMessage(String message, int resultCode) { reply[0] = message; }
            public void onFailure(Exception e, int i) { reply[0] = "" + e; }
        });
        waitFor(() -> reply[0] != null);
        assertEquals("ok", reply[0]);
        // Overwrites the stored key so that the refresh's request is sent with a key the portal
        // rejects.
        Preferences.setKey(main, "stale");

        // The portal answers 507 to the stale key; the new key's reload brings the new channels.
        main.findViewById(R.id.refresh_iv).performClick();
        // Both conditions must hold together: a new key has replaced "stale", and the tabs show
        // the channels saved above, which shows the reload ran with the new key.
        waitFor(() -> !Preferences.getKey(main).equals("stale") && tabs().equals(Arrays.asList("All", "Sports", "World")));
        assertFalse(Preferences.getKey(main).isEmpty());
    }

    // ---- helpers

    private List<String> tabs() {
        TabLayout tabLayout = main.findViewById(R.id.tabLayout);
        List<String> out = new ArrayList<>();
        // Titles in tab order; a tab without text gives the string "null" through String.valueOf.
        for (int i = 0; i < tabLayout.getTabCount(); i++) out.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        return out;
    }

    /** Whether every news tab has its first page. */
    private boolean loaded() {
        // Pages that are not shown may have no fragment view yet, and such a page counts as not
        // loaded.
        MainPagerAdapter pages = (MainPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            View page = pages.getItem(i).getView();
            if (page == null || rows((XRecyclerView) page.findViewById(R.id.recyclerview)) <= 0) return false;
        }
        // A single page is not enough, since the test also waits for more than one tab.
        return pages.getCount() > 1;
    }

    /** The news list of the tab shown. */
    private XRecyclerView list() {
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Returns null when the current fragment has no view yet.
        View page = ((MainPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return page == null ? null : (XRecyclerView) page.findViewById(R.id.recyclerview);
    }

    /** News rows held by the list: its adapter less the refresh header and the footer. */
    private static int rows(XRecyclerView list) {
        // Returns -1 when there is no list or adapter, so a "> 0" check fails instead of throwing;
        // e.g. an adapter count of 12 gives 10 rows.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - 2;
    }

    /** The view of news row i (the refresh header is position 0). */
    private static View row(XRecyclerView list, int i) {
        // Shifted by one past the header; returns null when that position is not laid out.
        return list.getLayoutManager().findViewByPosition(i + 1);
    }

    private static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<>();
        // Only shown TextViews count, so hidden labels are left out; the depth-first walk returns
        // texts in layout order.
        if (view instanceof TextView && view.getId() == id && view.isShown()) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return out;
    }

    /** The banner tile (the grid row) whose title is the given text. */
    private static View tile(View view, String title) {
        if (view instanceof TextView && view.getId() == R.id.title_tv && title.equals(((TextView) view).getText().toString())) {
            View v = view;
            while (!(v.getParent() instanceof XRecyclerView)) v = (View) v.getParent();
            return v;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tile(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        // Returns null when nothing matches; the first match in depth-first order wins.
        return null;
    }

    private Intent next() {
        // Each call takes one started intent off the shadow's queue, so call it once for each
        // expected start.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue("no Activity started", next != null);
        return next;
    }

    /** The address of a news article on the portal stand-in. */
    private static String news(int id) {
        // For example, with id 4 the API path at the end of portalUrl becomes /news/4.html.
        return Connector.portalUrl.replace("/Portal/APIV1.php", "/news/" + id + ".html");
    }

    /** Waits out ClickThrottle (wall clock) and ButterKnife's one-click-per-frame guard (looper). */
    private static void pause() {
        try {
            // Both waits are needed: the sleep moves the wall clock, and idleFor moves the main
            // looper's clock.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private String loadedUrl() {
        // The last address loaded into the WebView inside the current web tab.
        return shadowOf(main.getCurrentWebView().getmWebView()).getLastLoadedUrl();
    }

    /** The portal's click count of one news item, read through the app's own News/getList call. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private int clicks(int id) {
        int[] out = {-1};
        // The raw cast lets a JsonObject callback be passed to loadNews; the reply is read as a
        // JsonObject.
        Connector.loadNews(main, 0, 0, (ResultCallback) new ResultCallback<JsonObject>() {
            public void onSuccess(Object o, int i) {
                for (JsonElement e : ((JsonObject) o).getAsJsonArray("info")) {
                    // Scans the info array for the id; if it is missing, out[0] stays -1 and the
                    // wait below does not end.
                    if (e.getAsJsonObject().get("id").getAsInt() == id) out[0] = e.getAsJsonObject().get("click").getAsInt();
                }
            }
            public void onResultMessage(String message, int resultCode) { }
            public void onFailure(Exception e, int i) { }
        });
        waitFor(() -> out[0] >= 0);
        return out[0];
    }

    /** A finger drag of dy pixels over the view, from its top (dy > 0) or bottom (dy < 0). */
    private static void swipe(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts 5 px inside the top or bottom edge, so the down event lands inside the view.
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves 16 ms apart; e.g. dy = -800 moves 40 px up per step.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
        }
        // Held still before lifting, so the list does not fling on.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Runs the work the drag queued, such as a load started by the list.
        idle();
    }

    /** Swipes the list up a screen at a time, giving each swipe's load time to answer. */
    private static void swipeUpUntil(XRecyclerView list, Callable<Boolean> condition) {
        // Ten seconds of wall clock for the whole scroll.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                // A negative full height drags from near the bottom edge to near the top.
                swipe(list, -list.getHeight());
                // Ten rounds of idling and short sleeps give the load triggered by the swipe time
                // to answer before the condition is checked again.
                for (int i = 0; i < 10; i++) {
                    idle();
                    Thread.sleep(10);
                }
            }
        } catch (Exception e) {
            // Wraps checked exceptions from the condition or the sleep, so the test fails with the
            // cause attached.
            throw new AssertionError(e);
        }
    }

    /** Pulls the list down from its top far enough to start a refresh. */
    private static void pullDown(XRecyclerView list) {
        // 200 dp turned into pixels with the display density, so the pull length is the same on
        // any screen.
        swipe(list, 200 * list.getResources().getDisplayMetrics().density);
    }
}
