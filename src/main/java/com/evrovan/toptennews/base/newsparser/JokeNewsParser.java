/*
 * Parses joke items into a OneJokeInfo. parse does not require title and url; it fills the shared
 * fields through fillNewsInfo. For non-commercial items it then adds the text, the approval count
 * and each valid image with a picture type. Its parseTypeFlags hook gives non-ad items the joke
 * display and article type, and returns false so that choice is kept.
 */
package com.evrovan.toptennews.base.newsparser;

import android.text.TextUtils;

import com.evrovan.toptennews.base.newsinfo.topten.OneJokeInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JokeNewsParser extends DefaultNewsParser {
    @Override
    protected boolean hasRequiredFields(JSONObject jsonObject) {
        // 段子不要求 title 和 url
        return true;
    }

    @Override
    public OneNewsInfo parse(JSONObject jsonObject,String listID,int from) {
        OneJokeInfo jokeInfo = new OneJokeInfo();

        try {
            fillNewsInfo(jokeInfo,jsonObject,from);

            if (!jokeInfo.isCommercial()) {
                jokeInfo.setContent(jsonObject.optString("content"));
                jokeInfo.setApprovedCnt(jsonObject.optInt("good_count"));

                JSONArray images = jsonObject.optJSONArray("images");

                if (images != null) {
                    for (int i = 0; i < images.length(); ++i) {
                        // A non-object entry throws and turns the whole item into null.
                        JSONObject imgObject = images.getJSONObject(i);
                        String name = imgObject.optString("name");
                        // An image is kept only if it has a name, an image URL and a positive
                        // width and height; any other entry is skipped.
                        if (TextUtils.isEmpty(name)) {
                            continue;
                        }

                        String url = imgObject.optString("image");
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }

                        int width = imgObject.optInt("width");
                        int height = imgObject.optInt("height");
                        if (width <= 0 || height <= 0) {
                            continue;
                        }

                        // A gif MIME type, in any letter case, takes priority over image_style;
                        // otherwise "long" marks a long picture and everything else stays normal.
                        OneJokeInfo.EnumPicType picType = OneJokeInfo.EnumPicType.PIC_NORMAL;
                        String type = imgObject.optString("mime_type");
                        if (type != null && type.equalsIgnoreCase("image/gif")) {
                            picType = OneJokeInfo.EnumPicType.PIC_GIF;
                        }
                        else {
                            type = imgObject.optString("image_style");
                            if (type != null && type.equalsIgnoreCase("long")) {
                                picType = OneJokeInfo.EnumPicType.PIC_LONG;
                            }
                        }
                        jokeInfo.addImage(name, url, width, height, picType);
                    }
                }

                // Non-commercial jokes always get this fixed topic, replacing any topic set
                // earlier during fillNewsInfo.
                jokeInfo.topic = "段子";
            }
        } catch (JSONException e) {
            // A malformed image list discards the item instead of returning it half filled.
            jokeInfo = null;
        }


        return jokeInfo;
    }

    @Override
    protected boolean parseTypeFlags(OneNewsInfo newsInfo, JSONObject jsonObj,int mFrom) {
        boolean shouldContinue = super.parseTypeFlags(newsInfo, jsonObj,mFrom);
        if (shouldContinue) {
            newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_JOKE;
            newsInfo.articleType = OneNewsInfo.ArticleType.Joke ;
        }

        // Always false, so fillNewsInfo keeps the joke display type instead of choosing one from
        // images.
        return false;
    }
}
