/*
 * Wraps NewsDatabase writes so callers can run them off the main thread. Most methods start an
 * AsyncTask whose doInBackground makes one NewsDatabase call and returns nothing.
 * saveNewsListAsync and deleteFavorite instead call the database directly on the calling thread.
 * No result or error reaches the caller.
 */
package com.evrovan.toptennews.newsdb;

import android.os.AsyncTask;

import com.evrovan.toptennews.base.channel.ChannelManager;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

import java.util.List;

import org.json.JSONObject;

public class NewsTasks {
    public static void saveNewsListAsync(String index, List<JSONObject> items) {
        // Applies the same category rewrite as NewsDatabase.loadNews, so items saved here are
        // found again on load.
        NewsDatabase.insertNewsList("本地".equals(index) ? "本地." + ChannelManager.getInstance().getChannelByName(index).getLocationName() : index, items);
    }

    public static void markReadAsync(String url) {
        AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {

            @Override
            protected Void doInBackground(String... params) {
                NewsDatabase.markNewsRead(params[0]);
                return null;
            }
        };
        task.execute(url);
    }

    public static void markHateAsync(String url) {
        AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {

            @Override
            protected Void doInBackground(String... params) {
                NewsDatabase.insertHateNews(params[0]);
                return null;
            }
        };
        task.execute(url);
    }

    public static void saveFavoriteAsync(final String channelName, final OneNewsInfo data) {
        new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                NewsDatabase.addFavorite((String)params[0], (OneNewsInfo)params[1]);
                return null;
            }
        }.execute(channelName, data);
    }

    public static void saveReadHistoryAsync(final String channelName, final OneNewsInfo data, final long readTime, final int readPos) {
        new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                // channelName and data travel as task parameters, while readTime and readPos are
                // captured from the enclosing call.
                NewsDatabase.addReadHistory((String)params[0], (OneNewsInfo)params[1], readTime, readPos);
                return null;
            }
        }.execute(channelName, data);
    }

    public static void deleteFavoriteAsync(int urlKey) {
        AsyncTask<Integer, Void, Void> task = new AsyncTask<Integer, Void, Void>() {

            @Override
            protected Void doInBackground(Integer... params) {
                NewsDatabase.removeFavorite(params[0]);
                return null;
            }
        };
        // The int is boxed to an Integer to serve as the task parameter.
        task.execute(urlKey);
    }


    public static void deleteFavorite(int urlKey) {
        NewsDatabase.removeFavorite(urlKey);
    }
}
