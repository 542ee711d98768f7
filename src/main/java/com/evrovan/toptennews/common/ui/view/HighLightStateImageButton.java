package com.evrovan.toptennews.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** A ImageButton with a highlighted state (drawn through android:state_selected). */
public class HighLightStateImageButton extends ImageButton {
    private boolean highLighted;

    public HighLightStateImageButton(Context context) {
        super(context);
    }

    public HighLightStateImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHighLighted(boolean highLighted) {
        this.highLighted = highLighted;
        setSelected(highLighted);
    }

    public boolean isHighLighted() {
        return highLighted;
    }
}
