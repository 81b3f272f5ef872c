/*
 * Classifies download file names by a lower-case extension looked up in fixed lists, and formats
 * byte counts, create times and MIME types for the download screens. Every check goes through
 * extension, so case never matters and a name without a dot falls in no category. All members are
 * static and keep no state.
 */
package com.nl.bigweb.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Sorts downloads into kinds by their file extension, and formats sizes and dates for the
 * download screens.
 */
public class FileSizeUtils {

    /**
     * Entries must be lower case and without a dot, because extension returns the text after the
     * last dot, lower-cased.
     */
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv",
            "flv", "rm", "rmvb", "mpg", "mpeg", "m4v", "webm", "ts");
    private static final List<String> MUSIC = Arrays.asList("mp3", "wav", "wma", "aac", "flac", "ogg",
            "m4a", "amr", "ape", "mid", "midi");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> DOCUMENT = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx",
            "ppt", "pptx", "rtf", "csv", "epub", "html", "htm");
    private static final List<String> APK = Arrays.asList("apk");

    /**
     * FileDownloader writes create times in this form, e.g. "2017-03-05 14:08:33".
     */
    private static final String DOWNLOAD_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Lower-case text after the last dot, or "" when there is none, e.g. "Song.MP3" gives "mp3".
     */
    private static String extension(String fileName) {
        // Only the last dot counts: "clip.tar.gz" gives "gz", and a name ending in a dot gives no
        // extension text.
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
    }

    public static boolean isVideoFile(String fileName) {
        return VIDEO.contains(extension(fileName));
    }

    public static boolean isMusicFile(String fileName) {
        return MUSIC.contains(extension(fileName));
    }

    public static boolean isImageFile(String fileName) {
        return IMAGE.contains(extension(fileName));
    }

    public static boolean isDocumentFile(String fileName) {
        return DOCUMENT.contains(extension(fileName));
    }

    public static boolean isApkFile(String fileName) {
        return APK.contains(extension(fileName));
    }

    /**
     * What the "Files" list shows: the documents that the "Files" total counts (isDocumentFile).
     */
    public static boolean isOtherFile(String fileName) {
        return isDocumentFile(fileName);
    }

    /**
     * Bytes in the largest unit that keeps the number at 1 or more, with at most two decimals:
     * 0 gives "0B", 1536 gives "1.5KB", 1572864 gives "1.5MB".
     */
    public static String formatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        // The cap stops the loop at TB, so larger sizes stay in TB. A negative size never enters
        // the loop and stays in B.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // DecimalFormat takes the default locale's symbols, so some locales show a comma, e.g.
        // "1,5KB".
        return new DecimalFormat("#.##").format(size) + units[unit];
    }

    public static String formatSize(long size) {
        return formatSize((double) size);
    }

    /**
     * Gives the same result as formatSize(long); widening to double is exact for any size below
     * 2^53 bytes.
     */
    public static String formatFileSize(long size) {
        return formatSize((double) size);
    }

    /**
     * Turns a FileDownloader create time ("yyyy-MM-dd HH:mm:ss") into a day such as "5 Mar 2017".
     * Text in another form is returned as it is, and null gives "".
     */
    public static String formatDate(String createDatetime) {
        if (createDatetime == null) {
            return "";
        }
        try {
            // Both formats are built on each call because SimpleDateFormat is not thread-safe.
            // parse reads from the start and ignores trailing text, so "2017-03-05 14:08:33.5"
            // still gives "5 Mar 2017". Both formats use the default time zone, so the day stays
            // the same.
            return new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(
                    new SimpleDateFormat(DOWNLOAD_DATE_PATTERN, Locale.ENGLISH).parse(createDatetime));
        } catch (ParseException e) {
            return createDatetime;
        }
    }

    /**
     * MIME type from the file's extension, or the match-all type when the extension is unknown.
     */
    public static String getMimeType(File file) {
        // extension gives the lower-case, dotless form that MimeTypeMap expects. Only the file
        // name is used, so dots in folder names are ignored.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(file.getName()));
        return type == null ? "*/*" : type;
    }
}
