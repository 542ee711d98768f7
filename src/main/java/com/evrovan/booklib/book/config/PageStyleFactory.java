/*
 * Maps a stored style index to a PageStyle: indices 1 to 7 return the instance kept in a static
 * array, so every caller shares it, while 0, negatives and anything past the array get a new
 * PageStyleGray on each call.
 */
package com.evrovan.booklib.book.config;

public class PageStyleFactory {

    private static PageStyle[] sStyleCache = new PageStyle[]{
            new PageStyleGray(),
            new PageStyleBrown(),
            new PageStyleGreen(),
            new PageStyleGray(),
            new PageStyleDarkYellow(),
            new PageStyleBlue(),
            new PageStylePink(),
            new PageStyleBlack()
    };

    private PageStyleFactory() {
    }

    public static PageStyle getPageStyle(int index) {
        if (index > 0 && index < sStyleCache.length) {
            return sStyleCache[index];
        }

        return new PageStyleGray();
    }
}
