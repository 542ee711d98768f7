/*
 * Turns one JSON news item into a OneNewsInfo and serves as the base the other parsers extend.
 * parse checks the required fields and calls fillNewsInfo. fillNewsInfo copies the plain fields,
 * then calls the overridable parseTypeFlags, which reads the pipe-separated type flags and sets ad
 * data, a tag and a first display type. The boolean that hook returns decides whether fillNewsInfo
 * then picks the display type again from the parsed images and style, so a subclass that returns
 * false keeps the display type it set. A final check on tag 8 overrides the display type in either
 * case.
 */
package com.evrovan.toptennews.base.newsparser;

import android.content.ContentValues;
import android.graphics.Point;
import android.text.TextUtils;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.base.parser.NewsParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultNewsParser extends NewsParser {

    @Override
    public OneNewsInfo parse(JSONObject jsonObject,String listID,int from) {
        OneNewsInfo newsInfo;
        // Items lacking title or url yield null instead of an object; subclasses can relax this
        // through hasRequiredFields.
        if (!hasRequiredFields(jsonObject)) {
            newsInfo = null;
        } else {
            newsInfo = new OneNewsInfo();
            fillNewsInfo(newsInfo,jsonObject,from);
        }

        return newsInfo;
    }



    /**
     * 判断必填的字段是是否存在
     *
     * @param jsonObject 需要判断的JsonObject对象
     * @return 是否存在必填字段
     */
    protected boolean hasRequiredFields(JSONObject jsonObject) {
        return jsonObject.has("title") && jsonObject.has("url");
    }

    /**
     * 将Json对象填充到newsInfo对象中
     *
     * @param newsInfo 要填充的对象
     * @param jsonObj  Json数据
     * @return 是否按一般新闻方式继续解析
     */
    protected final boolean fillNewsInfo(OneNewsInfo newsInfo, JSONObject jsonObj,int mFrom) {
        // Keeps the source JSON on the item; missing string keys are read by optString as empty
        // strings, not null.
        newsInfo.originJson = jsonObj;
        newsInfo.title = jsonObj.optString("title");
        newsInfo.url = jsonObj.optString("url");
        newsInfo.source_url = jsonObj.optString("source_url");
        newsInfo.label_local = jsonObj.optString("label_local");
        newsInfo.mFrom = mFrom;
        newsInfo.source = jsonObj.optString("source");
        newsInfo.brief = jsonObj.optString("summary");
        newsInfo.docID = jsonObj.optString("doc_id");
        newsInfo.sDocID = jsonObj.optString("sdoc_id");
        newsInfo.sDocTrans = jsonObj.optString("sdoc_trans");
        // doc_index and list_index fall back to the value the object already holds, so a missing
        // key leaves the field unchanged.
        newsInfo.docIndex = jsonObj.optInt("doc_index", newsInfo.docIndex);
        newsInfo.docPenetrate = jsonObj.optString("doc_trans");
        newsInfo.ifDocPenetrate = jsonObj.optBoolean("doc_transback");
        newsInfo.commentable = jsonObj.optBoolean("commentable", false);
        newsInfo.likeCount = jsonObj.optInt("like_count");
        newsInfo.listID = jsonObj.optString("list_id");
        newsInfo.pageID = jsonObj.optInt("list_index", newsInfo.pageID);
        newsInfo.listPenetrate = jsonObj.optString("list_trans");
        newsInfo.ifListPenetrate = jsonObj.optBoolean("list_transback");
        // Both times are epoch seconds cast to int; a missing key uses the current time, e.g.
        // 12345678 ms becomes 12345.
        newsInfo.setServerFakeTime(jsonObj.optInt("timestamp", (int) (System.currentTimeMillis() / 1000)));
        // 没有 publish_time 时使用当前时间
        newsInfo.publishTime = jsonObj.optInt("publish_time", (int) (System.currentTimeMillis() / 1000));


        newsInfo.index = jsonObj.optInt("index", 0);
        newsInfo.mIsCanBanned = jsonObj.optBoolean("ban", false) ;

        if(jsonObj.has("reason")) {
            JSONArray reasonJsonArray = jsonObj.optJSONArray("reason");
            // Ban reasons are filled only once: an existing list is left untouched, an empty or
            // absent array creates none, and empty strings inside the array are skipped.
            if(reasonJsonArray != null && reasonJsonArray.length() > 0 && newsInfo.mListBanReason == null) {
                newsInfo.mListBanReason = new ArrayList<String>();
                for(int i = 0 ; i < reasonJsonArray.length() ; i++ ) {
                    String reason = reasonJsonArray.optString(i) ;
                    if(!TextUtils.isEmpty(reason)) {
                        newsInfo.mListBanReason.add(reason);
                    }
                }
            }
        }

        if (jsonObj.has("topic")) {
            JSONArray topics = jsonObj.optJSONArray("topic");
            if (topics != null) {
                // Non-empty topic entries are joined with commas and the trailing comma is cut,
                // e.g. ["a", "", "b"] gives "a,b"; if every entry is empty, topic keeps its
                // previous value.
                String topic = "";
                for (int i = 0; i < topics.length(); i++) {
                    String strTemp = topics.optString(i);
                    if (strTemp == null || strTemp.isEmpty()) {
                        continue;
                    }
                    topic += (strTemp + ",");
                }

                if (!topic.isEmpty()) {
                    newsInfo.topic = topic.substring(0, topic.length() - 1);
                }
            }
        }
        if (jsonObj.has("bucket")) {
            newsInfo.bucket = jsonObj.optString("bucket");
        }
        if (jsonObj.has("is_recom")) {
            newsInfo.recomendState = jsonObj.optBoolean("is_recom", false) ?
                    OneNewsInfo.RecomendState.Is_Recomended : OneNewsInfo.RecomendState.Not_Recomended;
        }

        // This must run before the image and style logic below, because its result decides whether
        // that logic may replace the display type it sets; subclasses override it.
        boolean shouldParseMore = parseTypeFlags(newsInfo,jsonObj,mFrom);

        if (jsonObj.has("wapurl")) {
            newsInfo.wapUrl = jsonObj.optString("wapurl");
        }

        newsInfo.sourceID = jsonObj.optString("sourceid");

        boolean bImg = false; // 是否有图
        JSONArray images;
        if (jsonObj.has("images") && (images = jsonObj.optJSONArray("images")) != null) {
            int len = images.length();
            // At most newsInfo.imageUrl.length images are read, and slot i matches JSON index i,
            // so a non-object entry leaves a gap rather than shifting later images.
            for (int i = 0; i < len && i < newsInfo.imageUrl.length; i++) {
                JSONObject oneImg = images.optJSONObject(i);
                if (oneImg != null) {
                    newsInfo.imageUrl[i] = oneImg.optString("name");
                    newsInfo.imageSizes[i] = new Point();
                    newsInfo.imageSizes[i].x = oneImg.optInt("width");
                    newsInfo.imageSizes[i].y = oneImg.optInt("height");
                    // bImg becomes true as soon as any entry is an object, even if its name is
                    // empty.
                    bImg = true;
                }
            }
        }
        if (jsonObj.has("comment_cnt")) {
            newsInfo.commentCnt = jsonObj.optLong("comment_cnt");
        }

        // 需要根据mTypeFlags看后续类型选择
        if (shouldParseMore) {
            // With images, a small picture is the default, and style big, three or tuji replaces
            // it; any other style keeps the small picture. Without images the item shows no
            // picture, whatever the style.
            if (bImg) {
                newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_ONESMALLPIC;
                if (jsonObj.has("style")) {
                    try {
                        String style = jsonObj.getString("style");
                        switch (style) {
                            case "big":
                                newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_ONEBIGPIC;
                                break;
                            case "three":
                                newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_TREEPIC;
                                break;
                            case "tuji":
                                newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_TOUTIAO_PIC_COLLECTION;
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {

                    }
                }
            } else {
                newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_NOPIC;
            }
        }

        // Tag 8 comes from the top flag in parseTypeFlags and forces the spin-top layout even when
        // a subclass's hook returned false.
        if(newsInfo.tag == 8) { // 头条spin
             newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_SPIN_TOP;
        }

        // Only the first thumb entry is used.
        JSONArray thumbs = jsonObj.optJSONArray("thumb") ;
        if(thumbs != null && thumbs.length() > 0) {
            newsInfo.thumbUrl = thumbs.optJSONObject(0).optString("name") ;
        }
        return shouldParseMore;
    }


    /**
     * 子类可以实现此方法以解析更精细的新闻类型
     *
     * @param newsInfo 新闻对象
     * @param jsonObj  Json数据
     * @return true 为应该继续按一般新闻方式解析，false为不再继续按一般新闻方式解析
     */
    protected boolean parseTypeFlags(OneNewsInfo newsInfo, JSONObject jsonObj,int mFrom) {

        // Stays false for ads, so fillNewsInfo does not reselect their display type from images.
        boolean shouldContinue = false;
        Set<String> mTypeFlags = new HashSet<>();

        try {
            // A type such as "hot|top" splits into separate flags; a missing type leaves the set
            // empty, and the item is treated as ordinary news.
            String[] elements = jsonObj.getString("type").split("\\|");
            for (String element : elements) {
                mTypeFlags.add(element);
            }
        } catch (JSONException e) {
            // 没有 type 字段时按一般新闻处理
        }

        try {
            // Ad flags are checked in the order ad0, ad1, ad2, so an item carrying several is
            // classified by the first.
            if (mTypeFlags.contains("ad0")) {
                newsInfo.articleType = OneNewsInfo.ArticleType.Commercial0;
                // fillAdExtra must run first because it creates extraInfo when absent; otherwise
                // the put below would run on a null map.
                fillAdExtra(newsInfo, jsonObj);
                // durl, action and pcode are mandatory for their ad kinds. A missing one throws,
                // ends this block and skips the special check, while fields already written stay
                // set.
                newsInfo.extraInfo.put("ad_download_url", jsonObj.getString("durl"));
            } else if (mTypeFlags.contains("ad1")) {
                newsInfo.articleType = OneNewsInfo.ArticleType.Commercial1;
                fillAdExtra(newsInfo, jsonObj);
            } else if (mTypeFlags.contains("ad2")) {
                newsInfo.articleType = OneNewsInfo.ArticleType.Commercial2;
                fillAdExtra(newsInfo, jsonObj);
                newsInfo.extraInfo.put("ad_action_name", jsonObj.getString("action"));
                newsInfo.extraInfo.put("ad_phone_code", jsonObj.getString("pcode"));
            } else {
                // Only the first matching flag sets the tag, e.g. "hot|top" gives 1, not 8, so
                // that item does not get the spin-top layout.
                if (mTypeFlags.contains("hot")) {
                    newsInfo.tag = 1;
                } else if (mTypeFlags.contains("editor")) {
                    newsInfo.tag = 3;
                } else if (mTypeFlags.contains("duanzi")) {
                    newsInfo.tag = 4;
                } else if (mTypeFlags.contains("gif")) {
                    newsInfo.tag = 5;
                } else if (mTypeFlags.contains("top")) {
                    newsInfo.tag = 8;
                } else if (mTypeFlags.contains("other_top")) {
                    newsInfo.tag = 10;
                }
                // Every non-ad item continues, whether or not it carries a recognised flag.
                shouldContinue = true;
            }

            // special also overrides the article type of ads, provided no ad field was missing.
            if (mTypeFlags.contains("special")) {
                newsInfo.articleType = OneNewsInfo.ArticleType.SpecialTopic;
            }
        } catch (JSONException e) {
            // 广告字段缺失时不再判断专题
        }

        try {
            // Style sets a first display type; for items that continue, fillNewsInfo chooses again
            // from the images.
            String style = jsonObj.optString("style");
            if (style.equals("big")) {
                newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_ONEBIGPIC;
                // The aspect ratio is kept only for the big style.
                if (jsonObj.has("image_aspect_ratio")) {
                    newsInfo.imageAspectRatio = jsonObj.getDouble("image_aspect_ratio");
                }
            } else if (style.equals("three")) {
                newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_TREEPIC;
            } else if (style.equals("video")) {
                // A video style gets an ad video type only with ad0 or ad1, and ad0 takes
                // priority; a video without these flags leaves the display type unchanged here.
                if (mTypeFlags.contains("ad0")) {
                    newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_VIDEO_AD_DOWNLOAD;
                    newsInfo.articleType = OneNewsInfo.ArticleType.ADDownLoadVideo;
                    // Returning true here means fillNewsInfo still runs its image-based display
                    // choice on this ad.
                    return true;
                } else if (mTypeFlags.contains("ad1")) {
                    newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_VIDEO_AD_OPEN;
                    newsInfo.articleType = OneNewsInfo.ArticleType.ADOpenVideo;
                    return true;
                }
            } else {
                // 商业新闻在来源 1 或 5 时使用右侧小图
                if (newsInfo.isCommercial() && (mFrom == 1 || mFrom == 5)) {
                    newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_ONESMALLPIC_RIGHT;
                } else {
                    // Also covers an empty or unknown style, and commercial items from other
                    // sources.
                    newsInfo.displayType = NewsDisplayType.DISPLAY_TYPE_ONESMALLPIC;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return shouldContinue;
    }

    /**
     * Marks the item as an ad with tag 9 and copies ad fields from the JSON into extraInfo,
     * storing surl, curl, wel_time and wel_type under other key names.
     */
    private void fillAdExtra(OneNewsInfo newsInfo, JSONObject jsonObj) {
        newsInfo.tag = 9;
        if (newsInfo.extraInfo == null) {
            newsInfo.extraInfo = new ContentValues();
        }
        try {
            // pkg_name and ad_id are written with defaults of an empty string and 0 when absent;
            // an id that is not a number throws before either is stored.
            long adID = 0;
            if (jsonObj.has("id")) {
                adID = jsonObj.getLong("id");
            }
            String adPackName = "";
            if (jsonObj.has("pkg_name")) {
                adPackName = jsonObj.getString("pkg_name");
            }
            newsInfo.extraInfo.put("pkg_name", adPackName);
            newsInfo.extraInfo.put("ad_id", adID);


            // The remaining keys are optional and are stored only when present.
            if (jsonObj.has("surl")) {
                newsInfo.extraInfo.put("ad_show_url", jsonObj.getString("surl"));
            }
            if (jsonObj.has("curl")) {
                newsInfo.extraInfo.put("ad_click_url", jsonObj.getString("curl"));
            }
            if (jsonObj.has("ad_ext")) {
                newsInfo.extraInfo.put("ad_ext", jsonObj.getString("ad_ext"));
            }
            if(jsonObj.has("wel_time")){
                newsInfo.extraInfo.put("open_screen_ad_time", jsonObj.getInt("wel_time"));
            }
            if(jsonObj.has("wel_type")){
                newsInfo.extraInfo.put("open_screen_ad_type", jsonObj.getInt("wel_type"));
            }

        } catch (JSONException e) {

        }
    }

}
