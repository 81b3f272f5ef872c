/*
 * Keeps one Toast, made on first use with the application context, and swaps its text, so each
 * message reuses it rather than stacking new toasts.
 */
package com.nl.bigweb.util;

import android.widget.Toast;

import com.nl.bigweb.MyApplication;

/**
 * 类描述：Toast工具类
 */
public class ToastUtils {
    public static Toast toast;
    public static void showToast(String text){
        if(toast==null)
            toast=Toast.makeText(MyApplication.appContext,"",Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }
}
