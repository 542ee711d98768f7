/*
 * Holds the single Volley queue that every BaseRequest is added to. init must run before
 * addRequest because the queue field stays null until then. A null tag leaves the request's
 * existing tag unchanged.
 */
package app.search.sogou.sgappsearch.common.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the shared request queue
 */
public class RequestManager {
    private static RequestQueue mRequestQueue;

    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }

}
