/*
 * Wraps an item view in another view and switches a view's visibility.
 */
package com.evrovan.toptennews.video.view;

import android.view.View;

public interface VideoItemLocator {

    public View wrapView(View view);

    public void setViewVisible(View view, boolean visible);


}
