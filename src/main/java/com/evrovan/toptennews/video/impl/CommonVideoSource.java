/*
 * Adapts one OneNewsVideoInfo to both VideoSource and VideoParams. A player reads URLs and
 * metadata from it and writes progress and duration back into the shared info's playInfo. The
 * constructor fixes the article type once. Related videos always become RelatedVideo; otherwise
 * the info's article type and display type, together with the play page, choose a list or detail,
 * big or small variant. The other getters read the info directly, so they reflect later changes to
 * it.
 */
package com.evrovan.toptennews.video.impl;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.utils.StartActivityUtil;
import com.evrovan.toptennews.video.api.VideoParams;
import com.evrovan.toptennews.video.api.VideoSource;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;

public class CommonVideoSource implements VideoSource, VideoParams {
    /**
     * Shared with the caller: setProgress and setDuration change its playInfo in place.
     */
    private OneNewsVideoInfo videoInfo;
    private IVideoPlayer.StartReason startReason;
    private OneNewsInfo.ArticleType articleType;
    
    /**
     * Where playback happens; only the Video and VideoInRecom/TTVideo branches look at it.
     */
    public enum PlayPage {
    	List,
    	Detail;
    }

    public CommonVideoSource(OneNewsVideoInfo info, PlayPage playpage, IVideoPlayer.StartReason startReason, boolean isRelatedVideo) {
        this.videoInfo = info;
        this.startReason = startReason;
        // A related video ignores both info.articleType and the page.
        if (isRelatedVideo) {
            this.articleType = OneNewsInfo.ArticleType.RelatedVideo;
        } else {
            // Switching on a null info.articleType throws NullPointerException; any type not
            // listed falls to VideoDetailBig.
            switch (info.articleType) {
                case ADDownLoadVideo:
                    articleType = OneNewsInfo.ArticleType.ADDownLoadVideo;
                    break;

                case ADOpenVideo:
                    articleType = OneNewsInfo.ArticleType.ADOpenVideo;
                    break;

                case Video:
                	if (playpage == PlayPage.List) {
                		articleType = OneNewsInfo.ArticleType.VideoListBig;
              		}  else {
                		articleType = OneNewsInfo.ArticleType.VideoDetailBig;	
                	}

                    break;

                case VideoInRecom:
                case TTVideo:
                    // Example: TTVideo with DISPLAY_TYPE_VIDEO on the List page gives
                    // VideoListBig; with any other display type, including null, it gives
                    // VideoDetailSmall whatever the page.
                    if (info.displayType == NewsDisplayType.DISPLAY_TYPE_VIDEO || 
                    		info.displayType == NewsDisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC) {
                    	 if (playpage == PlayPage.List) {
                    		 articleType = OneNewsInfo.ArticleType.VideoListBig;
                       	} else {
                       		articleType = OneNewsInfo.ArticleType.VideoDetailBig;	
                    	}
                    } else {
                        articleType = OneNewsInfo.ArticleType.VideoDetailSmall;
                    }
                    
                    break;
                default:
                    articleType = OneNewsInfo.ArticleType.VideoDetailBig;
                    break;
            }

        }
    }

    @Override
    public boolean isAutoPlay() {
        // The autoplay decision comes from the info's flagged field.
        return videoInfo.flagged;
    }

    @Override
    public String getVideoUrl() {
        return videoInfo.video_url;
    }

    @Override
    public String getTitle() {
        return videoInfo.title;
    }

    @Override
    public String getImageUrl() {
        // Gives the first image URL, or an empty string when the array is empty; a null array
        // throws.
        return videoInfo.imageUrl.length > 0 ? videoInfo.imageUrl[0] : "";
    }

    @Override
    public String getUrl() {
        return videoInfo.url;
    }

    @Override
    public OneNewsInfo.ArticleType getArticleType() {
        return articleType;
    }

    @Override
    public IVideoPlayer.StartReason getStartReason() {
        return startReason;
    }

    @Override
    public int getCurrentPosition() {
        // Progress and duration live in videoInfo.playInfo, so any source wrapping the same info
        // sees the same values.
        return videoInfo.playInfo.progress;
    }

    @Override
    public int getDuration() {
        return videoInfo.playInfo.duration;
    }

    @Override
    public void setProgress(int position) {
        videoInfo.playInfo.progress = position;
    }

    @Override
    public void setDuration(int duration) {
        videoInfo.playInfo.duration = duration;
    }

    @Override
    public StartActivityUtil.StartType getStartType() {
        // Related videos report FromAbout, and every other article type reports UserStart.
        if (getArticleType() == OneNewsInfo.ArticleType.RelatedVideo) {
            return StartActivityUtil.StartType.FromAbout;
        } else {
            return StartActivityUtil.StartType.UserStart;
        }
    }

    @Override
    public String getShareUrl() {
        // Returns the info's list ID, not a URL.
        return this.videoInfo.getListID();
    }

    @Override
    public String getShareTitle() {
        // Returns the info's document ID, not a title.
        return this.videoInfo.getDocID();
    }

    @Override
    public int getPageId() {
        return this.videoInfo.pageID;
    }

    @Override
    public int getDocIndex() {
        return this.videoInfo.docIndex;
    }

    @Override
    public String getListPenetrate() {
        return this.videoInfo.listPenetrate;
    }

    @Override
    public String getDocPenetrate() {
        return this.videoInfo.docPenetrate;
    }

    @Override
    public String getDocUrl() {
        // Returns the info's content penetrate string.
        return this.videoInfo.getContentPenetrate();
    }

    @Override
    public OneNewsVideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public NewsDisplayType getDisplayType() {
        // A null display type falls back to DISPLAY_TYPE_VIDEO.
        return videoInfo.displayType == null ?
                NewsDisplayType.DISPLAY_TYPE_VIDEO : videoInfo.displayType;
    }
}
