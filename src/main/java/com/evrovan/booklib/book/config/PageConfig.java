/*
 * Holds the measurements and Paint objects a reading page is laid out and drawn with: screen size,
 * text area, margins, spacing, a text size multiplier and five paints. The constructor measures
 * the screen for the current orientation, picks spacing, scales text sizes, builds the paints and
 * applies the font, then sets margins before deriving the page size and finally colours the paints
 * from a PageStyle. The setters change this state and write the choice back to BookConfig, which
 * the constructor reads next time. Paints are handed out by reference, so later setters change
 * what their holders draw with.
 */
package com.evrovan.booklib.book.config;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.evrovan.booklib.book.page.view.menu.FontInfo;
import com.evrovan.booklib.book.page.view.menu.FontManager;
import com.evrovan.commonlib.util.DeviceUtils2;

/**
 * 阅读页面配置
 */
public class PageConfig {
    /**
     * In dp; initPageHeight converts it with dpToPx and subtracts it from the page height whenever
     * getBottomADHeight chooses the banner.
     */
    private static final int DEFAULT_BOTTOM_BANNER_AD_HEIGHT = 60;
    // 大间距
    public static final int SPACE_LARGE = 3;

    // 中间间距
    public static final int SPACE_MEDIUM = 2;

    // 小间距
    public static final int SPACE_SMALL = 1;
    /**
     * 当前窗口的宽和高
     */
    private int mScreenWidth;
    /**
     * In landscape the device's real height and width are stored swapped; in portrait with gesture
     * navigation the height is the screen height less 24dp.
     */
    private int mScreenHeight;
    /**
     * 当前页面窗口的宽与高
     */
    private int mPageWidth;
    /**
     * Text area in px: screen height less top and bottom margins and banner height, screen width
     * less both side margins; a 2340px screen with 60px margins and a 180px banner gives 2340 - 60
     * - 60 - 180 = 2040.
     */
    private int mPageHeight;
    /**
     * 字体
     */
    private String mFont;
    // 章节标题与首部间距
    private int mTitleTopSpace;

    // 页面上边距
    private int mPageMarginTop;

    // 页面下边距
    private int mPageMarginBottom;

    // 页面左边距
    private int mPageMarginLeft;;

    // 页面右边距
    private int mPageMarginRight;

    /*底部广告条高度*/
    private int mBottomBannerADViewHeight;

    /**
     * 字体大小因子(0.5 - 1.5)
     */
    private float mTextSizeMultiplier;

    // 每一行的间距
    private int mLineSpace;

    // 自然段落的间距
    private int mParagraphSpace;

    // 正文和标题的大小
    private int mTitleTextSize;
    /**
     * Both are the default sizes times mTextSizeMultiplier, truncated by the int cast; a 57px
     * default at 1.2 gives 68.4 and so 68.
     */
    private int mContentTextSize;

    /**
     * 画笔对象
     */
    private Paint mContentPaint;
    private Paint mTitlePaint;
    private Paint mHeaderPaint;
    private Paint mFooterPaint;
    /**
     * zoomTextSize resizes only the content and title paints; header, footer and battery sizes
     * stay fixed.
     */
    private Paint mBatteryPaint;


    // 正常的页面背景
    private PageStyle mStyle;

    /**
     * 大小尺寸
     */
    private static final int DEFAULT_TITLE_TEXT_SIZE = DeviceUtils2.spToPx(25);
    private static final int DEFAULT_CONTENT_TEXT_SIZE = DeviceUtils2.spToPx(19);
    private static final int HEADER_SIZE = DeviceUtils2.spToPx(12); //头部文字大小
    private static final int FOOTER_SIZE = DeviceUtils2.spToPx(10); //底部文字大小
    /**
     * Converted with dpToPx, unlike the sp-based sizes above, and used only as the battery paint's
     * text size.
     */
    private static final int BATTER_SIZE = DeviceUtils2.dpToPx(1);
    /**
     * 颜色
     */
    private static final int COLOR_COPYRIGHT_BORDER = 0xFF262626;
    private static final int COLOR_COPYRIGHT_BORDER_NIGHT = 0xFFA0A0A0;

    private int mCopyrightBorderColor;
    private int mCopyrightRectColor;
    /**
     * Starts true; with BookConfig.isNeedBottomAD it decides whether getBottomADHeight reserves
     * banner space. Change it through refreshNetConnect so the page size is recomputed.
     */
    private boolean isNetConnect = true;//是否有网，有网才显示广告条

