/*
 * Defines how a news list was loaded, each constant carrying an integer code.
 */
package com.evrovan.toptennews.base.newstype;

public enum NewsListLoadType {
    UnRequested(-2),
    Unkown(-1),
    Hotspot(0);

    private int mValue;

    NewsListLoadType(int value) {
        this.mValue = value;
    }

    /**
     * Maps only code 0 to Hotspot; every other code, including -1 and -2, returns null.
     */
    public static NewsListLoadType fromValue(int typeValue) {
        switch (typeValue) {
            case 0:
                return Hotspot;
            default:
                return null;
        }
    }
}
