/*
 * Base screen that wires each subclass's layout, view binding, status bar style, optional
 * immersive mode and a dimming night-mode overlay into the activity lifecycle, and reports
 * lifecycle events to EventTracker. onCreate sets the layout from getLayoutId, binds views, styles
 * the status bar, reads the return-type extra and then calls the four init hooks in a fixed order.
 * onResume redraws the night mask unless disableNightMode was called, and onDestroy unbinds views
 * and disposes the Disposables handed to addDisposable.
 */
package com.evrovan.commonlib.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.R;
import com.evrovan.commonlib.util.ScreenUtils;
import com.evrovan.commonlib.settings.ThemeSettings;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Inflated on the first updateNightMask call and then only moved in or out of the content
     * frame; null until then.
     */
    private View nightModeMask;

    private Context mContext;
    private Unbinder unbinder;
    private boolean systemUiVisible = true;

    private boolean nightModeEnabled = true;

    /**
     * Read once in onCreate; a subclass overriding this to return false gets hideSystemUi at
     * startup.
     */
    protected boolean isSystemUiVisible() {
        return systemUiVisible;
    }

    protected boolean isLightStatusBar() {
        return true;
    }

    protected CompositeDisposable compositeDisposable;


    /**
     * The composite is created on first use. onDestroy disposes it, and a disposed
     * CompositeDisposable disposes anything added afterwards at once instead of holding it.
     */
    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(getLayoutId());
        EventTracker.addActivity(this);
        mContext = this;
        unbinder = ButterKnife.bind(this);
        ScreenUtils.setStatusBarColor(this, null);

        if (isLightStatusBar()) {
            ScreenUtils.setLightStatusBar(this);
        } else {
            ScreenUtils.setDarkStatusBar(this);
        }

        if (!isSystemUiVisible()) {
            hideSystemUi();
        }

        backToActivityType = getIntent().getIntExtra("back_to_activity_type", 0);

        // Hooks run in this order, with initPresenter last, so data, views and listeners are set
        // up before a presenter is attached.
        initData();
        initView();
        initListener();
        initPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTracker.onStart();

    }

    @Override
    protected void onStop() {
        EventTracker.onStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.onResume(this);
        // Re-checked on every resume, so a night-mode or brightness setting changed while the
        // activity was paused takes effect on return.
        if (nightModeEnabled) {
            updateNightMask();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventTracker.removeActivity(this);
        unbinder.unbind();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    protected void initData() {

    }

    protected void initView() {

    }

    protected void initListener() {

    }

    protected void initPresenter() {

    }

    @LayoutRes
    protected abstract int getLayoutId();

    public Context getContext() {
        return mContext;
    }

    public void hideSystemUi() {
        int i = getWindow().getDecorView()
                .getSystemUiVisibility();
        // bit 2 is SYSTEM_UI_FLAG_FULLSCREEN
        boolean navigationBar = (i >> 2 & 1) == 1;
        // Acts only while the fullscreen bit is clear, so repeated calls do nothing. The final
        // flags keep the existing value i and add low-profile, fullscreen, hide-navigation and
        // immersive-sticky.
        if (!navigationBar) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            i | View.SYSTEM_UI_FLAG_LOW_PROFILE
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            systemUiVisible = false;
        }
    }


    protected void showSystemUi() {
        int i = getWindow().getDecorView()
                .getSystemUiVisibility();
        boolean navigationBar = (i >> 2 & 1) == 1;
        if (navigationBar) {
            // Expects the state hideSystemUi leaves. The mask clears the low-profile, fullscreen and
            // hide-navigation flags only where each is set. The two layout flags are then ORed in.
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            i & ~(View.SYSTEM_UI_FLAG_LOW_PROFILE
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            systemUiVisible = true;
        }
    }

    public void updateNightMask() {
        FrameLayout contentLayout = getWindow().getDecorView().findViewById(android.R.id.content);

        if(nightModeMask == null){
            nightModeMask = LayoutInflater.from(getContext())
                    .inflate(R.layout.base_activity_night_mode_mask, contentLayout, false);
        }

        if(ThemeSettings.isNightMode(this)){
            // Removed first so addView never receives a view that already has a parent, which
            // would throw IllegalStateException.
            contentLayout.removeView(nightModeMask);
            // Higher brightness gives a lighter mask. Example: brightness 79 gives alpha 100 and a
            // black background at 50 of 255; brightness 179 or more gives 0 or less, so the mask
            // stays removed.
            int alpha = 180 - 1 - ThemeSettings.getBrightness(this);
            if(alpha > 0){
                nightModeMask.setBackgroundColor(Color.argb(alpha / 2, 0, 0, 0));
                contentLayout.addView(nightModeMask);
            }
        } else {
            contentLayout.removeView(nightModeMask);
        }
    }

    public void disableNightMode(){
        // Only stops onResume from calling updateNightMask; a mask already in the layout stays
        // until updateNightMask runs again.
        this.nightModeEnabled = false;
    }

    protected int backToActivityType = 0;
}