    /**
     * @param spaceType 间距类型，large,middle,small
     * @param textSizeMultiplier 字体大小因子
     * @param pageStyle 页面样式
     */
    PageConfig(int spaceType, float textSizeMultiplier, int pageStyle){
        // setSpace below throws IllegalArgumentException for any spaceType other than 1, 2 or 3,
        // which aborts construction. Paints must exist before setFont and setPageStyle, and
        // margins before initPageHeight.
        if (BookConfig.isScreenLandscape()){
            mScreenWidth = DeviceUtils2.getRealHeight();
            mScreenHeight = DeviceUtils2.getRealWidth();
        } else {
            // Gesture navigation: the screen height minus 24dp is used in place of the real
            // height.
            if (DeviceUtils2.isGestureNavigationOn()){
                mScreenHeight = DeviceUtils2.getScreenHeight() - DeviceUtils2.dpToPx(24);//手势模式
            } else {
                mScreenHeight = DeviceUtils2.getRealHeight();
            }
            mScreenWidth = DeviceUtils2.getRealWidth();

        }

        //init base data
        setSpace(spaceType);
        // Stored as given, not clamped; zoomTextSize later moves it in 0.1 steps within 0.5 to
        // 1.5.
        mTextSizeMultiplier = textSizeMultiplier;
        mContentTextSize = (int) (DEFAULT_CONTENT_TEXT_SIZE * textSizeMultiplier);
        mTitleTextSize = (int) (DEFAULT_TITLE_TEXT_SIZE * textSizeMultiplier);

        //init paint
        mContentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mContentPaint.setTextAlign(Paint.Align.LEFT);
        mContentPaint.setTextSize(mContentTextSize);

        mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTitlePaint.setTextAlign(Paint.Align.LEFT);
        mTitlePaint.setTextSize(mTitleTextSize);

        mHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeaderPaint.setTextAlign(Paint.Align.LEFT);
        mHeaderPaint.setTextSize(HEADER_SIZE);

        mFooterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFooterPaint.setTextAlign(Paint.Align.LEFT);
        mFooterPaint.setTextSize(FOOTER_SIZE);

        mBatteryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBatteryPaint.setTextSize(BATTER_SIZE);

        // Must follow the creation of all five paints, since setFont calls setTypeface on each and
        // a null entry could throw NullPointerException.
        setFont(BookConfig.getFont());

        //init pager style
        mTitleTopSpace = DeviceUtils2.spToPx(48);
        // Margins have to be set before initPageHeight, which subtracts them; the int fields are
        // still 0 until these lines run.
        mPageMarginLeft = DeviceUtils2.spToPx(20);
        mPageMarginRight = DeviceUtils2.spToPx(20);
        mPageMarginTop = DeviceUtils2.spToPx(20);
        mPageMarginBottom = DeviceUtils2.spToPx(20);

        // Because isNetConnect starts true, the first layout reserves banner space whenever
        // BookConfig.isNeedBottomAD holds.
        initPageHeight();
        setPageStyle(pageStyle);

        mCopyrightBorderColor = BookConfig.isNightMode() ?
                COLOR_COPYRIGHT_BORDER_NIGHT : COLOR_COPYRIGHT_BORDER;
        // Fixed for day and night; onNightModeChange changes only the border colour.
        mCopyrightRectColor = 0x14262626;
    }

    /**
     * With a network and BookConfig.isNeedBottomAD, 60dp is reserved; otherwise the banner height
     * is 0 and the text area grows by that amount.
     */
    private void initPageHeight(){
        mBottomBannerADViewHeight = DeviceUtils2.dpToPx(getBottomADHeight());
        mPageHeight = mScreenHeight - mPageMarginTop - mPageMarginBottom - mBottomBannerADViewHeight;
        mPageWidth = mScreenWidth - mPageMarginLeft - mPageMarginRight;
    }

    /**
     * onScreenOrientationChange reuses the banner height stored by the last initPageHeight, so
     * this call is what brings a network change into the page size.
     */
    public void refreshNetConnect(boolean isNetConnect) {
        this.isNetConnect = isNetConnect;
       initPageHeight();
    }

    private int getBottomADHeight() {
        return isNetConnect && BookConfig.isNeedBottomAD() ? DEFAULT_BOTTOM_BANNER_AD_HEIGHT : 0;
    }

