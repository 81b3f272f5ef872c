/*
 * Stores browser settings in four SharedPreferences files: the ad-block count, the ad-block
 * switch, the private browsing switch, and a user file. The user file holds the quick-link flag,
 * the key, the udid, the classification and two list strings. Every method opens its file through
 * MyApplication.appContext, so the Context argument is not used, and any call works once
 * appContext is set. Each setter writes with commit, which blocks until the value is on disk. The
 * shared sharedPrefs field is reassigned at the start of every call and carries nothing from one
 * call to the next.
 */
package com.nl.bigweb.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.nl.bigweb.MyApplication;

public class Preferences {

    /**
     * Holds whichever file the last method opened, so a method must reopen its own file rather
     * than rely on this value.
     */
    private static SharedPreferences sharedPrefs;
    /**
     * Both paths are built when the class first loads and stay fixed from then on, even if the
     * storage root changes.
     */
    public static String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/BigBrowser/DownLoads/";
    public static String picDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/BigBrowser/pic/";
    /**
     * Bare names, unlike the two absolute paths above.
     */
    public static String favoritesDir = "favorites";
    public static String homeUrlTagsDir = "HomeUrlTags";
    public static String openTheWindowDir = "OpenTheWindowDir";
    public static String historyDir = "HistoryDir";
    public static String searchDir = "SearchDir";

    /**
     * Names of SharedPreferences files; each one is opened in private mode, so only this app reads
     * it.
     */
    public static String adBlockPrefsName = "ad_block_sp";
    public static String openAdBlockPrefsName = "open_ad_block_sp";
    public static String privateBrowsingPrefsName = "private_browsing";
    public static String userPrefsName = "user_sp";


    /**
     * Returns 0 when no count has been stored, or after clearAdBlockSettings has run.
     */
    public static Long getAdBlockCount(Context context) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(adBlockPrefsName, Context.MODE_PRIVATE);
        return sharedPrefs.getLong("index", 0);
    }

    public static void setAdBlockCount(Context context, long count) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(adBlockPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // The count lives under "index", the only key this file holds.
        editor.putLong("index", count);
        // commit returns whether the write succeeded; that result is dropped here and in every
        // other setter.
        editor.commit();
    }

    public static void setFasterListAdded(Context context,Boolean state) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // The flags for the quick links, ad blocking and private browsing all use the key "state". They
        // don't collide because each sits in its own file.
        editor.putBoolean("state", state);
        editor.commit();
    }

    public static void setKey(Context context, String key) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("key", key);
        editor.commit();
    }

    public static void setAdBlockEnabled(Context context, boolean state) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(openAdBlockPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("state", state);
        editor.commit();
    }

    public static void setUdid(Context context, String udid) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("udid", udid);
        editor.commit();
    }

    public static void setPrivateBrowsing(Context context, boolean state) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(privateBrowsingPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("state", state);
        editor.commit();
    }

    public static boolean isAdBlockEnabled(Context context) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(openAdBlockPrefsName, Context.MODE_PRIVATE);
        // Ad blocking counts as on until something stores false.
        return sharedPrefs.getBoolean("state", true);
    }

    public static void clearAdBlockSettings(Context context) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(adBlockPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Empties the count file only; the ad-block switch lives in open_ad_block_sp and survives.
        editor.clear();
        editor.commit();
    }

    public static void setUserClassify(Context context,String classify) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("userclassify", classify);
        editor.commit();
    }

    public static void setNewsGetList(Context context,String newsgetList) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("newsgetlist", newsgetList);
        editor.commit();
    }

    public static boolean isPrivateBrowsing(Context context) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(privateBrowsingPrefsName, Context.MODE_PRIVATE);
        // Private browsing is off until it is set.
        return sharedPrefs.getBoolean("state", false);
    }

    public  static String getKey(Context context) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        // An unset string comes back empty, here and in the getters below.
        return sharedPrefs.getString("key","");
    }

    public static void setInterceptGetList(Context context,String getList) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("interceptgetlist", getList);
        editor.commit();
    }

    public static String getUdid(Context context) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        return sharedPrefs.getString("udid","");
    }

    public static Boolean isFasterListAdded(Context context) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("state",false);
    }

    public static String getUserClassify(Context context) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        return sharedPrefs.getString("userclassify","");
    }  

    public static String getNewsGetList(Context context) { 
        sharedPrefs = MyApplication.appContext.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        return sharedPrefs.getString("newsgetlist","");
    }

    public static String getInterceptGetList(Context context) {
        sharedPrefs = MyApplication.appContext.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        return sharedPrefs.getString("interceptgetlist","");
    }

}
