/*
 * Draws the text character by character, spread so the first starts at the left edge and the last
 * ends near the right edge.
 */
package com.evrovan.commonlib.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * @描述 文字左右两端强制对齐
 */
public class AlignTextView extends AppCompatTextView {
    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the default text drawing, since super.onDraw is not called; the space left over
     * between the measured text and the view width is split evenly over the len-1 gaps, and one
     * character gets no gap and sits at x=0.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();//TextView的宽度
        Paint paint = getPaint();
        float tvTextWidth = paint.measureText(getText().toString());//实际内容的宽度
        float extraAverage = getText().length() > 1 ? (width - tvTextWidth) / ( (float) (getText().length() - 1)) : 0;//（总宽度-实际内容宽度）/ （字数-1）
        float baseLine = this.getBaseline();
        String tvText = getText().toString();
        for (int i = 0, len = tvText.length(); i < len; i++) {//计算每个字符的起始位置和该字符的宽度之和 = 下个字符的起始位置
            String character = tvText.substring(i, i + 1);
            // Character i starts at i/len of the measured width plus i gaps; e.g. width 100 and
            // four characters measuring 60 give gaps of 40/3, and i=3 starts at 45+40=85, so a
            // 15-wide last character ends at 100.
            canvas.drawText(character, ((float) i / len) * tvTextWidth + ((float) i) * extraAverage, baseLine, paint);
        }
    }
}
