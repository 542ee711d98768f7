/*
 * Theme with a flat colour background (BACK_TYPE_COLOR); unlike the other styles shown, its
 * battery colour equals its header and footer colour.
 */
package com.evrovan.booklib.book.config;

/**
 * 紫色
 */
public class PageStylePurple implements PageStyle {

    public PageStylePurple(){
    }

    @Override
    public int getBackground() {
        return 0xFFD8C9DC;
    }

    @Override
    public int getBackType() {
        return BACK_TYPE_COLOR;
    }

    @Override
    public int getContentColor() {
        return 0xFF3E2D54;
    }

    /**
     * Its own title colour, not the 0xFF874434 most other styles share.
     */
    @Override
    public int getTitleColor() {
        return 0xFF544061;
    }

    @Override
    public int getHeaderColor() {
        return 0xFF8B7693;
    }

    @Override
    public int getFooterColor() {
        return 0xFF8B7693;
    }

    @Override
    public int getBatteryColor() {
        return 0xFF8B7693;
    }

    @Override
    public int getHighLightColor() {
        return 0x338C4600;
    }
}
