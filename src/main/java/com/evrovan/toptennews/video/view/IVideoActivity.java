/*
 * Declares window control for the activity hosting the player: system bar visibility, full screen,
 * orientation lock, layout refresh and configuration changes, with an enum of its lifecycle stages
 * from created to destroyed.
 */
package com.evrovan.toptennews.video.view;

import android.content.res.Configuration;

public interface IVideoActivity {
    public static enum ActivityState {
        created, start, resume, pause, stop, destroyed
    }

    public void setupWindow();

    public void showSystemBars();

    public void hideSystemBars();

    public void refreshLayout();

    public void setFullScreen(boolean enabled);

    public void setOrientationLock(boolean locked);

    public void onConfigurationChanged(Configuration config);
}
