/*
 * Base for objects exposed to a WebView's JavaScript. todetail parses a JSON string on the UI
 * thread and shows its toast field, and the other exposed methods pass statistics events straight
 * to EventTracker. The activity and WebView are held weakly, so the bridge does not keep them
 * alive.
 */
package com.evrovan.commonlib.webview;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.commonlib.util.ToastUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 用于WebView与js原生交互功能
 */
public abstract class WebViewJsBridge {
    protected WeakReference<WebView> webViewRef;
    protected WeakReference<Activity> activityRef;

    public WebViewJsBridge(Activity activity, WebView webView) {
        activityRef = new WeakReference<>(activity);
        webViewRef = new WeakReference<>(webView);
    }

    /**
     * js调用入口, 在UI线程中处理data
     */
    @JavascriptInterface
    public void todetail(int type, final String data) {
        // A collected activity, like blank data, ends the call here.
        final Activity activity = activityRef.get();
        if (EmptyUtils.isBlank(data) || EmptyUtils.isNull(activity)) {
            return;
        }
        // JavaScript interface methods are called off the main thread, so the toast work is posted
        // to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleResponse(data);
            }
        });
    }

    /**
     * 解析json数据, 含toast字段时弹出提示(在UI线程中调用)
     */
    public void handleResponse(String data) {
        // Malformed JSON is printed and ignored; valid JSON goes on to showToast.
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (EmptyUtils.isNull(json)) {
            return;
        }

        showToast(json);
    }

    //=====================统计相关=================================
    @JavascriptInterface
    public void onBQEvent(String eventId) {
        // Each statistics method forwards its arguments unchanged to one EventTracker call.
        EventTracker.recordEvent(eventId);
    }

    @JavascriptInterface
    public void onBQEventEnum(String eventId, String enumValue) {
        EventTracker.onEvent(eventId, enumValue);
    }

    @JavascriptInterface
    public void onBQEventOnline(String eventId) {
        EventTracker.recordEventCount(eventId);
    }

    @JavascriptInterface
    public void onBQEventEnumOnline(String eventId, String enumValue) {
        EventTracker.recordAccumulatedEvent(eventId, enumValue);
    }

    @JavascriptInterface
    public void onBQCustomEvent(String eventId, String contentValue) {
        EventTracker.recordValue(eventId, contentValue);
    }

    /**
     * Shows the toast field only when the key exists and its string is non-empty, and returns true
     * in that case; a missing key, empty text or any exception returns false.
     */
    private boolean showToast(JSONObject json) {
        try {
            String toast = null;
            if (json != null && json.has("toast")) {
                toast = json.getString("toast");
            }
            if (!TextUtils.isEmpty(toast)) {
                ToastUtils.showToast(activityRef.get(), toast);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
