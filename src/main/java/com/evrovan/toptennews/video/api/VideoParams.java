/*
 * Declares read-only playback, sharing and list-position data for one video item.
 * CommonVideoSource implements it together with VideoSource, so a player can read both from a
 * single object.
 */
package com.evrovan.toptennews.video.api;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.utils.StartActivityUtil;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;

public interface VideoParams {
    boolean isAutoPlay();

    String getUrl();

    OneNewsInfo.ArticleType getArticleType();

    IVideoPlayer.StartReason getStartReason();

    StartActivityUtil.StartType getStartType();

    String getShareUrl();

    String getShareTitle();

    int getPageId();

    int getDocIndex();

    String getListPenetrate();

    String getDocPenetrate();

    String getDocUrl();

    NewsDisplayType getDisplayType();

}
