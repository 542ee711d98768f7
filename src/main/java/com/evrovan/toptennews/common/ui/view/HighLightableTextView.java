package com.evrovan.toptennews.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView with a highlighted state (drawn through android:state_selected). */
public class HighLightableTextView extends TextView {
    private boolean highLighted;

    public HighLightableTextView(Context context) {
        super(context);
    }

    public HighLightableTextView(Context context, AttributeSet attrs) {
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
