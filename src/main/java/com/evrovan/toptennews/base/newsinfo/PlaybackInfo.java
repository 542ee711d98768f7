/*
 * Mutable playback duration and progress, both starting at zero.
 */
package com.evrovan.toptennews.base.newsinfo;

public class PlaybackInfo {
    public int duration = 0;
    public int progress = 0;
}
