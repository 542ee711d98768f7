package com.evrovan.toptennews.event;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

/** EventBus event: a video item was disliked. */
public class VideoItemBannedEvent {
    public OneNewsInfo info;
}
