/*
 * Parses like the default parser, then gives non-commercial items the selection display type.
 */
package com.evrovan.toptennews.base.newsparser;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;

import org.json.JSONObject;

public class SelectionNewsParser extends DefaultNewsParser {
    @Override
    public OneNewsInfo parse(JSONObject jsonObject,String listID,int from) {
        OneNewsInfo newsInfo = super.parse(jsonObject,listID,from);
        if (newsInfo != null && !newsInfo.isCommercial()) {
            newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_SELECTION;
            // timeStamp takes the timestamp key and keeps its current value when the key is
            // absent.
            newsInfo.timeStamp = jsonObject.optInt("timestamp", newsInfo.timeStamp);
        }

        return newsInfo;
    }
}
