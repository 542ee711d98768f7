/*
 * Holds the built-in default skin values as three static arrays of ImageItem, ColorItem and
 * DrawableItem entries, each keyed by a SkinIndex constant. Every array opens with the BEGIN
 * marker of its SkinIndex range as a placeholder. The real entries then follow in exactly the
 * order the constants are declared in SkinIndex, so array position and ordinal offset stay in
 * step. Values are either literal ARGB integers or resource IDs from the generated R class. The
 * arrays are built once, when the class is first initialized.
 */
package com.evrovan.toptennews.common.ui.skin;

import android.graphics.Color;

import com.evrovan.toptennews.R;

/**
 * Declares only static arrays and no instance members, so each array is read through the class
 * name. A SkinIndex constant added inside a color or drawable range needs a matching entry at the
 * same relative position here to keep the alignment that the arrays currently have.
 */
public class SkinDefaults {

    /**
     * Contains only the IAMGE_BEGIN placeholder, because SkinIndex declares no constant between
     * IAMGE_BEGIN and IMAGE_ENG. That gives a length of 1, the same value
     * SkinIndex.getImageCount() returns, since it subtracts the ordinals of two adjacent
     * constants. An image constant inserted between those markers would raise getImageCount() to 2
     * and would need a second entry here to keep the two counts equal.
     */
    public static final ImageItem[] imageItems = {
            new ImageItem(SkinIndex.IAMGE_BEGIN, ""), // 占位
    };

