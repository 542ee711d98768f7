/*
 * Times a Fresco image request and queues pingbacks. onSubmit records the start time and queues
 * it, onFinalImageSet queues the elapsed milliseconds, and onFailure queues the start time again.
 * Each submit overwrites startTime, so one instance times one request at a time.
 */
package com.evrovan.toptennews.newsitem.listener;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.evrovan.toptennews.pingback.PingbackBuffer;

public class ImageLoadListener extends BaseControllerListener {
    private long startTime;

    @Override
    public void onSubmit(String id, Object data) {
        super.onSubmit(id, data);
        startTime = System.currentTimeMillis();

        PingbackBuffer.getInstance().queueDocPingback(startTime);
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo,
                                Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        long endTime = System.currentTimeMillis();

        PingbackBuffer.getInstance().queueListPingback(endTime - startTime);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);

        PingbackBuffer.getInstance().queueRefreshPingback(startTime);
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
        super.onIntermediateImageFailed(id, throwable);

    }
}
