/*
 * Theme with a flat colour background (BACK_TYPE_COLOR), so getBackground returns a colour int
 * rather than a resource id.
 */
package com.evrovan.booklib.book.config;

/**
 * 黄色
 */
public class PageStyleLightYellow implements PageStyle {

    public PageStyleLightYellow(){
    }

    @Override
    public int getBackground() {
        return 0xFFD2CDC4;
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
        return 0xFF353431;
    }

    @Override
    public int getHeaderColor() {
        return 0xFF958E82;
    }

    @Override
    public int getFooterColor() {
        return 0xFF958E82;
    }

    @Override
    public int getBatteryColor() {
        // PageConfig.setPageStyle colours the battery paint with getFooterColor, not with this
        // value.
        return 0xFFA19B8F;
    }

    @Override
    public int getHighLightColor() {
        return 0x338C4600;
    }
}
