/*
 * Theme with a flat colour background, reported as BACK_TYPE_COLOR so getBackground is a colour
 * int; content and title share one colour, header and footer another.
 */
package com.evrovan.booklib.book.config;

/**
 * 黑蓝色
 */
public class PageStyleBlackBlue implements PageStyle {

    public PageStyleBlackBlue(){
    }

    @Override
    public int getBackground() {
        return 0xFF232324;
    }

    @Override
    public int getBackType() {
        return BACK_TYPE_COLOR;
    }

    @Override
    public int getContentColor() {
        return 0xFFA0A0A0;
    }

    @Override
    public int getTitleColor() {
        return 0xFFA0A0A0;
    }

    @Override
    public int getHeaderColor() {
        return 0xFF787878;
    }

    @Override
    public int getFooterColor() {
        return 0xFF787878;
    }

    @Override
    public int getBatteryColor() {
        // PageConfig.setPageStyle colours the battery paint with getFooterColor, not with this
        // value.
        return 0xFF424242;
    }

    @Override
    public int getHighLightColor() {
        return 0x33004174;
    }
}
