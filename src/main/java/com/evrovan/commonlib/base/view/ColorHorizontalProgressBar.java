/*
 * Draws one rounded, 2dp-high bar across the horizontal range given to setRange, in the colour
 * given to setColor, leaving the rest of the view empty.
 */
package com.evrovan.commonlib.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.commonlib.util.DeviceUtils2;

/**
 * @描述 范围型颜色进度条
 */
public class ColorHorizontalProgressBar extends View {

    /**
     * Set on the canvas at every draw so the rounded ends are anti-aliased.
     */
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//抗锯齿与位图过滤

    Paint paint;

    //进度条左右两端的X坐标
    private float left, right;
    private int color;

    public ColorHorizontalProgressBar(Context context) {
        super(context, null);
        init();
    }

    public ColorHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public ColorHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStrokeWidth(DeviceUtils2.dpToPx(2));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * left and right are x pixel positions in this view's own coordinates; invalidate makes the
     * new range show at once.
     */
    public void setRange(float left, float right) {
        this.left = left;
        this.right = right;
        invalidate();
    }

    /**
     * Only the paint changes here, so the new colour appears on the next redraw, such as the one
     * setRange triggers.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //抗锯齿与位图过滤
        canvas.setDrawFilter(drawFilter);
        RectF rf = new RectF();
        rf.left = left;
        rf.top = 0;
        rf.right = right;
        rf.bottom = DeviceUtils2.dpToPx(2);
        // The corner radius is half the height, so the 2dp bar has 1dp round ends; e.g. a range of
        // 10..110 px draws a 100px pill along the top edge.
        canvas.drawRoundRect(rf, rf.bottom / 2, rf.bottom / 2, paint);
    }

    public float getLeftPosition() {
        return left;
    }

    public float getRightPosotion() {
        return right;
    }
}
