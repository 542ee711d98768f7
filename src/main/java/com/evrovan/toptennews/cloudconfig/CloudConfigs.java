/*
 * Holds the cloud-controlled settings in a static array whose positions match the ordinals of
 * CloudConfigIndex, so an enum constant finds its item by ordinal alone. init asks each item to
 * load its value, most of them through DefaultValueProvider, which reads the shared
 * CloudConfigManager store. PreloadNeighbours and DataSource have no provider and always keep
 * their defaults. Readers call the typed getters, which fetch the raw value by ordinal and check
 * its runtime type. Before init runs, every getter returns the item's default.
 */
package com.evrovan.toptennews.cloudconfig;

public class CloudConfigs {
    /**
     * One stateless provider shared by most items. Its first resolve call creates
     * CloudConfigManager, which reads MainGlobals.getContext() at that moment.
     */
    private static final DefaultValueProvider defaultProvider = new DefaultValueProvider();

    /* Please add the item strictly by the order of CloudConfigIndex
     */
    private static CloudConfigItem[] items = {
            new CloudConfigItem(CloudConfigIndex.GROUP_NAME, defaultProvider, "video_policy_name", "", String.class, "groupName"),
            new CloudConfigItem(CloudConfigIndex.REFRESH_BTN, defaultProvider, "show_refresh_btn", false, Boolean.class, "refreshbtn"),
            new CloudConfigItem(CloudConfigIndex.REACTIVIE_INTERVAL, defaultProvider, "reactive_interval", 21600L, Long.class, "reactive_interval"),
            new CloudConfigItem(CloudConfigIndex.HEART_BEAT_PB, defaultProvider, "heartbeat", false, Boolean.class, "heartbeat"),
            new CloudConfigItem(CloudConfigIndex.HEART_BEAT_INTERVAL, defaultProvider, "heartbeat_interval", 30, Integer.class, "heartbeatinterval"),
            new CloudConfigItem(CloudConfigIndex.TT_COMMERCIAL, defaultProvider, "show_toutiao_commercial", false, Boolean.class, "ttcommercial"),
            new CloudConfigItem(CloudConfigIndex.UPDATE_POS_TYPE, defaultProvider, "update_pos_type", 0, Integer.class, "updatepostype"),
            new CloudConfigItem(CloudConfigIndex.LAB_RES, defaultProvider, "exp_magic", -1, Integer.class, "res"),
            new CloudConfigItem(CloudConfigIndex.AUTO_PLAY, defaultProvider, "video_autoplay", false, Boolean.class, "autoPlay"),
            new CloudConfigItem(CloudConfigIndex.PLAY_GROUP, defaultProvider, "video_policy", -1, Integer.class, "playGroup"),
            new CloudConfigItem(CloudConfigIndex.PLAY_IN_DETAIL, defaultProvider, "not_play_in_recommend_list", true, Boolean.class, "playInDetail"),
            new CloudConfigItem(CloudConfigIndex.RelativeNewNoPic, defaultProvider, "relative_new_nopic", true, Boolean.class, "relativenewnopic"),
            new CloudConfigItem(CloudConfigIndex.TopNotificationType, defaultProvider, "top_notification_type", 0, Integer.class, "topnotitype"),
            new CloudConfigItem(CloudConfigIndex.ShowVideoTip, defaultProvider, "show_video_tip", false, Boolean.class, "showvideotip"),
            new CloudConfigItem(CloudConfigIndex.VideoTipInterval, defaultProvider, "video_tip_interval", 3600, Integer.class, "videotipinterval"),
            new CloudConfigItem(CloudConfigIndex.NotificationCheckInterval, defaultProvider, "check_notification_interval", 60 * 60 * 24 * 5, Integer.class, "notitipinterval"),
            new CloudConfigItem(CloudConfigIndex.SHOW_VIDEO_SOURCE, defaultProvider, "show_video_source", true, Boolean.class, "showVideoSource"),
            new CloudConfigItem(CloudConfigIndex.PreloadNeighbours, null, "PreloadNeighbours", false, Boolean.class, "prefNei"),
            new CloudConfigItem(CloudConfigIndex.DataSource, null, "DataSource", 0, Integer.class, "dataSource"),
            new CloudConfigItem(CloudConfigIndex.DATA_USAGE_MODE, defaultProvider, "data_usage_mode", 2, Integer.class, "dataUsageMode"),
            new CloudConfigItem(CloudConfigIndex.REFRESH_TIP_DURATION, defaultProvider, "refresh_tip_duration", 60 * 20, Integer.class, "refreshTipDuration"),
            new CloudConfigItem(CloudConfigIndex.REFRESH_NEWS_LIST_INTERVAL, defaultProvider, "refresh_news_list_interval", 60 * 60 * 6, Integer.class, "refreshNewsListInterval"),
            new CloudConfigItem(CloudConfigIndex.TOPBAR_BG_URL, defaultProvider, "topbar_bg_url", "", String.class, "topbarBgUrl"),
            new CloudConfigItem(CloudConfigIndex.JD_SHOPPING_URL, defaultProvider, "jd_shopping_url", "", String.class, "jdShoppingUrl"),
            new CloudConfigItem(CloudConfigIndex.MONITOR_AD_TIME, defaultProvider, "monitor_ad_time", 60 * 30, Integer.class, "monitorAdTime"),
            new CloudConfigItem(CloudConfigIndex.TT_DATA_COMMENTABLE, defaultProvider, "tt_data_commentable", true, Boolean.class, "ttDataCommentable"),
            new CloudConfigItem(CloudConfigIndex.OPEN_SCREEN_AD_INTERVAL_TIME, defaultProvider, "open_screen_ad_interval_time", 60 * 2, Integer.class, "openScreenAdIntervalTime"),
            new CloudConfigItem(CloudConfigIndex.COMMENT_CLAD_ID, defaultProvider, "comment_clab_id", "", String.class, "commentClabId"),
            new CloudConfigItem(CloudConfigIndex.GET_NEWS_LIST_INTERVAL_TIME, defaultProvider, "get_news_list_interval_time", 1000L, Long.class, "getNewsListIntervalTime"),
            new CloudConfigItem(CloudConfigIndex.SHOW_FONT_SIZE_DIALOG, defaultProvider, "show_font_size_dlg", true, Boolean.class, "showFontSizeDlg"),

    };

