package com.evrovan.toptennews.video.impl;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.evrovan.toptennews.video.view.VideoRenderer;
import com.evrovan.toptennews.video.view.VideoViewListener;

/** Draws the video on a SurfaceView; tells the listener when its surface comes and goes. */
public class SurfaceVideoRenderer implements VideoRenderer, SurfaceHolder.Callback {
    private final SurfaceView view;
    private final VideoViewListener listener;

    public SurfaceVideoRenderer(Context context, VideoViewListener listener) {
        this.listener = listener;
        view = new SurfaceView(context);
        view.getHolder().addCallback(this);
    }

    @Override
    public Surface getSurface() {
        return view.getHolder().getSurface();
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return view.getHolder();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (listener != null) {
            listener.onSurfaceCreated(this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (listener != null) {
            listener.onSurfaceDestroyed(this);
        }
    }
}
