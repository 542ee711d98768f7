package com.evrovan.toptennews.main;

import android.os.Bundle;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.detail.video.VideoPlayableActivity;
import com.evrovan.toptennews.main.fragment.HomeFragment;
import com.evrovan.toptennews.share.ShareController;

/**
 * The news module's own main screen: the home (HomeFragment) with the placeholder bars that a
 * full-screen video hides and shows, and the player of the list videos (VideoPlayableActivity,
 * which the video channels' pages play in). The session tracker reopens it after a long absence
 * (extra "reactive").
 */
public class MainTabActivity extends VideoPlayableActivity {
    /** Share platforms of ShareController. */
    private static final int PLATFORM_WX_FRIEND = 1;
    private static final int PLATFORM_WX_MOMENT = 2;

    private ShareController shareController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_tab_content, HomeFragment.newInstance()).commit();
        }
        shareController = ShareController.create(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ttns_activity_main_tab;
    }

    /** The news tab is the only tab. */
    public int getCurrentTab() {
        return 0;
    }

    public void shareToFriends(OneNewsInfo info) {
        shareController.share(PLATFORM_WX_FRIEND, info, MainGlobals.getCategory(), 0);
    }

    public void shareToTimeline(OneNewsInfo info) {
        shareController.share(PLATFORM_WX_MOMENT, info, MainGlobals.getCategory(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareController != null) {
            shareController.release();
        }
    }
}
