/*
 * Parses GIF items with the joke parser's parse, but its hook marks every non-ad item as a GIF,
 * with the GIF display type and topic.
 */
package com.evrovan.toptennews.base.newsparser;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;

import org.json.JSONObject;

public class GifNewsParser extends JokeNewsParser {
    @Override
    public boolean parseTypeFlags(OneNewsInfo newsInfo, JSONObject jsonObj,int mFrom) {
        boolean shouldContinue = super.parseTypeFlags(newsInfo, jsonObj,mFrom);
        // The joke parent always returns false, so the Joke article type it sets is what actually
        // detects a non-ad item here.
        if (shouldContinue || newsInfo.articleType == OneNewsInfo.ArticleType.Joke) {
            newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_GIF;
            newsInfo.articleType = OneNewsInfo.ArticleType.Gif;
            newsInfo.topic = "GIF";
        }

        return false;
    }
}
