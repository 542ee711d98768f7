/*
 * Theme with a flat colour background (BACK_TYPE_COLOR), so getBackground returns a colour int
 * rather than a resource id.
 */
package com.evrovan.booklib.book.config;

/**
 * 白色
 */
public class PageStyleWhite implements PageStyle {

    public PageStyleWhite(){
    }

    @Override
    public int getBackground() {
        return 0xFFF9F8F3;
    }

    @Override
    public int getBackType() {
        return BACK_TYPE_COLOR;
    }

    @Override
    public int getContentColor() {
        return 0xFF404040;
    }

    @Override
    public int getTitleColor() {
        return 0xFF985C49;
    }

    @Override
    public int getHeaderColor() {
        return 0xFFA3A3A3;
    }

    @Override
    public int getFooterColor() {
        return 0xFFA3A3A3;
    }

    @Override
    public int getBatteryColor() {
        // PageConfig.setPageStyle colours the battery paint with getFooterColor, not with this
        // value.
        return 0xFFABABAB;
    }

    @Override
    public int getHighLightColor() {
        return 0x338C4600;
    }
}
