/*
 * Builds a video news item from a JSON entry. The parent's fillNewsInfo fills the common fields
 * first, and only when it returns true are the video size, URL, play count, duration, play type
 * and the display and article types set. When it returns false, the item comes back with only what
 * fillNewsInfo assigned.
 */
package com.evrovan.toptennews.base.newsparser;

import static com.evrovan.toptennews.base.newstype.NewsDisplayType.DISPLAY_TYPE_VIDEO;
import static com.evrovan.toptennews.base.newstype.NewsDisplayType.DISPLAY_TYPE_VIDEO_AD_DOWNLOAD;
import static com.evrovan.toptennews.base.newstype.NewsDisplayType.DISPLAY_TYPE_VIDEO_AD_OPEN;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo.ArticleType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;

import org.json.JSONObject;

public class VideoNewsParser extends DefaultNewsParser {

	@Override
	public OneNewsInfo parse(JSONObject json, String category, int pagenum) {

		OneNewsVideoInfo item = new OneNewsVideoInfo();
		OneNewsInfo baseItem = item;

		if (fillNewsInfo(baseItem, json, pagenum)) {

			// The video's width and height come from the first image size, used only when it is
			// present and non-null.
			if (item.imageSizes.length > 0 && item.imageSizes[0] != null) {
				item.videoWidth = item.imageSizes[0].x;
				item.videoHeight = item.imageSizes[0].y;
			}
			item.video_url = json.optString("video_url");
			item.play_count = json.optInt("visit", 0);
			item.mTime = json.optString("video_time", "00:00");
			item.playType = json.optString("play_type");
			item.sohuVideo = json.optJSONObject("sohu_video");
			if (json.has("style")) {
				try {
					// Only style "video" together with type "ad0" or "ad1" marks an ad video. Any
					// other style, or no style at all, gives a plain video.
					if (json.optString("style").equals("video")) {
						if (json.optString("type").equals("ad0")) {
							item.displayType = DISPLAY_TYPE_VIDEO_AD_DOWNLOAD;
							item.articleType = ArticleType.ADDownLoadVideo;
							item.isADVideo = true;
						} else if (json.optString("type").equals("ad1")) {
							item.displayType = DISPLAY_TYPE_VIDEO_AD_OPEN;
							item.articleType = ArticleType.ADOpenVideo;
							item.isADVideo = true;
						} else {
							item.displayType = DISPLAY_TYPE_VIDEO;
							item.articleType = ArticleType.Video;
							item.isADVideo = false;
						}
					} else {
						item.displayType = DISPLAY_TYPE_VIDEO;
						item.articleType = ArticleType.Video;
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			} else {
				item.displayType = DISPLAY_TYPE_VIDEO;
				item.articleType = ArticleType.Video;
			}

		}

		// The item is returned even when fillNewsInfo reported failure.
		return baseItem;
	}

}
