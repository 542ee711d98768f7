package com.evrovan.toptennews.common.ui.skin;

/** A text view whose text size follows the font-size setting (SkinManager's font mode). */
public interface FontSizeAdjustable {
    /** Applies the size of the current font mode for this view's font type. */
    void getAndSizeFontSize();

    void setFontType(SkinIndex type);
}
