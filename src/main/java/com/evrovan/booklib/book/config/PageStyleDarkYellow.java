/*
 * Theme with a flat colour background (BACK_TYPE_COLOR), so getBackground is a colour int.
 * PageStyleFactory returns its shared instance for index 4.
 */
package com.evrovan.booklib.book.config;

/**
 * 暗黄色
 */
public class PageStyleDarkYellow implements PageStyle {

    public PageStyleDarkYellow(){
    }

    @Override
    public int getBackground() {
        return 0xFFEEDEC5;
    }

    @Override
    public int getBackType() {
        return BACK_TYPE_COLOR;
    }

    @Override
    public int getTitleColor() {
        return 0xFF874434;
    }

    @Override
    public int getContentColor() {
        return 0xFF372E25;
    }

    @Override
    public int getHeaderColor() {
        return 0xFFA5967F;
    }

    @Override
    public int getFooterColor() {
        return 0xFFA5967F;
    }

    @Override
    public int getBatteryColor() {
        // PageConfig.setPageStyle colours the battery paint with getFooterColor, not with this
        // value.
        return 0xFFB4A48D;
    }

    @Override
    public int getHighLightColor() {
        return 0x338C4600;
    }
}
