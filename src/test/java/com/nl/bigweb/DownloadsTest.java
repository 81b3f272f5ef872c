/*
 * Tests downloads end to end: FileDownloader fetches files from an HttpServer that this class
 * starts on first use. The tests then watch how the Downloading and Downloaded tabs, the lists for
 * each kind, the image grid and the video player react. Requests are counted per file name in
 * hits. failures and gate are shared switches that a test sets before starting downloads, making
 * the flaky route fail and the slow route trickle. Each test starts with storage granted and the
 * download folder emptied, and ends with the gate opened. Saved files are compared byte for byte
 * with content(), which serve also uses.
 */
package com.nl.bigweb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nl.bigweb.dialog.MessageDialog;
import com.nl.bigweb.download.activity.BigPhotoActivity;
import com.nl.bigweb.download.activity.DownloadActivity;
import com.nl.bigweb.download.activity.DownloadImageActivity;
import com.nl.bigweb.download.activity.DownloadListActivity;
import com.nl.bigweb.download.event.DownloadChangedEvent;
import com.nl.bigweb.download.fragment.DownloadedFragment;
import com.nl.bigweb.download.videoplayer.VideoPlayerActivity;
import com.nl.bigweb.util.Preferences;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads and the video player, with files served over HTTP by a server on 127.0.0.1 that this
 * class starts: /f/SIZE/NAME answers SIZE bytes at once, /slow/SIZE/NAME trickles them until the
 * gate opens, /flaky/SIZE/NAME answers 500 while failures lasts. All honour Range.
 */
public class DownloadsTest extends AppTest {
    /**
     * Counts every request per file name, failed ones and resumed ranges included.
     */
    private static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /**
     * Number of flaky answers still to be 500, shared by every flaky name. Set to 6, requests one
     * to six fail and the seventh succeeds.
     */
    private static final AtomicInteger failures = new AtomicInteger();
    /**
     * Volatile, because tests replace it while server threads read it. A count of 0 means open, so
     * the slow route trickles only after a test installs a closed latch.
     */
    private static volatile CountDownLatch gate = new CountDownLatch(0);
    private static int port;

