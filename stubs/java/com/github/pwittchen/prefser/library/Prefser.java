// Stand-in of the Prefser library (not served by any registry): values kept as Gson JSON in the
// default SharedPreferences.
package com.github.pwittchen.prefser.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class Prefser {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public Prefser(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public <T> T get(String key, Class<T> classOfT, T defaultValue) {
        String json = preferences.getString(key, null);
        return json == null ? defaultValue : gson.fromJson(json, classOfT);
    }

    public <T> void put(String key, T value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }
}
