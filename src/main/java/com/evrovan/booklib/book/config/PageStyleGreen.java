/*
 * Theme with a flat colour background (BACK_TYPE_COLOR), so getBackground is a colour int.
 * PageStyleFactory returns its shared instance for index 2.
 */
package com.evrovan.booklib.book.config;

/**
 * 绿色
 */
public class PageStyleGreen implements PageStyle {

    public PageStyleGreen(){
    }

    @Override
    public int getBackground() {
        return 0xFFD1DCC8;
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
        return 0xFF292929;
    }

    @Override
    public int getHeaderColor() {
        return 0xFF8C9784;
    }

    @Override
    public int getFooterColor() {
        return 0xFF8C9784;
    }

    @Override
    public int getBatteryColor() {
        return 0xFF9AA592;
    }

    @Override
    public int getHighLightColor() {
        // Its alpha byte is below 0xFF, so it is drawn translucent; PageConfig applies it to no
        // paint.
        return 0x33009022;
    }
}
