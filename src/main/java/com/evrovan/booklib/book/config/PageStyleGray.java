/*
 * Theme with a flat colour background (BACK_TYPE_COLOR). PageStyleFactory returns its cached
 * instance for index 3 and a fresh one for 0 or any index outside 1 to 7.
 */
package com.evrovan.booklib.book.config;

/**
 * 灰色
 */
public class PageStyleGray implements PageStyle {

    public PageStyleGray(){
    }

    @Override
    public int getBackground() {
        return 0xFFDFDFDF;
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
        return 0xFF111111;
    }

    @Override
    public int getHeaderColor() {
        return 0xFF999999;
    }

    @Override
    public int getFooterColor() {
        return 0xFF999999;
    }

    @Override
    public int getBatteryColor() {
        // PageConfig.setPageStyle colours the battery paint with getFooterColor, not with this
        // value.
        return 0xFFAAAAAA;
    }

    @Override
    public int getHighLightColor() {
        return 0x338C4600;
    }
}
