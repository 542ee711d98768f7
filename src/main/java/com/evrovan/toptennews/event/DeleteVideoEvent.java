package com.evrovan.toptennews.event;

import com.evrovan.toptennews.video.api.VideoSource;

/** EventBus event: a video was removed from a list; its inline playback stops. */
public class DeleteVideoEvent {
    public VideoSource video;
}
