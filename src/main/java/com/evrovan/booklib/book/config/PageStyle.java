/*
 * Declares the colours one reading-page theme supplies; getBackType says whether getBackground
 * returns a colour int (BACK_TYPE_COLOR) or a drawable resource id (BACK_TYPE_RESOURCE).
 */
package com.evrovan.booklib.book.config;

public interface PageStyle {
    int BACK_TYPE_COLOR = 1;
    int BACK_TYPE_RESOURCE = 2;

    int getBackground();

    int getBackType();

    int getContentColor();

    int getTitleColor();

    int getHeaderColor();

    int getFooterColor();

    int getBatteryColor();
    /**
     * 获取划线颜色
     * @return
     */
    int getHighLightColor();
}
