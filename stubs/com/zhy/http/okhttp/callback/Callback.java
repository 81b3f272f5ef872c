// Stand-in for okhttputils (com.zhy:okhttputils) callback.Callback: receives the outcome of one request.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Has none of okhttputils' onBefore, onAfter or inProgress hooks.
 */
public abstract class Callback {

    /**
     * Runs on an OkHttp thread, off the main thread. What it returns goes to onResponse; what it
     * throws goes to onError.
     */
    public abstract Object parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * Main thread. A failed connection, an HTTP status outside 200-299, or an exception thrown by
     * parseNetworkResponse.
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * Main thread. Gets what parseNetworkResponse returned.
     */
    public abstract void onResponse(Object response, int id);
}
