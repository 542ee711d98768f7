/*
 * Theme with a flat colour background (BACK_TYPE_COLOR), so getBackground returns a colour int;
 * header and footer share one colour, with the title in its own.
 */
package com.evrovan.booklib.book.config;

/**
 * 浅白色
 */
public class PageStyleLightWhite implements PageStyle {


    public PageStyleLightWhite(){
    }

    @Override
    public int getBackground() {
        return 0xFFEEE6DC;
    }

    @Override
    public int getBackType() {
        return BACK_TYPE_COLOR;
    }

    @Override
    public int getContentColor() {
        return 0xFF353331;
    }

    @Override
    public int getTitleColor() {
        return 0xFF874434;
    }

    @Override
    public int getHeaderColor() {
        return 0xFF9E9992;
    }

    @Override
    public int getFooterColor() {
        return 0xFF9E9992;
    }

    @Override
    public int getBatteryColor() {
        // PageConfig.setPageStyle colours the battery paint with getFooterColor, not with this
        // value.
        return 0xFFB0ABA4;
    }

    @Override
    public int getHighLightColor() {
        return 0x338C4600;
    }
}
