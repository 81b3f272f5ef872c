/*
 * Unwraps server replies of the form {resultCode, message, result}: non-zero codes are reported
 * through onResultMessage, and result is converted by Gson into a T or a List<T> for onSuccess.
 */
package com.nl.bigweb.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nl.bigweb.event.LogoutEvent;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultCallback<T> extends Callback {
    Gson gson;

    public ResultCallback() {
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

    //解析结果OK
    public abstract void onSuccess(Object o, int i);

    //返回结果描述
    public abstract void onResultMessage(String message, int resultCode);

    public abstract void onFailure(Exception e, int i);

    @Override
    public Object parseNetworkResponse(Response response, int i) throws IOException, JSONException {
        String json = response.body().string();
        JSONObject res = new JSONObject(json);

        // The code is compared as text, so a missing resultCode also counts as non-zero; result is
        // still parsed afterwards.
        if (!res.optString("resultCode").equals("0")) {
            // Codes 507 and 508 also post a LogoutEvent before the message is reported.
            if (res.optString("resultCode").equals("507")||res.optString("resultCode").equals("508")) {
                EventBus.getDefault().post(new LogoutEvent());
            }
            // Called during parsing rather than from onResponse, so it runs before onSuccess.
            onResultMessage(res.optString("message"), res.optInt("resultCode"));
        }
        if (res.opt("result") != null) {
            // T must be a plain class given directly as the subclass's type argument, otherwise
            // this cast fails.
            Type mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            Class<T> tClass = (Class<T>) mType;
            if (res.opt("result") instanceof JSONObject) {/*对象*/
                T t = gson.fromJson(res.optString("result"), tClass);
                return t;
            } else if (res.opt("result") instanceof JSONArray) {/*数组*/
                List<T> tList = new ArrayList<>();
                for (JsonElement tjson : new JsonParser().parse(res.optString("result")).getAsJsonArray()) {
                    tList.add(gson.fromJson(tjson, tClass));
                }
                return tList;
            }
        }
        // Reached when result is missing, is JSON null or is a primitive value.
        return null;
    }
}
