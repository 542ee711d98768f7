/*
 * Static tables mapping SkinIndex keys to skin values: one image entry, a long list of color
 * entries and a list of drawable entries. The tables are built when the class loads, but the item
 * constructors only store their arguments, so no Android Resources are touched until a getter such
 * as ColorItem.getColorStateList2 or DrawableItem.getDrawable runs. Each table opens with an entry
 * keyed by a BEGIN index. Values are shared freely across keys: 0xFFB2B2B2 serves several text
 * colors, and one R.color id backs both COLOR_NEWSLIST_TITLE and COLOR_JOKE_CONTENT.
 */
package com.evrovan.toptennews.common.ui.skin;

import com.evrovan.toptennews.R;

/**
 * Has only static tables and keeps no instance state.
 */
public class SkinConfig {
    /**
     * The single entry is the IAMGE_BEGIN marker with an empty asset path. Traced through
     * ImageItem.getBitmap, id stays -1, so the asset branch runs. The path length is 0, so nothing
     * is opened and the method returns null. The fill color keeps its 0xFFFF00AA default, so the
     * tint loop is skipped as well.
     */
    public static final ImageItem[] imageItems = {
    	new ImageItem(SkinIndex.IAMGE_BEGIN, "")
	};

    /**
     * Each value must match its type. Only TYPE_COLORSTATELIST_COLOR (3) and
     * TYPE_COLORSTATELIST_COLOR_HIGHTLIGHT (6) make getColorStateList2 read the int as a color
     * resource id, so every R.color entry here uses one of these two; COLOR_EDIT_HINT_COLOR is the
     * only entry of type 6. Literal ints are ARGB: for example, 0xFF373940 is opaque with red
     * 0x37, green 0x39 and blue 0x40. Alpha varies between entries: 0x66000000 is black at alpha
     * 102 of 255, 0x7F818181 is gray at alpha 127, and 0x00000000 is fully transparent. ColorItem
     * itself does not tell tags 0, 1 and 2 apart, and COLOR_FEED_BACK_EDIT_HINT_TEXT is the only
     * TYPE_INT_COLOR2 entry.
     */
    public static final ColorItem[] colorItems = {
		new ColorItem(SkinIndex._____COLOR_BEGIN_____, 0xFF000000, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_COMMON_TOP_BAR_BK, 0xFF373940, ColorItem.TYPE_INT_COLOR_BG),    
        new ColorItem(SkinIndex.COLOR_COMMON_TOP_BAR_TEXT, 0xFFA19DA8, ColorItem.TYPE_INT_COLOR),        
        new ColorItem(SkinIndex.COLOR_COMMON_BOTTOM_BAR_BK, 0xFF3C3E43, ColorItem.TYPE_INT_COLOR_BG),
        new ColorItem(SkinIndex.COLOR_COMMON_SPLIT, 0xFF2F2F2F, ColorItem.TYPE_INT_COLOR_BG),
        new ColorItem(SkinIndex.COLOR_MAIN_TOP_BAR_BK, 0xFF373940, ColorItem.TYPE_INT_COLOR_BG),
        new ColorItem(SkinIndex.COLOR_COMMENTBAR_TEXT_COLOR, R.color.ttns_skin_night_text_hint_color, ColorItem.TYPE_COLORSTATELIST_COLOR),
        new ColorItem(SkinIndex.COLOR_EDIT_HINT_COLOR, R.color.ttns_skin_night_edit_text_hint_color, ColorItem.TYPE_COLORSTATELIST_COLOR_HIGHTLIGHT),
        new ColorItem(SkinIndex.COLOR_EDIT_COLOR, R.color.ttns_skin_night_edit_text_color, ColorItem.TYPE_COLORSTATELIST_COLOR),
        new ColorItem(SkinIndex.COLOR_SETTING_QUIT_TEXT_COLOR, 0x7F818181, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_SETTING_FONT_TEXT_COLOR, R.color.ttns_skin_night_setting_font_color, ColorItem.TYPE_COLORSTATELIST_COLOR),

        new ColorItem(SkinIndex.COLOR_COMMON_TITLE_TEXT, 0xFFB2B2B2, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_COMMON_TEXT, 0xFFB2B2B2, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_NOTIFY_TEXT, 0xFFFF8E7F, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_ALERT_CONFIRM, 0xFFFF8E7F, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_ALERT_CANCEL, 0xFFB2B2B2, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_BUTTON_TEXT, 0xFFFFFFFF, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_BUTTON_TEXT_FLAT, 0xFFB2B2B2, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_COMMON_POPUP_BK, 0xFF424449, ColorItem.TYPE_INT_COLOR_BG),
        new ColorItem(SkinIndex.COLOR_DOWNLOAD_PROGRESS_BG, 0xFF666666, ColorItem.TYPE_INT_COLOR_BG),
        new ColorItem(SkinIndex.COLOR_OFFLINE_LOADING, 0xFFB2B2B2, ColorItem.TYPE_INT_COLOR),

        new ColorItem(SkinIndex.COLOR_NEWSLIST_ITEM_EXTRA_INFO_TEXT, 0xFF5A5A5A, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_NEWSLIST_ITEM_JOKE_LIKE_NUM_TEXT, R.color.ttns_joke_like_num_text_night_color, ColorItem.TYPE_COLORSTATELIST_COLOR),
        new ColorItem(SkinIndex.COLOR_NEWSLIST_TITLE, R.color.ttns_skin_night_news_list_title_text_color, ColorItem.TYPE_COLORSTATELIST_COLOR),
        new ColorItem(SkinIndex.COLOR_RELATIVE_NEWSLIST_TITLE, R.color.ttns_skin_night_relative_news_list_title_text_color, ColorItem.TYPE_COLORSTATELIST_COLOR),
        new ColorItem(SkinIndex.COLOR_NEWSLIST_CARD_SPACE, 0xFF2E3237, ColorItem.TYPE_INT_COLOR_BG),

		new ColorItem(SkinIndex.COLOR_BEAUTY_RELATIVE_LINK, 0xFF737373, ColorItem.TYPE_INT_COLOR),
        
        // for comments
        new ColorItem(SkinIndex.COLOR_COMMENT_USER_NAME_TEXT, 0xFFA9A9A9, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_COMMENT_CONTENT_TEXT, 0xFF90908F, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_COMMENT_CONTENT_TEXT_REPLIED,0xFF90908F, ColorItem.TYPE_INT_COLOR),
        new  ColorItem(SkinIndex.COLOR_COMMENT_NUMBER_TEXT, R.color.ttns_skin_night_comment_number_text, ColorItem.TYPE_COLORSTATELIST_COLOR),
        new ColorItem(SkinIndex.COLOR_COMMENT_TIME_TEXT, 0xFF5A5A5A, ColorItem.TYPE_INT_COLOR),
        new  ColorItem(SkinIndex.COLOR_REPLIED_COMMENT_USER_NAME_TEXT, 0xFF90908F, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_REPLIED_COMMENT_TIME_TEXT, 0xFF5F5F5F, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_REPLIED_COMMENT_NUMBER_TEXT,R.color.ttns_skin_night_replied_comment_number_text, ColorItem.TYPE_COLORSTATELIST_COLOR),

        new ColorItem(SkinIndex.COLOR_PROFILE_TEXT, 0xFFB2B2B2, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_CATE_CARD_TEXT, R.color.ttns_category_card_text_color_night, ColorItem.TYPE_COLORSTATELIST_COLOR),
        new ColorItem(SkinIndex.COLOR_CATE_CARD_TEXT_UNSELECTED, 0xFF909090, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_CONTENT_SPLIT, 0xFF393C44, ColorItem.TYPE_INT_COLOR_BG),        
        new ColorItem(SkinIndex.COLOR_NIGHT_MODE_MASK, 0x66000000, ColorItem.TYPE_INT_COLOR_BG),
        new ColorItem(SkinIndex.COLOR_PROFILE_TIPTEXT, 0xFF585858, ColorItem.TYPE_INT_COLOR),
        
        new  ColorItem(SkinIndex.COLOR_GRAYABLE_BUTTON_TEXT, R.color.ttns_skin_night_grayable_button_text, ColorItem.TYPE_COLORSTATELIST_COLOR),

        new ColorItem(SkinIndex.COLOR_SELECTABLE_TEXT, R.color.ttns_skin_night_selectable_text_color, ColorItem.TYPE_COLORSTATELIST_COLOR),
        new ColorItem(SkinIndex.COLOR_NEWSLIST_TIP_TEXT, 0xFF737373, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_REPLY_BACKGROUND, 0xFF2D2E32, ColorItem.TYPE_INT_COLOR_BG),
        new ColorItem(SkinIndex.COLOR_NEWSLIST_BACKGROUND, 0x00000000, ColorItem.TYPE_INT_COLOR_BG),
        new ColorItem(SkinIndex.COLOR_NEWSLIST_BACKGROUND_NO_TRANSPRENT, 0xFF2D2E32, ColorItem.TYPE_INT_COLOR_BG),
        new ColorItem(SkinIndex.COLOR_GRAYABLE_COMMON_TEXT, R.color.ttns_skin_night_grayable_text_color, ColorItem.TYPE_COLORSTATELIST_COLOR),
        new ColorItem(SkinIndex.COLOR_HILIGHTABLE_TEXT_COLOR, R.color.ttns_skin_night_hilightable_text_color, ColorItem.TYPE_COLORSTATELIST_COLOR),
        new ColorItem(SkinIndex.COLOR_FONT_SIZE_TEXT_COLOR, R.color.ttns_skin_night_font_size_text_color, ColorItem.TYPE_COLORSTATELIST_COLOR),
        new ColorItem(SkinIndex.COLOR_NEWS_DEFAULT_PIC, 0xFF383B40, ColorItem.TYPE_INT_COLOR_BG),

        new ColorItem(SkinIndex.COLOR_NEWSLIST_LABLE_TEXT, 0xFF9A9A9A, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_NEWSLIST_LABLE_BG, 0xFF25262A, ColorItem.TYPE_INT_COLOR_BG),

        new ColorItem(SkinIndex.COLOR_TITLE_BAR_BACKGROUND, 0xFF494B4F, ColorItem.TYPE_INT_COLOR_BG),
        new ColorItem(SkinIndex.COLOR_TITLE_BAR_TEXTCOLOR,0xFFFFFFFF, ColorItem.TYPE_INT_COLOR),
        
        new ColorItem(SkinIndex.COLOR_JOKE_CONTENT, R.color.ttns_skin_night_news_list_title_text_color, ColorItem.TYPE_COLORSTATELIST_COLOR),

        new ColorItem(SkinIndex.COLOR_COMMENT_BAR_EDIT_BK, 0xFF2D2F34, ColorItem.TYPE_INT_COLOR_BG),
        new ColorItem(SkinIndex.COLOR_CITY_CLASSIFY_BK, 0xFF34373C, ColorItem.TYPE_INT_COLOR_BG),
        new ColorItem(SkinIndex.COLOR_CITY_CLASSIFY, 0xFF6A6B6F, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_CITY_NAME, 0xFFB0B0B2, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_CITY_INDEXER_BK, 0xFF34373C, ColorItem.TYPE_INT_COLOR_BG),

        new ColorItem(SkinIndex.COLOR_PROFILE_ITEM_BG, 0xFF3B3E43, ColorItem.TYPE_INT_COLOR_BG),
        new ColorItem(SkinIndex.COLOR_COMMENT_MYCOMMENT_NEWS_TITLE_BG, 0xFF323539, ColorItem.TYPE_INT_COLOR_BG),

        new ColorItem(SkinIndex.COLOR_COMMENT_LIST_BG, 0xFF2D2E32, ColorItem.TYPE_INT_COLOR_BG),

        new ColorItem(SkinIndex.COLOR_HATE_BTN_TEXT, 0xFFFFFFFF, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_HATE_REASON_TEXT, R.color.ttns_skin_night_hate_reason_text_color, ColorItem.TYPE_COLORSTATELIST_COLOR),
        
        new ColorItem(SkinIndex.COLOR_FEED_BACK_HINT_TEXT, 0xFF90908F, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_FEED_BACK_EDIT_TEXT, 0xFF999999, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_FEED_BACK_EDIT_HINT_TEXT, 0xFF5A5A5A, ColorItem.TYPE_INT_COLOR2),
        new ColorItem(SkinIndex.COLOR_FEED_BACK_EDIT_BG, 0xFF25262A, ColorItem.TYPE_INT_COLOR_BG),
        
        new ColorItem(SkinIndex.COLOR_UPDATE_CHANGE_LOG_TEXT, 0xFFB2B2B2, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_UPDATE_TITLE_TEXT, 0xFFB2B2B2, ColorItem.TYPE_INT_COLOR),
        
        new ColorItem(SkinIndex.COLOR_NEWS_ITEM_SOURCE_RIGHT_TEXT, 0xFF5A5A5A, ColorItem.TYPE_INT_COLOR),
        new ColorItem(SkinIndex.COLOR_NEWS_ITEM_SOURCE_RIGHT_VIDEO_DETAIL_TEXT, R.color.ttns_skin_night_source_right_video_detail_text_color, ColorItem.TYPE_COLORSTATELIST_COLOR),
        
        new ColorItem(SkinIndex.COLOR_SEARCH_LABEL_TEXT, R.color.ttns_search_label_text_night, ColorItem.TYPE_COLORSTATELIST_COLOR),
	};

