package com.evrovan.toptennews.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The bar under the selected channel tab: drawn at the tab's left and width, moved by the swipe offset. */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double left;
    private double width;
    private float offset;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE5403B);
    }

    public void setPosition(double left, double width, float offset) {
        this.left = left;
        this.width = width;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = (float) left + offset;
        canvas.drawRect(l, 0, l + (float) width, getHeight(), paint);
    }
}
