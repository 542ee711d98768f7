/*
 * Describes a playable video and holds its playback progress and duration, which the player writes
 * back through the two setters.
 */
package com.evrovan.toptennews.video.api;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;

public interface VideoSource {
    String getVideoUrl();
    String getTitle();
    String getImageUrl();
    OneNewsVideoInfo getVideoInfo();
    void setProgress(int progress);
    int getCurrentPosition();
    int getDuration();
    void setDuration(int duration);
}
