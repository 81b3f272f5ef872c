/*
 * Robolectric tests that start WelcomeActivity with the package's launcher Intent, answer its
 * storage-permission request, and check where the app goes next. Both tests share launchAndAnswer.
 * It checks that storage was requested, grants the permission through the shadow application only
 * for a grant, and passes the answer to onRequestPermissionsResult. start takes the next activity
 * as MainActivity, waits for its tabs and titles, then prints them, saves a PNG of the window and
 * checks the first tab and the stored preferences. The refusal test presses the dialog's positive
 * button and expects the app-details settings screen and a finishing activity.
 */
package com.nl.bigweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nl.bigweb.activity.WelcomeActivity;
import com.nl.bigweb.util.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the Android launcher does, against the portal stand-in, and shows the home
 * page it ends on (the README's start command). Its second test is the start refused.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    /**
     * The one permission the welcome screen must ask for first; it is used both to check the
     * request and as the permissions array passed back with the answer.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void start() throws Exception {
        MainActivity main = (MainActivity) startNext(launchAndAnswer(PackageManager.PERMISSION_GRANTED));
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Waits for more than one tab and for at least one title_tv text in both the view pager
        // and the banner, so the printouts and assertions below see loaded content rather than an
        // empty layout.
        waitFor(() -> tabs.getTabCount() > 1 && !texts(main.findViewById(R.id.viewpager)).isEmpty()
                && !texts(main.findViewById(R.id.banner)).isEmpty());

        List<String> tabNames = new ArrayList<>();
        // A tab without a label returns null text, and String.valueOf turns that into the string
        // "null" instead of throwing.
        for (int i = 0; i < tabs.getTabCount(); i++) tabNames.add(String.valueOf(tabs.getTabAt(i).getText()));
        System.out.println("Activity:   " + main.getClass().getSimpleName());
        System.out.println("Windows:    " + ((TextView) main.findViewById(R.id.window_bt)).getText());
        System.out.println("Home tiles: " + texts(main.findViewById(R.id.banner)));
        System.out.println("News tabs:  " + tabNames);
        System.out.println("News:       " + texts(main.findViewById(R.id.viewpager)));
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the window must already be measured;
        // a zero width or height would make createBitmap throw. NATIVE graphics mode on the class
        // lets draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is made absolute so the printed location is exact whatever the working
        // directory is.
        File png = new File("target/bigweb-home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);

        assertEquals("All", tabNames.get(0));
        // Both values must already be stored by the time the home page shows, and must not be
        // empty.
        assertFalse(Preferences.getUdid(main).isEmpty());
        assertFalse(Preferences.getKey(main).isEmpty());
    }

    @Test
    public void refusedStorageShowsSettingsDialog() {
        Activity welcome = launchAndAnswer(PackageManager.PERMISSION_DENIED);
        // The refused prompt must leave an AlertDialog as the latest dialog; the cast fails if a
        // dialog of another type was shown last.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's work run before the started Intent and the finishing state are read.
        idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertTrue(welcome.isFinishing());
    }

    /** WelcomeActivity from the launcher Intent, its storage prompt answered by the user. */
    private Activity launchAndAnswer(int answer) {
        Application app = RuntimeEnvironment.getApplication();
        Activity welcome = start(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Fails early if the first permission requested was not storage.
        assertEquals(STORAGE[0], shadowOf(welcome).getLastRequestedPermission().requestedPermissions[0]);
        // Only a grant is recorded with the shadow application, so the app's later permission
        // checks agree with the answer; a denial leaves storage ungranted.
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(STORAGE);
        // Replies with the request code the activity asked with, so its handler matches the reply
        // to its request.
        welcome.onRequestPermissionsResult(shadowOf(welcome).getLastRequestedPermission().requestCode, STORAGE, new int[]{answer});
        idle();
        return welcome;
    }

    /** The texts of the title_tv views under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Depth-first: a view's own title is added before its children's, which keeps layout
        // order. Views that are not TextViews with id title_tv add nothing, so a banner with two
        // titled tiles gives two entries.
        if (view instanceof TextView && view.getId() == R.id.title_tv) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
