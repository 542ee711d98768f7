/*
 * Parses picture-collection items into a scrollable OneNewsPicInfo. It fills the shared fields
 * with fillNewsInfo, then, for non-commercial items, collects image URLs from the contents array.
 * Its parseTypeFlags hook sets the picture-collection display for non-ad items and returns false,
 * so fillNewsInfo keeps it.
 */
package com.evrovan.toptennews.base.newsparser;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsPicInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicCollectionNewsParser extends DefaultNewsParser {
    @Override
    public OneNewsInfo parse(JSONObject jsonObject,String listID,int from) {
        OneNewsPicInfo picInfo = new OneNewsPicInfo();

        try {
            fillNewsInfo(picInfo,jsonObject,from);

            if (!picInfo.isCommercial()) {
                picInfo.scrollable = true; // 左右滑动的图集
                JSONArray content = jsonObject.optJSONArray("contents");

                if (content != null) {
                    for (int i = 0; i < content.length(); ++i) {
                        JSONObject innerObject = content.getJSONObject(i);

                        if (innerObject.has("img")) {
                            // An img value that is not an object throws, and the whole item
                            // becomes null.
                            JSONObject imgObject = innerObject.getJSONObject("img");
                            OneNewsPicInfo.OneImageInfo imageInfo = new OneNewsPicInfo.OneImageInfo();
                            // URLs come from the img object's image key, not from name as in the
                            // beauty parser; empty ones are skipped.
                            imageInfo.imageUrl = imgObject.optString("image");
                            if (imageInfo.imageUrl.length() > 0) {
                                picInfo.mlist.add(imageInfo);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            picInfo = null;
        }

        return picInfo;
    }

    @Override
    protected boolean parseTypeFlags(OneNewsInfo newsInfo, JSONObject jsonObj,int mFrom) {
        boolean shouldContinue = super.parseTypeFlags(newsInfo, jsonObj,mFrom);
        if (shouldContinue) {
            newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_PIC_COLLECTION;
            newsInfo.articleType = OneNewsInfo.ArticleType.PicCollection;
        }

        // Always false, so the image-based display choice in fillNewsInfo does not replace the
        // collection type.
        return false;
    }
}
