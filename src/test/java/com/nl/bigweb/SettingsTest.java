/*
 * Walks the screens that change the app's lists and settings, each reached the way a user reaches
 * it. It checks what they write to files, to Preferences and to the portal, and what MainActivity
 * shows afterward. home() launches the app and waits for MainActivity's tabs, and settings() and
 * open() follow a row to the next screen. click clears ClickThrottle's static times so taps need
 * no real waiting, then runs the looper for a second. drag acts out a long-press drag with touch
 * events, while texts and item search a view tree by id and text.
 */
package com.nl.bigweb;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.nl.bigweb.activity.ADBlockActivty;
import com.nl.bigweb.activity.AddToTheHomePageActivity;
import com.nl.bigweb.activity.ChannelActivity;
import com.nl.bigweb.activity.SettingActivity;
import com.nl.bigweb.bean.HistoryBean;
import com.nl.bigweb.bean.HomeUrlTagBean;
import com.nl.bigweb.bean.SearchBean;
import com.nl.bigweb.callback.ResultCallback;
import com.nl.bigweb.util.ClickThrottle;
import com.nl.bigweb.util.FileUtils;
import com.nl.bigweb.util.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The home tiles and channel screens as MainActivity opens them (their results reach its banner
 * and tabs), the ad-block screen, and the settings screen with the screens it opens.
 */
@Config(qualifiers = "h1200dp")
public class SettingsTest extends AppTest {

    @Test
    public void homeTilesAddRemoveAndDragReachTheBanner() {
        MainActivity main = home();
        View banner = main.findViewById(R.id.banner);
        // Eight banner entries: the seven tiles and the Add tile.
        waitFor(() -> StartApp.texts(banner).size() == 8);
        click(item(banner, R.id.title_tv, "Add"));
        Activity edit = startNext(main);
        assertTrue(edit instanceof AddToTheHomePageActivity);
        // grid holds the tiles in use, and list holds those that can still be added.
        RecyclerView grid = edit.findViewById(R.id.recyclerView);
        View list = edit.findViewById(R.id.recyclerview);
        assertEquals(asList("Google", "YouTube", "Wikipedia", "BBC", "Amazon", "Facebook", "Twitter"), texts(grid, R.id.title));
        assertEquals(asList("ESPN", "IMDb", "Reddit", "Booking", "GitHub"), texts(list, R.id.title_tv));

        // Adding ESPN appends it to the grid, and deleting Wikipedia appends it to the list.
        click(item(list, R.id.title_tv, "ESPN").findViewById(R.id.add_bt));
        click(item(grid, R.id.title, "Wikipedia").findViewById(R.id.delete));
        assertEquals(asList("Google", "YouTube", "BBC", "Amazon", "Facebook", "Twitter", "ESPN"), texts(grid, R.id.title));
        assertEquals(asList("IMDb", "Reddit", "Booking", "GitHub", "Wikipedia"), texts(list, R.id.title_tv));

        // YouTube at index 1 is dragged onto Amazon at index 3 and takes its place. BBC and Amazon
        // each move up one.
        drag(grid, item(grid, R.id.title, "YouTube"), item(grid, R.id.title, "Amazon"));
        List<String> tiles = asList("Google", "BBC", "Amazon", "YouTube", "Facebook", "Twitter", "ESPN");
        assertEquals(tiles, texts(grid, R.id.title));

        // Leaving the screen passes the tiles back, and the banner shows them in the new order
        // with Add last.
        back(edit);
        List<String> shown = new ArrayList<>(tiles);
        shown.add("Add");
        waitFor(() -> StartApp.texts(banner).equals(shown));
        List<String> written = new ArrayList<>();
        // The written file holds the same order. Entries of type 4 and 6 are skipped in the
        // comparison.
        for (HomeUrlTagBean tag : MyApplication.gson.fromJson(FileUtils.readFile(main, Preferences.homeUrlTagsDir), HomeUrlTagBean[].class)) {
            if (tag.getType() != 4 && tag.getType() != 6) written.add(tag.getTitle());
        }
        assertEquals(tiles, written);
    }