    /**
     * method desc设置字体
     *
     * @param fontName：字体名称
     */
    private void setFont(String fontName) {
        // A system font resets every paint to the default typeface and keeps the system font's name
        // in mFont.
        // A non-system font changes nothing unless its file exists and loads, and only then is its
        // name kept in mFont.
        FontInfo font = FontManager.getInstance().getFontInfo(fontName);
        Paint[] paints = new Paint[]{mContentPaint, mBatteryPaint, mFooterPaint, mHeaderPaint, mTitlePaint};
        if (font.isSystem()) {
            for (Paint paint : paints) {
                paint.setTypeface(null);
            }
            mFont = font.getName();
        } else {
            if (font.isExist()) {
                try {
                    // If loading throws, the exception is printed and swallowed, leaving every
                    // paint's typeface and mFont as they were.
                    Typeface typeface = Typeface.createFromFile(font.getPath());
                    for (Paint paint : paints) {
                        paint.setTypeface(typeface);
                    }
                    // The requested name is stored here, whereas the system branch stores
                    // font.getName(); onFontChange compares against whichever was stored last.
                    mFont = fontName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * method desc适配横竖屏切换
     *
     * @param isLand
     */
    public void onScreenOrientationChange(boolean isLand) {

        // Repeats the constructor's measurement for the new orientation but keeps the banner
        // height as last computed, then records the orientation in BookConfig so the next
        // PageConfig starts from it.
        if (isLand) {
            mScreenWidth = DeviceUtils2.getRealHeight();
            mScreenHeight = DeviceUtils2.getRealWidth();
            mPageHeight = mScreenHeight - mPageMarginTop - mPageMarginBottom - mBottomBannerADViewHeight;
            mPageWidth = mScreenWidth - mPageMarginLeft - mPageMarginRight;
        } else {
            mScreenWidth = DeviceUtils2.getRealWidth();
            if (DeviceUtils2.isGestureNavigationOn()){
                mScreenHeight = DeviceUtils2.getScreenHeight() - DeviceUtils2.dpToPx(24);//手势模式
            } else {
                mScreenHeight = DeviceUtils2.getRealHeight();
            }
            mPageHeight = mScreenHeight - mPageMarginTop - mPageMarginBottom - mBottomBannerADViewHeight;
            mPageWidth = mScreenWidth - mPageMarginLeft - mPageMarginRight;
        }
        BookConfig.setScreenLandscape(isLand);
    }

    /**
     * method desc：夜间模式适配
     *
     * @param isNight
     */
    public void onNightModeChange(boolean isNight) {
        if (isNight) {
            mCopyrightBorderColor = COLOR_COPYRIGHT_BORDER_NIGHT;
        } else {
            mCopyrightBorderColor = COLOR_COPYRIGHT_BORDER;
        }
        BookConfig.setNightMode(isNight);
    }

    /**
     * method desc：设置不同的间距空间
     *
     * @param spaceType
     */
    public void setSpace(int spaceType) {
        // Small, medium and large map to 6/15, 12/21 and 21/36 sp of line/paragraph space. Any
        // other value throws before a field or BookConfig is written, so the previous spacing
        // stays.
        switch (spaceType) {
            case SPACE_SMALL:
                mLineSpace = DeviceUtils2.spToPx(6);
                mParagraphSpace = DeviceUtils2.spToPx(15);
                break;
            case SPACE_MEDIUM:
                mLineSpace = DeviceUtils2.spToPx(12);
                mParagraphSpace = DeviceUtils2.spToPx(21);
                break;
            case SPACE_LARGE:
                mLineSpace = DeviceUtils2.spToPx(21);
                mParagraphSpace = DeviceUtils2.spToPx(36);
                break;
            default:
                throw new IllegalArgumentException(
                        "Param 'spaceType' must be one of: SPACE_SMALL, SPACE_MEDIUM, SPACE_LARGE");
        }
        BookConfig.setSpaceType(spaceType);
    }

    /**
     * method desc设置不同的页面风格
     */
    public void setPageStyle(int pageStyle) {
        // The battery paint takes the footer colour, not getBatteryColor; background and highlight
        // colours are reached only through getStyle.
        mStyle = PageStyleFactory.getPageStyle(pageStyle);
        mHeaderPaint.setColor(mStyle.getHeaderColor());
        mFooterPaint.setColor(mStyle.getFooterColor());
        mBatteryPaint.setColor(mStyle.getFooterColor());
        mContentPaint.setColor(mStyle.getContentColor());
        mTitlePaint.setColor(mStyle.getTitleColor());
        // Stores the raw index, not the style the factory fell back to, so an out-of-range index
        // is persisted as given.
        BookConfig.setPageStyle(pageStyle);
    }

    /**
     * method desc设置字体缩放比例(在0.5~1.5 之间修改)
     *
     * @return true 可以修改字体大小
     * false 不可以修改字体大小
     */
    public boolean zoomTextSize(boolean zoomOut) {
        // zoomOut true enlarges the text, false shrinks it. Limits are checked as whole step
        // counts with Math.round, so a multiplier like 1.4000001 left by repeated float additions
        // still counts as 14: 14 + 1 = 15 is not above round(1.5/0.1) = 15, so the step to 1.5 is
        // taken; at 1.5, 16 exceeds 15 and false is returned with nothing changed.
        boolean result = true;
        if (zoomOut) {
            if (Math.round(mTextSizeMultiplier / TEXT_SIZE_MULTIPLIER_STEP) + 1
                    <= Math.round(MAX_TEXT_SIZE_MULTIPLIER / TEXT_SIZE_MULTIPLIER_STEP)) {
                mTextSizeMultiplier += TEXT_SIZE_MULTIPLIER_STEP;
                mContentTextSize = (int) (DEFAULT_CONTENT_TEXT_SIZE * mTextSizeMultiplier);
                mTitleTextSize = (int) (DEFAULT_TITLE_TEXT_SIZE * mTextSizeMultiplier);
                mContentPaint.setTextSize(mContentTextSize);
                mTitlePaint.setTextSize(mTitleTextSize);
                BookConfig.setTextSize(mTextSizeMultiplier);
            } else {
                result = false;
            }
        } else {
            // At 0.6, 6 - 1 = 5 equals round(0.5/0.1) = 5, so shrinking to 0.5 is allowed; at 0.5,
            // 4 is below 5 and false is returned.
            if (Math.round(mTextSizeMultiplier / TEXT_SIZE_MULTIPLIER_STEP) - 1
                    >= Math.round(MINIMUM_TEXT_SIZE_MULTIPLIER / TEXT_SIZE_MULTIPLIER_STEP)) {
                mTextSizeMultiplier -= TEXT_SIZE_MULTIPLIER_STEP;
                mContentTextSize = (int) (DEFAULT_CONTENT_TEXT_SIZE * mTextSizeMultiplier);
                mTitleTextSize = (int) (DEFAULT_TITLE_TEXT_SIZE * mTextSizeMultiplier);
                mContentPaint.setTextSize(mContentTextSize);
                mTitlePaint.setTextSize(mTitleTextSize);
                BookConfig.setTextSize(mTextSizeMultiplier);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Ignores null, empty and the name stored in mFont, so repeating the current font does not
     * reload its file.
     */
    public void onFontChange(String fontName) {
        if (!TextUtils.isEmpty(fontName) && !fontName.equals(mFont)) {
            setFont(fontName);
        }
    }

    /*行间距，段落间距，文字大小*/
    public int getLineSpace() {
        return mLineSpace;
    }

    public int getParagraphSpace() {
        return mParagraphSpace;
    }

    public int getTitleTextSize() {
        return mTitleTextSize;
    }

    public int getContentTextSize() {
        return mContentTextSize;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public Paint getContentPaint() {
        return mContentPaint;
    }

    public Paint getTitlePaint() {
        return mTitlePaint;
    }

    public int getTitleTopSpace() {
        return mTitleTopSpace;
    }

    public int getPageWidth() {
        return mPageWidth;
    }

    public int getPageHeight() {
        return mPageHeight;
    }

    public int getBottomBannerADViewHeight() {
        return mBottomBannerADViewHeight;
    }

    public int getPageMarginLeft() {
        return mPageMarginLeft;
    }

    public int getPageMarginRight() {
        return mPageMarginRight;
    }

    public int getPageMarginTop() {
        return mPageMarginTop;
    }

    public int getPageMarginBottom() {
        return mPageMarginBottom;
    }

    public PageStyle getStyle() {
        return mStyle;
    }

    public Paint getHeaderPaint() {
        return mHeaderPaint;
    }

    public Paint getFooterPaint() {
        return mFooterPaint;
    }

    public Paint getBatteryPaint() {
        return mBatteryPaint;
    }

    public int getCopyrightBorderColor() {
        return mCopyrightBorderColor;
    }

    public int getCopyrightRectColor() {
        return mCopyrightRectColor;
    }

    /**
     * 字体缩放步长系数
     */
    private static final float TEXT_SIZE_MULTIPLIER_STEP = 0.1f;
    /**
     * 字体大小因子
     */
    static final float DEFAULT_TEXT_SIZE_MULTIPLIER = 1.0f;
    /**
     * With the 0.1 step these bounds give eleven multiplier levels, 0.5 through 1.5.
     */
    private static final float MINIMUM_TEXT_SIZE_MULTIPLIER = 0.5f;
    private static final float MAX_TEXT_SIZE_MULTIPLIER = 1.5f;

}
