/*
 * Fetches the dictionary entries of one type over HTTP and gathers each entry's value string into
 * the static degreelist. The list is emptied at once, but it is filled later in the asynchronous
 * onSuccess callback, so a caller reading it right after the call sees it empty. The request
 * carries the stored user id and session token. A status code of "0" fills the list, and "110"
 * shows the token dialog.
 */
package com.lorvavik.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.DictionaryPojo;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DictionaryUtil {
    /**
     * Holds the values from the latest request; each call replaces it with a new empty list.
     */
    public static ArrayList<String> degreelist;
    public static void getDictionaryByType( final Context context, String type){
        degreelist = new ArrayList<>();
        RequestParams params = new RequestParams("https://www.app.example/mobile/dictionary/list");
        // Both the uid parameter and the token header fall back to an empty string when nothing is
        // stored.
        params.addBodyParameter("uid", SharedPreferencesUtils.getString(context, "pk_user", ""));
        params.addBodyParameter("type", type);
        params.addHeader("token", SharedPreferencesUtils.getString(context, "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString gives an empty string when code is absent, so neither branch runs
                    // and the list stays empty.
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if ("0".equals(code)) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0;i<array.length();i++){
                            // The TypeToken captures DictionaryPojo for JsonUtil.fromJson and is
                            // the same on every iteration.
                            Type tt = new TypeToken<DictionaryPojo>() {
                            }.getType();
                            DictionaryPojo pojo = (DictionaryPojo) JsonUtil.fromJson(array.get(i).toString(), tt);
                            degreelist.add(pojo.getValue());
                        }
                    } else if (code.equals("110")) { // token过期
                        MyDialog.getTokenDialog(context);
                    }
                } catch (JSONException e) {
                    // A parse failure keeps any entries already added before it.
                    e.printStackTrace();
                }
            }

            // Errors and cancellation are ignored, leaving the list as it was.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
