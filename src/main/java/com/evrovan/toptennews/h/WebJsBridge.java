/*
 * Dispatches JavaScript calls from the article page to named handlers and relays their replies to
 * page callbacks. The constructor registers a JsHandler per command, and each handler holds the
 * activity weakly. SendMessage checks pageTrusted and the activity's state, looks up the handler
 * and runs it on the UI thread, then calls the page's callback with the result. getData serves
 * each value stored by putData once, and getStartupParam gives the page the article URL. After
 * onDestroy, SendMessage and getStartupParam turn the page away.
 */
package com.evrovan.toptennews.h;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evrovan.toptennews.base.newsinfo.topten.OneJokeInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.ui.activitystack.ActivityStack;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.event.ApproveChangedEvent;
import com.evrovan.toptennews.newslist.NewsListItemHandler;
import com.evrovan.toptennews.utils.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebJsBridge {
    private static final String TAG = WebJsBridge.class.getSimpleName();
    /**
     * Cleared by onDestroy. SendMessage and getStartupParam copy it to a local before checking it,
     * because JavaScript calls arrive on another thread.
     */
    private WebActivity        activity;
    private WebView            webView;
    /**
     * One-shot values for the page: getData removes an entry when it returns it.
     */
    private Map<String, String>    dataMap;

    /**
     * Command names the page passes as cmd to SendMessage.
     */
    public static final String FUNC_REQUEST_DATA = "requestData";
    public static final String FUNC_REQUEST_FILE = "requestFile";
    public static final String FUNC_NOTIFY_DATALOADED = "notifyDataLoaded";
    public static final String FUNC_PINGBACK = "pingbackFromPage";
    public static final String FUNC_onScrollNearEnd = "onScrollNearEnd";
    public static final String FUNC_ShowBigImage = "showBigImage";
    public static final String FUNC_ON_CLICK_IMAGE = "onClickImage";
    public static final String FUNC_GETAPPROVED = "getApproved";
    public static final String FUNC_SETAPPROVED = "setApproved";
    public static final String FUNC_GETTIME = "getTime";
    public static final String FUNC_ON_LOAD_DATA_ERROR = "onLoadDataError";
    /**
     * Filled only in the constructor and not changed afterwards.
     */
    private Map<String, JsHandler>    jsHandlers;
    // Only the app's own detail page may call in; a page loaded from elsewhere gets nothing.
    private volatile boolean pageTrusted;

    public WebJsBridge(WebActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        dataMap = new HashMap<String, String>();
        jsHandlers = new HashMap<String, JsHandler>();
        jsHandlers.put(FUNC_GETAPPROVED, new GetApprovedHandler(this.activity));
        jsHandlers.put(FUNC_SETAPPROVED, new SetApprovedHandler(this.activity));
        jsHandlers.put(FUNC_GETTIME, new GetTimeHandler(this.activity));
        jsHandlers.put(FUNC_NOTIFY_DATALOADED, new NotifyDataLoadedHandler(this.activity));
        // A tt-news page's requestData is looked up with the "_toutiao" suffix; both keys share the
        // one handler that WebActivity starts the first request with.
        RequestDataHandler requestDataHandler = new RequestDataHandler(this.activity);
        jsHandlers.put(FUNC_REQUEST_DATA, requestDataHandler);
        jsHandlers.put(FUNC_REQUEST_DATA + "_toutiao", requestDataHandler);
        jsHandlers.put(FUNC_REQUEST_FILE, new RequestFileHandler(this.activity));
        jsHandlers.put(FUNC_PINGBACK, new PingbackHandler(this.activity));
        jsHandlers.put(FUNC_onScrollNearEnd, new OnScrollNearEndHandler(this.activity));
        jsHandlers.put(FUNC_ShowBigImage, new ShowBigImageHandler(this.activity));
        jsHandlers.put(FUNC_ON_CLICK_IMAGE, new ClickImageHandler(this.activity));
        jsHandlers.put(FUNC_ON_LOAD_DATA_ERROR, new OnLoadDataErrorHandler(this.activity));
    }
    public JsHandler getJsListener(String cmd){
        // Returns null for an unknown command as well as for an empty table.
        if(jsHandlers == null || jsHandlers.isEmpty()){
            return null;
        }
        // Hands out the handler registered for the given command.
        JsHandler jsHandler = jsHandlers.get(cmd);
        return jsHandler;
    }

    public void onDestroy() {
        // After this, new SendMessage and getStartupParam calls return early, and runnables
        // already queued see webView as null and skip their handler.
        activity = null;
        webView = null;
    }

    /**
     * Until this is called with true, SendMessage refuses every command, getData gives only the
     * default and getStartupParam gives an empty string.
     */
    public void setPageTrusted(boolean trusted) {
        pageTrusted = trusted;
    }

    public void putData(String key, String val) {
        dataMap.put(key, val);
    }

    /* The following methods will be called from js in child thread. */
    @JavascriptInterface
    public boolean SendMessage(final String cmd, final String param, final String callback) {
        Logger.d(TAG, String.format("Received Page Call : %s", cmd));
        // Calls with no command, or made while pageTrusted is false, are refused before anything
        // else is looked at.
        if (TextUtils.isEmpty(cmd) || !pageTrusted) {
            return false;
        }

        final WebActivity act = activity;
        // The activity must be live and still on the activity stack, so a page in a finishing
        // screen cannot start work.
        if (act == null || webView == null || act.isFinishing() || !ActivityStack.getInstance().contains(act)) {
            return false;
        }
        String fixedCmd = cmd;
        if(act.isTtNews() && fixedCmd.equals(FUNC_REQUEST_DATA)){
            fixedCmd = fixedCmd + "_toutiao";
        }
        final JsHandler jsHandler = jsHandlers.get(fixedCmd);
        if (jsHandler == null) {
            return false;
        }

        // Handlers touch views and start activities, so they run on the UI thread. The page gets
        // true as soon as the work is queued, not when it finishes.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // webView is checked again because onDestroy may run between queuing and running.
                if (jsHandler == null || webView == null) {
                    return;
                }
                String ret = jsHandler.handle(param, WebJsBridge.this);
                if (null == callback || callback.isEmpty()) {
                    // Do nothing.
                } else {
                    // The reply is placed in single quotes inside a javascript: URL. For example,
                    // callback cb with reply {"res":"ok"} loads javascript:cb('{"res":"ok"}'). A
                    // null reply, as from notifyDataLoaded, becomes the text null.
                    String url = "javascript:" + callback + "('" + ret + "')";
                    webView.loadUrl(url);
                }
            }
        });
        return true;
    }

    @JavascriptInterface
    public void SendMessage(String cmd, String param) {
        SendMessage(cmd, param, null);
    }

    @JavascriptInterface
    public void SendMessage(String cmd) {
        SendMessage(cmd, null, null);
    }

    @JavascriptInterface
    public String getData(String key){
        // While pageTrusted is false the page always gets the empty-content default. Otherwise a
        // stored value is returned once, removed on read, and the default is returned after that.
        String ret = pageTrusted ? dataMap.get(key) : null;
        if(ret == null){
            ret = "{\"content\":\"\"}";
        }
        else{
            dataMap.remove(key);
        }
        return ret;
    }
    @JavascriptInterface
    public String getStartupParam(){
        final WebActivity act = activity;
        // Returns an empty string unless pageTrusted is set, the web view is present, and the
        // activity is live and still on the stack.
        if(act == null || !pageTrusted
                || webView == null
                || act.isFinishing()
                || !ActivityStack.getInstance().contains(act)){
            return "";
        }
        else{
            return act.buildArticleUrl();
        }
    }

    public static abstract class JsHandler{
        /**
         * Weak, so a handler does not keep a closed activity alive. getActivity may therefore
         * return null, and callers must expect it.
         */
        private WeakReference<WebActivity> activityRef;
        public JsHandler(WebActivity activity){
            activityRef = new WeakReference<WebActivity>(activity);
        }
        /**
         * Called on the UI thread by SendMessage. The returned string goes to the page's callback
         * when one was given.
         */
        public abstract String handle(String param, WebJsBridge bridge);
        public WebActivity getActivity(){
            return DeviceUtils.getReferent(activityRef);
        }
    }

    private static class NotifyDataLoadedHandler extends JsHandler{
        public NotifyDataLoadedHandler(WebActivity activity){
            super(activity);
        }

        @Override
        public String handle(String param, WebJsBridge bridge) {
            WebActivity activity = getActivity();
            if(activity != null){
                activity.onPageDataLoaded();
            }
            // Returns null, which the callback path turns into the text null.
            return null;
        }
    }

    private static class SetApprovedHandler extends JsHandler{
        public SetApprovedHandler(WebActivity activity){
            super(activity);
        }

        @Override
        public String handle(String param, WebJsBridge bridge) {
            WebActivity activity = getActivity();
            if(activity == null){
                return "";
            }
            String ret = "";
            try{
                OneNewsInfo newsInfo = activity.getNewsInfo();
                // Only joke items can be approved; any other item gets an empty reply.
                if (newsInfo == null || !(newsInfo instanceof OneJokeInfo)){
                    return ret;
                }
                OneJokeInfo jokeInfo = (OneJokeInfo)newsInfo;
                // Toggles the state: an approved joke becomes unapproved and the reverse.
                boolean approved = !jokeInfo.isApproved();
                NewsListItemHandler.approveJoke(approved, jokeInfo);
                // Tells other listeners that an approval changed, tagged with the web view
                // activity type.
                EventBus.getDefault().post(new ApproveChangedEvent(EnumActivityType.e_type_webview));

                // State and count are read again after approveJoke, so the reply shows the values
                // after the toggle rather than before it.
                approved = jokeInfo.isApproved();
                int approvedCnt = jokeInfo.getApprovedCnt();
                JSONObject resultJson = new JSONObject();
                resultJson.put("approved", approved);
                resultJson.put("approvedCnt", approvedCnt);
                ret = resultJson.toString();
            }
            catch (JSONException e){
            }
            return ret;
        }
    }

    private static class GetApprovedHandler extends JsHandler{
        public GetApprovedHandler(WebActivity activity){
            super(activity);
        }

        @Override
        public String handle(String param, WebJsBridge bridge) {
            WebActivity activity = getActivity();
            if(activity == null){
                return "";
            }
            String retJson = "";
            OneNewsInfo newsInfo = activity.getNewsInfo();
            // Items that are not jokes get an empty string rather than a JSON object.
            if (newsInfo != null && newsInfo instanceof OneJokeInfo){
                OneJokeInfo jokeInfo = (OneJokeInfo)newsInfo;
                boolean approved = jokeInfo.isApproved();
                int approvedCnt = jokeInfo.getApprovedCnt();
                try{
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("approved", approved);
                    resultJson.put("approvedCnt", approvedCnt);
                    retJson = resultJson.toString();
                }
                catch(JSONException e){
                }
            }
            return retJson;
        }
    }

    private static class GetTimeHandler extends JsHandler{
        public GetTimeHandler(WebActivity activity){
            super(activity);
        }

        @Override
        public String handle(String param, WebJsBridge bridge) {
            WebActivity activity = getActivity();
            if(activity == null){
                return "";
            }
            String time = "";
            // Offline and favourite screens, and an unknown type, get an empty time, but the reply
            // is still JSON: {"time":""}.
            if(activity.getActivityType() != null
                    && activity.getActivityType() != EnumActivityType.e_type_offline
                    && activity.getActivityType() != EnumActivityType.e_type_fav){
                OneNewsInfo newsInfo = activity.getNewsInfo();
                if(newsInfo != null){
                    time = newsInfo.getRelativeTime();
                }
            }
            String retJson = "";
            try{
                JSONObject resultJson = new JSONObject();
                resultJson.put("time", time);
                retJson = resultJson.toString();
            }
            catch(JSONException e){
            }
            return retJson;
        }
    }

    private static class OnScrollNearEndHandler extends JsHandler{

        public OnScrollNearEndHandler(WebActivity activity) {
            super(activity);
        }

        @Override
        public String handle(String param, WebJsBridge bridge) {
            WebActivity activity = getActivity();
            if(activity == null){
                return "";
            }
            // Each near-end call reaches reportShowOnce, and the reply is always empty.
            activity.reportShowOnce();
            return "";
        }
    }

    private static class OnLoadDataErrorHandler extends JsHandler {

        public OnLoadDataErrorHandler(WebActivity activity) {
            super(activity);
        }

        @Override
        public String handle(String param, WebJsBridge bridge) {
            WebActivity activity = getActivity();
            if (activity != null) {
                // Passes the page's load error to the activity without reading the parameter.
                activity.onLoadFailed();
            }
            return "";
        }
    }
}