    /**
     * Opens with the DRAWABLE_BEGIN marker, which carries resource id 0, an id that Android never
     * assigns to a real resource; getDrawable on that entry would therefore ask Resources for an
     * id no resource has. The remaining entries store R.drawable ids. DrawableItem.getDrawable
     * loads each of them the same way whatever its tag, so TYPE_BITMAP_COLOR (5) and
     * TYPE_BITMAP_COLOR_FILL (7) matter only to code that reads getType. Since each item carries
     * its own SkinIndex key, the item classes shown here do not depend on where an entry sits in
     * the array.
     */
    public static final DrawableItem[] drawableItems = {
            new DrawableItem(SkinIndex.DRAWABLE_BEGIN, 0, DrawableItem.TYPE_COMMON),
            new DrawableItem(SkinIndex.DRAW_COMMENTBAR_BK, R.drawable.ttns_skin_night_comment_bar_bg, DrawableItem.TYPE_COMMON),            
            new DrawableItem(SkinIndex.DRAW_COMMENT_EDIT_TEXT_BK, R.drawable.ttns_skin_night_comment_edit_text_bg, DrawableItem.TYPE_COMMON),
            new DrawableItem(SkinIndex.DRAW_COMMON_DIALOG_BK, R.drawable.ttns_skin_night_common_dialog_bg, DrawableItem.TYPE_COMMON),
            new DrawableItem(SkinIndex.DRAW_DIALOG_BUTTON_BK, R.drawable.ttns_skin_night_dialog_btn_bg, DrawableItem.TYPE_COMMON),
            new DrawableItem(SkinIndex.DRAW_NEWSLIST_ITEM_BK, R.drawable.ttns_skin_night_news_list_item_bg, DrawableItem.TYPE_COMMON),

            new DrawableItem(SkinIndex.DRAW_CAT_EDIT_DELFINISH_BTN, R.drawable.ttns_skin_night_category_edit_card_bg, DrawableItem.TYPE_COMMON),
            
            new DrawableItem(SkinIndex.DRAW_SELECTABLE_ITEM_BG, R.drawable.ttns_skin_night_selectable_item_bg, DrawableItem.TYPE_COMMON), 
            
            new DrawableItem(SkinIndex.DRAW_DEFAULT_USER_ICON, R.drawable.ttns_default_user_icon_night, DrawableItem.TYPE_BITMAP_COLOR),

            new DrawableItem(SkinIndex.DRAW_ADD_OFFLINE_TIMER, R.drawable.ttns_add_time_icon_night, DrawableItem.TYPE_BITMAP_COLOR_FILL),

            new DrawableItem(SkinIndex.DRAW_CITY_ITEM_BK, R.drawable.ttns_skin_night_city_item_bg, DrawableItem.TYPE_COMMON),
            new DrawableItem(SkinIndex.DRAW_COMMENT_LIST_ITEM_BK, R.drawable.ttns_skin_night_comment_list_item_bg, DrawableItem.TYPE_COMMON),
            new DrawableItem(SkinIndex.DRAW_COMMENT_LIST_ITEM_REPLIED_BK,R.drawable.ttns_skin_night_comment_list_replied_item_bg,DrawableItem.TYPE_COMMON),

            new DrawableItem(SkinIndex.DRAW_DEFAULT_NEWS_PIC, R.drawable.ttns_default_news_pic, DrawableItem.TYPE_BITMAP_COLOR),
            
            new DrawableItem(SkinIndex.DRAW_CATEGORY_BAR_LEFT_EDGE, R.drawable.ttns_skin_night_category_gardient_left_edge, DrawableItem.TYPE_COMMON),
            new DrawableItem(SkinIndex.DRAW_CATEGORY_BAR_RIGHT_EDGE, R.drawable.ttns_skin_night_category_gardient_right_edge, DrawableItem.TYPE_COMMON),

            new DrawableItem(SkinIndex.DRAW_TOPBAR_SPLIT, R.drawable.ttns_skin_night_cate_bar_split2, DrawableItem.TYPE_BITMAP_COLOR_FILL),

            new DrawableItem(SkinIndex.DRAW_PROFILE_BUTTON_BK, R.drawable.ttns_profile_button_bg_night, DrawableItem.TYPE_COMMON),

            new DrawableItem(SkinIndex.DRAW_CATE_DEL_ICON, R.drawable.ttns_category_delete_btn_bg_night, DrawableItem.TYPE_COMMON),

            new DrawableItem(SkinIndex.DRAW_DIALOG_BTN_BG, R.drawable.ttns_dialog_btn_bg_night, DrawableItem.TYPE_COMMON),            

            new DrawableItem(SkinIndex.DRAW_REPLIED_COMMENT_ITEM_ARROW, R.drawable.ttns_arrow_night, DrawableItem.TYPE_BITMAP_COLOR_FILL),

            new DrawableItem(SkinIndex.DRAW_HATE_PANEL_BG, R.drawable.ttns_ttns_skin_night_hate_panel_bg, DrawableItem.TYPE_COMMON),
            new DrawableItem(SkinIndex.DRAW_HATE_BTN_BG, R.drawable.ttns_skin_night_hate_btn_bg, DrawableItem.TYPE_COMMON),
            new DrawableItem(SkinIndex.DRAW_HATE_REASON_BG, R.drawable.ttns_skin_night_hate_reason_bg, DrawableItem.TYPE_COMMON),
            new DrawableItem(SkinIndex.DRAW_HATE_ARROW_IMAGE, R.drawable.ttns_hate_arrow_night, DrawableItem.TYPE_BITMAP_COLOR_FILL),
            
            new DrawableItem(SkinIndex.DRAW_SEARCH_LABEL_BG, R.drawable.ttns_search_label_bg_night, DrawableItem.TYPE_COMMON),
            
            new DrawableItem(SkinIndex.DRAW_SHORTCUT_POP_BG, R.drawable.ttns_bg_shortcut_pop_night, DrawableItem.TYPE_COMMON),
            new DrawableItem(SkinIndex.DRAW_SHORTCUT_POP_CANCEL_BG, R.drawable.ttn_bg_shortcut_pop_cancel_night, DrawableItem.TYPE_COMMON),
            new DrawableItem(SkinIndex.DRAW_SHORTCUT_POP_CONFIRM_BG, R.drawable.ttn_bg_shortcut_pop_confirm_night, DrawableItem.TYPE_COMMON)
		};
}
