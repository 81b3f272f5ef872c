/*
 * Reads and writes whole text files in the app's private files directory through a Context, and
 * empties directory trees on disk. readFile and writeFile are synchronized on the class, so calls
 * to them never overlap; deletePath is synchronized too, but clearCache is not. Every I/O error is
 * printed and swallowed: reading then returns its initial empty result, and writing keeps whatever
 * the stream had taken.
 */
package com.nl.bigweb.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Copies the file into memory in 1024-byte chunks and decodes once at the end, so a multi-byte
     * character split across two chunks still decodes correctly.
     */
    public static synchronized String readFile(final Context context, final String filename) {
        String result = "";
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = context.openFileInput(filename);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            // Decodes with the platform default charset, the same one that writeFile's getBytes()
            // encodes with.
            result = baos.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Clear the cache files of the browser
     */
    public static void clearCache(Context context) {
        deleteRecursively(context.getCacheDir());
    }

    public static synchronized void writeFile(final Context context, final String filename,
            final String data) {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing contents of the file rather than appending to
            // them.
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(data.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes everything under filePath, depth-first, but never filePath itself. For a plain file,
     * listFiles returns null, so the recursive call in the file branch returns at once.
     */
    private static void deleteRecursively(File filePath) {
        File[] curList = filePath.listFiles();
        if (curList != null) {
            for (File file : curList) {
                if (file.isDirectory()) {
                    deleteRecursively(file);
                    try {
                        // File.delete removes only an empty directory, which is why its children
                        // go first; a failed delete returns false and the entry stays.
                        file.delete();
                    } catch (Exception e) {
                        // skip this file
                    }
                } else if (file.exists()) {
                    deleteRecursively(file);
                    try {
                        file.delete();
                    } catch (Exception e) {
                        // skip this file
                    }
                }
            }
        }
    }

    /**
     * Like clearCache, this keeps the given path itself and removes only what lies beneath it.
     */
    public static synchronized void deletePath(String path) {
        deleteRecursively(new File(path));
    }
}
