package com.evrovan.toptennews.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress outline drawn around a rounded rectangle: the part drawn is progress/max of the
 * outline, starting at the given offset (in percent of the outline).
 */
public class RoundRectProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private int start;

    public RoundRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xFFE5403B);
    }

    public void setMax(int max, boolean redraw) {
        this.max = Math.max(1, max);
        if (redraw) {
            invalidate();
        }
    }

    public void setProgress(int progress, int start, boolean redraw) {
        this.progress = Math.max(0, Math.min(progress, max));
        this.start = start;
        if (redraw) {
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = new RectF(2, 2, getWidth() - 2, getHeight() - 2);
        float sweep = 360f * progress / max;
        canvas.drawArc(rect, 360f * start / 100 - 90, sweep, false, paint);
    }
}
