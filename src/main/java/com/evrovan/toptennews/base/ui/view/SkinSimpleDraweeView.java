package com.evrovan.toptennews.base.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/** A drawee view that dims its image in night mode. */
public class SkinSimpleDraweeView extends SimpleDraweeView {
    public SkinSimpleDraweeView(Context context) {
        super(context);
    }

    public SkinSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNightMode(boolean night) {
        if (night) {
            setColorFilter(Color.argb(0x66, 0, 0, 0));
        } else {
            clearColorFilter();
        }
    }
}