    /**
     * Loads each item in array order; null slots are skipped here but make checkIndex throw on
     * read. Calling init again re-asks every provider and overwrites the current values.
     */
    public static void init() {
        for (int i = 0; i < items.length; ++i) {
            CloudConfigItem item = items[i];
            if (item != null) {
                item.load();
            }
        }
    }

    /**
     * Covers an enum constant that has no matching array entry: an ordinal past the end of the
     * array, or an empty slot, throws a RuntimeException instead of returning the wrong item.
     */
    private static void checkIndex(int index) {
        if (index < 0 || index >= items.length)
            throw new RuntimeException("Cloud Config index invalid");
        if (items[index] == null)
            throw new RuntimeException("Cloud Config value invalid");
    }

    /**
     * Depends on array order. If items were inserted out of order, ordinal i would read another
     * setting's value, and the typed getters would catch this only when the types differ.
     */
    private static Object getRawValue(CloudConfigIndex index) {
        int i = index.ordinal();
        checkIndex(i);
        return items[i].getValue();
    }

    /**
     * Throws rather than converting when the stored value has another type, for example a Long
     * item read as Boolean.
     */
    public static Boolean getBoolean(CloudConfigIndex index) {
        Object value = getRawValue(index);
        if (!(value instanceof Boolean)) {
            throw new RuntimeException("Cloud config index value type is not boolean");
        }
        return (Boolean) value;
    }

    /**
     * Accepts an exact Integer only: REACTIVIE_INTERVAL holds the Long 21600L, so getInt on it
     * throws and getLong must be used.
     */
    public static Integer getInt(CloudConfigIndex index) {
        Object value = getRawValue(index);
        if (!(value instanceof Integer)) {
            throw new RuntimeException("Cloud config index value type is not int");
        }
        return (Integer) value;
    }

    /**
     * Matches the items declared with Long.class and an L-suffixed default, such as
     * GET_NEWS_LIST_INTERVAL_TIME at 1000L. Plain int literals like 60 * 20 box to Integer and
     * fail here.
     */
    public static Long getLong(CloudConfigIndex index) {
        Object value = getRawValue(index);
        if (!(value instanceof Long)) {
            throw new RuntimeException("Cloud config index value type is not long");
        }
        return (Long) value;
    }

    /**
     * instanceof is false for null, so a null value throws here rather than being returned.
     */
    public static String getString(CloudConfigIndex index) {
        Object value = getRawValue(index);
        if (!(value instanceof String)) {
            throw new RuntimeException("Cloud config index value type is not boolean");
        }
        return (String) value;
    }
}
