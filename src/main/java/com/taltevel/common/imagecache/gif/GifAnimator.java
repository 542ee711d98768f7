package com.taltevel.common.imagecache.gif;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.gifdecoder.GifDecoder;

/**
 * Plays GIF data in a loop on the main thread, handing each frame to the callback.
 */
public class GifAnimator {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GifDecoder decoder;
    private GifFrameCallback frameCallback;
    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            int delay = Math.max(decoder.getNextDelay(), 20);
            if (frame != null && frameCallback != null) {
                frameCallback.onFrame(frame, decoder.getCurrentFrameIndex(), delay);
            }
            handler.postDelayed(this, delay);
        }
    };

    public GifAnimator(byte[] gifData) {
        decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
                // a frame may still be on screen: left to the garbage collector
            }
        });
        decoder.read(gifData);
    }

    public void setFrameCallback(GifFrameCallback callback) {
        frameCallback = callback;
    }

    public void start() {
        if (!running && decoder.getFrameCount() > 0) {
            running = true;
            handler.post(nextFrame);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }
}
