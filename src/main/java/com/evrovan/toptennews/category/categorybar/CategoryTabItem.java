/*
 * Draws a category label whose text is partly recoloured. onDraw paints the text in the normal
 * color inside an offscreen layer, then draws a select-color rectangle from fillLeft to fillLeft +
 * fillWidth with SRC_ATOP, so only text pixels under the rectangle change color. CategoryTabBar
 * moves that rectangle during page scrolls through init, applyScrollOffset, applyIndicatorOffset
 * and resetIndicator, comparing the page against number. The view also draws an optional dot badge
 * after the text and adds a custom current drawable state.
 */
package com.evrovan.toptennews.category.categorybar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptennews.R;

public class CategoryTabItem extends TextView {
    /**
     * Compared with the page index in the apply methods.
     */
    private int number;
    private String categoryName;
    private boolean current;
    /**
     * Fill span in pixels from the left edge; zero width means no highlighted text.
     */
    private double fillLeft;
    private double fillWidth;

    /**
     * Computed once on the first draw; 0 means not yet computed.
     */
    private float textBaseline;
    private boolean drawCircle;
    private Paint circlePaint;

    private static final int[] stateCurrentAttrs = {R.attr.state_current};
    private int selectColor; // color when selected

    public CategoryTabItem(Context context) {
        super(context);
        textBaseline = 0;
        current = false;
        fillLeft = 0;
        fillWidth = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        drawCircle = false;
    }

