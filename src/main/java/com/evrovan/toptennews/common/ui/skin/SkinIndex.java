/*
 * Enumerates the skin resource keys and splits them into ordinal ranges bounded by marker
 * constants. Colors lie below COLOR_END, images between IAMGE_BEGIN and IMAGE_ENG, drawables
 * between DRAWABLE_BEGIN and DRAWABLE_END, and font sizes between FONT_BEGIN and FONT_END. The
 * static predicates classify a constant only by comparing ordinals with these markers, so
 * declaration position alone decides a constant's kind.
 */
package com.evrovan.toptennews.common.ui.skin;

public enum SkinIndex {
    // Color Resource, begin
    _____COLOR_BEGIN_____,
    COLOR_COMMON_TOP_BAR_BK,
    COLOR_COMMON_TOP_BAR_TEXT, COLOR_COMMON_BOTTOM_BAR_BK,
    COLOR_COMMON_SPLIT, COLOR_MAIN_TOP_BAR_BK,
    COLOR_COMMENTBAR_TEXT_COLOR, COLOR_EDIT_HINT_COLOR,
    COLOR_EDIT_COLOR, COLOR_SETTING_QUIT_TEXT_COLOR,
    COLOR_SETTING_FONT_TEXT_COLOR, COLOR_COMMON_TITLE_TEXT,
    COLOR_COMMON_TEXT, COLOR_NOTIFY_TEXT, COLOR_ALERT_CONFIRM,
    COLOR_ALERT_CANCEL, COLOR_BUTTON_TEXT, COLOR_BUTTON_TEXT_FLAT,
    COLOR_COMMON_POPUP_BK, COLOR_DOWNLOAD_PROGRESS_BG,
    COLOR_OFFLINE_LOADING, COLOR_NEWSLIST_ITEM_EXTRA_INFO_TEXT,
    COLOR_NEWSLIST_ITEM_JOKE_LIKE_NUM_TEXT, COLOR_NEWSLIST_TITLE,
    COLOR_RELATIVE_NEWSLIST_TITLE,
    COLOR_NEWSLIST_CARD_SPACE, COLOR_BEAUTY_RELATIVE_LINK,
    COLOR_COMMENT_USER_NAME_TEXT, COLOR_COMMENT_CONTENT_TEXT,
    COLOR_COMMENT_CONTENT_TEXT_REPLIED, COLOR_COMMENT_NUMBER_TEXT,
    COLOR_COMMENT_TIME_TEXT, COLOR_REPLIED_COMMENT_USER_NAME_TEXT,
    COLOR_REPLIED_COMMENT_TIME_TEXT, COLOR_REPLIED_COMMENT_NUMBER_TEXT,
    COLOR_PROFILE_TEXT, COLOR_CATE_CARD_TEXT,
    COLOR_CATE_CARD_TEXT_UNSELECTED, COLOR_CONTENT_SPLIT,
	COLOR_NIGHT_MODE_MASK, COLOR_PROFILE_TIPTEXT
	, COLOR_GRAYABLE_BUTTON_TEXT, COLOR_SELECTABLE_TEXT
	, COLOR_NEWSLIST_TIP_TEXT, COLOR_REPLY_BACKGROUND
	, COLOR_NEWSLIST_BACKGROUND, COLOR_NEWSLIST_BACKGROUND_NO_TRANSPRENT
	, COLOR_GRAYABLE_COMMON_TEXT, COLOR_HILIGHTABLE_TEXT_COLOR
	,COLOR_FONT_SIZE_TEXT_COLOR,COLOR_NEWS_DEFAULT_PIC
	,COLOR_NEWSLIST_LABLE_TEXT,COLOR_NEWSLIST_LABLE_BG
	,COLOR_TITLE_BAR_BACKGROUND,COLOR_TITLE_BAR_TEXTCOLOR
	,COLOR_JOKE_CONTENT, COLOR_COMMENT_BAR_EDIT_BK
	, COLOR_CITY_CLASSIFY_BK, COLOR_CITY_CLASSIFY, COLOR_CITY_NAME, COLOR_CITY_INDEXER_BK
	, COLOR_PROFILE_ITEM_BG, COLOR_COMMENT_MYCOMMENT_NEWS_TITLE_BG, COLOR_COMMENT_LIST_BG
	, COLOR_HATE_BTN_TEXT, COLOR_HATE_REASON_TEXT, COLOR_FEED_BACK_HINT_TEXT
	, COLOR_FEED_BACK_EDIT_TEXT, COLOR_FEED_BACK_EDIT_HINT_TEXT, COLOR_FEED_BACK_EDIT_BG
	, COLOR_UPDATE_CHANGE_LOG_TEXT, COLOR_UPDATE_TITLE_TEXT
	, COLOR_NEWS_ITEM_SOURCE_RIGHT_TEXT, COLOR_NEWS_ITEM_SOURCE_RIGHT_VIDEO_DETAIL_TEXT
	, COLOR_SEARCH_LABEL_TEXT
	,

