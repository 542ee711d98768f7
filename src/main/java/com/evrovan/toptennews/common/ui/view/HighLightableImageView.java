package com.evrovan.toptennews.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A ImageView with a highlighted state (drawn through android:state_selected). */
public class HighLightableImageView extends ImageView {
    private boolean highLighted;

    public HighLightableImageView(Context context) {
        super(context);
    }

    public HighLightableImageView(Context context, AttributeSet attrs) {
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
