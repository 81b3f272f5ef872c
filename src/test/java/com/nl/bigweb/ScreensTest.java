/*
 * Starts every activity of the app once, each with the extras it reads, and checks that each has a
 * content view, so a screen that fails to inflate or bind fails here. DownloadActivity is then
 * checked for its two list fragments, each of which must have a view.
 */
package com.nl.bigweb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nl.bigweb.activity.ADBlockActivty;
import com.nl.bigweb.activity.AddToFavoritesActivity;
import com.nl.bigweb.activity.AddToTheHomePageActivity;
import com.nl.bigweb.activity.BlockedTagsActivity;
import com.nl.bigweb.activity.ChannelActivity;
import com.nl.bigweb.activity.ClearCachesActivity;
import com.nl.bigweb.activity.FavoritesActivity;
import com.nl.bigweb.activity.FeedbackActivity;
import com.nl.bigweb.activity.HistoryActivity;
import com.nl.bigweb.activity.SearchActivity;
import com.nl.bigweb.activity.SettingActivity;
import com.nl.bigweb.activity.WelcomeActivity;
import com.nl.bigweb.download.activity.BigPhotoActivity;
import com.nl.bigweb.download.activity.DownloadActivity;
import com.nl.bigweb.download.activity.DownloadImageActivity;
import com.nl.bigweb.download.activity.DownloadListActivity;
import com.nl.bigweb.download.fragment.DownloadedFragment;
import com.nl.bigweb.download.fragment.DownloadingFragment;
import com.nl.bigweb.download.videoplayer.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class ScreensTest extends AppTest {

    @Test
    public void everyScreenInflatesAndBinds() {
        // Storage write permission is granted before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Class<?>[] screens = {WelcomeActivity.class, MainActivity.class, ADBlockActivty.class,
                AddToFavoritesActivity.class, AddToTheHomePageActivity.class, BlockedTagsActivity.class,
                ChannelActivity.class, ClearCachesActivity.class, FavoritesActivity.class,
                FeedbackActivity.class, HistoryActivity.class, SearchActivity.class, SettingActivity.class,
                DownloadActivity.class, DownloadImageActivity.class};
        // Screens that read no extras start with an empty intent.
        for (Class<?> cls : screens) {
            open(cls, new Intent());
        }
        // DownloadListActivity reads a format extra, so each value from 1 to 4 is started once.
        for (int format = 1; format <= 4; format++) {
            open(DownloadListActivity.class, new Intent().putExtra("format", format));
        }
        // BigPhotoActivity reads a list of image paths, and VideoPlayerActivity reads a single
        // path.
        open(BigPhotoActivity.class, new Intent().putStringArrayListExtra("urls",
                new ArrayList<>(Arrays.asList("/sdcard/a.png", "/sdcard/b.png"))));
        open(VideoPlayerActivity.class, new Intent().putExtra("path", "/sdcard/v.mp4"));

        // A fresh DownloadActivity, whose fragment manager must hold exactly one
        // DownloadingFragment and one DownloadedFragment between them, each with a view.
        FragmentActivity downloads = (FragmentActivity) open(DownloadActivity.class, new Intent());
        int fragments = 0;
        for (Fragment f : downloads.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadingFragment || f instanceof DownloadedFragment) {
                assertNotNull(f.getView());
                fragments++;
            }
        }
        assertEquals(2, fragments);
    }

    @SuppressWarnings("unchecked")
    private Activity open(Class<?> cls, Intent intent) {
        // The intent is aimed at the class itself, so any extras the caller set travel with it.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        Activity a = start((Class<Activity>) cls, intent);
        // The class name as the message tells which screen had no content view.
        assertNotNull(cls.getSimpleName(), a.getWindow().getDecorView().findViewById(android.R.id.content));
        return a;
    }
}
