package com.evrovan.toptennews.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView with a checked state (drawn through android:state_checked). */
public class CheckedTextView extends TextView {
    private static final int[] CHECKED = {android.R.attr.state_checked};
    private boolean checked;

    public CheckedTextView(Context context) {
        super(context);
    }

    public CheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED);
        }
        return state;
    }
}
