/*
 * Adapts the okhttp-utils Callback so that subclasses receive the whole response body converted by
 * Gson into their type argument T, with errors passed to onFailure and results passed to
 * onSuccess.
 */
package com.nl.bigweb.callback;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BeanCallback<T> extends Callback {
    Gson gson;

    public BeanCallback() {
        gson = new Gson();
    }

    @Override
    public void onError(Call call, Exception e, int i) {
        onFailure(e, i);
    }

    @Override
    public void onResponse(Object o, int i) {
        onSuccess(o, i);
    }

    public abstract void onSuccess(Object o, int i);

    public abstract void onFailure(Exception e, int i);

    @Override
    public Object parseNetworkResponse(Response response, int i) throws IOException, JSONException {
        String json = response.body().string();
        JSONObject res = new JSONObject(json);
        // T is read from the subclass's generic superclass, so the subclass must extend
        // BeanCallback with a concrete class directly; a parameterized T such as List<X> makes the
        // Class cast fail.
        Type mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Class<T> tClass = (Class<T>) mType;
        T t = gson.fromJson(json, tClass);
        return t;
    }
}
