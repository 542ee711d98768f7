/*
 * Pairs a SkinIndex font constant with an integer size and keeps a static table of such pairs.
 * Each of the table's four rows lists FONT_BEGIN with size 0, then the five FONT_ constants in
 * SkinIndex declaration order, all sharing one size per row. No setter is declared, and getSize()
 * is the only accessor.
 */
package com.evrovan.toptennews.common.ui.skin;

public class FontSizeItem {

    /**
     * Rows use sizes 16, 18, 15 and 20 in that order, so row order is not size order: row index 2
     * yields 15 for every font constant. Within a row, column k holds the constant whose ordinal
     * is FONT_BEGIN.ordinal() + k. Each row therefore has FONT_END.ordinal() -
     * FONT_BEGIN.ordinal() = 6 items. A new FONT_ constant needs an item at the matching column in
     * all four rows.
     */
    public static final FontSizeItem[][] fontSizeTable = {
            {
                    new FontSizeItem(SkinIndex.FONT_BEGIN, 0),
                    new FontSizeItem(SkinIndex.FONT_NEWSLIST_TITLE, 16),
                    new FontSizeItem(SkinIndex.FONT_MYCOMMENT_NEWS_TITLE, 16),
                    new FontSizeItem(SkinIndex.FONT_MYCOMMENT_CONTENT, 16),
                    new FontSizeItem(SkinIndex.FONT_JOKE_CONTENT, 16),
                    new FontSizeItem(SkinIndex.FONT_RELATIVE_NEWSLIST_TITLE, 16),

            },
            {
                    new FontSizeItem(SkinIndex.FONT_BEGIN, 0),
                    new FontSizeItem(SkinIndex.FONT_NEWSLIST_TITLE, 18),
                    new FontSizeItem(SkinIndex.FONT_MYCOMMENT_NEWS_TITLE, 18),
                    new FontSizeItem(SkinIndex.FONT_MYCOMMENT_CONTENT, 18),
                    new FontSizeItem(SkinIndex.FONT_JOKE_CONTENT, 18),
                    new FontSizeItem(SkinIndex.FONT_RELATIVE_NEWSLIST_TITLE, 18),

            },
            {
                    new FontSizeItem(SkinIndex.FONT_BEGIN, 0),
                    new FontSizeItem(SkinIndex.FONT_NEWSLIST_TITLE, 15),
                    new FontSizeItem(SkinIndex.FONT_MYCOMMENT_NEWS_TITLE, 15),
                    new FontSizeItem(SkinIndex.FONT_MYCOMMENT_CONTENT, 15),
                    new FontSizeItem(SkinIndex.FONT_JOKE_CONTENT, 15),
                    new FontSizeItem(SkinIndex.FONT_RELATIVE_NEWSLIST_TITLE, 15),

            },
            {
                    new FontSizeItem(SkinIndex.FONT_BEGIN, 0),
                    new FontSizeItem(SkinIndex.FONT_NEWSLIST_TITLE, 20),
                    new FontSizeItem(SkinIndex.FONT_MYCOMMENT_NEWS_TITLE, 20),
                    new FontSizeItem(SkinIndex.FONT_MYCOMMENT_CONTENT, 20),
                    new FontSizeItem(SkinIndex.FONT_JOKE_CONTENT, 20),
                    new FontSizeItem(SkinIndex.FONT_RELATIVE_NEWSLIST_TITLE, 20),
            }
    };

    private SkinIndex skinIndex;
    /**
     * Starts at 0, the same value the FONT_BEGIN placeholders pass, and the constructor always
     * overwrites it.
     */
    private int size = 0;

    public int getSize() {
        return size;
    }

    /**
     * 构造
     *
     * @param skinIndex
     * 字体索引
     * @param fontSize
     * 字体大小
     */
    public FontSizeItem(SkinIndex skinIndex, int fontSize) {
        this.skinIndex = skinIndex;
        this.size = fontSize;
    }

}
