/*
 * Exposes the surface a video draws into, both as a Surface for API 14 and above and as a
 * SurfaceHolder, along with its view and visibility.
 */
package com.evrovan.toptennews.video.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

public interface VideoRenderer {
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public Surface getSurface();

    public SurfaceHolder getSurfaceHolder();

    public View getView();

    public void setVisible(boolean visible);
}