    /**
     * Holds one entry per SkinIndex constant from _____COLOR_BEGIN_____ up to
     * COLOR_SEARCH_LABEL_TEXT, in declaration order. Since _____COLOR_BEGIN_____ has ordinal 0,
     * the entry at index i carries the constant whose ordinal is i, and the length equals
     * COLOR_END.ordinal(). The second argument is either a literal ARGB value such as 0xFFCCCCCC
     * or Color.WHITE, or an R.color resource ID. Here an R.color ID is always paired with a third
     * argument of 3 or 6, and a literal color with 0, 1 or 2. A new entry should follow the
     * pairing used by existing entries of its kind.
     */
    public static final ColorItem[] colorItems = {
            /****** Global Color, begin ******/
            new ColorItem(SkinIndex._____COLOR_BEGIN_____, Color.BLACK, 1),

            new ColorItem(SkinIndex.COLOR_COMMON_TOP_BAR_BK, Color.WHITE, 0),

            new ColorItem(SkinIndex.COLOR_COMMON_TOP_BAR_TEXT, 0xFF757081, 1),

            new ColorItem(SkinIndex.COLOR_COMMON_BOTTOM_BAR_BK, Color.WHITE, 0),

            new ColorItem(SkinIndex.COLOR_COMMON_SPLIT, 0xFFCCCCCC, 0),

			new ColorItem(SkinIndex.COLOR_MAIN_TOP_BAR_BK, 0xFFF9F9FA, 0),

            new ColorItem(SkinIndex.COLOR_COMMENTBAR_TEXT_COLOR, R.color.ttns_skin_light_text_hint_color
            		,3),

            new ColorItem(SkinIndex.COLOR_EDIT_HINT_COLOR,
            		R.color.ttns_skin_light_edit_text_hint_color, 6),

            new ColorItem(SkinIndex.COLOR_EDIT_COLOR,
            		R.color.ttns_skin_light_edit_text_color, 3),

            new ColorItem(SkinIndex.COLOR_SETTING_QUIT_TEXT_COLOR, 0xFF818181, 1),

            new ColorItem(SkinIndex.COLOR_SETTING_FONT_TEXT_COLOR, 
            		R.color.ttns_skin_light_setting_font_color, 3),

            new ColorItem(SkinIndex.COLOR_COMMON_TITLE_TEXT, 0xFF333333, 1), // 标题颜色

            new ColorItem(SkinIndex.COLOR_COMMON_TEXT, 0xFFCCCCCC, 1),

            new ColorItem(SkinIndex.COLOR_NOTIFY_TEXT, 0xFFFF8E7F, 1),

            new ColorItem(SkinIndex.COLOR_ALERT_CONFIRM, 0xFFFF6655, 1),

            new ColorItem(SkinIndex.COLOR_ALERT_CANCEL, 0xFF999999, 1),

            new ColorItem(SkinIndex.COLOR_BUTTON_TEXT, 0xFFFFFFFF, 1),

            new ColorItem(SkinIndex.COLOR_BUTTON_TEXT_FLAT, 0xFF888888, 1),

            new ColorItem(SkinIndex.COLOR_COMMON_POPUP_BK, Color.WHITE, 0),

            new ColorItem(SkinIndex.COLOR_DOWNLOAD_PROGRESS_BG, 0xFFEEEEEE, 0),

            new ColorItem(SkinIndex.COLOR_OFFLINE_LOADING, 0xFF9A9A9A, 1),


            /****** NewsList Color, begin ******/
            // 底角字颜色
            new ColorItem(SkinIndex.COLOR_NEWSLIST_ITEM_EXTRA_INFO_TEXT, 0xFFB9B9BA, 1),

            // 笑话底角点赞数颜色
            new ColorItem(SkinIndex.COLOR_NEWSLIST_ITEM_JOKE_LIKE_NUM_TEXT,
            		R.color.ttns_joke_like_num_text_light_color, 3),

            // 新闻列表标题颜色
            new ColorItem(SkinIndex.COLOR_NEWSLIST_TITLE,
            		R.color.ttns_skin_light_news_list_title_text_color, 3),
            
            new ColorItem(SkinIndex.COLOR_RELATIVE_NEWSLIST_TITLE,
            		R.color.ttns_skin_light_relative_news_list_title_text_color, 3),

            // 新闻列表item之间区分色
            new ColorItem(SkinIndex.COLOR_NEWSLIST_CARD_SPACE, 0xFFF5F5F5, 0),
            /****** NewsList Color, end ******/
            // 美女相关新闻
            new ColorItem(SkinIndex.COLOR_BEAUTY_RELATIVE_LINK, 0xFF9A9A9A, 1),

            // 评论用户名颜色
            new ColorItem(SkinIndex.COLOR_COMMENT_USER_NAME_TEXT, 0xFFA9A9A9, 1),

            // 评论内容颜色
            new ColorItem(SkinIndex.COLOR_COMMENT_CONTENT_TEXT, 0xFF777777, 1),

            // 被回复评论内容颜色
            new ColorItem(SkinIndex.COLOR_COMMENT_CONTENT_TEXT_REPLIED, 0xFF666666, 1),

            // 评论赞数颜色
            new ColorItem(SkinIndex.COLOR_COMMENT_NUMBER_TEXT,
            		R.color.ttns_skin_light_comment_number_text, 3),

            // 评论时间颜色
            new ColorItem(SkinIndex.COLOR_COMMENT_TIME_TEXT, 0xFFB9B9BA, 1),

            // 被回复用户评论名颜色
            new ColorItem(SkinIndex.COLOR_REPLIED_COMMENT_USER_NAME_TEXT, 0xFFA9A9A9, 1),

            // 被回复用户评论时间颜色
            new ColorItem(SkinIndex.COLOR_REPLIED_COMMENT_TIME_TEXT, 0xFFCACBCE, 1),

            // 被回复用户评论赞数颜色
            new ColorItem(SkinIndex.COLOR_REPLIED_COMMENT_NUMBER_TEXT,
            		R.color.ttns_skin_light_replied_comment_number_text, 3),

            // 个人中心文字颜色
            new ColorItem(SkinIndex.COLOR_PROFILE_TEXT, 0xFF555555, 1),

            // 栏目导航文字颜色
            new ColorItem(SkinIndex.COLOR_CATE_CARD_TEXT,
            		R.color.ttns_category_card_text_color, 3),

            new ColorItem(SkinIndex.COLOR_CATE_CARD_TEXT_UNSELECTED, 0xFF9A9A9A, 1),

            new ColorItem(SkinIndex.COLOR_CONTENT_SPLIT, 0xFFEBEBEB, 0),

            // 夜间模式颜色
            new ColorItem(SkinIndex.COLOR_NIGHT_MODE_MASK, Color.TRANSPARENT, 0),

            // 个人中心提示文字颜色
            new ColorItem(SkinIndex.COLOR_PROFILE_TIPTEXT, 0xFFA6A6A6, 1),

            new ColorItem(SkinIndex.COLOR_GRAYABLE_BUTTON_TEXT,
            		R.color.ttns_skin_light_grayable_button_text, 3),

            // 可选中文字颜色
            new ColorItem(SkinIndex.COLOR_SELECTABLE_TEXT,
            		R.color.ttns_skin_light_selectable_text_color, 3),

            new ColorItem(SkinIndex.COLOR_NEWSLIST_TIP_TEXT, 0xFFFF6655, 1),

            new ColorItem(SkinIndex.COLOR_REPLY_BACKGROUND, 0xFFF8F8FB, 0),

            new ColorItem(SkinIndex.COLOR_NEWSLIST_BACKGROUND, Color.TRANSPARENT, 0),

            new ColorItem(SkinIndex.COLOR_NEWSLIST_BACKGROUND_NO_TRANSPRENT, Color.WHITE,
                0),

            // 可置灰的文字颜色
            new ColorItem(SkinIndex.COLOR_GRAYABLE_COMMON_TEXT,
            		R.color.ttns_skin_light_grayable_text_color, 3),

            new ColorItem(SkinIndex.COLOR_HILIGHTABLE_TEXT_COLOR,
            		R.color.ttns_skin_light_hilightable_text_color, 3),
            new ColorItem(SkinIndex.COLOR_FONT_SIZE_TEXT_COLOR,
            		R.color.ttns_skin_light_font_size_text_color, 3),
            new ColorItem(SkinIndex.COLOR_NEWS_DEFAULT_PIC, 0xFFEFEFEF,
                0),
            // 新闻列表标签文字颜色
            new ColorItem(SkinIndex.COLOR_NEWSLIST_LABLE_TEXT, 0xFF9A9A9A, 1),
            // 新闻列表标签背景颜色
            new ColorItem(SkinIndex.COLOR_NEWSLIST_LABLE_BG, 0xFFFAFAFA, 0),
            // 标题栏 背景色
            new ColorItem(SkinIndex.COLOR_TITLE_BAR_BACKGROUND, 0xFFF5F5F5, 0),
            // 标题栏字体色
            new ColorItem(SkinIndex.COLOR_TITLE_BAR_TEXTCOLOR, 0xFFAFAFAF, 1),
            // 笑话 文字颜色
            new ColorItem(SkinIndex.COLOR_JOKE_CONTENT,
            		R.color.ttns_skin_light_joke_item_content_color, 3),
            // 文章详情页评论条edittext背景色
            new ColorItem(SkinIndex.COLOR_COMMENT_BAR_EDIT_BK, 0xFFF5F5F5, 0),

            // 城市分类栏背景色
            new ColorItem(SkinIndex.COLOR_CITY_CLASSIFY_BK, 0xFFE1E1E1, 0),

            // 城市分类栏文字颜色
            new ColorItem(SkinIndex.COLOR_CITY_CLASSIFY, 0xFF808080, 1),

            // 城市名称颜色
            new ColorItem(SkinIndex.COLOR_CITY_NAME, 0xFF4D4D4D, 1),

            // 城市选择indexer 背景色
            new ColorItem(SkinIndex.COLOR_CITY_INDEXER_BK, 0xFFEBEBEB, 0),

            // 个人中心条目背景颜色
            new ColorItem(SkinIndex.COLOR_PROFILE_ITEM_BG, 0xFFFAFAFA, 0),

            // 我的评论新闻标题背景颜色
            new ColorItem(SkinIndex.COLOR_COMMENT_MYCOMMENT_NEWS_TITLE_BG, 0xFFF0F0F0, 0),
            // 评论列表背景颜色
            new ColorItem(SkinIndex.COLOR_COMMENT_LIST_BG, 0xFFFAFAFA, 0),

            // 讨厌按钮文字颜色
            new ColorItem(SkinIndex.COLOR_HATE_BTN_TEXT, 0xFFFFFFFF, 1),

            // 讨厌理由文字颜色
            new ColorItem(SkinIndex.COLOR_HATE_REASON_TEXT,
            		R.color.ttns_skin_light_hate_reason_text_color, 3),

            // 意见反馈提示文字颜色
            new ColorItem(SkinIndex.COLOR_FEED_BACK_HINT_TEXT, 0xFF666666, 1),

            // 意见反馈文字颜色
            new ColorItem(SkinIndex.COLOR_FEED_BACK_EDIT_TEXT, 0xFF666666, 1),

            // 意见反馈提示文字颜色
            new ColorItem(SkinIndex.COLOR_FEED_BACK_EDIT_HINT_TEXT, 0xFFCACBCE, 2),

            // 意见反馈背景颜色
            new ColorItem(SkinIndex.COLOR_FEED_BACK_EDIT_BG, 0xFFF8F8FB, 0),

            // 更新文字颜色
            new ColorItem(SkinIndex.COLOR_UPDATE_CHANGE_LOG_TEXT, 0xFF666666, 1),
            new ColorItem(SkinIndex.COLOR_UPDATE_TITLE_TEXT, 0xFF333333, 1),
            
            new ColorItem(SkinIndex.COLOR_NEWS_ITEM_SOURCE_RIGHT_TEXT, 0xFFE0E0E0, 1),
            new ColorItem(SkinIndex.COLOR_NEWS_ITEM_SOURCE_RIGHT_VIDEO_DETAIL_TEXT, 
            		R.color.ttns_skin_light_source_right_video_detail_text_color, 3),
            
            new ColorItem(SkinIndex.COLOR_SEARCH_LABEL_TEXT, 
            		R.color.ttns_search_label_text_light, 3),
            
    };

