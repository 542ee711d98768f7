package com.evrovan.toptennews.base.ui.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout drawn at one alpha normally and at another while pressed. */
public class StateLinearLayout extends LinearLayout {
    private float alphaNormal = 1f;
    private float alphaPressed = 0.5f;

    public StateLinearLayout(Context context) {
        super(context);
    }

    public StateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlphaNormal(float alpha) {
        alphaNormal = alpha;
        refreshAlpha();
    }

    public void setAlphaPressed(float alpha) {
        alphaPressed = alpha;
        refreshAlpha();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        refreshAlpha();
    }

    private void refreshAlpha() {
        setAlpha(isPressed() ? alphaPressed : alphaNormal);
    }
}
