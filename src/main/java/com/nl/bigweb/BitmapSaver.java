/*
 * Writes a bitmap as a JPEG at quality 40 into the directory named by Preferences.picDir, creating
 * that directory first. It returns the new file, or null when writing throws an IOException.
 */
package com.nl.bigweb;

import android.graphics.Bitmap;

import com.nl.bigweb.util.Preferences;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

    public File saveBitmap(Bitmap bitmap) {
        File data = null;
        String name = "pic_"+System.currentTimeMillis();
        String sDir = Preferences.picDir;

        File destDir = new File(sDir);
        // picDir is joined to the name with no separator added, so it must already end with one.
        data = new File(sDir+name);

        if (!destDir.exists()){
            destDir.mkdirs();
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(data));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            data = null;
            e.printStackTrace();
        }
        return data;
    }
}
