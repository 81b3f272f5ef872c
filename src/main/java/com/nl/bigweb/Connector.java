/*
 * Sends the app's HTTP calls to the portal and to the IP lookup service through OkHttpUtils, with
 * one static method per endpoint. Each method first calls isOffline, which shows a toast and makes
 * the method return without sending anything, so the caller's callback is never invoked while
 * offline. Most portal calls post a key and a uid taken from the activity, and every request is
 * tagged with the activity. Calls whose results are not needed use callbacks with empty handlers,
 * so their replies and failures are dropped. loadInterceptList instead stores the fetched list in
 * Preferences and announces it on EventBus.
 */
package com.nl.bigweb;

import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.bean.HomeConsuleBean;
import com.nl.bigweb.bean.InterceptListBean;
import com.nl.bigweb.bean.LabelBean;
import com.nl.bigweb.callback.BeanCallback;
import com.nl.bigweb.callback.ResultCallback;
import com.nl.bigweb.event.InterceptListEvent;
import com.nl.bigweb.util.NetworkUtils;
import com.nl.bigweb.util.Preferences;
import com.nl.bigweb.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

public class Connector {
    /**
     * Search address template with one %s slot for the query text; nothing in this class fills it.
     */
    public static String googleSearchUrl = "https://www.google.com/search?hl=en&gl=us&client=ms-null&source=android-browser-key&q=%s";
    /**
     * Base of the portal calls, without a trailing slash; the system property bigweb.portal
     * points the app at another portal, such as a local stand-in.
     */
    public static String portalUrl = System.getProperty("bigweb.portal", "https://api.portal.example/Portal/APIV1.php");
    /**
     * Address of the IP location lookup; the system property bigweb.iplookup replaces it.
     */
    public static String ipLookupUrl = System.getProperty("bigweb.iplookup", "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json");
    /**
     * Requests one page of news. listRows is fixed at 10, and firstRow and classify are sent as
     * decimal strings, so firstRow 20 goes out as "20".
     */
    public static void loadNews(BaseActivity activity,int firstRow,int classify,ResultCallback<HomeConsuleBean> back) {
        if (isOffline(activity)) return ;
        OkHttpUtils.post().url(portalUrl + "/News/getList")
                .tag(activity).addParams("key", activity.getKeyOrFetch()).addParams("firstRow", "" + firstRow)
                .addParams("listRows", "10")
                .addParams("classify", "" + classify)
                .addParams("uid",activity.getUdidOrFetch())
                .build().execute(back);
    }
    /**
     * A plain GET that sends no key or uid; the reply is handed to a BeanCallback rather than a
     * ResultCallback.
     */
    public static void lookupIp(BaseActivity activity, BeanCallback back) {
        if (isOffline(activity)) return ;
        OkHttpUtils.get().url(ipLookupUrl)
                .tag(activity)
                .build().execute(back);
    }
    /**
     * Sends only uid and, unlike the other portal calls, no key parameter.
     */
    public static void fetchKey(BaseActivity activity,ResultCallback back) {
        if (isOffline(activity)) return ;
        OkHttpUtils.post().url(portalUrl + "/Sys/getkey")
                .addParams("uid", activity.getUdidOrFetch())
                .tag(activity)
                .build()
                .execute(back);
    }
    /**
     * Removes the entry for url. The inline callback ignores every outcome, so callers get no
     * confirmation or error.
     */
    public static void deleteCollect(BaseActivity activity,String url) {
        if (isOffline(activity)) return ;
        OkHttpUtils.post().url(portalUrl + "/UserHistory/delCollert")
                .tag(activity)
                .addParams("key", activity.getKeyOrFetch())
                .addParams("uid",activity.getUdidOrFetch())
                .addParams("url",url)
                .build().execute(new ResultCallback() {
            @Override
            public void onSuccess(Object response, int id) {

            }

            @Override
            public void onFailure(Exception e, int id) {

            }

            @Override
            public void onResultMessage(String message, int resultCode) {

            }
        });
    }

