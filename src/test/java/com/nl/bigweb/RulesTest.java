package com.nl.bigweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.nl.bigweb.util.FileSizeUtils;
import com.nl.bigweb.util.WebUrlHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The rules of FileSizeUtils (kinds of downloads, their sizes, dates and types) and of WebUrlHelper
 * (which links leave the WebView). The drag adapters' move and remove run through their screens in
 * SettingsTest.
 */
public class RulesTest extends AppTest {

    @Test
    public void fileKindsGoByExtensionWhateverItsCase() {
        assertTrue(FileSizeUtils.isVideoFile("Clip.MP4"));
        assertTrue(FileSizeUtils.isMusicFile("song.mp3"));
        assertTrue(FileSizeUtils.isImageFile("photo.final.JPG"));
        assertTrue(FileSizeUtils.isDocumentFile("report.pdf"));
        assertTrue(FileSizeUtils.isApkFile("app.apk"));
        assertFalse(FileSizeUtils.isMusicFile("Clip.mp4"));
        assertFalse(FileSizeUtils.isOtherFile("app.apk"));
        assertTrue(FileSizeUtils.isOtherFile("Report.PDF"));
        assertFalse(FileSizeUtils.isOtherFile("archive.zip"));
        assertFalse(FileSizeUtils.isOtherFile("README"));
    }

    @Test
    public void sizesDatesAndTypesAsTheDownloadScreensShowThem() {
        assertEquals("0B", FileSizeUtils.formatSize(0L));
        assertEquals("1023B", FileSizeUtils.formatSize(1023L));
        assertEquals("1KB", FileSizeUtils.formatSize(1024.0));
        assertEquals("1.5KB", FileSizeUtils.formatSize(1536L));
        assertEquals("1.5MB", FileSizeUtils.formatFileSize(1572864L));
        assertEquals("2.33GB", FileSizeUtils.formatFileSize(2500000000L));
        assertEquals("5 Mar 2017", FileSizeUtils.formatDate("2017-03-05 14:08:33"));
        assertEquals("yesterday", FileSizeUtils.formatDate("yesterday"));
        assertEquals("", FileSizeUtils.formatDate(null));
        assertEquals("application/pdf", FileSizeUtils.getMimeType(new File("/sdcard/report.PDF")));
        assertEquals("*/*", FileSizeUtils.getMimeType(new File("/sdcard/data.unknownext")));
    }

    @Test
    public void webLinksStayInTheViewOtherSchemesGoToAnApp() {
        Application app = RuntimeEnvironment.getApplication();
        WebUrlHelper helper = new WebUrlHelper(app);
        WebView view = new WebView(app);
        for (String url : new String[]{"https://a.example/x", "HTTP://a.example/", "about:blank",
                "javascript:void(0)", "file:///sdcard/page.html", "data:text/html,hi", "a.example/no-scheme", null}) {
            assertFalse(url, helper.handleUrl(view, url));
        }
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(helper.handleUrl(view, "tel:+15550100"));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:+15550100", call.getDataString());
        assertTrue(helper.handleUrl(view, "mailto:me@a.example"));
        assertEquals("mailto:me@a.example", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
