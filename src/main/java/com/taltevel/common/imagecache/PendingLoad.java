package com.taltevel.common.imagecache;

import android.view.View;

import com.taltevel.common.imagecache.target.ImageTargetView;

/**
 * A load waiting for its view to be laid out; once the view has a size it runs into() again.
 */
class PendingLoad implements View.OnLayoutChangeListener {

    private final ImageRequestBuilder2 builder;
    private final ImageTargetView target;
    private final LoadListener listener;

    PendingLoad(ImageRequestBuilder2 builder, ImageTargetView target, LoadListener listener) {
        this.builder = builder;
        this.target = target;
        this.listener = listener;
        target.getView().addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right > left && bottom > top) {
            // into() cancels this pending load before it loads.
            builder.into(target, listener);
        }
    }

    void cancel() {
        View view = target.getView();
        if (view != null) {
            view.removeOnLayoutChangeListener(this);
        }
    }
}