    //-----------------------------------------------------点了某一个新闻
    public static void recordClick(BaseActivity activity,String id) {
        // Posts the id to News/setClick and ignores the reply through the empty callback below.
        if (isOffline(activity)) return ;
        OkHttpUtils.post().url(portalUrl + "/News/setClick")
                .tag(activity).addParams("key", activity.getKeyOrFetch())
                .addParams("uid", activity.getUdidOrFetch())
                .addParams("id", id)
                .build().execute(new ResultCallback() {
                    @Override
                    public void onSuccess(Object response, int id) {

                    }

                    @Override
                    public void onFailure(Exception e, int id) {

                    }

                    @Override
                    public void onResultMessage(String message, int resultCode) {

                    }
                });
    }
    /**
     * Sends key and nid but, unlike loadUserLabels, no uid; the parsed LabelBean goes to the
     * caller's callback.
     */
    public static void getNewsLabels(BaseActivity activity,String id,ResultCallback<LabelBean> back) {
        if (isOffline(activity)) return ;
        OkHttpUtils.post().url(portalUrl + "/Label/getNewsLabel")
                .tag(activity)
                .addParams("key", activity.getKeyOrFetch())
                .addParams("nid", "" + id)
                .build().execute(back);
    }

    public static void insertHistory(BaseActivity activity,String url,String title){
        if (!isOffline(activity)){
            // url and title go through "" +, so a null value is sent as the text "null" instead of
            // being passed on as null.
            OkHttpUtils.post().url(portalUrl + "/UserHistory/insertHistory")
                    .tag(activity)
                    .addParams("key", activity.getKeyOrFetch())
                    .addParams("uid", activity.getUdidOrFetch())
                    .addParams("url", ""+url)
                    .addParams("title", ""+title)
                    .build().execute(new ResultCallback<String>() {
                @Override
                public void onSuccess(Object response, int id) {

                }

                @Override
                public void onFailure(Exception e, int id) {

                }

                @Override
                public void onResultMessage(String message, int resultCode) {

                }
            });
        }
    }

