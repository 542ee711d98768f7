/*
 * Turns one JSON feed entry into a news item, choosing its display type and article type from the
 * entry's "style" and "type" fields. parse first picks a display type from "style", then lets
 * "type" refine it, and then branches on the result. The branches build a picture collection,
 * build a video item, hand the entry to the parser factory, or fall back to the inherited parser.
 * The common fields come from the parent's fillNewsInfo, and each branch then sets its own fields
 * on top. hasRequiredFields widens the parent's check, so entries with certain styles are accepted
 * even when the parent rejects them.
 */
package com.evrovan.toptennews.base.newsparser;

import static com.evrovan.toptennews.base.newstype.NewsDisplayType.*;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo.ArticleType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsPicInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.pingback.PingbackExport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsStyleParser extends DefaultNewsParser {
	@Override
	protected boolean hasRequiredFields(JSONObject json) {
		// If the parent check fails, the entry still passes when its style is "joke", "sibi" or
		// "three". A missing or non-string style makes getString throw, and the result stays
		// false.
		boolean status = super.hasRequiredFields(json);
		if (!status) {
			try {
				String style = json.getString("style");
				if (style.equals("joke") || style.equals("sibi")) {
					status = true;
				} else if (style.equals("three")) {
					status = true;
				}
			} catch (JSONException e) {}
		}
		return status;
	}

	@Override
	public OneNewsInfo parse(JSONObject json, String category, int pagenum) {

		// An entry with no "style" keeps these defaults. Any style that none of the branches below
		// names ends up as one small picture.
		NewsDisplayType dispType = DISPLAY_TYPE_NOPIC;
		ArticleType articleType = ArticleType.Normal;

		OneNewsInfo item = null;
		String style = null;
		if (json.has("style")) {
			dispType = DISPLAY_TYPE_ONESMALLPIC;
			try {
				style = json.getString("style");
			} catch (JSONException e) {
			}

			if (style.equals("big")) {
				dispType = DISPLAY_TYPE_ONEBIGPIC;
			} else if (style.equals("three")) {
				dispType = DISPLAY_TYPE_TREEPIC;
			} else if (style.equals("tuji")) {
				dispType = DISPLAY_TYPE_TOUTIAO_PIC_COLLECTION;
				ArticleType articleTypeJuji = ArticleType.PicCollectionInToutiao;
			} else if (style.equals("video")) {
				dispType = DISPLAY_TYPE_VIDEO_AD_DOWNLOAD_RECOMMENT;
				ArticleType articleTypeVideoAD = ArticleType.ADDownLoadVideo;
			}
		}

		// "type" is applied after "style" and can override it. For example, style "big" with type
		// "video" gives the big-picture video type, while style "three" with type "video" becomes
		// the plain in-feed video type.
		if (json.has("type")) {
			String type = json.optString("type");
			if (type.equals("video")) {
				if (dispType == DISPLAY_TYPE_ONEBIGPIC) {
					dispType = DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC;
				} else if (dispType == DISPLAY_TYPE_VIDEO_AD_DOWNLOAD_RECOMMENT) {
					dispType = DISPLAY_TYPE_VIDEO_AD_DOWNLOAD_RECOMMENT;
				} else {
					dispType = DISPLAY_TYPE_VIDEO_IN_TOUTIAO;
				}
			} else if (type.equals("ad0") && "video".equals(style)) {
				dispType = DISPLAY_TYPE_VIDEO_AD_DOWNLOAD_RECOMMENT;
			} else if (type.equals("ad1") && "video".equals(style)) {
				dispType = DISPLAY_TYPE_VIDEO_AD_OPEN_RECOMMENT;
			} else if (type.equals("beauty")) {
				dispType = DISPLAY_TYPE_BEAUTY_IN_TOUTIAO;
			}
		}

		if (dispType == DISPLAY_TYPE_TOUTIAO_PIC_COLLECTION) {
			OneNewsPicInfo picItem = new OneNewsPicInfo();
			item = picItem;
			try {
				JSONArray images = null;
				// The display and article types are assigned after fillNewsInfo, so these are the
				// values the picture item ends with.
				fillNewsInfo(item, json, pagenum);
				picItem.displayType = DISPLAY_TYPE_TOUTIAO_PIC_COLLECTION;
				picItem.articleType = ArticleType.PicCollectionInToutiao;
				picItem.scrollable = false;

				images = json.optJSONArray("images");
				if (images != null) {
					for (int i = 0; i < images.length(); i++) {
						JSONObject pic = images.getJSONObject(i);
						OneNewsPicInfo.OneImageInfo infor = new OneNewsPicInfo.OneImageInfo();
						infor.imageUrl = pic.optString("name");
						// optString gives an empty string when "name" is missing, so images
						// without a name are skipped.
						if (infor.imageUrl.length() > 0) {
							picItem.mlist.add(infor);
						}
					}
				}
			} catch (JSONException e) {
				// A non-object entry in "images" throws here, and the whole entry is dropped, so
				// parse returns null.
				item = null;
			}
		} else if (dispType == DISPLAY_TYPE_VIDEO_IN_TOUTIAO 
				|| dispType == DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC 
				|| dispType == DISPLAY_TYPE_VIDEO_AD_DOWNLOAD_RECOMMENT 
				|| dispType == DISPLAY_TYPE_VIDEO_AD_OPEN_RECOMMENT) {

			OneNewsVideoInfo videoItem = new OneNewsVideoInfo();
			item = videoItem;
			fillNewsInfo(item, json, pagenum);
			// Missing fields fall back to a play count of 0 and a duration of "00:00".
			videoItem.play_count = json.optInt("visit", 0);
			videoItem.mTime = json.optString("video_time", "00:00");
			videoItem.playType = json.optString("play_type");
			videoItem.sohuVideo = json.optJSONObject("sohu_video");

			videoItem.displayType = dispType;
			// The article type and the ad flag follow the display type: download ads, open ads, or
			// a non-ad recommended video.
			if (dispType == DISPLAY_TYPE_VIDEO_AD_DOWNLOAD_RECOMMENT) {
				videoItem.articleType = ArticleType.ADDownLoadVideo;
				videoItem.isADVideo = true;
			} else if (dispType == DISPLAY_TYPE_VIDEO_AD_OPEN_RECOMMENT) {
				videoItem.articleType = ArticleType.ADOpenVideo;
				videoItem.isADVideo = true;
			} else {
				videoItem.articleType = ArticleType.VideoInRecom;
				videoItem.isADVideo = false;
			}
			
			// The video's width and height are taken from the first image size, but only when that
			// entry exists and is non-null.
			if (videoItem.imageSizes.length > 0 && videoItem.imageSizes[0] != null) {
				videoItem.videoWidth = videoItem.imageSizes[0].x;
				videoItem.videoHeight = videoItem.imageSizes[0].y;
			}
			videoItem.video_url = json.optString("video_url");

		} else if (dispType == DISPLAY_TYPE_BEAUTY_IN_TOUTIAO) {
			OneNewsPicInfo picInfo;
			// Beauty entries are parsed by whatever the factory returns for this fixed key and
			// category, and the result is cast to a picture item.
			picInfo = (OneNewsPicInfo) NewsParserFactory.getInstance().parse(
					"\u5c0f\u5446\u840c", json, "\u63a8\u8350", pagenum);
			picInfo.displayType = DISPLAY_TYPE_BEAUTY_IN_TOUTIAO;
			picInfo.articleType = ArticleType.BeautyInToutiao;
			item = picInfo;

			// A commercial item reports a Get event as it is parsed, marked as not coming from a
			// click.
			if (picInfo.isCommercial()) {
				PingbackExport.pingCommercialEventWithInfo(PingbackExport.CommercialEvent.Get,
						PingbackExport.ClickCommercialFrom.NotClick, picInfo);
			}
		} else {
			item = super.parse(json, "\u63a8\u8350", pagenum);
			// The default parser's result is re-labelled when its tag is 4 or 5: tag 4 becomes a
			// joke and tag 5 a GIF, and both are shown as a recommended joke.
			if (item != null && (item.tag == 4 || item.tag == 5)) {

				item.displayType = DISPLAY_TYPE_RECOMMENDED_JOKE;
				item.articleType = item.tag == 4 ? OneNewsInfo.ArticleType.JokeInToutiao
						: OneNewsInfo.ArticleType.GifInToutiao;
			}
		}

		return item;
	}

}
