/*
 * Theme whose background is a flat colour: getBackType reports BACK_TYPE_COLOR, so getBackground's
 * value is a colour int. PageStyleFactory returns its shared instance for index 7.
 */
package com.evrovan.booklib.book.config;

/**
 * 黑色
 */
public class PageStyleBlack implements PageStyle {

    public PageStyleBlack(){
    }

    @Override
    public int getBackground() {
        return 0xFF1F1F1F;
    }

    @Override
    public int getBackType() {
        return BACK_TYPE_COLOR;
    }

    @Override
    public int getContentColor() {
        return 0xFF888888;
    }

    @Override
    public int getTitleColor() {
        return 0xFF888888;
    }

    @Override
    public int getHeaderColor() {
        return 0xFF666666;
    }

    @Override
    public int getFooterColor() {
        return 0xFF666666;
    }

    @Override
    public int getBatteryColor() {
        return 0xFF585858;
    }

    @Override
    public int getHighLightColor() {
        // The alpha byte here is below 0xFF, unlike the other colours, so the highlight is drawn
        // translucent over the text.
        return 0x2F3963FF;
    }
}
