/*
 * Sets up process-wide state when the application starts: the shared Gson, the application
 * context, and the saved favorites, home tags, thumbnails, history and searches, which are read
 * from files on a background thread. It then configures FileDownloader and installs an
 * OkHttpClient with a persistent cookie jar as the client OkHttpUtils uses. Each static list stays
 * null until the loader thread assigns it, and stays null if its file's JSON parses to null, so
 * readers must check for null.
 */
package com.nl.bigweb;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nl.bigweb.bean.FavoitesBean;
import com.nl.bigweb.bean.HistoryBean;
import com.nl.bigweb.bean.HomeUrlTagBean;
import com.nl.bigweb.bean.SearchBean;
import com.nl.bigweb.bean.ThumbData;
import com.nl.bigweb.util.FileUtils;
import com.nl.bigweb.util.Preferences;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

public class MyApplication extends Application {
    public static ArrayList<FavoitesBean> favorites;
    public static ArrayList<HomeUrlTagBean> homeUrlTags;
    public static ArrayList<ThumbData> thumbs;
    public static TreeMap<Long, ArrayList<HistoryBean>> historyByDate;
    public static ArrayList<SearchBean> searches;
    public static Context appContext;
    public static Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Created before the loader thread starts, because both that thread and Connector use it.
        gson = new Gson();
        new Thread() {
            @Override
            public void run() {
                super.run();
                String json = FileUtils.readFile(getApplicationContext(), Preferences.favoritesDir);
                favorites = gson.fromJson(json, new TypeToken<ArrayList<FavoitesBean>>() {
                }.getType());
                json = FileUtils.readFile(getApplicationContext(), Preferences.homeUrlTagsDir);
                homeUrlTags = gson.fromJson(json, new TypeToken<ArrayList<HomeUrlTagBean>>() {
                }.getType());
                json = FileUtils.readFile(getApplicationContext(), Preferences.openTheWindowDir);
                thumbs = gson.fromJson(json, new TypeToken<ArrayList<ThumbData>>() {
                }.getType());

                // newest entries first
                historyByDate = new TreeMap<>(new Comparator<Long>() {
                    @Override
                    public int compare(Long l1, Long l2) {
                        // Compares in reverse, so keys 100, 300 and 200 iterate as 300, 200, 100.
                        return Long.compare(l2, l1);
                    }
                });
                json = FileUtils.readFile(getApplicationContext(), Preferences.historyDir);
                TreeMap<Long, ArrayList<HistoryBean>> temp = gson.fromJson(json, new TypeToken<TreeMap<Long, ArrayList<HistoryBean>>>() {
                }.getType());
                // Gson builds temp with natural key order; copying it into the reversed map gives
                // descending order, and a null parse leaves the map empty rather than null.
                if (temp != null) {
                    historyByDate.putAll(temp);
                }

                json = FileUtils.readFile(getApplicationContext(), Preferences.searchDir);
                searches = gson.fromJson(json, new TypeToken<ArrayList<SearchBean>>(){}.getType());
            }
        }.start();

        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(this);
        // FileDownloader saves into a FileDownloader folder at the root of external storage, with
        // task size 3, up to 5 retries and a 25 second connect timeout.
        builder.configFileDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + "FileDownloader");
        builder.configDownloadTaskSize(3);
        builder.configRetryDownloadTimes(5);
        builder.configDebugMode(false);
        builder.configConnectTimeout(1000 * 25); // timeout
        FileDownloader.init(builder.build());

        // Cookies are kept in memory and saved to SharedPreferences, so they survive a restart.
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(getApplicationContext()));
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar)
                .build();
        // From here on, every OkHttpUtils request, including all of Connector's, uses this client
        // with 10 second connect, read and write timeouts.
        OkHttpUtils.initClient(okHttpClient);
    }
}