    /**
     * Starts with the DRAWABLE_BEGIN placeholder, which passes 0 for both the resource and the
     * third argument. One entry follows for each of the 28 DRAW_ constants, in SkinIndex
     * declaration order, so index k carries the constant whose ordinal is DRAWABLE_BEGIN.ordinal()
     * + k. Every value after the placeholder is an R.drawable ID. The third argument is 5 for
     * DRAW_DEFAULT_USER_ICON and DRAW_DEFAULT_NEWS_PIC. It is 7 for DRAW_ADD_OFFLINE_TIMER,
     * DRAW_TOPBAR_SPLIT, DRAW_REPLIED_COMMENT_ITEM_ARROW and DRAW_HATE_ARROW_IMAGE, and 0 for all
     * others.
     */
    public static final DrawableItem[] drawableItems = {
            new DrawableItem(SkinIndex.DRAWABLE_BEGIN, 0, 0),// 占位

            new DrawableItem(SkinIndex.DRAW_COMMENTBAR_BK,
            		R.drawable.ttns_skin_light_comment_bar_bg, 0),

            new DrawableItem(SkinIndex.DRAW_COMMENT_EDIT_TEXT_BK,
            		R.drawable.ttns_skin_light_comment_edit_text_bg, 0),

            new DrawableItem(SkinIndex.DRAW_COMMON_DIALOG_BK,
                    R.drawable.ttns_skin_light_common_dialog_bg, 0),

            new DrawableItem(SkinIndex.DRAW_DIALOG_BUTTON_BK,
            		R.drawable.ttns_skin_light_dialog_btn_bg, 0),

            new DrawableItem(SkinIndex.DRAW_NEWSLIST_ITEM_BK,
            		R.drawable.ttns_skin_light_news_list_item_bg, 0),

            new DrawableItem(SkinIndex.DRAW_CAT_EDIT_DELFINISH_BTN,
                    R.drawable.ttns_skin_light_category_edit_card_bg, 0),

            new DrawableItem(SkinIndex.DRAW_SELECTABLE_ITEM_BG,
            		R.drawable.ttns_skin_light_selectable_item_bg, 0),

            new DrawableItem(SkinIndex.DRAW_DEFAULT_USER_ICON,
                    R.drawable.ttns_skin_default_user_icon, 5),

            new DrawableItem(SkinIndex.DRAW_ADD_OFFLINE_TIMER,
                    R.drawable.ttns_add_time_icon, 7),

            new DrawableItem(SkinIndex.DRAW_CITY_ITEM_BK, 
            		R.drawable.ttns_skin_light_city_item_bg, 0),

            new DrawableItem(SkinIndex.DRAW_COMMENT_LIST_ITEM_BK,
            		R.drawable.ttns_skin_light_comment_list_item_bg, 0),

            new DrawableItem(SkinIndex.DRAW_COMMENT_LIST_ITEM_REPLIED_BK,
            		R.drawable.ttns_skin_light_comment_list_replied_item_bg, 0),

            new DrawableItem(SkinIndex.DRAW_DEFAULT_NEWS_PIC,
                    R.drawable.ttns_default_news_pic, 5),
            new DrawableItem(SkinIndex.DRAW_CATEGORY_BAR_LEFT_EDGE,
                    R.drawable.ttns_skin_light_category_gardient_left_edge, 0),
            new DrawableItem(SkinIndex.DRAW_CATEGORY_BAR_RIGHT_EDGE,
                    R.drawable.ttns_skin_light_category_gardient_right_edge, 0),
            new DrawableItem(SkinIndex.DRAW_TOPBAR_SPLIT, R.drawable.ttns_top_bar_divider_bg,
                7),

            new DrawableItem(SkinIndex.DRAW_PROFILE_BUTTON_BK, R.drawable.ttns_profile_button_bg,
                0),

            new DrawableItem(SkinIndex.DRAW_CATE_DEL_ICON, R.drawable.ttns_category_delete_btn_bg,
                0),            

            // 对话框按钮背景
            new DrawableItem(SkinIndex.DRAW_DIALOG_BTN_BG, R.drawable.ttns_dialog_btn_bg,
                0),
            // 被回复用户评论的>标记
            new DrawableItem(SkinIndex.DRAW_REPLIED_COMMENT_ITEM_ARROW, R.drawable.ttns_arrow_light,
                7),
            new DrawableItem(SkinIndex.DRAW_HATE_PANEL_BG, 
            		R.drawable.ttns_skin_light_hate_panel_bg, 0),
            new DrawableItem(SkinIndex.DRAW_HATE_BTN_BG, 
            		R.drawable.ttns_skin_light_hate_btn_bg, 0),
            new DrawableItem(SkinIndex.DRAW_HATE_REASON_BG, 
            		R.drawable.ttns_skin_light_hate_reason_bg, 0),
            new DrawableItem(SkinIndex.DRAW_HATE_ARROW_IMAGE, R.drawable.ttns_hate_arrow_light,
                7),
            
            new DrawableItem(SkinIndex.DRAW_SEARCH_LABEL_BG, R.drawable.ttns_search_label_bg_light,
                  0),
            
            new DrawableItem(SkinIndex.DRAW_SHORTCUT_POP_BG, R.drawable.ttns_bg_shortcut_pop_light,
            	  0),
            new DrawableItem(SkinIndex.DRAW_SHORTCUT_POP_CANCEL_BG, R.drawable.ttns_bg_shortcut_pop_cancel_light,
                  0),
            new DrawableItem(SkinIndex.DRAW_SHORTCUT_POP_CONFIRM_BG, R.drawable.ttns_bg_shortcut_pop_confirm_light,
                  0),
            
    };
}
