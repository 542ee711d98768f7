/*
 * Theme with a flat colour background (BACK_TYPE_COLOR), so getBackground is a colour int.
 * PageStyleFactory returns its shared instance for index 5.
 */
package com.evrovan.booklib.book.config;

/**
 * 蓝色
 */
public class PageStyleBlue implements PageStyle {

    public PageStyleBlue(){
    }

    @Override
    public int getBackground() {
        return 0xFFC8D6E1;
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
        return 0xFF2E3841;
    }

    @Override
    public int getHeaderColor() {
        return 0xFF7C91A2;
    }

    @Override
    public int getFooterColor() {
        return 0xFF7C91A2;
    }

    @Override
    public int getBatteryColor() {
        return 0xFF8B9FAF;
    }

    @Override
    public int getHighLightColor() {
        // Translucent, its alpha byte being below 0xFF; PageConfig applies it to no paint.
        return 0x33004174;
    }
}
