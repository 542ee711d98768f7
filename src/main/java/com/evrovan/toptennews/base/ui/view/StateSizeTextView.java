/*
 * Text view whose text size follows a font type from the SkinIndex font range, read from the
 * font_type XML attribute or set later in code. readAttributes maps the attribute to a SkinIndex
 * once, at construction. getAndSizeFontSize looks up that type's size in SkinManager and applies
 * it in dip. setFontType re-applies the size only when the type changes, and the read drawable
 * state comes from StateTextView.
 */
package com.evrovan.toptennews.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.common.ui.skin.FontSizeAdjustable;
import com.evrovan.toptennews.common.ui.skin.SkinIndex;
import com.evrovan.toptennews.common.ui.skin.SkinManager;

public class StateSizeTextView extends StateTextView implements
        FontSizeAdjustable {
    private SkinIndex fontType;

    public StateSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public StateSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public StateSizeTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public StateSizeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            // Created in code: the font type is given later through setFontType.
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.FontSizeType, 0, 0);
        if (ta != null) {
            // A missing attribute yields 0, which fails the range check below, so every inflated
            // instance must set font_type.
            int font = ta.getInt(R.styleable.FontSizeType_font_type, 0);
            // The value is an offset from FONT_BEGIN. Say FONT_BEGIN has ordinal 10 and FONT_END
            // has ordinal 15: values 1 to 4 pass and map to ordinals 11 to 14, while 0 and 5
            // throw.
            if (font > 0
                    && font < (SkinIndex.FONT_END.ordinal() - SkinIndex.FONT_BEGIN
                            .ordinal())) {
                fontType = SkinIndex.values()[font
                        + SkinIndex.FONT_BEGIN.ordinal()];
            } else {
                throw new RuntimeException("FontSizeType的值必须介于FontBegin和FontEnd之间");
            }
            ta.recycle();
        }
    }

    @Override
    public void getAndSizeFontSize() {
        float fontSize = SkinManager.getFontConfig(fontType).getSize();
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    }

    @Override
    public void setFontType(SkinIndex type) {
        // Setting the same type again does nothing, so no resize happens.
        if (fontType != type) {
            this.fontType = type;
            getAndSizeFontSize();
        }
    }

}
