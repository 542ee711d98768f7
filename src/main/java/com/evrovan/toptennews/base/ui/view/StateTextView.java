/*
 * TextView with a custom read drawable state, so a state-list drawable or color can style read
 * items differently. setRead stores the flag and triggers a drawable-state refresh, which merges
 * the state in through onCreateDrawableState.
 */
package com.evrovan.toptennews.base.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evrovan.toptennews.R;

public class StateTextView extends TextView {

    private static final int[] readStateSet = { R.attr.read };

    private boolean read = false;

    public StateTextView(Context context) {
        super(context);
    }

    public StateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateTextView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    @TargetApi(21)
    public StateTextView(Context context, AttributeSet attrs, int defaultStyleAttr, int defaultStyleRes) {
        super(context, attrs, defaultStyleAttr, defaultStyleRes);
    }

    public void setRead(boolean read) {
        // Refreshes only on a real change, avoiding needless redraws.
        if (this.read != read) {
            this.read = read;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {

        // One extra slot holds the read state when it is merged.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (read) {
            mergeDrawableStates(drawableState, readStateSet);
        }

        return drawableState;
    }
}
