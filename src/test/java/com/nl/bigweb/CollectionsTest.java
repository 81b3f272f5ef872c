/*
 * Drives the favorites, home-tile, history and search screens through MainActivity's menu and
 * search bar, tapping views as a user would. Each test checks what the screen shows and what was
 * written to the files at Preferences' paths. Each test starts from main(), which launches the app
 * and waits for home data. Data is seeded straight into MyApplication's static lists. File checks
 * wait, because the writes land on other threads. tap and menu run the looper and space the taps
 * apart, and watchPortal swaps in an OkHttp client that logs collect calls into portalCalls.
 */
package com.nl.bigweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nl.bigweb.bean.FavoitesBean;
import com.nl.bigweb.bean.HistoryBean;
import com.nl.bigweb.bean.HomeUrlTagBean;
import com.nl.bigweb.bean.SearchBean;
import com.nl.bigweb.util.FileUtils;
import com.nl.bigweb.util.Preferences;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The favorites, history and search screens, each opened from MainActivity as a user opens it,
 * and the files that MainActivity's handlers write for them. Native graphics tell the star's
 * orange "in favorites" icon from its grey "add" one.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionsTest extends AppTest {
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    /** The portal's resultCode for each collect call the app made, as "endpoint url code". */
    private final List<String> portalCalls = new CopyOnWriteArrayList<>();

    @Test
    public void addPageToFavorites() throws Exception {
        MainActivity main = main();
        String url = openNews(main);
        pageTitle(main, "News page");
        // The page is not a favorite yet, so the star draws grey.
        assertFalse(starLit(main));
        tap(main.getCurrentWebView().getWebViewSearchView().getAddCollectBt());
        Activity add = startNext(main);
        EditText title = add.findViewById(R.id.title_et);
        assertEquals("News page", title.getText().toString());
        assertEquals(url, ((TextView) add.findViewById(R.id.url_tv)).getText().toString());

        // Saving with the title cleared is refused with the title_text toast, and the screen stays
        // open.
        tap(add.findViewById(R.id.clean_iv));
        assertEquals("", title.getText().toString());
        tap(add.findViewById(R.id.favorites_layout));
        assertEquals(add.getString(R.string.title_text), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        title.setText("My page");
        tap(add.findViewById(R.id.favorites_layout));
        assertTrue(add.isFinishing());
        // Saving finishes the screen and lights the star at once. The file write comes later, so
        // the test waits for the title to appear as a quoted JSON string.
        assertTrue(starLit(main));
        waitFor(() -> FileUtils.readFile(main, Preferences.favoritesDir).contains("\"My page\""));

        // The menu's "add" entry opens the screen for the same page again, which is there now.
        add = menu(main, R.id.add_layout);
        Thread.sleep(300); // its check of the favorites runs on a thread of its own, before any tap
        tap(add.findViewById(R.id.favorites_layout));
        assertEquals("This page has been bookmarked", ShadowToast.getTextOfLatestToast());
        // Still one entry: the second save was refused, not added.
        assertEquals(1, MyApplication.favorites.size());
        tap(add.findViewById(R.id.cancel_tv));
        assertTrue(add.isFinishing());
    }

    @Test
    public void addPageAsHomeTileUpTo39() throws Exception {
        MainActivity main = main();
        String url = openNews(main);
        pageTitle(main, "Tile page");
        MyApplication.homeUrlTags = new ArrayList<>();
        // 38 tiles leave room for one more; the page added below makes 39.
        for (int i = 0; i < 38; i++) MyApplication.homeUrlTags.add(new HomeUrlTagBean("", "http://t" + i + ".example/", "t" + i, 3));

        Activity add = menu(main, R.id.add_layout);
        tap(add.findViewById(R.id.shortcut_layout));
        assertTrue(add.isFinishing());
        assertEquals(39, MyApplication.homeUrlTags.size());
        waitFor(() -> FileUtils.readFile(main, Preferences.homeUrlTagsDir).contains(url));

        // With room left, the page that is a tile already is not added twice.
        HomeUrlTagBean first = MyApplication.homeUrlTags.remove(0);
        // Removing one leaves 38 tiles, but the page is still among them, so this time the
        // duplicate check refuses it and the count stays at 38.
        add = menu(main, R.id.add_layout);
        Thread.sleep(300); // its check of the tiles runs on a thread of its own, before any tap
        tap(add.findViewById(R.id.shortcut_layout));
        assertEquals("This page is already on the home page", ShadowToast.getTextOfLatestToast());
        assertEquals(38, MyApplication.homeUrlTags.size());

        // Back at 39 tiles, the add is refused with failed_text, the screen stays open and the
        // list stays at 39.
        MyApplication.homeUrlTags.add(0, first);
        add = menu(main, R.id.add_layout);
        tap(add.findViewById(R.id.shortcut_layout));
        assertEquals(add.getString(R.string.failed_text), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(39, MyApplication.homeUrlTags.size());
    }

    @Test
    public void favoritesListOpenAndLongPressDelete() throws Exception {
        MainActivity main = main();
        // Seeded only in memory; favorites() titles them a, b and c in order.
        MyApplication.favorites = favorites("http://a.example/", "http://b.example/", "http://c.example/");
        Activity screen = menu(main, R.id.favorites_layout);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The list fills asynchronously, so the wait ends only when all three titles show in
        // order.
        waitFor(() -> texts(list, R.id.title_tv).equals(Arrays.asList("a", "b", "c")));

        assertTrue(row(list, "b").performLongClick());
        // The positive button removes the row at once. The file never held these favorites, so c
        // appearing in it shows the rewrite has landed before b's absence is checked.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("a", "c"), texts(list, R.id.title_tv));
        waitFor(() -> FileUtils.readFile(main, Preferences.favoritesDir).contains("http://c.example/"));
        assertFalse(FileUtils.readFile(main, Preferences.favoritesDir).contains("http://b.example/"));

        tap(row(list, "c"));
        // Tapping a row closes the screen and loads that URL in the current tab.
        assertTrue(screen.isFinishing());
        assertEquals("http://c.example/", shadowOf(main.getCurrentWebView().getmWebView()).getLastLoadedUrl());
    }

    @Test
    public void favoritesEditModeDeletesTicked() throws Exception {
        MainActivity main = main();
        // Installed before the adds, so their answers are logged. Waiting for three log entries
        // means the portal holds all three favorites before anything is deleted.
        watchPortal();
        String url = openNews(main);
        MyApplication.favorites = favorites(url, "http://b.example/", "http://c.example/");
        for (FavoitesBean f : MyApplication.favorites) Connector.addCollect(main, f.getUrl(), f.getTitle());
        waitFor(() -> portalCalls.size() == 3);
        pageTitle(main, "Star page");
        // The open page's URL is the first favorite, so once its title arrives the star shows it
        // as saved.
        assertTrue(starLit(main));

        Activity screen = menu(main, R.id.favorites_layout);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        View titleBar = screen.findViewById(R.id.title);
        waitFor(() -> texts(list, R.id.title_tv).size() == 3);
        tap(withText(titleBar, "Edit"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_bt).getVisibility());
        // The title bar's counter follows the ticks: b alone gives 1, Select all gives 3, again
        // gives 0, once more gives 3, and unticking c leaves 2 (the page's URL and b).
        assertTrue(texts(titleBar, 0).contains("Select 0"));
        tap(row(list, "b").findViewById(R.id.select_iv));
        assertTrue(texts(titleBar, 0).contains("Select 1"));
        Thread.sleep(300); // taps closer than ClickThrottle's 300 ms count as one
        tap(withText(titleBar, "Select all"));
        assertTrue(texts(titleBar, 0).contains("Select 3"));
        Thread.sleep(300);
        tap(withText(titleBar, "Select all"));
        assertTrue(texts(titleBar, 0).contains("Select 0"));
        Thread.sleep(300);
        tap(withText(titleBar, "Select all"));
        tap(row(list, "c").findViewById(R.id.select_iv));
        assertTrue(texts(titleBar, 0).contains("Select 2"));

        // Deleting the two ticked entries leaves only c and turns the star grey. It also sends one
        // delCollert per entry, and each must answer resultCode 0.
        tap(screen.findViewById(R.id.delete_bt));
        assertEquals(Arrays.asList("c"), texts(list, R.id.title_tv));
        assertFalse(starLit(main));
        waitFor(() -> !FileUtils.readFile(main, Preferences.favoritesDir).contains(url)
                && portalCalls.contains("UserHistory/delCollert " + url + " 0")
                && portalCalls.contains("UserHistory/delCollert http://b.example/ 0"));
        assertFalse(FileUtils.readFile(main, Preferences.favoritesDir).contains("http://b.example/"));
        assertTrue(FileUtils.readFile(main, Preferences.favoritesDir).contains("http://c.example/"));

        // Cancel leaves edit mode: the title goes back to Favorites, the delete button is gone and
        // Edit shows again.
        tap(screen.findViewById(R.id.cancel_tv));
        assertTrue(texts(titleBar, 0).contains("Favorites"));
        assertEquals(View.GONE, screen.findViewById(R.id.delete_bt).getVisibility());
        assertNotNull(withText(titleBar, "Edit"));
    }

    @Test
    public void historyByDayFoldsOpensAndDeletes() throws Exception {
        MainActivity main = main();
        long today = history();
        Activity screen = menu(main, R.id.history_layout);
        ExpandableListView list = screen.findViewById(R.id.explistview);
        // Days older than yesterday are headed in this English pattern: short weekday, a comma,
        // day number, short month, then a trailing space.
        String older = new SimpleDateFormat("EEE','d MMM ", Locale.ENGLISH).format(new Date(today - 5 * DAY));
        // One group per seeded day, newest first, each with its one page.
        assertEquals(Arrays.asList("Today", "Yesterday", older), texts(list, R.id.groupto));
        assertEquals(Arrays.asList("today page", "yesterday page", "old page"), texts(list, R.id.childto));

        assertTrue(row(list, "yesterday page").performLongClick());
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("today page", "old page"), texts(list, R.id.childto));
        assertFalse(FileUtils.readFile(main, Preferences.historyDir).contains("yesterday.example"));
        assertTrue(FileUtils.readFile(main, Preferences.historyDir).contains("today.example"));

        // Tapping the Today header collapses it, and its hidden child drops out of texts(). A
        // second tap expands it again.
        rowTap(list, "Today");
        assertEquals(Arrays.asList("old page"), texts(list, R.id.childto));
        rowTap(list, "Today");
        assertEquals(Arrays.asList("today page", "old page"), texts(list, R.id.childto));

        rowTap(list, "old page");
        assertTrue(screen.isFinishing());
        assertEquals("http://old.example/", shadowOf(main.getCurrentWebView().getmWebView()).getLastLoadedUrl());
    }

    @Test
    public void historyClearsByRange() throws Exception {
        MainActivity main = main();
        history();
        Activity screen = menu(main, R.id.history_layout);
        ExpandableListView list = screen.findViewById(R.id.explistview);
        View titleBar = screen.findViewById(R.id.title);

        // Each range clears only the days it names: first today, then today and yesterday, then
        // everything. After the last, the list is hidden and the file holds an empty JSON object.
        clear(titleBar, R.id.today_tv);
        assertEquals("Yesterday", texts(list, R.id.groupto).get(0));
        assertFalse(FileUtils.readFile(main, Preferences.historyDir).contains("today.example"));
        assertTrue(FileUtils.readFile(main, Preferences.historyDir).contains("yesterday.example"));

        clear(titleBar, R.id.today_and_yesterday_tv);
        assertEquals(Arrays.asList("old page"), texts(list, R.id.childto));
        assertFalse(FileUtils.readFile(main, Preferences.historyDir).contains("yesterday.example"));
        assertTrue(FileUtils.readFile(main, Preferences.historyDir).contains("old.example"));

        clear(titleBar, R.id.all_time_tv);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("{}", FileUtils.readFile(main, Preferences.historyDir));
    }

    @Test
    public void searchTypedReopenedAndCleared() throws Exception {
        MainActivity main = main();
        // One past search, stored without a scheme.
        MyApplication.searches = new ArrayList<>(Arrays.asList(new SearchBean("", "example.org/past")));
        WebView web = main.getCurrentWebView().getmWebView();

        tap(main.findViewById(R.id.search_layout));
        Activity search = startNext(main);
        EditText field = search.findViewById(R.id.url_search_layout);
        field.setText("robolectric browser");
        Thread.sleep(1000); // ClickThrottle drops a search within a second of any earlier tap
        // Enter submits the field as a search, and the space is percent-encoded into
        // googleSearchUrl.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertTrue(search.isFinishing());
        assertEquals(String.format(Connector.googleSearchUrl, "robolectric%20browser"), shadowOf(web).getLastLoadedUrl());
        // The new search is written first, with an empty url and the typed text as its title,
        // ahead of the older entry.
        waitFor(() -> FileUtils.readFile(main, Preferences.searchDir).startsWith("[{\"url\":\"\",\"title\":\"robolectric browser\"}"));

        tap(main.findViewById(R.id.search_layout));
        search = startNext(main);
        RecyclerView list = search.findViewById(R.id.recyclerview);
        // Newest first: the typed search sits above the seeded one.
        assertEquals(Arrays.asList("robolectric browser", "example.org/past"), texts(list, R.id.title_tv));
        tap(row(list, "example.org/past"));
        assertTrue(search.isFinishing());
        assertEquals("http://example.org/past", shadowOf(web).getLastLoadedUrl());

        tap(main.findViewById(R.id.search_layout));
        search = startNext(main);
        RecyclerView list2 = search.findViewById(R.id.recyclerview);
        // clean_tv empties the list at once and the file later, hence the wait for an empty JSON
        // array.
        tap(search.findViewById(R.id.clean_tv));
        assertEquals(0, texts(list2, R.id.title_tv).size());
        waitFor(() -> FileUtils.readFile(main, Preferences.searchDir).equals("[]"));
        tap(search.findViewById(R.id.cancel_tv));
        assertTrue(search.isFinishing());
    }

    /** MainActivity with its home data and key, as the launcher leaves it (see StartApp). */
    private MainActivity main() {
        MainActivity main = launchHome();
        // The viewpager shows text once the news is loaded; the key is filled in from the portal.
        waitFor(() -> !StartApp.texts(main.findViewById(R.id.viewpager)).isEmpty() && !Preferences.getKey(main).isEmpty());
        return main;
    }

    /** Taps the first news row of the home page; its page starts loading. Answers its URL. */
    private static String openNews(MainActivity main) {
        // Climbs from the matching TextView up to the RecyclerView's direct child, which is the
        // row that takes the tap.
        View row = withText(main.findViewById(R.id.viewpager), StartApp.texts(main.findViewById(R.id.viewpager)).get(0));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        tap(row);
        // Read right after the tap: the WebView already reports the URL it was asked to load.
        return main.getCurrentWebView().getmWebView().getUrl();
    }

    /** The page's title arrives, as the web engine reports it. */
    private static void pageTitle(MainActivity main, String title) {
        WebView web = main.getCurrentWebView().getmWebView();
        // Calls the app's own WebChromeClient as the engine would, so the app's title handling
        // runs with no real page.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        idle();
    }

    /** Whether the page's star shows the orange "in favorites" icon rather than the grey "add" one. */
    private static boolean starLit(MainActivity main) {
        Drawable icon = main.getCurrentWebView().getWebViewSearchView().getAddCollectBt().getDrawable();
        Bitmap shot = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 48, 48);
        icon.draw(new Canvas(shot));
        // The icon is drawn into a 48×48 bitmap and the centre pixel is tested: red minus blue
        // above 100 counts as orange. A pixel with red 255 and blue 0 gives 255; a grey with equal
        // channels gives 0.
        int c = shot.getPixel(24, 24);
        return Color.red(c) - Color.blue(c) > 100;
    }

    /** Opens MainActivity's menu, taps one entry, and starts the screen it asks for. */
    private Activity menu(MainActivity main, int entry) throws InterruptedException {
        Thread.sleep(300); // taps closer than ClickThrottle's 300 ms count as one
        tap(main.findViewById(R.id.menu_bt));
        tap(main.findViewById(entry));
        return startNext(main);
    }

    /** A user's tap; the main looper runs before the next one (ButterKnife drops a tap until it has). */
    private static void tap(View view) {
        // performClick answers true only when a click listener handled the click, so tapping a
        // view that has none fails the test here.
        assertTrue(view.performClick());
        idle();
    }

    /** A tap on the list row that holds the text, as the list hands it on. */
    private static void rowTap(ExpandableListView list, String text) {
        View row = row(list, text);
        // ExpandableListView chooses group or child, and whether to expand, collapse or open, from
        // the flat position passed to performItemClick. A plain performClick on the row would
        // bypass that.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    private static void clear(View titleBar, int range) {
        // Opens the Clear dialog from the title bar, then taps the range option in the latest
        // dialog.
        tap(withText(titleBar, "Clear"));
        tap(ShadowDialog.getLatestDialog().findViewById(range));
    }

    /** One page visited today, yesterday and five days ago; answers today's key (local midnight). */
    private static long history() {
        // Local midnight today: every field below the day is set to zero.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        // Cleared so that only the three days seeded here show.
        MyApplication.historyByDate.clear();
        long[] keys = {today, today - DAY, today - 5 * DAY};
        String[] days = {"today", "yesterday", "old"};
        for (int i = 0; i < 3; i++) {
            MyApplication.historyByDate.put(keys[i], new ArrayList<>(Arrays.asList(new HistoryBean("http://" + days[i] + ".example/", days[i] + " page"))));
        }
        return today;
    }

    /** Favorites titled a, b, c... in order. */
    private static ArrayList<FavoitesBean> favorites(String... urls) {
        ArrayList<FavoitesBean> list = new ArrayList<>();
        // Titles come from 'a' + i, so the third URL (i = 2) is titled c.
        for (int i = 0; i < urls.length; i++) list.add(new FavoitesBean(urls[i], String.valueOf((char) ('a' + i)), 1));
        return list;
    }

    /** Records the portal's answer to each collect call the app makes from now on. */
    private void watchPortal() {
        // Replaces the client that OkHttpUtils hands out, so the app's later calls pass through
        // this interceptor.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            Response res = chain.proceed(chain.request());
            String path = chain.request().url().encodedPath();
            // Both spellings are matched, since the collect paths use Collect and Collert.
            if (path.contains("Collect") || path.contains("Collert")) {
                // Collect calls send a form body, and its url field names the favorite.
                FormBody form = (FormBody) chain.request().body();
                String url = "";
                for (int i = 0; i < form.size(); i++) if (form.name(i).equals("url")) url = form.value(i);
                try {
                    portalCalls.add(path.substring(path.indexOf("UserHistory")) + " " + url + " "
                            + new JSONObject(res.peekBody(4096).string()).optString("resultCode"));
                } catch (JSONException e) {
                    // An interceptor may only throw IOException, so an answer that is not JSON
                    // makes the app's call fail.
                    throw new IOException(e);
                }
            }
            return res;
        }).build());
    }

    /** The list row (a child of the list) that holds the text. */
    private static View row(ViewGroup list, String text) {
        // Climbs to the list's direct child. An absent text makes withText answer null, and the
        // climb then throws.
        View v = withText(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    /** The texts of the shown TextViews with this id (0: any id) under a view, in layout order. */
    private static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<>();
        // Hidden subtrees, GONE or INVISIBLE, add nothing, so collapsed groups and hidden bars
        // drop out.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && (id == 0 || view.getId() == id)) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return out;
    }
}