    @Test
    public void channelsSubscribeUnsubscribeDragAndSaveBecomeTheTabs() {
        MainActivity main = home();
        // channel_layout opens ChannelActivity. mine is the subscribed list, and list holds the
        // channels left to add.
        click(main.findViewById(R.id.channel_layout));
        Activity channels = startNext(main);
        assertTrue(channels instanceof ChannelActivity);
        RecyclerView mine = channels.findViewById(R.id.recyclerView);
        View list = channels.findViewById(R.id.recyclerview);
        // The channels arrive later, so the test waits for all four.
        waitFor(() -> texts(mine, R.id.title).size() == 4);
        assertEquals(asList("World", "Tech", "Sports", "Entertainment"), texts(mine, R.id.title));
        assertEquals(asList("All"), texts(list, R.id.tag_tv));

        // A removed channel goes to the end of list, after All, and adding one back appends it to
        // mine.
        click(item(mine, R.id.title, "World").findViewById(R.id.delete));
        click(item(mine, R.id.title, "Tech").findViewById(R.id.delete));
        assertEquals(asList("All", "World", "Tech"), texts(list, R.id.tag_tv));
        click(item(list, R.id.tag_tv, "World").findViewById(R.id.add_bt));
        assertEquals(asList("Sports", "Entertainment", "World"), texts(mine, R.id.title));
        assertEquals(asList("All", "Tech"), texts(list, R.id.tag_tv));

        // World at index 2, dragged onto Entertainment at index 1, takes its place.
        drag(mine, item(mine, R.id.title, "World"), item(mine, R.id.title, "Entertainment"));
        assertEquals(asList("Sports", "World", "Entertainment"), texts(mine, R.id.title));

        // The title bar's third child holds the save button, and saving closes the screen.
        click(((ViewGroup) ((ViewGroup) channels.findViewById(R.id.title)).getChildAt(2)).getChildAt(0));
        waitFor(channels::isFinishing);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // The tabs become All followed by the saved channels, in their saved order.
        waitFor(() -> tabNames(tabs).equals(asList("All", "Sports", "World", "Entertainment")));
    }

    @Test
    public void adBlockShowsCountSwitchesAndResets() {
        // Started directly with three blocks stored, so the count text reads 3.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(StartApp.STORAGE);
        Preferences.setAdBlockCount(app, 3);
        ADBlockActivty adBlock = start(ADBlockActivty.class);
        TextView total = adBlock.findViewById(R.id.total_tv);
        assertEquals("3 ads blocked", total.getText().toString());
        // Each tap on the switch flips the stored setting.
        click(adBlock.findViewById(R.id.on_off_iv));
        assertFalse(Preferences.isAdBlockEnabled(app));
        click(adBlock.findViewById(R.id.on_off_iv));
        assertTrue(Preferences.isAdBlockEnabled(app));
        // clean_tv zeroes both the shown text and the stored count.
        click(adBlock.findViewById(R.id.clean_tv));
        assertEquals("0 ads blocked", total.getText().toString());
        assertEquals(0L, (long) Preferences.getAdBlockCount(app));
    }

    @Test
    public void blockedTagsFromThePortalAndUnblock() {
        MainActivity main = home();
        boolean[] blocked = {false};
        // Connector.addLabel sends 4,9 to the portal. Only onSuccess sets the flag the test waits
        // for.
        Connector.addLabel(main, "4,9", new ResultCallback<String>() {
            @Override public void onSuccess(Object o, int i) { blocked[0] = true; }
            @Override public void onResultMessage(String message, int resultCode) { }
            @Override public void onFailure(Exception e, int i) { }
        });
        waitFor(() -> blocked[0]);
        Activity settings = settings(main);
        Activity tags = open(settings, R.id.blocked_tags_layout);
        View list = tags.findViewById(R.id.recyclerview);
        // The blocked tags screen lists the tags by name once the portal answers.
        waitFor(() -> texts(list, R.id.tag_tv).equals(asList("Celebrities", "Gossip")));

        // Removing a tag takes it off the list, and opening the screen again shows the list still
        // without it.
        click(item(list, R.id.tag_tv, "Celebrities").findViewById(R.id.remove_bt));
        waitFor(() -> texts(list, R.id.tag_tv).equals(asList("Gossip")));
        View reopened = open(settings, R.id.blocked_tags_layout).findViewById(R.id.recyclerview);
        waitFor(() -> texts(reopened, R.id.tag_tv).equals(asList("Gossip")));
    }

