package com.evrovan.toptennews.video.impl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.evrovan.toptennews.video.view.VideoRenderer;
import com.evrovan.toptennews.video.view.VideoViewListener;

/** Draws the video on a TextureView (it can move and scale with the list); it has no SurfaceHolder. */
public class TextureVideoRenderer implements VideoRenderer, TextureView.SurfaceTextureListener {
    private final TextureView view;
    private final VideoViewListener listener;
    private Surface surface;

    public TextureVideoRenderer(Context context, VideoViewListener listener) {
        this.listener = listener;
        view = new TextureView(context);
        view.setSurfaceTextureListener(this);
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return null;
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
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (listener != null) {
            listener.onSurfaceCreated(this);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (listener != null) {
            listener.onSurfaceDestroyed(this);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
