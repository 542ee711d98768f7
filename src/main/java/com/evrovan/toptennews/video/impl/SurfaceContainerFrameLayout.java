/*
 * Letterboxes its first child so the video keeps its aspect ratio. setVideoSize stores the video
 * dimensions and requests a layout only when they change and a child exists. onLayout then scales
 * the child to the largest size that fits and centres it, or makes it fill the layout while either
 * dimension is 0. Only child 0 is positioned here.
 */
package com.evrovan.toptennews.video.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.toptennews.common.log.Logger;

public class SurfaceContainerFrameLayout extends FrameLayout {

    /**
     * 0 means the size is unknown, which makes the child fill the whole layout.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    public SurfaceContainerFrameLayout(Context context) {
        this(context, null);
    }

    public SurfaceContainerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceContainerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.d("VideoDebug", String.format("SurfaceContainerFrameLayoutonLayout"));

        if (getChildCount() > 0) {
            View child = getChildAt(0);
            if (child != null) {
                if (videoHeight == 0 || videoWidth == 0) {
                    child.layout(0, 0, getWidth(), getHeight());
                } else {

                    int w = getWidth();
                    int h = getHeight();

                    int nw = w;
                    int nh = h;

                    // Example: in a 1000x500 container with a 1920x1080 video, 1080*1000/1920 =
                    // 562 > 500, so the width shrinks to 1920*500/1080 = 888 and the child gets
                    // left offset 56 and top 0.
                    if (videoHeight * w / videoWidth > h) {
                        nw = videoWidth * h / videoHeight;
                    } else {
                        nh = videoHeight * w / videoWidth;
                    }

                    // Integer division rounds the offsets down, so odd slack leaves the extra
                    // pixel on the right or bottom.
                    int aleft = (w - nw) / 2;
                    int atop = (h - nh) / 2;

                    Logger.d("VideoDebug", String.format("adjust player size : %d X %d", nw, nh));

                    child.layout(aleft, atop, nw + aleft, nh + atop);
                }
            }
        }

    }

    public void setVideoSize(int width, int height) {
        Logger.d("VideoDebug", String.format("setvideosize : %d X %d", width, height));
        // Calls with an unchanged size skip requestLayout, which avoids redundant layout passes.
        if (videoWidth != width || videoHeight != height) {
            videoHeight = height;
            videoWidth = width;

            if (getChildCount() > 0 && getChildAt(0) != null) {

                Logger.d("VideoDebug", String.format("setvideosizerequestlayout"));
                requestLayout();
            }
        }

    }
}
