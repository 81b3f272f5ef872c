/*
 * Checks small rules of the app one at a time, mostly on helpers and without starting a screen. It
 * covers file kinds, size and date text and MIME types from FileSizeUtils, which urls WebUrlHelper
 * hands to another app, the initials PinyinHelper gives, and how MyTextView wraps its text.
 */
package com.nl.bigweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nl.bigweb.util.FileSizeUtils;
import com.nl.bigweb.util.PinyinHelper;
import com.nl.bigweb.util.WebUrlHelper;
import com.nl.bigweb.view.MyTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The rules of FileSizeUtils (kinds of downloads, their sizes, dates and types), of WebUrlHelper
 * (which links leave the WebView), of the tile letters and of MyTextView's wrapping. The drag adapters' move and remove run through their screens in
 * SettingsTest.
 */
public class RulesTest extends AppTest {

    @Test
    public void fileKindsGoByExtensionWhateverItsCase() {
        // Extensions match whatever their case. A name with more dots, photo.final.JPG, still
        // counts as an image.
        assertTrue(FileSizeUtils.isVideoFile("Clip.MP4"));
        assertTrue(FileSizeUtils.isMusicFile("song.mp3"));
        assertTrue(FileSizeUtils.isImageFile("photo.final.JPG"));
        assertTrue(FileSizeUtils.isDocumentFile("report.pdf"));
        assertTrue(FileSizeUtils.isApkFile("app.apk"));
        // A video file is not also counted as music.
        assertFalse(FileSizeUtils.isMusicFile("Clip.mp4"));
        // isOtherFile holds for a document such as a PDF, but not for an apk, a zip, or a name
        // with no extension.
        assertFalse(FileSizeUtils.isOtherFile("app.apk"));
        assertTrue(FileSizeUtils.isOtherFile("Report.PDF"));
        assertFalse(FileSizeUtils.isOtherFile("archive.zip"));
        assertFalse(FileSizeUtils.isOtherFile("README"));
    }

    @Test
    public void sizesDatesAndTypesAsTheDownloadScreensShowThem() {
        // Sizes under 1024 bytes stay in B. A whole result drops its decimals, so 1024 gives 1KB,
        // and 1536 / 1024 gives 1.5KB.
        assertEquals("0B", FileSizeUtils.formatSize(0L));
        assertEquals("1023B", FileSizeUtils.formatSize(1023L));
        assertEquals("1KB", FileSizeUtils.formatSize(1024.0));
        assertEquals("1.5KB", FileSizeUtils.formatSize(1536L));
        assertEquals("1.5MB", FileSizeUtils.formatFileSize(1572864L));
        // 2500000000 / 1073741824 ≈ 2.328, shown to two places as 2.33GB.
        assertEquals("2.33GB", FileSizeUtils.formatFileSize(2500000000L));
        // A date in yyyy-MM-dd HH:mm:ss form is shown as day, short month and year. Text that does
        // not parse comes back unchanged, and null gives an empty string.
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

        // tel and mailto urls go out as ACTION_VIEW with the url as data, and handleUrl answers
        // true.
        assertTrue(helper.handleUrl(view, "tel:+15550100"));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:+15550100", call.getDataString());
        assertTrue(helper.handleUrl(view, "mailto:me@a.example"));
        assertEquals("mailto:me@a.example", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void tileLettersSkipWhatGbkCannotWrite() {
        // The first character gives the initial z. The surrogate pair after it yields no letter.
        assertEquals("z", PinyinHelper.toInitials("\u4e2d\ud83d\ude00"));
    }

    @Test
    public void textWrapsToItsWidthOnceAndKeepsItsEmptyLines() {
        MyTextView view = new MyTextView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        view.setPadding(0, 0, 0, 0);
        view.setText("abcdef\n\n");
        Paint paint = view.getPaint();
        view.layout(0, 0, (int) Math.ceil(paint.measureText("a") + paint.measureText("b") + paint.measureText("c")), 100);
        measure(view);
        assertEquals("abc\ndef\n\n", view.getText().toString());
        Editable wrapped = view.getText();
        // A second measure keeps the same Editable, so text already wrapped is not wrapped again.
        measure(view);
        assertSame(wrapped, view.getText());

        // No room for even one letter: each goes on a line of its own.
        view.setPadding(1, 0, 1, 0);
        view.layout(0, 0, 2, 100);
        view.setText("ab");
        measure(view);
        assertEquals("a\nb", view.getText().toString());
    }

    private static void measure(View view) {
        // forceLayout makes measure run again even with unchanged specs. Both specs are EXACTLY
        // the view's laid-out size.
        view.forceLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
    }
}
