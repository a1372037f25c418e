/*
 * Serializes with one shared Gson and stores objects as JSON strings in a private preferences file
 * of the activity that AppSDK keeps. Every store call looks up that activity at call time. Before
 * init, reads therefore give null and writes or removals do nothing.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbero.gamesdk.common.AppSDK;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * JSON helpers and the SDK's store: objects kept as JSON in the activity's SharedPreferences under
 * the CommonConst keys.
 */
public class Utils {
    private static final String PREFS_NAME = "lanbero_gamesdk";
    private static final Gson sGson = new Gson();

    private static SharedPreferences prefs() {
        Activity activity = AppSDK.getInstance().getActContext();
        return activity == null ? null : activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static <T> T getObjectByKey(String key, Class<T> cls) {
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(key, null);
        return json == null ? null : sGson.fromJson(json, cls);
    }

    public static void saveObjectByKey(String key, Object value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply updates the in-memory values at once and writes the file in the background.
            prefs.edit().putString(key, objectToJson(value)).apply();
        }
    }

    public static void removeObjectByKey(String key) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }

    public static String mapToJson(Map map) {
        return sGson.toJson(map);
    }

    public static String objectToJson(Object object) {
        return sGson.toJson(object);
    }

    public static Map<String, Object> objectToMap(Object object) {
        // A JSON round trip, so every number comes back as a Double: a field holding 3 reads as
        // 3.0. SafeMap.transformTo can turn that back into an int.
        return sGson.fromJson(sGson.toJson(object), new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    public static String encodeBase64(String text) {
        // NO_WRAP keeps the output on one line, so it fits in a single JSON or map value.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void showToast(String msg) {
        Activity activity = AppSDK.getInstance().getActContext();
        // Does nothing before init, when no activity is kept.
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
