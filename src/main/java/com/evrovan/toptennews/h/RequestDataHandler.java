/*
 * Issues the content request for the article in WebActivity and routes its outcome back to the
 * page. sendRequest collects topic, channel, refer, list and doc ids and penetrate values from the
 * activity, builds a NewsRequest and enqueues it with the callback from createCallback, which
 * subclasses can replace. When the page calls in, handle stores the page's "status" name and
 * starts a request, and reportStatus passes that stored name to callJs along with a status string.
 * The latest page call therefore decides which page function gets later reports.
 */
package com.evrovan.toptennews.h;

import com.evrovan.http.callback.AbstractCallback;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.request.NewsRequest;
import com.evrovan.toptennews.common.model.httpclient.HttpRequest;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.h.WebJsBridge.JsHandler;
import com.evrovan.toptennews.net.offline.OfflineDownloadCallback;
import com.evrovan.toptennews.utils.StartActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDataHandler extends JsHandler{
    /**
     * Name of the page function taken from the last handle call; it is null when the page's JSON
     * lacked "status".
     */
    protected String status;
    /**
     * Source given to the last sendRequest; handle reuses it for requests the page triggers.
     */
    protected String source;
    public RequestDataHandler(WebActivity activity){
        super(activity);
    }
    protected AbstractCallback createCallback(WebJsBridge bridge, boolean fromOnCreate, String source){
        return new OfflineDownloadCallback(this, bridge, false, fromOnCreate, source);
    }
    public void sendRequest(final WebJsBridge bridge, final boolean fromOnCreate, final String source){
        WebActivity activity = getActivity();
        if(activity == null){
            return;
        }
        String tag = "";
        OneNewsInfo newsInfo = activity.getNewsInfo();
        if(newsInfo != null){
            tag = newsInfo.label_local;
        }
        this.source = source;
        String topic = activity.getTopic();
        // A null or empty topic falls back to the channel label.
        if(topic == null || topic.isEmpty()){
            topic = activity.getLabel();
        }
        String channel = activity.getLabel();
        // For both push start types the topic is cleared and the channel is forced to "推荐",
        // overriding the values chosen above.
        if(activity.getStartType().equals(StartActivityUtil.StartType.FromPush)
                || activity.getStartType().equals(StartActivityUtil.StartType.FromTopPush)){
            topic = "";
            channel = "推荐";
        }
        NewsRequest urlRequest = new NewsRequest().buildContentRequest(activity, activity.getOriginalUrl(), topic, channel,
                activity.getStartTypeName(),
                activity.getRefer(),
                activity.getListID(),
                activity.getDocID(),
                activity.getListPenetrate(),
                activity.getDocPenetrate(), activity.getNewsInfo() != null ? activity.getNewsInfo().tag : 0);

        AbstractCallback callback = createCallback(bridge, fromOnCreate, source);
        new HttpRequest(urlRequest, callback).enqueueGet(2);
    }
    @Override
    public String handle(String param, WebJsBridge bridge) {
        String newStatus = null;
        try{
            JSONObject paramJson = new JSONObject(param);
            // A missing or unparsable status leaves null. It is still stored and the request is
            // still sent.
            newStatus = paramJson.getString("status");
        }
        catch(JSONException e){

        }
        status = newStatus;
        sendRequest(bridge, false, this.source);
        return "{\"res\" : \"ok\"}";
    }
    public void reportStatus(String status){
        WebActivity activity = getActivity();
        if(activity != null){
            activity.callJs(this.status, status);
        }
    }
}
