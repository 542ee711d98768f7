/*
 * Tells the activity which page images to show at full size. The page's JSON carries "load_all"
 * and, when that is false, an "images" array of strings that becomes the tag list. The result goes
 * to onTagsReceived, and the reply is always ok.
 */
package com.evrovan.toptennews.h;

import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.h.WebJsBridge.JsHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowBigImageHandler extends JsHandler{

    private static final String TAG = ShowBigImageHandler.class.getSimpleName();

    public ShowBigImageHandler(WebActivity activity) {
        super(activity);
    }

    @Override
    public String handle(String param, WebJsBridge bridge) {
        Logger.d(TAG, param);
        boolean loadAll = false;
        List<String> imageTags = null;
        try{
            JSONObject paramJson = new JSONObject(param);
            // If parsing fails before "load_all" is read, loadAll stays false and the tags stay
            // null. A failure inside the loop passes on the strings read before it.
            loadAll = paramJson.getBoolean("load_all");
            if(!loadAll){
                JSONArray ary = paramJson.getJSONArray("images");
                imageTags = new ArrayList<>();
                int len = ary.length();
                for(int i = 0; i < len; ++i){
                    imageTags.add(ary.getString(i));
                }
            }
        }
        catch(JSONException e){
            // do nothing here.
        }
        if(getActivity() != null){
            getActivity().onTagsReceived(loadAll, imageTags);
        }
        return "{\"res\":\"ok\"}";
    }
}
