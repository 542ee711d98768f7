/*
 * Parses one item of the beauty picture list into a OneNewsPicInfo. The base fillNewsInfo fills
 * the shared fields and calls the parseTypeFlags hook, which this class overrides to fix the
 * display and article type. For non-commercial items, image names are then collected from the
 * contents array, and tags are sorted into a link list or a tag list. If a required nested value
 * is missing or malformed, the JSONException makes the whole item come back as null.
 */
package com.evrovan.toptennews.base.newsparser;

import android.text.TextUtils;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsPicInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeautyNewsParser extends DefaultNewsParser {
    @Override
    public OneNewsInfo parse(JSONObject jsonObject,String listID,int from) {
        OneNewsPicInfo picInfo = new OneNewsPicInfo();

        try {
            // No hasRequiredFields check is made, so items without title or url are still parsed;
            // fillNewsInfo calls this class's parseTypeFlags along the way.
            fillNewsInfo(picInfo,jsonObject,from);

            if (!picInfo.isCommercial()) {
                JSONArray content = jsonObject.optJSONArray("contents");

                if (content != null) {
                    for (int i = 0; i < content.length(); ++i) {
                        JSONObject innerObject = content.getJSONObject(i);

                        // Entries without an img key are skipped; an img value that is not an
                        // object makes getJSONObject throw, and the item becomes null.
                        if (innerObject.has("img")) {
                            JSONObject imgObject = innerObject.getJSONObject("img");
                            OneNewsPicInfo.OneImageInfo imageInfo = new OneNewsPicInfo.OneImageInfo();
                            imageInfo.imageUrl = imgObject.optString("name");
                            // Only non-empty names become images, so mlist may hold fewer entries
                            // than contents.
                            if (imageInfo.imageUrl.length() > 0) {
                                picInfo.mlist.add(imageInfo);
                            }
                        }
                    }
                }

                JSONArray tags = jsonObject.optJSONArray("tags") ;
                if (tags != null) {
                    for (int i = 0 ; i < tags.length() ; ++i)
                    {
                        JSONObject tagObject = tags.getJSONObject(i);

                        JSONArray bucketArray = tagObject.optJSONArray("topic") ;
                        // The bucket is the first string of the tag's topic array, or empty when
                        // that array is missing or empty.
                        String bucket = (bucketArray != null && bucketArray.length() > 0) ? bucketArray.getString(0) : ""  ;
                        // content is required: a tag without it throws and discards the whole
                        // item, not only this tag.
                        String tagContent = tagObject.getString("content");
                        boolean bVip = false ;
                        if(tagObject.has("type")) {
                            String type = tagObject.getString("type") ;
                            bVip = TextUtils.equals(type,"star");
                        }
                        // Tags with an empty bucket or content are dropped without error.
                        if(!TextUtils.isEmpty(bucket) && !TextUtils.isEmpty(tagContent)) {
                            OneNewsPicInfo.OneTagInfo oneTagInfo = new OneNewsPicInfo.OneTagInfo();
                            oneTagInfo.bucket = bucket ;
                            oneTagInfo.content = tagContent ;

                            // A type of exactly "star" sends the tag to mlinkList; every other tag
                            // goes to mtagList.
                            if(bVip) {
                                picInfo.mlinkList.add(oneTagInfo) ;
                            } else {
                                picInfo.mtagList.add(oneTagInfo);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Callers get null rather than a partly filled item.
            picInfo = null;
        }

        return picInfo;
    }

    @Override
    protected boolean parseTypeFlags(OneNewsInfo newsInfo, JSONObject jsonObj,int mFrom) {
        boolean shouldContinue = super.parseTypeFlags(newsInfo, jsonObj,mFrom);
        // Non-ad items get the beauty display and article type; ads keep whatever display type the
        // base style handling chose.
        if (shouldContinue) {
            newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_BEAUTY;
            newsInfo.articleType = OneNewsInfo.ArticleType.Beauty ;
        }

        // Always false, so fillNewsInfo skips its image-based display choice and the beauty type
        // set here survives.
        return false;
    }
}
