package com.evrovan.toptennews.common.ui.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.FrameLayout;

/** A FrameLayout sized to the aspect ratio of its attributes (styleable RatioFrameLayout). */
public class AspectRatioFrameLayout extends FrameLayout {
    private final AspectRatioMeasurer measurer = new AspectRatioMeasurer();

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        measurer.readAttributes(context, attrs);
    }

    public void setRatio(float ratio) {
        measurer.setRatio(ratio);
        requestLayout();
    }

    /** Full screen: the layout takes the size its parent gives, whatever the ratio. */
    public void setFullScreen(boolean fullScreen) {
        measurer.setRatioDisabled(fullScreen);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Pair<Integer, Integer> specs = measurer.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(specs.first, specs.second);
    }
}
