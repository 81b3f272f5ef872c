/*
 * Sets up every app test: a class initializer starts one PortalServer per JVM and points the
 * bigweb.portal and bigweb.iplookup properties at it. Each test first waits for MyApplication's
 * loader threads, then starts Activities through Robolectric and drives the paused main looper
 * with idle and waitFor while real threads do network work. Every Activity started here is
 * recorded so that @After can take it off the default EventBus.
 */
package com.nl.bigweb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nl.bigweb.activity.WelcomeActivity;
import com.nl.bigweb.util.Preferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import portal.PortalServer;

/**
 * Base of the app's tests: one portal stand-in per test JVM, the app pointed at it, and helpers
 * that run the main looper while the app waits on the network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        // This runs only once per JVM: a subclass loaded later finds the property already set, so
        // all test classes share one server and one pair of URLs.
        if (System.getProperty("bigweb.portal") == null) {
            int port;
            try {
                port = PortalServer.start(0).port();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("bigweb.portal", "http://127.0.0.1:" + port + "/Portal/APIV1.php");
            System.setProperty("bigweb.iplookup", "http://127.0.0.1:" + port + "/iplookup/iplookup.php?format=json");
        }
    }

    /**
     * JUnit makes a new instance for each test method, so this list holds only the Activities that
     * start recorded during the current test.
     */
    private final List<Activity> started = new ArrayList<>();

    @Before
    public void waitForAppLoader() throws InterruptedException {
        // MyApplication reads its files on a thread of its own; let it finish first.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // This matches only threads whose own class is nested in MyApplication, whose name
            // carries the MyApplication$ prefix. A plain Thread running a Runnable is not matched.
            // Each join gives up after five seconds without failing the test.
            if (t.getClass().getName().startsWith(MyApplication.class.getName() + "$")) t.join(5000);
        }
    }

    @After
    public void unregisterActivities() {
        // Activities are left alive (MainActivity.onDestroy exits the VM); keep them off the bus.
        for (Activity a : started) {
            if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
        }
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c.get());
        idle();
        return c.get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /** The Activity that the app asked to start last, started as the system would. */
    protected Activity startNext(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call takes
        // the next one. The peekNextStartedActivity in launchHome leaves the intent queued for
        // this call.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no Activity started", next != null);
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            return start(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app started from the launcher, storage allowed; MainActivity once the splash has the user and key. */
    protected MainActivity launchHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity welcome = start(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // All three parts must hold, so the wait also covers the portal round trip that fills in
        // the udid and the key.
        waitFor(() -> !Preferences.getUdid(app).isEmpty() && !Preferences.getKey(app).isEmpty()
                && shadowOf(welcome).peekNextStartedActivity() != null);
        return (MainActivity) startNext(welcome);
    }

    /** The first TextView under a view that shows the text, or null. */
    protected static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void idle() {
        // Moves the paused main looper's clock forward by 20 ms and runs everything that falls
        // due, including delayed posts inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                // A timeout's AssertionError is an Error, not an Exception, so it passes the catch
                // below without being wrapped.
                assertTrue("timed out", System.currentTimeMillis() < end);
                idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Anything the condition throws, such as a NullPointerException while a view is still
            // missing, ends the test at once as an assertion failure.
            throw new AssertionError(e);
        }
        idle();
    }
}