    public CategoryTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        textBaseline = 0;
        current = false;
        fillLeft = 0;
        fillWidth = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        drawCircle = false;
    }

    public CategoryTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textBaseline = 0;
        current = false;
        fillLeft = 0;
        fillWidth = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        drawCircle = false;
    }

    public void setDrawCircle(boolean drawCircle) {
        if (this.drawCircle != drawCircle) {
            this.drawCircle = drawCircle;
            invalidate();
        }
    }

    /**
     * false leaves the fill as it is. true measures the natural width, even before layout, and
     * fills the whole label.
     */
    public void init(boolean isCurrent) {
        if (isCurrent) {
            // Measure to ensure finding the width and init
            measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
            fillLeft = 0;
            fillWidth = getMeasuredWidth();
        }
    }

    public void setNumber(int n) {
        number = n;
    }

    public int getNumber() {
        return number;
    }

    public void setCategoryName(String name) {
        categoryName = name;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setIsCurrent(boolean current) {
        if (current != this.current) {
            this.current = current;
            refreshDrawableState();
            invalidate();
        }
    }

    public boolean isCurrent() {
        return current;
    }

    /**
     * Left to right, the tab matching page loses its fill from the left as the offset grows: width
     * 100 at offset 0.3 gives fillLeft 30 and fillWidth 70, and other tabs are cleared. Right to
     * left, the fill grows from the left edge and is 30 wide at 0.3.
     */
    public void applyScrollOffset(boolean leftToRight, int page, float scrollOffset) {
        if (leftToRight) {
            if (page != number) {
                fillLeft = 0;
                fillWidth = 0;
            }
            else {
                fillWidth = this.getWidth() * (1.0 - scrollOffset);
                fillLeft = this.getWidth() - fillWidth;
            }
        }
        else {
            fillWidth = this.getWidth() * scrollOffset;
            fillLeft = 0;
        }
        invalidate();
    }

    /**
     * Left to right, the tab matching page is fully filled. Other tabs stay empty until offset 0.5
     * and then fill from the left, reaching 50 of 100 at 0.75. Right to left, offsets above 0.5
     * clear the fill, and lower ones fill from the right edge, 50 wide at offset 0.25.
     */
    public void applyIndicatorOffset(boolean leftToRight, int page, float scrollOffset) {
        if (leftToRight) {
            if (page == number) {
                fillLeft = 0;
                fillWidth = this.getWidth();
            }
            else if (scrollOffset < 0.5) {
                fillLeft = 0;
                fillWidth = 0;
            }
            else {
                fillLeft = 0;
                fillWidth = (scrollOffset - 0.5f) / 0.5f * this.getWidth();
            }
        }
        else {
            if (scrollOffset > 0.5) {
                fillLeft = 0;
                fillWidth = 0;
            }
            else {
                fillWidth = this.getWidth() * (1.f - scrollOffset / 0.5f);
                fillLeft = this.getWidth() - fillWidth;
            }
        }
        invalidate();
    }

    public void resetIndicator() {
        fillLeft = 0;
        fillWidth = 0;
        invalidate();
    }

    /**
     * Reserves one extra slot so state_current can be merged when current, letting drawable
     * selectors style the current tab; setIsCurrent refreshes it.
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {

        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (current) {
            mergeDrawableStates(drawableState, stateCurrentAttrs);
        }

        return drawableState;
    }

    /**
     * Shared by all tabs and read from resources on the first draw.
     */
    private static int maxTextLength = -1;

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint pf = this.getPaint();
        // The offscreen layer confines the SRC_ATOP fill below to the pixels of the text drawn
        // into it.
        int count = canvas.saveLayer(0f, 0f, (float)this.getWidth(), (float)this.getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        String text = this.getText().toString();
        if (maxTextLength == -1) {
            maxTextLength = getResources().getInteger(R.integer.max_category_text_show);
        }
        // Labels longer than the limit are cut to that many characters before centering.
        if (!TextUtils.isEmpty(text) && text.length() > maxTextLength) {
            text = text.substring(0, maxTextLength);
        }
        pf.setColor(getResources().getColor(R.color.category_card_text_normal));
        RectF rect = new RectF(0f, 0f, (float)this.getWidth(), (float)this.getHeight());
        float stringLength = pf.measureText(text);
        float left = (rect.width() - stringLength) / 2f;

        if (textBaseline == 0) {
            int heignt = this.getHeight();
            Paint.FontMetrics fontMetrics = pf.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;
            float font = fontMetrics.descent;
            // Example: height 40, top -30, bottom 8 and descent 7 give (40 - 8 + 30) / 2 + 3.5 - 4
            // = 30.5. The value is kept for later draws.
            textBaseline = (heignt- bottom - top) / 2 + font/2 - 4;
        }

        //draw normal color text
        canvas.drawText(text, left, textBaseline, pf);
        pf.setFilterBitmap(false);
        pf.setShader(null);
        pf.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_ATOP));
        pf.setColor(getResources().getColor(this.selectColor == 0 ? R.color.category_card_text_selected : this.selectColor));
        // The edges are rounded to whole pixels.
        RectF fillRect = new RectF((int)(fillLeft + 0.5), 0.f, (int)(fillLeft + fillWidth + 0.5), (float)this.getHeight());
        canvas.drawRect(fillRect, pf);
        // pf is the view's own text paint, so its transfer mode is cleared before the layer is
        // restored.
        pf.setXfermode(null);
        canvas.restoreToCount(count);

        //draw circle
        if (drawCircle) {
            Paint.FontMetrics fontMetrics = pf.getFontMetrics();
            final float radius = getResources().getDimension(R.dimen.category_tab_item_circle_radius);
            // The dot sits half a radius to the right of the text's end and, since ascent is
            // negative, near the top of the text.
            final float drawCenterX = left + stringLength + radius + radius / 2.0f;
            final float drawCenterY = textBaseline + fontMetrics.ascent + radius / 2.0f;
            drawBadge(canvas, drawCenterX, drawCenterY, radius);
        }
    }

    /**
     * The paint is created on first use and keeps the select color it had at that moment.
     */
    private void drawBadge(Canvas canvas, float centerX, float centerY, float radius) {
        if (circlePaint == null) {
            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(getResources().getColor(selectColor == 0 ? R.color.category_card_text_selected : selectColor));
            circlePaint.setStyle(Paint.Style.FILL);
        }
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
    }

    /**
     * 0 means the default selected color resource; any other value is passed to getColor as a
     * color resource id.
     */
    public void setSelectColor(int color) {
        this.selectColor = color;
    }
}