    /**
     * Has the same request shape as insertHistory but posts to insertCollect; the reply is
     * ignored.
     */
    public static void addCollect(BaseActivity activity, String url, String title) {
        if (!isOffline(activity)){
            OkHttpUtils.post().url(portalUrl + "/UserHistory/insertCollect")
                    .tag(activity)
                    .addParams("key", activity.getKeyOrFetch())
                    .addParams("uid", activity.getUdidOrFetch())
                    .addParams("url", ""+url)
                    .addParams("title", ""+title)
                    .build().execute(new ResultCallback<String>() {
                @Override
                public void onSuccess(Object response, int id) {

                }

                @Override
                public void onFailure(Exception e, int id) {

                }

                @Override
                public void onResultMessage(String message, int resultCode) {

                }
            });
        }
    }
    /**
     * This is the only portal call here with neither key nor uid. The device fields udid, imei and
     * mac are sent empty, os_type is fixed at "2", and the four location strings are sent as
     * given.
     */
    public static void fetchUserId(BaseActivity activity,String address, String city, String area, String nation,ResultCallback back) {
        if (isOffline(activity)) return ;
        OkHttpUtils.post().url(portalUrl + "/Sys/getUserID")
                .tag(activity).addParams("udid", "").addParams("imei", "")
                .addParams("mac", "").addParams("os_type", "2")
                .addParams("address", address)
                .addParams("city", city)
                .addParams("area", area)
                .addParams("nation", nation).build().execute(back);
    }
    /**
     * Returns true, after showing a toast, when NetworkUtils reports no usable network. Every
     * request method here checks it first.
     */
    public static boolean isOffline(BaseActivity activity) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            // The toast appears on each offline call, so a screen that fires several requests at
            // once shows it several times.
            ToastUtils.showToast("Your phone is not connect to the Internet");
            return true;
        } else {
            return false;
        }
    }
    /**
     * Unlike the other loaders, it takes no callback. Results reach the rest of the app only
     * through Preferences and the InterceptListEvent posted on EventBus.
     */
    public static void loadInterceptList(BaseActivity activity) {
        if (isOffline(activity)) return ;
        // Only key is sent; the typed ResultCallback delivers the parsed bean, which onSuccess
        // casts back from Object.
        OkHttpUtils.post().url(portalUrl + "/Intercept/getList").tag(activity)
                .addParams("key", activity.getKeyOrFetch())
                .build().execute(new ResultCallback<InterceptListBean>() {
                    @Override
                    public void onSuccess(Object response, int id) {
                        // An error reply (no key yet) comes here as null; storing it would stop
                        // every later fetch.
                        if (response == null) return;
                        // Serializes the bean back to JSON with the shared Gson from
                        // MyApplication, which is created in onCreate before any of this can run.
                        String json = MyApplication.gson.toJson((InterceptListBean) response);
                        Preferences.setInterceptGetList(activity, json);
                        // Built only after the write above, so a receiver of
                        // InterceptListEvent that reads preferences sees the new list.
                        EventBus.getDefault().post(new InterceptListEvent());
                    }

                    @Override
                    public void onFailure(Exception e, int id) {

                    }

                    @Override
                    public void onResultMessage(String message, int resultCode) {

                    }
                });
    }
    /**
     * Sends only key, while loadUserClassify also sends uid.
     */
    public static void loadClassifies(BaseActivity activity,ResultCallback back) {
        if (isOffline(activity)) return ;
        OkHttpUtils.post().url(portalUrl + "/Classify/getList")
                .tag(activity)
                .addParams("key", activity.getKeyOrFetch())
                .build().execute(back);
    }

    public static void loadUserClassify(BaseActivity activity,ResultCallback back) {
        if (isOffline(activity)) return ;
        OkHttpUtils.post().url(portalUrl + "/Classify/getUserClassify")
                .tag(activity)
                .addParams("key", activity.getKeyOrFetch())
                .addParams("uid",activity.getUdidOrFetch())
                .build().execute(back);
    }
    /**
     * classifyId passes through "" +, so null becomes "null"; the server reply goes to the
     * caller's callback.
     */
    public static void updateClassify(BaseActivity activity,String classifyId,ResultCallback<String> back){
        if (isOffline(activity)) return ;
        OkHttpUtils.post().url(portalUrl + "/Classify/updateInfo")
                .tag(activity)
                .addParams("key", activity.getKeyOrFetch())
                .addParams("uid",activity.getUdidOrFetch())
                .addParams("cid",""+classifyId)
                .build().execute(back);
    }
    public static void loadFasterList(BaseActivity activity,ResultCallback back) {
        if (isOffline(activity)) return ;
        OkHttpUtils.post().url(portalUrl + "/Faster/getList")
                .tag(activity)
                .addParams("key", activity.getKeyOrFetch())
                .build().execute(back);
    }

    /**
     * Per-user counterpart of getNewsLabels: it sends key and uid but no news id.
     */
    public static void loadUserLabels(BaseActivity activity,ResultCallback<LabelBean> back) {
        if (isOffline(activity)) return;
        OkHttpUtils.post().url(portalUrl + "/Label/getUserLabel")
                .tag(activity)
                .addParams("key", activity.getKeyOrFetch())
                .addParams("uid", activity.getUdidOrFetch())
                .build().execute(back);
    }
    /**
     * labelId is passed through as is, while addLabel converts it with "" +, so only addLabel
     * turns null into "null".
     */
    public static void deleteLabel(BaseActivity activity,String labelId,ResultCallback<String> back) {
        if (isOffline(activity)) return ;
        OkHttpUtils.post().url(portalUrl + "/Label/deInfo")
                .tag(activity)
                .addParams("key", activity.getKeyOrFetch())
                .addParams("uid",activity.getUdidOrFetch())
                .addParams("lid",labelId)
                .build().execute(back);
    }
    public static void addLabel(BaseActivity activity,String labelId,ResultCallback<String> back) {
        if (isOffline(activity)) return ;
        OkHttpUtils.post().url(portalUrl + "/Label/insertInfo")
                .tag(activity)
                .addParams("key", activity.getKeyOrFetch())
                .addParams("uid", activity.getUdidOrFetch())
                .addParams("lid", "" + labelId)
                .build().execute(back);
    }

    /**
     * content is posted as given, together with key and uid, to Back/insertInfo.
     */
    public static void submitFeedback(BaseActivity activity,String content,ResultCallback<String> back) {
        if (isOffline(activity)) return;
        OkHttpUtils.post().url(portalUrl + "/Back/insertInfo")
                .tag(activity)
                .addParams("key", activity.getKeyOrFetch())
                .addParams("uid", activity.getUdidOrFetch())
                .addParams("content", content)
                .build()
                .execute(back);
    }

    /**
     * The constructor stores nothing, so the numbers 1 to 3 cannot be read later. Code can tell
     * the constants apart only by identity, name or ordinal.
     */
    public static enum LoadData{
        DEFAULT(1),LOADING(2),REFRESH(3);
        LoadData(int v){
        }
    }
}
