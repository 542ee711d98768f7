/*
 * The one style here whose background is a drawable: getBackType reports BACK_TYPE_RESOURCE, so
 * getBackground returns an R.drawable id rather than a colour int. PageStyleFactory returns its
 * shared instance for index 1.
 */
package com.evrovan.booklib.book.config;

import com.evrovan.booklib.R;

/**
 * 棕色
 */
public class PageStyleBrown implements PageStyle {

    public PageStyleBrown(){
    }

    @Override
    public int getBackground() {
        // A resource id, not a colour; callers have to check getBackType before using this value.
        return R.drawable.brown_background;
    }

    @Override
    public int getBackType() {
        return BACK_TYPE_RESOURCE;
    }

    @Override
    public int getTitleColor() {
        return 0xFF874434;
    }

    @Override
    public int getContentColor() {
        return 0xFF33302A;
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
        return 0xFFB4A48D;
    }

    @Override
    public int getHighLightColor() {
        return 0x338C4600;
    }
}