    /**
     * Synchronized, so the server starts once, on the first URL asked for, and stays up for the
     * JVM; port is 0 until then.
     */
    private static synchronized String url(String kind, int size, String name) throws IOException {
        if (port == 0) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", DownloadsTest::serve);
            // A cached pool gives each concurrent download its own thread, so one trickling
            // transfer does not hold up the others.
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            port = server.getAddress().getPort();
        }
        return "http://127.0.0.1:" + port + "/" + kind + "/" + size + "/" + name;
    }

    private static void serve(HttpExchange ex) throws IOException {
        // A path like /f/3000/paper.pdf splits into "", f, 3000 and paper.pdf: the kind is at
        // index 1, the size at 2, the name at 3.
        String[] path = ex.getRequestURI().getPath().split("/");
        hits.computeIfAbsent(path[3], k -> new AtomicInteger()).incrementAndGet();
        try (OutputStream out = ex.getResponseBody()) {
            // getAndDecrement tests the old value. With failures at 1, this request answers 500
            // and leaves 0. After that the counter only goes negative, and every request succeeds.
            if (path[1].equals("flaky") && failures.getAndDecrement() > 0) {
                ex.sendResponseHeaders(500, -1);
                return;
            }
            // The same name and size always give the same bytes, so a resumed range carries on the
            // same file.
            byte[] body = content(path[3], Integer.parseInt(path[2]));
            String range = ex.getRequestHeaders().getFirst("Range");
            // The header's digits are taken as the first byte: "bytes=1024-" gives 1024, answered
            // with 206 and the remaining length.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            for (int i = from; i < body.length; i += 1024) {
                // While the gate is closed, each 1 KB chunk waits 50 ms first. A 256 KB file is
                // 256 chunks, about 12.8 seconds, long enough to pause it partway.
                if (path[1].equals("slow") && gate.getCount() > 0) Thread.sleep(50);
                out.write(body, i, Math.min(1024, body.length - i));
                // Flushed per chunk, so the client sees progress while the file trickles.
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the app cancelled the download
        }
    }

    private static byte[] content(String name, int size) {
        byte[] b = new byte[size];
        // Each byte mixes its index with the name's hash, so different names give different
        // contents and a mixed-up file fails the comparison.
        for (int i = 0; i < size; i++) b[i] = (byte) (i * 31 + name.hashCode());
        return b;
    }

    @Before
    public void grantStorageAndEmptyDownloads() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File[] old = new File(Preferences.downloadDir).listFiles();
        // listFiles answers null when the folder is missing, and the loop condition allows for
        // that.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
    }

    @After
    public void openGate() {
        // Lets any slow transfer that is still running stop sleeping; a latch already at 0 is not
        // affected.
        gate.countDown();
    }

    @Test
    public void downloadFromPageLink() throws Exception {
        MainActivity main = startMain();
        WebView page = main.getCurrentWebView().getmWebView();
        String link = url("f", 3000, "paper.pdf");
        File file = new File(Preferences.downloadDir, "paper.pdf");

        shadowOf(page).getDownloadListener().onDownloadStart(link, "", "attachment", "application/pdf", 3000);
        // Cancel starts nothing. The same link is then offered again and confirmed.
        answer(main.getString(R.string.download_this_file_text), R.id.cancel_bt);
        shadowOf(page).getDownloadListener().onDownloadStart(link, "", "attachment", "application/pdf", 3000);
        answer(main.getString(R.string.download_this_file_text), R.id.confirm_bt);
        waitFor(file::exists);
        assertArrayEquals(content("paper.pdf", 3000), Files.readAllBytes(file.toPath()));

        // Known already: asked again, the old file deleted and the download started anew.
        int before = hits("paper.pdf");
        shadowOf(page).getDownloadListener().onDownloadStart(link, "", "attachment", "application/pdf", 3000);
        // A link already known brings re_download_text instead, and confirming deletes the old
        // file before the download starts again.
        answer(main.getString(R.string.re_download_text), R.id.confirm_bt);
        assertFalse(file.exists());
        // The new file is read through the new record's own path, and the server must have seen
        // more than one new request.
        waitFor(() -> record(link) != null && record(link).getStatus() == 5);
        assertArrayEquals(content("paper.pdf", 3000), Files.readAllBytes(new File(record(link).getFilePath()).toPath()));
        assertTrue(hits("paper.pdf") > before + 1);
    }

    @Test
    public void downloadingTab() throws Exception {
        // A closed gate makes slow files trickle until it opens, so they can be caught while under
        // way.
        gate = new CountDownLatch(1);
        Activity downloads = start(DownloadActivity.class);
        ViewGroup list = downloads.findViewById(R.id.recyclerview);
        // Six 500s in a row for retry.zip, all used up before its restart by tap.
        failures.set(6);
        FileDownloader.createAndStart(url("slow", 256 * 1024, "slow.zip"), Preferences.downloadDir, "slow.zip");
        FileDownloader.createAndStart(url("flaky", 2000, "retry.zip"), Preferences.downloadDir, "retry.zip");
        FileDownloader.createAndStart(url("slow", 1024 * 1024, "gone.zip"), Preferences.downloadDir, "gone.zip");

        // Under way: progress, size and speed; a tap pauses.
        waitFor(() -> row(list, "slow.zip") != null && text(row(list, "slow.zip"), R.id.tvText).matches("[1-9].*KB/s"));
        // The speed text must start with a non-zero digit and end in KB/s, so the transfer has
        // truly begun.
        View row = row(list, "slow.zip");
        ProgressBar bar = row.findViewById(R.id.pbProgress);
        // The bar's max is the full size in bytes: 262144 bytes shows as 0.25M, a quarter of
        // 1048576.
        assertEquals(256 * 1024, bar.getMax());
        assertTrue(bar.getProgress() > 0);
        assertEquals("0.25M", text(row, R.id.tvTotalSize));
        tapIcon(list, "slow.zip");
        assertEquals(View.VISIBLE, row(list, "slow.zip").findViewById(R.id.pbProgress_pause).getVisibility());
        assertEquals("0.0 KB/s", text(row(list, "slow.zip"), R.id.tvText));

        // Failed after its retries: a tap starts it again.
        waitFor(() -> hits("retry.zip") == 6 && row(list, "retry.zip") != null
                && row(list, "retry.zip").findViewById(R.id.pbProgress_pause).getVisibility() == View.VISIBLE);
        // Six hits with the pause icon showing means the downloader stopped after the six 500s.
        // failures is now 0, so this restart succeeds.
        tapIcon(list, "retry.zip");
        // A finished download leaves the Downloading list, hence the wait for its row to go.
        waitFor(() -> new File(Preferences.downloadDir, "retry.zip").exists() && row(list, "retry.zip") == null);

        // Long press, confirmed, deletes one, also from a screen left before the answer comes.
        FragmentActivity left = start(DownloadActivity.class);
        ViewGroup leftList = left.findViewById(R.id.recyclerview);
        waitFor(() -> row(leftList, "gone.zip") != null);
        row(leftList, "gone.zip").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second screen's fragments are removed right after the confirm, so its delete
        // completes with no screen to show it, and the first screen must still drop the row.
        for (Fragment f : left.getSupportFragmentManager().getFragments()) {
            left.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        }
        waitFor(() -> row(list, "gone.zip") == null);
        assertFalse(String.join(",", new File(Preferences.downloadDir).list()).contains("gone.zip"));

        // A tap resumes the paused one, which ends whole.
        gate.countDown();
        // With the gate open, the resumed transfer runs to the end without waits, and the whole
        // file is then compared with content().
        tapIcon(list, "slow.zip");
        File file = new File(Preferences.downloadDir, "slow.zip");
        waitFor(() -> file.exists() && row(list, "slow.zip") == null);
        assertArrayEquals(content("slow.zip", 256 * 1024), Files.readAllBytes(file.toPath()));

        // With MainActivity running, a failed download is started again without a tap.
        startMain();
        // With MainActivity up, the failed again.zip is started again with no tap: seven hits are
        // the six 500s and the success.
        failures.set(6);
        FileDownloader.createAndStart(url("flaky", 2000, "again.zip"), Preferences.downloadDir, "again.zip");
        waitFor(() -> new File(Preferences.downloadDir, "again.zip").exists());
        assertEquals(7, hits("again.zip"));
    }

    @Test
    public void downloadedTabTotals() throws Exception {
        // One file of each kind, sized 1 to 5 KB so that every total differs.
        complete(1024, "a.png");
        complete(2048, "b.mp4");
        complete(3072, "c.pdf");
        complete(4096, "d.mp3");
        complete(5120, "e.zip");
        FragmentActivity downloads = start(DownloadActivity.class);
        View tab = downloaded(downloads);
        // Totals in the order image, video, file, music, other; the i-th expects (i+1)KB, so music
        // at i = 3 shows 4KB.
        int[] totals = {R.id.image_size_tx, R.id.video_size_tx, R.id.file_size_tx, R.id.music_size_tx, R.id.other_size_tx};
        for (int i = 0; i < totals.length; i++) {
            String expected = downloads.getString(R.string.downloaded_total, (i + 1) + "KB");
            int id = totals[i];
            waitFor(() -> expected.equals(text(tab, id)));
        }
        // Music, video, file and other open DownloadListActivity with format 1 to 4, in that
        // order; images open the grid screen instead.
        int[] kinds = {R.id.musics_layout, R.id.videos_layout, R.id.files_layout, R.id.other_layout};
        for (int i = 0; i < kinds.length; i++) {
            tab.findViewById(kinds[i]).performClick();
            idle();
            Intent next = shadowOf(downloads).getNextStartedActivity();
            assertEquals(DownloadListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(i + 1, next.getIntExtra("format", 0));
        }
        tab.findViewById(R.id.images_layout).performClick();
        assertEquals(DownloadImageActivity.class.getName(), shadowOf(downloads).getNextStartedActivity().getComponent().getClassName());

        // A recount still under way when the tab is left has no screen to show it on.
        DownloadedFragment fragment = null;
        for (Fragment f : downloads.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadedFragment) fragment = (DownloadedFragment) f;
        }
        downloads.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // No assertion follows: the test passes if the handler returns without an exception once
        // its fragment is removed.
        fragment.onMessageEvent(new DownloadChangedEvent());
    }

    @Test
    public void downloadLists() throws Exception {
        // Six 1 KB files, of which the three mp3s make the music total 3KB.
        complete(1024, "one.mp3", "two.mp3", "three.mp3", "clip.mp4", "paper.pdf", "pack.zip");
        FragmentActivity downloads = start(DownloadActivity.class);
        View tab = downloaded(downloads);
        waitFor(() -> text(tab, R.id.music_size_tx).equals(downloads.getString(R.string.downloaded_total, "3KB")));

        // Open a file: music with an app for audio, or its toast when there is none.
        Activity music = list(1);
        // With checkActivities on, starting an Activity that nothing resolves throws, and the app
        // shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(music.findViewById(R.id.recyclerview), "one.mp3").performClick();
        assertEquals("Failed to open this app", ShadowToast.getTextOfLatestToast());
        ComponentName player = new ComponentName(music.getPackageName(), "Player");
        IntentFilter audio = new IntentFilter(Intent.ACTION_VIEW);
        audio.addCategory(Intent.CATEGORY_DEFAULT);
        audio.addDataType("audio/*");
        shadowOf(music.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(music.getPackageManager()).addIntentFilterForActivity(player, audio);
        row(music.findViewById(R.id.recyclerview), "one.mp3").performClick();
        Intent open = shadowOf(music).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(Preferences.downloadDir, "one.mp3")), open.getData());
        assertEquals("audio/*", open.getType());
        // Off again, so the later taps are only recorded, whatever would handle them.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // A video goes to the player with a path extra; both paths go through File so they compare
        // in the same form.
        assertEquals(new File(Preferences.downloadDir, "clip.mp4").getPath(),
                new File(openFirst(list(2)).getStringExtra("path")).getPath());
        assertEquals("application/pdf", openFirst(list(3)).getType());
        Activity others = list(4);
        row(others.findViewById(R.id.recyclerview), "pack.zip").performClick();
        assertEquals("application/zip", shadowOf(others).getNextStartedActivity().getType());

        // Delete one by long press, then ticked ones, then all; the totals follow.
        ViewGroup rows = music.findViewById(R.id.recyclerview);
        // The music screen from above is reused. Each deletion there shows up on the Downloaded
        // tab, until its music total reaches 0B.
        row(rows, "one.mp3").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(rows, "one.mp3") == null);
        assertFalse(new File(Preferences.downloadDir, "one.mp3").exists());
        // With only two.mp3 ticked, Delete removes only that row, and three.mp3 stays.
        deleteInEditMode(music, () -> row(rows, "two.mp3").findViewById(R.id.check_iv).performClick());
        waitFor(() -> row(rows, "two.mp3") == null);
        assertFalse(new File(Preferences.downloadDir, "two.mp3").exists());
        assertNotNull(row(rows, "three.mp3"));
        deleteInEditMode(music, () -> selectAll(music));
        waitFor(() -> row(rows, "three.mp3") == null);
        assertFalse(new File(Preferences.downloadDir, "three.mp3").exists());
        waitFor(() -> text(tab, R.id.music_size_tx).equals(downloads.getString(R.string.downloaded_total, "0B")));
    }

    @Test
    public void imageGrid() throws Exception {
        complete(1024, "p1.png", "p2.png", "p3.png");
        Activity images = start(DownloadImageActivity.class);
        ViewGroup grid = images.findViewById(R.id.recyclerview);
        waitFor(() -> cells(grid).size() == 3);

        // The second cell opens the viewer at 2/3, and a leftward swipe from x 250 to 20 turns it
        // to 3/3.
        cells(grid).get(1).performClick();
        Activity photo = startNext(images);
        assertEquals(BigPhotoActivity.class, photo.getClass());
        assertNotNull(withText(photo.findViewById(R.id.title), "2/3"));
        drag(photo.findViewById(R.id.viewpager), 250, 100, 200, 100, 20, 100);
        assertNotNull(withText(photo.findViewById(R.id.title), "3/3"));

        // Ticking the first cell deletes p1. Select all then removes the other two, and a new
        // Downloaded tab shows an image total of 0B.
        deleteInEditMode(images, () -> cells(grid).get(0).findViewById(R.id.check_iv).performClick());
        waitFor(() -> cells(grid).size() == 2);
        assertFalse(new File(Preferences.downloadDir, "p1.png").exists());
        deleteInEditMode(images, () -> selectAll(images));
        waitFor(() -> cells(grid).isEmpty());
        assertFalse(new File(Preferences.downloadDir, "p3.png").exists());
        FragmentActivity downloads = start(DownloadActivity.class);
        waitFor(() -> text(downloaded(downloads), R.id.image_size_tx).equals(downloads.getString(R.string.downloaded_total, "0B")));
    }

    @Test
    public void videoPlayer() throws Exception {
        // The file need not exist: ShadowVideoView records the path and the state it is given.
        String path = new File(Environment.getExternalStorageDirectory(), "clip.mp4").getPath();
        ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("path", path)).setup();
        VideoPlayerActivity player = screen.get();
        idle();
        android.widget.VideoView view = player.findViewById(R.id.tv_pro_play);
        ShadowVideoView video = shadowOf(view);
        assertEquals(path, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // A duration of 120000 ms, reported through the prepared listener, shows as 02:00.
        video.setDuration(120000);
        video.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        assertEquals("02:00", text(player.getWindow().getDecorView(), R.id.tv_total_time));

        player.findViewById(R.id.iv_play_pause).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        player.findViewById(R.id.iv_play_pause).performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Seek bar to the middle: 60 s; a swipe to the right: one second on.
        SeekBar seek = player.findViewById(R.id.sb_video_progress);
        // Down at the middle, out 20 px and back again, so the thumb ends at the middle: progress
        // 50, which seeks to 60000, half of 120000.
        float middle = seek.getWidth() / 2f;
        drag(seek, middle, 5, middle + 20, 5, middle, 5);
        assertEquals(50, seek.getProgress());
        assertEquals(60000, view.getCurrentPosition());
        View root = player.findViewById(R.id.root_layout);
        // A 50 px swipe to the right on the player adds one second: 60000 becomes 61000.
        drag(root, 100, 100, 150, 100);
        assertEquals(61000, view.getCurrentPosition());

        // Up on the right raises the volume; up on the left brightens.
        AudioManager audio = (AudioManager) player.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        float right = root.getWidth() - 10;
        // Near the right edge, moving up 50 px raises the music volume by one step.
        drag(root, right, 150, right, 100);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Near the left edge, the same upward move sets the brightness above half. The view stands
        // 300 px down the screen, so the raw y goes from 450 to 400.
        dragOnScreen(root, 300, 10, 150, 10, 100);
        assertTrue(player.getWindow().getAttributes().screenBrightness > 0.5f);

        // Full screen turns to landscape, and the same player goes on laid out for it; locked, the
        // controls hide and Back is held; unlocked, Back turns it back to portrait.
        player.findViewById(R.id.iv_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // Switching the qualifiers and calling configurationChange delivers the new configuration.
        // The same instance stays, so the player handles the change itself and keeps position
        // 61000.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        assertSame(player, screen.get());
        assertEquals(61000, view.getCurrentPosition());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().height);
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_lock).getVisibility());
        // When locked, the controls go invisible and Back leaves the landscape request in place.
        player.findViewById(R.id.iv_lock).performClick();
        assertEquals(View.INVISIBLE, player.findViewById(R.id.ll_player_controller).getVisibility());
        back(player);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        Thread.sleep(400);
        player.findViewById(R.id.iv_lock).performClick();
        back(player);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange();
        assertSame(player, screen.get());
        // The portrait height is 200 dp in pixels, rounded: at density 1.5, 300 + 0.5 truncates to
        // 300.
        assertEquals((int) (200 * player.getResources().getDisplayMetrics().density + 0.5f), root.getLayoutParams().height);
        assertFalse(player.isFinishing());

        // An error says so; the end of the video closes the screen.
        video.getOnErrorListener().onError(new android.media.MediaPlayer(), 1, 0);
        // An error shows the toast but keeps the screen; only completion finishes it.
        assertEquals("Bigweb can not play this video", ShadowToast.getTextOfLatestToast());
        video.getOnCompletionListener().onCompletion(new android.media.MediaPlayer());
        assertTrue(player.isFinishing());
    }

    private MainActivity startMain() {
        MainActivity main = start(MainActivity.class);
        // The current tab's view appears some time after start, so this waits for it.
        waitFor(() -> main.getCurrentWebView() != null);
        return main;
    }

    /** Waits for the MessageDialog with this message and presses one of its buttons. */
    private static void answer(String message, int button) {
        // Waits until the latest dialog is a MessageDialog that is showing; the text on hint_tv
        // tells which question it asks.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.hint_tv));
        dialog.findViewById(button).performClick();
        idle();
    }

    private static DownloadFileInfo record(String url) {
        // Searches FileDownloader's records one by one; null when none has the URL.
        for (DownloadFileInfo info : FileDownloader.getDownloadFiles()) {
            if (info.getUrl().equals(url)) return info;
        }
        return null;
    }

    /** Downloads the files, as the page link does once confirmed, and waits for them to end. */
    private static void complete(int size, String... names) throws IOException {
        // All downloads start before any wait, so they run side by side.
        for (String name : names) {
            FileDownloader.createAndStart(url("f", size, name), Preferences.downloadDir, name);
        }
        for (String name : names) {
            String link = url("f", size, name);
            // The link's record must exist already: a null record throws inside waitFor, which
            // turns it into an immediate AssertionError.
            waitFor(() -> record(link).getStatus() == 5);
        }
    }

    private static View downloaded(FragmentActivity downloads) {
        for (Fragment f : downloads.getSupportFragmentManager().getFragments()) {
            // Found by fragment type; the tab's view holds the totals and the buttons for each
            // kind.
            if (f instanceof DownloadedFragment) return f.getView();
        }
        throw new AssertionError("no Downloaded tab");
    }

    private Activity list(int format) {
        Activity list = start(DownloadListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadListActivity.class).putExtra("format", format));
        // Waits for at least one row, since the list fills asynchronously.
        waitFor(() -> cells(list.findViewById(R.id.recyclerview)).size() > 0);
        return list;
    }

    private static Intent openFirst(Activity list) {
        cells(list.findViewById(R.id.recyclerview)).get(0).performClick();
        // The intent is taken, not started, so callers can inspect its data, type or extras.
        return shadowOf(list).getNextStartedActivity();
    }

    /** Edit, tick with the given action, Delete. */
    private static void deleteInEditMode(Activity screen, Runnable tick) {
        withText(screen.findViewById(R.id.title), "Edit").performClick();
        idle();
        tick.run();
        idle();
        screen.findViewById(R.id.delete_bt).performClick();
        idle();
    }

    /**
     * The check_iv under delete_layout is the select-all box, not a row's tick.
     */
    private static void selectAll(Activity screen) {
        ((ViewGroup) screen.findViewById(R.id.delete_layout)).findViewById(R.id.check_iv).performClick();
    }

    /** The download icon of a Downloading row, tapped a second after the last tap. */
    private static void tapIcon(ViewGroup list, String name) throws InterruptedException {
        Thread.sleep(1100);
        row(list, name).findViewById(R.id.down_bt).performClick();
        idle();
    }

    private static void back(Activity screen) {
        // Both down and up are sent, as a real key press delivers them.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static int hits(String name) {
        return hits.containsKey(name) ? hits.get(name).get() : 0;
    }

    /** The list rows (not the header or footer) of a RecyclerView. */
    private static List<View> cells(ViewGroup list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A row is told by a check_iv or down_bt inside it. Only attached children are looked
            // at, so rows the RecyclerView has not laid out are not counted.
            if (child.findViewById(R.id.check_iv) != null || child.findViewById(R.id.down_bt) != null) out.add(child);
        }
        return out;
    }

    private static View row(ViewGroup list, String name) {
        for (View cell : cells(list)) {
            // Answers null when no row shows the name; the waits rely on this to see a row leave.
            if (withText(cell, name) != null) return cell;
        }
        return null;
    }

    private static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    /** A touch that goes down at the first point (x, y), moves through the others and lifts at the last. */
    private static void drag(View view, float... points) {
        dragOnScreen(view, 0, points);
    }

    /** As drag, with the view standing top pixels down the screen, where the raw y of the touch is. */
    private static void dragOnScreen(View view, int top, float... points) {
        long t = SystemClock.uptimeMillis();
        // n points give n + 1 events, 100 ms apart: DOWN at the first, MOVE through the rest, then
        // UP again at the last. For (a,5, b,5, a,5): DOWN a, MOVE b, MOVE a, UP a.
        int n = points.length / 2;
        for (int i = 0; i <= n; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int p = Math.min(i, n - 1);
            // The raw y is built top pixels lower. offsetLocation then moves only the view-local y
            // back, so getY stays in view terms while getRawY keeps the screen position: with top
            // 300 and y 150, raw y is 450 and local y 150.
            MotionEvent event = MotionEvent.obtain(t, t + i * 100, action, points[2 * p], points[2 * p + 1] + top, 0);
            event.offsetLocation(0, -top);
            view.dispatchTouchEvent(event);
        }
        idle();
    }
}
