package com.evrovan.toptennews.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;

/** The round refresh button at the bottom right of the home: it spins while a refresh runs. */
public class RefreshImageButton extends ImageButton {
    public RefreshImageButton(Context context) {
        super(context);
    }

    public RefreshImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRefresh() {
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        startAnimation(spin);
    }

    public void stopRefresh() {
        clearAnimation();
    }

    /** Scales the button by percent (100: its own size). */
    public void adjustScale(int percent) {
        setScaleX(percent / 100f);
        setScaleY(percent / 100f);
    }
}
