package com.evrovan.reader.doggy.module.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.reader.doggy.SampleApplication;
import com.evrovan.reader.doggy.model.Hotword;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history by search type (newest first, each query once) and the last hot words, in the reader's prefs.
 */
public class SearchHistoryStore {

    private static SharedPreferences prefs() {
        return SampleApplication.getInstance().getSharedPreferences("reader_search", Context.MODE_PRIVATE);
    }

    public static List<String> getHistory(String type) {
        List<String> list = new Gson().fromJson(prefs().getString("history_" + type, "[]"),
                new TypeToken<List<String>>() { }.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    private static void saveHistory(String type, List<String> history) {
        prefs().edit().putString("history_" + type, new Gson().toJson(history)).apply();
    }

    public static void addQuery(String type, String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        List<String> history = getHistory(type);
        history.remove(query);
        history.add(0, query);
        saveHistory(type, history);
    }

    public static void removeQuery(String type, String query) {
        List<String> history = getHistory(type);
        history.remove(query);
        saveHistory(type, history);
    }

    /** Clears the type's history, then runs the callback (if any). */
    public static void clearHistory(String type, Runnable callback) {
        saveHistory(type, new ArrayList<String>());
        if (callback != null) {
            callback.run();
        }
    }

    public static List<Hotword> getHotWords() {
        List<Hotword> list = new Gson().fromJson(prefs().getString("hot_words", "[]"),
                new TypeToken<List<Hotword>>() { }.getType());
        return list == null ? new ArrayList<Hotword>() : list;
    }

    public static void saveHotWords(String json) {
        prefs().edit().putString("hot_words", json).apply();
    }
}
