/*
 * Forwards video player events to PingbackExport as analytics pings. Each callback that receives a
 * source does nothing unless the source is a VideoParams; otherwise it copies the video's autoplay
 * flag, URLs, share data, page and document position and penetration values into the ping. onState
 * sends creation errors with only a status code.
 */
package com.evrovan.toptennews.detail.video;

import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.video.api.VideoParams;
import com.evrovan.toptennews.video.api.VideoSource;
import com.evrovan.toptennews.video.api.VideoPlayerListener;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;

public class VideoPingbackReporter implements VideoPlayerListener {
    @Override
    public void onStart(IVideoPlayer.StartReason startReason, VideoSource videoParams, int position) {
        // Only VideoParams carry the article fields the ping needs, so sources of any other
        // VideoSource type are dropped here and in each callback below.
        if (videoParams == null || !(videoParams instanceof VideoParams)) {
            return;
        }

        VideoParams adVideo = (VideoParams) videoParams;
        // The display type is sent as its enum ordinal, so reordering that enum changes the
        // reported values; the start ping is the only one that includes it.
        PingbackExport.pingVideoStart(startReason, position, adVideo.isAutoPlay(), adVideo.getUrl(), adVideo.getArticleType(), adVideo.getStartType(),
                adVideo.getShareUrl(), adVideo.getShareTitle(), adVideo.getPageId(), adVideo.getDocIndex(),
                adVideo.getListPenetrate(), adVideo.getDocPenetrate(), adVideo.getDocUrl(), adVideo.getDisplayType().ordinal());
    }

    @Override
    public void onStop(IVideoPlayer.StopReason stopReason, VideoSource videoParams, int position, int playedTime) {
        if (videoParams == null || !(videoParams instanceof VideoParams)) {
            return;
        }

        VideoParams adVideo = (VideoParams) videoParams;
        // Duration is divided by 1000 with integer division before it is reported, so 95,400
        // becomes 95, while playedTime is passed through unscaled.
        PingbackExport.pingVideoPause(stopReason, position, videoParams.getDuration() / 1000, playedTime, adVideo.isAutoPlay(), adVideo.getUrl(),
                adVideo.getArticleType(), adVideo.getStartType(), adVideo.getShareUrl(), adVideo.getShareTitle(),
                adVideo.getPageId(), adVideo.getDocIndex(), adVideo.getListPenetrate(), adVideo.getDocPenetrate(), adVideo.getDocUrl());
    }

    @Override
    public void onProgressLong(VideoSource videoParams, int progressStatus, long time, int progressValue) {
        if (videoParams == null || !(videoParams instanceof VideoParams)) {
            return;
        }

        VideoParams adVideo = (VideoParams) videoParams;
        // Long-progress events become a load-time ping that carries the status, elapsed time and
        // progress value as given.
        PingbackExport.pingVideoLoadConsumeTime(progressStatus, time, progressValue, adVideo.isAutoPlay(), adVideo.getUrl(),
                adVideo.getArticleType(), adVideo.getStartType(), adVideo.getShareUrl(), adVideo.getShareTitle(),
                adVideo.getPageId(), adVideo.getDocIndex(), adVideo.getListPenetrate(), adVideo.getDocPenetrate(), adVideo.getDocUrl());
    }

    @Override
    public void onProgress(VideoSource videoParams, int errorStatus, int averageDataRate, int playedTime) {
        if (videoParams == null || !(videoParams instanceof VideoParams)) {
            return;
        }

        VideoParams adVideo = (VideoParams) videoParams;
        // Whatever the callback name suggests, this sends a playback error ping with the error
        // status, average data rate and played time.
        PingbackExport.pingVideoError(errorStatus, averageDataRate, playedTime, adVideo.isAutoPlay(), adVideo.getUrl(),
                adVideo.getArticleType(), adVideo.getStartType(), adVideo.getShareUrl(), adVideo.getShareTitle(),
                adVideo.getPageId(), adVideo.getDocIndex(), adVideo.getListPenetrate(), adVideo.getDocPenetrate(), adVideo.getDocUrl());
    }

    @Override
    public void onState(int errorStatus) {
        // Player creation errors have no source, so only the status code is sent.
        PingbackExport.pingVideoPlayerCreateError(errorStatus);
    }
}
