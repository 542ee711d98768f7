/*
 * Theme with a flat colour background (BACK_TYPE_COLOR), so getBackground is a colour int.
 * PageStyleFactory returns its shared instance for index 6.
 */
package com.evrovan.booklib.book.config;

/**
 * 粉色
 */
public class PageStylePink implements PageStyle {

    public PageStylePink(){
    }

    @Override
    public int getBackground() {
        return 0xFFEFDFD8;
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
        return 0xFF392D28;
    }

    @Override
    public int getHeaderColor() {
        return 0xFFB09C94;
    }

    @Override
    public int getFooterColor() {
        return 0xFFB09C94;
    }

    @Override
    public int getBatteryColor() {
        // PageConfig.setPageStyle colours the battery paint with getFooterColor, not with this
        // value.
        return 0xFFBDA9A2;
    }

    @Override
    public int getHighLightColor() {
        return 0x338C4600;
    }
}
