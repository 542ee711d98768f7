/*
 * Pairs a video source with a flag for whether it should play on its own, both as public mutable
 * fields.
 */
package com.evrovan.toptennews.video.impl.state;

import com.evrovan.toptennews.video.api.VideoSource;

public class VideoPlayResultEvent {
    public boolean autoPlay;
    public VideoSource video;
    
    public VideoPlayResultEvent(boolean autoPlay, VideoSource video) {
        this.autoPlay = autoPlay;
        this.video = video;
    }
}
