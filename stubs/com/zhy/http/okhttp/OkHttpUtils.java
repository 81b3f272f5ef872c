// Stand-in for okhttputils (com.zhy:okhttputils): form POSTs and GETs on one OkHttpClient, with results on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static OkHttpUtils instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Calls from execute until their result has been delivered or dropped, so cancelTag also
     * reaches a call whose result is already waiting for the main thread.
     */
    private final Set<Call> calls = Collections.synchronizedSet(new HashSet<Call>());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Every later request goes through this client.
     */
    public static synchronized void initClient(OkHttpClient client) {
        instance = new OkHttpUtils(client);
    }

    /**
     * Before initClient, a plain OkHttpClient is used.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils(new OkHttpClient());
        }
        return instance;
    }

    /**
     * A form-encoded POST of the params.
     */
    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    /**
     * A GET with the params appended to the query.
     */
    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    /**
     * Cancels every call made with this tag that has not yet delivered its result; their
     * callbacks then get nothing at all.
     */
    public void cancelTag(Object tag) {
        // okhttputils looks only at the client's queued and running calls, so a result already
        // handed to the main thread still arrives there; here the set also holds those calls.
        synchronized (calls) {
            for (Call call : calls) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    private void execute(Request request, final Callback callback) {
        Call newCall = client.newCall(request);
        calls.add(newCall);
        newCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        calls.remove(call);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code is: " + response.code());
                    }
                    deliver(call, callback, callback.parseNetworkResponse(response, 0), null);
                } catch (Exception e) {
                    deliver(call, callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final Call call, final Callback callback, final Object result, final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                calls.remove(call);
                // okhttputils passes a cancelled call to onError instead; here a cancelled call
                // reaches neither callback.
                if (call.isCanceled()) {
                    return;
                }
                if (error != null) {
                    callback.onError(call, error, 0);
                } else {
                    callback.onResponse(result, 0);
                }
            }
        });
    }

    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private Object tag;
        private final Map<String, String> params = new LinkedHashMap<>();

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder addParams(String key, String val) {
            params.put(key, val);
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder().tag(tag);
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                builder.url(url).post(form.build());
            } else {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.addQueryParameter(param.getKey(), param.getValue());
                }
                builder.url(query.build());
            }
            return new RequestCall(builder.build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Sends the request in the background: parseNetworkResponse runs on an OkHttp thread,
         * onResponse or onError on the main thread.
         */
        public void execute(Callback callback) {
            getInstance().execute(request, callback);
        }
    }
}
