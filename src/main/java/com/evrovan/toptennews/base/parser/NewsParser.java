/*
 * Base for parsers that turn one JSON item into a OneNewsInfo for a list ID and source.
 */
package com.evrovan.toptennews.base.parser;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

import org.json.JSONObject;

public abstract class NewsParser {
    public static String relativeNewsListKey = "RelativeNewsList";

    public abstract OneNewsInfo parse(JSONObject jsonObject,String listID,int from);
}
