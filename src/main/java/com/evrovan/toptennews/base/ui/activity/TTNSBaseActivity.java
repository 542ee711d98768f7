/*
 * Base activity that every lifecycle callback routes through. Each callback calls super first,
 * records the State, notifies ForegroundMonitor and AppSessionTracker where relevant, and then
 * forwards to an optional LifecycleHelper delegate supplied by createDelegate. onCreate registers
 * the activity with ActivityStack and SkinManager, and onDestroy undoes both. Skin changes reapply
 * the window background. Subclasses choose the layout, the status bar style and whether
 * swipe-to-finish sliding is enabled.
 */
package com.evrovan.toptennews.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evrovan.toptennews.common.ui.activitystack.ActivityStack;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.common.ui.skin.SkinChangeListener;
import com.evrovan.toptennews.common.ui.sliding.SlidingLayout;
import com.evrovan.toptennews.common.ui.statusbar.EnumActivityStyle;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarProvider;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarUtils;
import com.evrovan.toptennews.lifecycle.LifecycleHelper;
import com.evrovan.toptennews.newslist.AppBackgroundMonitor;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.AppSessionTracker;
import com.evrovan.toptennews.utils.DeviceUtils;
import com.evrovan.toptennews.utils.ForegroundMonitor;
import com.evrovan.toptennews.utils.configs.Config;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class TTNSBaseActivity extends FragmentActivity implements SkinChangeListener, StatusBarProvider {

    public enum State {
        Created,
        Started,
        Resumed,
        Paused,
        Stopped,
        Destroyed
    }

    private boolean mIsDestroyed = false;
    /**
     * Starts as Destroyed until onCreate sets it to Created.
     */
    private State state = State.Destroyed;

    protected LifecycleHelper delegate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A layout id of 0 means the subclass sets content itself. The int overload only calls
        // super, so the status bar is attached only when setContentView(View) is called.
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }

        // Sliding exists only when a subclass returns true from isSlidingEnabled. A completed
        // slide finishes the activity with no exit animation.
        if (isSlidingEnabled()) {
            slidingLayout = new SlidingLayout(this);
            slidingLayout.setSlideEnable(true);
            slidingLayout.setOnFinishListener(new SlidingLayout.OnFinishListener() {
                @Override
                public void onFinish(Activity activity) {
                    finish();

                    // 去掉跳转过渡效果
                    overridePendingTransition(0, 0);
                }
            });
        }

        SkinManager.applyWindowBackground(this);
        handleUnlockScreenIntent();

        setState(State.Created);
        ActivityStack.getInstance().push(this);
        SkinManager.addListener(this);

        // The delegate is created after stack and skin registration, so those are in place when
        // delegate.onCreate runs. A null delegate is allowed, and every later callback checks for
        // it.
        delegate = createDelegate();
        if (delegate != null) {
            delegate.onCreate(getIntent());
        }
        Log.e("TTNSBaseActivity", this.toString());
    }

    protected SlidingLayout slidingLayout;

    /**
     * Has no effect when sliding was not set up in onCreate.
     */
    protected void setSlidingEnabled(boolean isEnabled) {
        if (slidingLayout != null) {
            slidingLayout.setSlideEnable(isEnabled);
        }
    }

    protected boolean isSlidingEnabled() {
        return false;
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        statusBar = StatusBarUtils.attach(this, getStatusBarStyle());
    }

    protected StatusBarUtils statusBar;

    protected abstract LifecycleHelper createDelegate();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (delegate != null) {
            delegate.onNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ForegroundMonitor.getInstance().onActivityStarted(this);
        AppSessionTracker.getInstance().onStart(this);
        setState(State.Started);

        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setState(State.Resumed);
        ForegroundMonitor.getInstance().onActivityResumed(this);
        AppSessionTracker.getInstance().onActivityStart(this);

        if (delegate != null) {
            delegate.onResume();
        }

        AppBackgroundMonitor.getInstance().onResume();

        // The DAU ping is sent on every resume. The activation ping is sent only on the first
        // resume at which no activation value is stored. The flag is written before pinging, so
        // that ping is never repeated.
        PingbackExport.pingSearchDau();
        if (!Config.getInstance().hasValue(Config.ConfigIndex.Conf_User_Activation)) {
            Config.getInstance().setBoolean(Config.ConfigIndex.Conf_User_Activation, true);
            PingbackExport.pingSearchActivation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A NullPointerException thrown during dispatch is swallowed, and the event is reported as
        // not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (NullPointerException e) {
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (delegate != null) {
            delegate.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        setState(State.Paused);
        ForegroundMonitor.getInstance().onActivityPaused(this);
        AppSessionTracker.getInstance().onMainTabPaused(this);
        if (delegate != null) {
            delegate.onPause();
        }

        AppBackgroundMonitor.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ForegroundMonitor.getInstance().onActivityStopped(this);
        AppSessionTracker.getInstance().onStop(this);
        setState(State.Stopped);

        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marked after super.onDestroy and before the stack pop and listener removal.
        mIsDestroyed = true;
        setState(State.Destroyed);
        ForegroundMonitor.getInstance().onActivityDestroyed(this);
        ActivityStack.getInstance().pop(this, false);
        SkinManager.removeListener(this);

        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    public void applySkin() {
        SkinManager.applyWindowBackground(this);
    }

    @Override
    public void refreshSkin() {
    }

    @Override
    public int getColor() {
        // Fixed opaque color, independent of the skin.
        return 0xFF1E1E1E;
    }

    // 仅 KitKat 上按皮肤返回状态栏颜色
    @Override
    public int getStatusBarOffset() {
        // Returns the skin's status bar color only on API 19 and 20. For example, light mode on
        // KitKat gives 0xFFFFFFFF. Every other API level returns 0.
        int alpha = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            alpha = getStatusBarColorForSkin();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return alpha;
    }

    @Override
    public int getTitleBarOffset() {
        return 0;
    }

    private int getStatusBarColorForSkin() {
        return SkinManager.getSkinMode() == SkinManager.SkinMode.LIGHT_MODE
                ? 0xFFFFFFFF : 0xFF212226;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by Calligraphy before the activity uses it, so the wrapper
        // applies to this activity's inflation.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void close() {
        finish();
    }

    public EnumActivityStyle getStatusBarStyle() {
        return EnumActivityStyle.status_bar_color;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Unlocks the screen only when the launching intent carries unlock_screen set to true. The
     * default is false.
     */
    private void handleUnlockScreenIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean intentFlag = intent.getBooleanExtra("unlock_screen", false);
            if (intentFlag) {
                DeviceUtils.unlockScreen(this);
            }
        }
    }
}
