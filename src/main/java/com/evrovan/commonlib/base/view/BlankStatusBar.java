/*
 * Reserves an empty strip as tall as the status bar. Its height is chosen once at construction,
 * and onMeasure reports that height whatever height the parent offers.
 */
package com.evrovan.commonlib.base.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.commonlib.util.DeviceUtils2;

/**
 * 占位空白条
 */
public class BlankStatusBar extends View {

    /**
     * -1 marks the height as not yet chosen by init.
     */
    private int statusBarHeight = -1;

    public BlankStatusBar(Context context) {
        this(context, null);
    }

    public BlankStatusBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlankStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        if (DeviceUtils2.hasNotch(getContext())) {
            statusBarHeight = DeviceUtils2.getStatusBarHeight(getContext());
        }
        // Runs after the notch check, so below API 19 the strip is always zero high and gone.
        if (Build.VERSION.SDK_INT < 19) {
            this.statusBarHeight = 0;
            setVisibility(GONE);
        }

        // Devices without a notch fall back to 24dp.
        if (statusBarHeight == -1) {
            statusBarHeight = DeviceUtils2.dpToPx(24);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), this.statusBarHeight);
    }
}
