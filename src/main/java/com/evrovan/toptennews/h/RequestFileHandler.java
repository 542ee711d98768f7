package com.evrovan.toptennews.h;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.evrovan.http.callback.AbstractCallback;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.h.WebJsBridge.JsHandler;
import com.evrovan.toptennews.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFileHandler extends JsHandler{
    private static final String TAG = RequestFileHandler.class.getSimpleName();
    public RequestFileHandler(WebActivity activity){
        super(activity);
    }

    @Override
    public String handle(String param, WebJsBridge bridge) {
        String returnId = null;
        String url = null;
        String type = "normal";
        try{
            JSONObject paramJson = new JSONObject(param);
            // Without "status" the JSONException leaves returnId null and skips the following
            // reads, so url stays null too. With a status but no url, optString gives an empty
            // string.
            returnId = paramJson.getString("status");
            url = paramJson.optString("url");
            type = paramJson.optString("type", "normal");
        }
        catch(JSONException e){
        }
        // Copied into a final local so the anonymous listeners below can capture it.
        final String status = returnId;
        DeviceUtils.loadImage(url,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Logger.d(TAG, String.format("onLoadingStarted : %s", imageUri));
                        WebActivity activity = getActivity();
                        if (activity != null) {
                            // Sent as soon as the loader begins, with progress 0.
                            String ret = "\"{\"status\":\"start\", \"progress\":0}\"";
                            activity.callJs(status, ret);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Logger.d(TAG, String.format("onLoadingFailedv : %s", imageUri));
                        WebActivity activity = getActivity();
                        if (activity != null) {
                            String ret = "\"{\"status\":\"error\"}";
                            activity.callJs(status, ret);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Logger.d(TAG, String.format("onLoadingComplete : %s", imageUri));
                        WebActivity activity = getActivity();
                        if (activity != null) {
                            // ret starts as an error reply, so a JSON failure while building the
                            // result still sends something to the page.
                            String ret = "{\"status\":\"error\"}";
                            try {
                                JSONObject resultJson = new JSONObject();
                                resultJson.put("status", AbstractCallback.statusName(3));
                                resultJson.put("progress", 100);
                                resultJson.put("file", "file://" + DeviceUtils.toLocalPath(imageUri));
                                ret = resultJson.toString();
                            } catch (JSONException e) {
                            }
                            activity.callJs(status, ret);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        Logger.d(TAG, String.format("onLoadingCancelled : %s", imageUri));
                        WebActivity activity = getActivity();
                        if (activity != null) {
                            String ret = "\"{\"status\":\"error\"}";
                            activity.callJs(status, ret);
                        }
                    }
                },
                new ImageLoadingProgressListener() {
                    // Highest percent sent so far. Each handle call makes a new listener, so this
                    // count starts at 0 for every request.
                    private int lastPercent = 0;
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        WebActivity activity = getActivity();
                        // Integer percent with the multiply done first so the fraction is not
                        // truncated to zero; for example, 512 of 2048 gives 25.
                        int percent = current * 100 / total;
                        Logger.d(TAG,
                                String.format("onProgressUpdate : %s, %d",
                                        imageUri,
                                        percent));
                        // Only a rise is sent, so repeated updates within the same percent do not
                        // reach the page again.
                        if(activity != null && percent > lastPercent) {
                            lastPercent = percent;
                            String ret = "{\"status\":\"error\"}";
                            try {
                                JSONObject resultJson = new JSONObject();
                                lastPercent = percent;
                                resultJson.put("status", AbstractCallback.statusName(2));
                                resultJson.put("progress", percent);
                                ret = resultJson.toString();
                            } catch (JSONException e) {
                            }
                            activity.callJs(status, ret);
                        }
                    }
                });
        return "{\"res\" : \"ok\"}";
    }
}
