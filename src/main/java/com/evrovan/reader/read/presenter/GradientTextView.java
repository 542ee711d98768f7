/*
 * Text view whose glyphs fade vertically from opaque black at the top to transparent at the
 * bottom, done by putting a linear gradient shader on its paint.
 */
package com.evrovan.reader.read.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

public class GradientTextView extends AppCompatTextView {
    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt only when the layout changed, because the gradient spans the current height;
        // CLAMP keeps the end colors outside that range.
        if (changed) {
            TextPaint tp = getPaint();
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, getHeight(),
                    Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
            tp.setShader(linearGradient);
        }
    }
}