    @Test
    public void clearCachesClearsTheTickedStores() throws Exception {
        MainActivity main = home();
        // One search and one history day go both into MyApplication's static lists and into their
        // files. A file is also put in the cache directory and a cookie is set, so every store has
        // something to clear.
        MyApplication.searches = new ArrayList<>(asList(new SearchBean("https://a.example/", "a")));
        FileUtils.writeFile(main, Preferences.searchDir, MyApplication.gson.toJson(MyApplication.searches));
        MyApplication.historyByDate.put(1L, new ArrayList<>(asList(new HistoryBean("https://a.example/", "a"))));
        FileUtils.writeFile(main, Preferences.historyDir, MyApplication.gson.toJson(MyApplication.historyByDate));
        assertTrue(new File(main.getCacheDir(), "page.tmp").createNewFile());
        CookieManager.getInstance().setCookie("https://a.example/", "sid=1");
        Activity clear = open(settings(main), R.id.clear_caches_layout);

        // With nothing ticked, clear opens no dialog.
        click(clear.findViewById(R.id.clear_bt));
        assertNull(ShadowDialog.getLatestDialog());
        // Ticks all four stores. Clear then asks for confirmation, and confirming closes the
        // screen.
        for (int id : new int[]{R.id.input_history_iv, R.id.visit_history_iv, R.id.cache_iv, R.id.cookies_iv}) {
            click(clear.findViewById(id));
        }
        click(clear.findViewById(R.id.clear_bt));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt));
        assertTrue(clear.isFinishing());
        // Every store ends up empty: searches become [], history becomes {}, and no cache files or
        // cookie remain.
        waitFor(() -> "[]".equals(FileUtils.readFile(main, Preferences.searchDir)));
        assertEquals("{}", FileUtils.readFile(main, Preferences.historyDir));
        assertEquals(0, main.getCacheDir().list().length);
        assertNull(CookieManager.getInstance().getCookie("https://a.example/"));
    }

    @Test
    public void feedbackCountsSendsAndSaysWhenSendingFails() throws Exception {
        Activity feedback = open(settings(home()), R.id.feedback_layout);
        EditText content = feedback.findViewById(R.id.content_et);
        TextView count = feedback.findViewById(R.id.number_of_words_tv);
        View send = feedback.findViewById(R.id.send_bt);
        // Send starts disabled while the text is empty.
        assertFalse(send.isEnabled());
        // 601 characters are cut to 600, and the counter reads length/600.
        content.setText(new String(new char[601]).replace('\0', 'a'));
        assertEquals("600/600", count.getText().toString());
        assertEquals(600, content.length());
        content.setText("");
        assertFalse(send.isEnabled());
        // Any text enables send; ten characters here.
        content.setText("Fast pages");
        assertEquals("10/600", count.getText().toString());
        assertTrue(send.isEnabled());
        // The soft keyboard's Done comes with no key event.
        content.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // A portal that takes the connection and never answers: the send fails at the client's
        // timeout, well within waitFor's thirty seconds.
        String portal = Connector.portalUrl;
        // Port 0 picks a free port. A backlog of 1 on the loopback address lets the client connect
        // even though nothing ever reads or answers.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Connector.portalUrl = "http://127.0.0.1:" + stalled.getLocalPort() + "/Portal/APIV1.php";
            click(send);
            waitFor(() -> feedback.getString(R.string.failed_text).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The portal address is restored in finally, so the next send and later tests reach
            // the usual portal.
            Connector.portalUrl = portal;
        }
        // A failed send keeps the screen open. Sending again then succeeds and closes it.
        assertFalse(feedback.isFinishing());
        click(send);
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.done_text), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The app started from the launcher (as StartApp does), MainActivity once the splash screen has
     * the user and key from the portal, with its tabs loaded.
     */
    private MainActivity home() {
        // A static field outlives a single test, so clearing it keeps tiles from an earlier test
        // out of this start.
        MyApplication.homeUrlTags = null;
        MainActivity main = launchHome();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // More than one tab means the channels have arrived.
        waitFor(() -> tabs.getTabCount() > 1);
        return main;
    }

    /** SettingActivity from the home menu, showing the app's version. */
    private Activity settings(MainActivity main) {
        click(main.findViewById(R.id.setting_layout));
        Activity settings = startNext(main);
        assertTrue(settings instanceof SettingActivity);
        // The version text must read 1.0.
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.version_code_tv)).getText().toString());
        return settings;
    }

    private Activity open(Activity settings, int row) {
        // Taps a row of a screen and returns the screen that the tap started.
        click(settings.findViewById(row));
        return startNext(settings);
    }

    /**
     * A tap that comes long after the last one: ClickThrottle drops taps less than a second apart
     * on the wall clock, so its times are cleared rather than waited out. Then a second (on the
     * looper's clock) for what the tap set off.
     */
    private static void click(View view) {
        // The four static times are set to 0 by reflection, so the tap counts as coming long after
        // any earlier one.
        for (String last : new String[]{"lastClickTime", "lastPressTime", "lastSessionTime", "lastTouchTime"}) {
            ReflectionHelpers.setStaticField(ClickThrottle.class, last, 0L);
        }
        // performClick must find a listener, or the test fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Long-press on one row of a list, then drag it over another, a little past that row's middle
     * (ItemTouchHelper swaps once the dragged row passes the other's edge), and let go. Not onto
     * the first or last row of a vertical list: past the list's edge the helper re-posts its
     * auto-scroll on every frame, and the looper here never got through them.
     */
    private static void drag(RecyclerView list, View from, View to) {
        // The centres of both rows, and the distance between them.
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        float dx = to.getLeft() + to.getWidth() / 2f - x, dy = to.getTop() + to.getHeight() / 2f - y;
        // All events of one gesture share this down time.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press timeout, with 100 ms to spare, lets ItemTouchHelper start
        // the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Twelve steps of a tenth each end 20% past the target's centre. For example, with rows
        // 100 px apart, the last move is 120 px from the start.
        for (int i = 1; i <= 12; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            idle();
        }
        // Released at that same point, then a second for the row to settle.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx * 1.2f, y + dy * 1.2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The back arrow of a screen, then the system ends it. */
    private static void back(Activity activity) {
        // The back arrow is the first child of the title bar.
        click(((ViewGroup) activity.findViewById(R.id.title)).getChildAt(0));
        assertTrue(activity.isFinishing());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // After finish, the screen's pause, stop and destroy are driven by hand so that their code
        // runs before the checks.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
        idle();
    }

    /** The texts of the views with this id under a view, in layout order. */
    private static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<>();
        // Depth-first, each view before its children, which yields layout order.
        if (view instanceof TextView && view.getId() == id) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return out;
    }

    /** The list row that shows this text in the view with this id. */
    private static View item(View view, int id, String text) {
        // Takes the first match in depth-first order and climbs from it to the direct child of a
        // RecyclerView, which is the row. The match must sit inside a RecyclerView.
        if (view instanceof TextView && view.getId() == id && text.equals(((TextView) view).getText().toString())) {
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = item(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        // null when no view matches.
        return null;
    }

    private static List<String> tabNames(TabLayout tabs) {
        List<String> names = new ArrayList<>();
        // A tab with no text shows up as "null".
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(String.valueOf(tabs.getTabAt(i).getText()));
        return names;
    }
}
