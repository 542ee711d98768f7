/*
 * Receives clicks and long clicks on a video item, each with that item's video source.
 */
package com.evrovan.toptennews.video.view;

import com.evrovan.toptennews.video.api.VideoSource;

public interface PlayerActionListener {

    public void onItemClick(VideoSource videoSource);

    public void onItemLongClick(VideoSource videoSource);
}