    /**
     * Upper bound for isColor, so a constant counts as a color only if it is declared above this
     * one.
     */
    COLOR_END,
    // Color Resource, end
    // Image Resource, begin
    IAMGE_BEGIN,

    /**
     * Declared directly after IAMGE_BEGIN, which leaves the image range empty and makes
     * getImageCount() return 1.
     */
    IMAGE_ENG,
    // Image Resource, end
    // Drawable Resource, begin
    DRAWABLE_BEGIN,
    DRAW_COMMENTBAR_BK,
    DRAW_COMMENT_EDIT_TEXT_BK,
    DRAW_COMMON_DIALOG_BK,
    DRAW_DIALOG_BUTTON_BK,
    DRAW_NEWSLIST_ITEM_BK,
    DRAW_CAT_EDIT_DELFINISH_BTN,
    DRAW_SELECTABLE_ITEM_BG,
    DRAW_DEFAULT_USER_ICON,
    DRAW_ADD_OFFLINE_TIMER,
    DRAW_CITY_ITEM_BK,
    DRAW_COMMENT_LIST_ITEM_BK,
    DRAW_COMMENT_LIST_ITEM_REPLIED_BK,
    DRAW_DEFAULT_NEWS_PIC,
    DRAW_CATEGORY_BAR_LEFT_EDGE,
    DRAW_CATEGORY_BAR_RIGHT_EDGE,
    DRAW_TOPBAR_SPLIT,
    DRAW_PROFILE_BUTTON_BK,
    DRAW_CATE_DEL_ICON,
    DRAW_DIALOG_BTN_BG,
    DRAW_REPLIED_COMMENT_ITEM_ARROW,
    DRAW_HATE_PANEL_BG,
    DRAW_HATE_BTN_BG,
    DRAW_HATE_REASON_BG,
    DRAW_HATE_ARROW_IMAGE,
    DRAW_SEARCH_LABEL_BG,
    DRAW_SHORTCUT_POP_BG,
    DRAW_SHORTCUT_POP_CANCEL_BG,
    DRAW_SHORTCUT_POP_CONFIRM_BG,
    // Drawble Resource, end
    DRAWABLE_END,
    // Size Resource, begin
    FONT_BEGIN,
    FONT_NEWSLIST_TITLE,
    FONT_MYCOMMENT_NEWS_TITLE,
    FONT_MYCOMMENT_CONTENT,
    FONT_JOKE_CONTENT,
    FONT_RELATIVE_NEWSLIST_TITLE,
    // Size Resource, end
    FONT_END,

    /**
     * Lies outside every range, so all four predicates return false for it.
     */
    SKIN_INDEX_END;

    public static boolean isColor(SkinIndex skinIndex) {
        // With no lower bound, _____COLOR_BEGIN_____ (ordinal 0) also counts as a color, while the
        // strict comparisons below exclude the other BEGIN markers. COLOR_END and everything after
        // it return false.
        return (skinIndex.ordinal() < SkinIndex.COLOR_END.ordinal());
    }

    public static boolean isImage(SkinIndex skinIndex) {
        // Both comparisons are strict and no constant lies between the two markers, so this
        // returns false for every constant.
        return (skinIndex.ordinal() > SkinIndex.IAMGE_BEGIN.ordinal())
                && (skinIndex.ordinal() < SkinIndex.IMAGE_ENG.ordinal());
    }

    public static boolean isDrawable(SkinIndex skinIndex) {
        // True only for the 28 DRAW_ constants, and false for DRAWABLE_BEGIN and DRAWABLE_END
        // themselves.
        return (skinIndex.ordinal() > SkinIndex.DRAWABLE_BEGIN.ordinal())
                && (skinIndex.ordinal() < SkinIndex.DRAWABLE_END.ordinal());
    }

    public static boolean isFont(SkinIndex skinIndex) {
        // True only for the five FONT_ constants; for example, FONT_NEWSLIST_TITLE is one ordinal
        // above FONT_BEGIN and five below FONT_END.
        return (skinIndex.ordinal() > SkinIndex.FONT_BEGIN.ordinal())
                && (skinIndex.ordinal() < SkinIndex.FONT_END.ordinal());
    }

    public static int getImageCount() {
        // Counts IAMGE_BEGIN but not IMAGE_ENG, giving the number of image constants plus one.
        // With the markers adjacent it returns 1, matching the single placeholder in
        // SkinDefaults.imageItems.
        return SkinIndex.IMAGE_ENG.ordinal() - SkinIndex.IAMGE_BEGIN.ordinal();
    }
}
