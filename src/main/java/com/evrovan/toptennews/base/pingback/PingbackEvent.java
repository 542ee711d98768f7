/*
 * Maps each PingbackIndex to a prebuilt query builder, held in a static table created once when
 * the class initializes and shared by every caller. Each row pairs an index with its ordered
 * parameter descriptors, and most rows are PingbackEvent instances that also carry a type key.
 * Callers fetch a row with forIndex and pass it an array of values to buildPingbackQuery; for
 * PingbackEvent rows a length check runs before the base builder does the work. getParams returns
 * the base common parameters with "&type=<key>" appended. Rows must stay in the enum's ordinal
 * order, because lookup trusts position alone.
 */
package com.evrovan.toptennews.base.pingback;

import android.util.SparseArray;

import com.evrovan.toptennews.common.model.pingback.params.ExtraParam;
import com.evrovan.toptennews.common.model.pingback.param.PingbackExtra;
import com.evrovan.toptennews.common.model.pingback.params.PingbackParam;
import com.evrovan.toptennews.common.model.pingback.params.StringParam;
import com.evrovan.toptennews.common.model.pingback.params.SystemProperties;
import com.evrovan.toptennews.common.model.pingback.params.TimeParam;

/**
 * A base builder extended with one type key, which getParams adds to the common parameters.
 * Instances are only created inside the static table below, so each event has exactly one shared
 * instance.
 */
public class PingbackEvent extends PingbackQueryBuilder {
    /**
     * The value written after "&type=" by getParams. It need not be unique: PBI_APP_HIDE and
     * PBI_APP_LAST_HIDE both use "end", and those two rows differ only in their parameter
     * descriptors.
     */
    public final String key;

    /**
     * The descriptors are varargs, so a row with none (for example "history") passes an empty
     * array rather than null. Their count is what a later buildPingbackQuery call is checked
     * against.
     */
    public PingbackEvent(PingbackIndex index, String key, PingbackParam... params) {
        // The base class stores the index and descriptors; forIndex later reads the stored index
        // back as pingbackIndex to confirm that the table row matches.
        super(index, params);
        // Assigned after super returns, so the key is not yet set while the base constructor runs.
        this.key = key;
    }

    // Indexed by PingbackIndex ordinal; the order must match the enum.
    private static final PingbackQueryBuilder[] EVENTS = {
            // PBI_APP_CLICK_BOTTOM_TAB
            new PingbackEvent(PingbackIndex.PBI_APP_CLICK_BOTTOM_TAB, "main_tab_click", new SystemProperties("source_from")),

            // PBI_APP_CLICK_READ_HIS_AND_FAV
            new PingbackEvent(PingbackIndex.PBI_APP_CLICK_READ_HIS_AND_FAV, "history"),

            // PBI_APP_OPEN
            new PingbackEvent(PingbackIndex.PBI_APP_OPEN, "init", new SystemProperties("st"), new StringParam("from"), new SystemProperties("root"), new TimeParam("runningtime"), new TimeParam("uptime")),
            // PBI_APP_HIDE
            new PingbackEvent(PingbackIndex.PBI_APP_HIDE, "end", new SystemProperties("st")),
            // PBI_APP_LAST_HIDE
            new PingbackEvent(PingbackIndex.PBI_APP_LAST_HIDE, "end", new TimeParam("endts"), new TimeParam("time")),
            // PBI_APP_HIDE_BUGGED
            new PingbackEvent(PingbackIndex.PBI_APP_HIDE_BUGGED, "oend", new TimeParam("time"), new SystemProperties("st")),

            // PBI_ARTICLE_VIEW
            new PingbackEvent(PingbackIndex.PBI_ARTICLE_VIEW, "article", new SystemProperties("clickX"), new SystemProperties("clickY"), new SystemProperties("fabout")),
            // PBI_ARTICLE_HIDE
            new PingbackEvent(PingbackIndex.PBI_ARTICLE_HIDE, "readTime", new TimeParam("time")),
            // PBI_APP_ARTICLEREADED
            new PingbackEvent(PingbackIndex.PBI_APP_ARTICLEREADED, "articleReaded"),

            // PBI_VIDEO_START
            new PingbackEvent(PingbackIndex.PBI_VIDEO_START, "vstart", new SystemProperties("cause"), new SystemProperties("playertype")),
            // PBI_VIDEO_PLAYED
            new PingbackEvent(PingbackIndex.PBI_VIDEO_PLAYED, "vplayed", new SystemProperties("cause")),
            // PBI_VIDEO_PAUSE
            new PingbackEvent(PingbackIndex.PBI_VIDEO_PAUSE, "vpause", new SystemProperties("cause"), new SystemProperties("time"), new SystemProperties("dur"), new SystemProperties("playertype")),
            // PBI_VIDEO_LOAD_CONSUME_TIME
            new PingbackEvent(PingbackIndex.PBI_VIDEO_LOAD_CONSUME_TIME, "vload", new SystemProperties("vtype"), new TimeParam("vconsume"), new SystemProperties("playertype")),
            // PBI_VIDEO_ERROR
            new PingbackEvent(PingbackIndex.PBI_VIDEO_ERROR, "verror", new SystemProperties("vwhat"), new SystemProperties("vextra"), new SystemProperties("playertype")),
            // PBI_VIDEO_PLAYER_CREATE_ERROR
            new PingbackEvent(PingbackIndex.PBI_VIDEO_PLAYER_CREATE_ERROR, "vcreateerr", new SystemProperties("playertype")),

            // PBI_ANALYTICS
            new PingbackEvent(PingbackIndex.PBI_ANALYTICS, "analytics", new StringParam("action")),

            // PBI_LIST_PICSCROLL
            new PingbackEvent(PingbackIndex.PBI_LIST_PICSCROLL, "listpicscroll"),

            // PBI_CATEGORY_SELECT
            new PingbackEvent(PingbackIndex.PBI_CATEGORY_SELECT, "list"),
            // PBI_LIST_START_UPDATE
            new PingbackEvent(PingbackIndex.PBI_LIST_START_UPDATE, "update", new StringParam("uuid")),
            // PBI_LIST_START_LOAD_MORE
            new PingbackEvent(PingbackIndex.PBI_LIST_START_LOAD_MORE, "loadmore", new StringParam("uuid")),
            // PBI_GET_LIST
            new PingbackEvent(PingbackIndex.PBI_GET_LIST, "getlist", new StringParam("mode"), new StringParam("uuid"), new SystemProperties("newscnt"), new SystemProperties("commercialcnt")),
            // PBI_GET_LIST_ERROR
            new PingbackEvent(PingbackIndex.PBI_GET_LIST_ERROR, "getlisterr", new StringParam("mode"), new SystemProperties("error"), new StringParam("uuid")),
            // PBI_GET_CONTENT_RESULT
            new PingbackEvent(PingbackIndex.PBI_GET_CONTENT_RESULT, "getcontent", new SystemProperties("err")),

            // PBI_APP_UPGRADE_SHOW
            new PingbackEvent(PingbackIndex.PBI_APP_UPGRADE_SHOW, "appupshow"),
            // PBI_APP_UPGRADE_CLOSE
            new PingbackEvent(PingbackIndex.PBI_APP_UPGRADE_CLOSE, "appupclose", new SystemProperties("clickX"), new SystemProperties("clickY")),
            // PBI_APP_UPGRADE_CONFIRM
            new PingbackEvent(PingbackIndex.PBI_APP_UPGRADE_CONFIRM, "appupcon", new SystemProperties("clickX"), new SystemProperties("clickY")),

            // PBI_APP_FIRST_RUN
            new PingbackEvent(PingbackIndex.PBI_APP_FIRST_RUN, "fr"),

            // PBI_APP_OFFLINE_ENTER
            new PingbackEvent(PingbackIndex.PBI_APP_OFFLINE_ENTER, "opg"),
            // PBI_APP_OFFLINE_ENTER_PAGE
            new PingbackEvent(PingbackIndex.PBI_APP_OFFLINE_ENTER_PAGE, "oipg"),
            // PBI_APP_OFFLINE_BEGIN_DOWNLOAD
            new PingbackEvent(PingbackIndex.PBI_APP_OFFLINE_BEGIN_DOWNLOAD, "odl"),
            // PBI_APP_OFFLINE_DOWNLOAD_OK
            new PingbackEvent(PingbackIndex.PBI_APP_OFFLINE_DOWNLOAD_OK, "osuc"),
            // PBI_APP_OFFLINE_DOWnLOAD_FAILED
            new PingbackEvent(PingbackIndex.PBI_APP_OFFLINE_DOWnLOAD_FAILED, "ofail", new SystemProperties("rs")),

            // PBI_REPORT_UNPLEASANT_NEWS
            new PingbackEvent(PingbackIndex.PBI_REPORT_UNPLEASANT_NEWS, "bn", new SystemProperties("rs"), new StringParam("if"), new StringParam("ct"), new StringParam("ul")),

            // PBI_PUSH_MESSAGE
            new PingbackEvent(PingbackIndex.PBI_PUSH_MESSAGE, "push", new SystemProperties("ptype"), new SystemProperties("mtype"), new SystemProperties("action"), new StringParam("detail"), new SystemProperties("sm"), new StringParam("title"), new SystemProperties("psrc"), new SystemProperties("formate"), new SystemProperties("permission")),

            new PingbackEvent(PingbackIndex.PBI_PUSH_STATE_CHANGE, "push_state", new StringParam("state"), new StringParam("time")),

            // PBI_RAW_FROM_PAGE_NO_PARAM
            new PingbackQueryBuilder(PingbackIndex.PBI_RAW_FROM_PAGE_NO_PARAM, new StringParam("type"), new ExtraParam()),
            // PBI_APP_ARTICLE_ADD_FAV
            new PingbackEvent(PingbackIndex.PBI_APP_ARTICLE_ADD_FAV, "fav", new StringParam("o")),
            // PBI_APP_ARTICLE_SHARE
            new PingbackEvent(PingbackIndex.PBI_APP_ARTICLE_SHARE, "shr", new StringParam("t"), new SystemProperties("clickfrom")),
            // PBI_APP_APPROVED
            new PingbackEvent(PingbackIndex.PBI_APP_APPROVED, "support"),
            // PBI_APP_UNAPPROVED
            new PingbackEvent(PingbackIndex.PBI_APP_UNAPPROVED, "cancel-support"),
            // PBI_APP_BEAUTY_TAG_CLICK
            new PingbackEvent(PingbackIndex.PBI_APP_BEAUTY_TAG_CLICK, "tag", new StringParam("name")),
            // PBI_APP_BEAUTY_STAR_CLICK
            new PingbackEvent(PingbackIndex.PBI_APP_BEAUTY_STAR_CLICK, "star", new StringParam("name")),

            // PBI_APP_ENTER_NEWS_LIST
            new PingbackEvent(PingbackIndex.PBI_APP_ENTER_NEWS_LIST, "lst_show", new StringParam("from")),
            // PBI_APP_LEAVE_NEWS_LIST
            new PingbackEvent(PingbackIndex.PBI_APP_LEAVE_NEWS_LIST, "lst_hide", new SystemProperties("time")),

            // PBI_APP_COPY_TEXT
            new PingbackEvent(PingbackIndex.PBI_APP_COPY_TEXT, "copy_text", new StringParam("content")),

            // PBI_APP_START_COMMENT
            new PingbackEvent(PingbackIndex.PBI_APP_START_COMMENT, "start_comment"),
            // PBI_APP_COMPLETE_COMMENT
            new PingbackEvent(PingbackIndex.PBI_APP_COMPLETE_COMMENT, "complete_comment", new StringParam("cmt"), new StringParam("reply")),
            // PBI_APP_JUMP_TO_COMMENT
            new PingbackEvent(PingbackIndex.PBI_APP_JUMP_TO_COMMENT, "jump_comment"),
            // PBI_APP_ARTICLE_SCROLL
            new PingbackEvent(PingbackIndex.PBI_APP_ARTICLE_SCROLL, "article_scroll",
                    new SystemProperties("start_ts"), new SystemProperties("end_ts"), new SystemProperties("start_pos"), new SystemProperties("end_pos"), new SystemProperties("total"), new SystemProperties("view_port")),

            // PBI_APP_TOUTIAO_LIST_DATA
            new PingbackEvent(PingbackIndex.PBI_APP_TOUTIAO_LIST_DATA, "tt_list", new StringParam("data"), new StringParam("action")),

            // PBI_APP_INIT_OK
            new PingbackEvent(PingbackIndex.PBI_APP_INIT_OK, "init_ok"),
            // PBI_FEED_BACK
            new PingbackEvent(PingbackIndex.PBI_FEED_BACK, "feedback", new StringParam("rs"), new StringParam("contact")),
            // PBI_BAN_NEWS
            new PingbackEvent(PingbackIndex.PBI_BAN_NEWS, "bannews", new StringParam("cat"), new StringParam("rs")),

            // PBI_TOP_NOTIFY_STATE
            new PingbackEvent(PingbackIndex.PBI_TOP_NOTIFY_STATE, "top_notify_state", new StringParam("state"), new StringParam("time")),
            // PBI_TOP_NOTIFY_CLICK
            new PingbackEvent(PingbackIndex.PBI_TOP_NOTIFY_CLICK, "top_notify_click", new StringParam("action"), new StringParam("detail")),

            // PBI_ACTIVITED
            new PingbackEvent(PingbackIndex.PBI_ACTIVITED, "actvd", new StringParam("by")),

            // PBI_APP_LIST
            new PingbackEvent(PingbackIndex.PBI_APP_LIST, "applst", new StringParam("data")),

            // PBI_DIRECT_VIDEO_START
            new PingbackQueryBuilder(PingbackIndex.PBI_DIRECT_VIDEO_START, new SystemProperties("action"), new SystemProperties("playtype"), new StringParam("url")),

            new PingbackEvent(PingbackIndex.PBI_COMMERCIAL_EVENT, "commercial", new SystemProperties("action"), new SystemProperties("clkfrom"), new TimeParam("adid"), new SystemProperties("adtype"), new StringParam("pkgname"), new SystemProperties("adver"), new SystemProperties("adfrom"), new StringParam("adext"), new StringParam("adstyle")),

            new PingbackEvent(PingbackIndex.PBI_COMMERCIAL_TT_EVENT, "commercialtt", new SystemProperties("action"), new SystemProperties("clkfrom"), new TimeParam("adid"), new SystemProperties("adtype"), new StringParam("pkgname"), new SystemProperties("adver"), new SystemProperties("adfrom"), new StringParam("adurl"), new StringParam("adtitle"), new StringParam("adsource"), new StringParam("adimg1"), new StringParam("adimg2"), new StringParam("adimg3"),new StringParam("adext")),

            // PBI_SWITCH_NIGHT_MODE
            new PingbackEvent(PingbackIndex.PBI_SWITCH_NIGHT_MODE, "vm", new SystemProperties("vmode")),

            new PingbackEvent(PingbackIndex.PBI_SAVE_PICTURE, "spic"),

            // PBI_CLICK_TAG
            new PingbackEvent(PingbackIndex.PBI_CLICK_TAG, "clktag", new SystemProperties("clkat"), new StringParam("tagname")),

            // PBI_TAG_SEARCH_PAGE_ACTION
            new PingbackEvent(PingbackIndex.PBI_TAG_SEARCH_PAGE_ACTION, "tagpage", new SystemProperties("action"), new StringParam("data")),

            new PingbackEvent(PingbackIndex.PBI_CLICK_MORE_GIF_OR_JOKE, "more_joke", new SystemProperties("action")),


            new PingbackEvent(PingbackIndex.PBI_CLICK_LOGO, "clklogo"),
            new PingbackEvent(PingbackIndex.PBI_CLICK_REFRESH_RB_BTN, "clkrrb"),
            new PingbackEvent(PingbackIndex.PBI_NEWS_REFRESH_TIP, "ttns_news_refresh_tip", new SystemProperties("action")),
            new PingbackEvent(PingbackIndex.PBI_LOG_ACTION, "lgact", new SystemProperties("action"), new StringParam("data")),
            new PingbackEvent(PingbackIndex.PBI_REACTIVE_APP, "reactive", new TimeParam("interval")),
            new PingbackEvent(PingbackIndex.PBI_HEART_BEAT, "heartbeat", new SystemProperties("interval")),
            new PingbackEvent(PingbackIndex.PBI_CLICK_RALATIVE_NEWS, "clkrltnew"),
            new PingbackEvent(PingbackIndex.PBI_CLICK_COMMENT_ITEM, "clkcmtitem"),
            new PingbackEvent(PingbackIndex.PBI_CLICK_SHARE_ALL_BTN, "clkshareallbtn"),
            new PingbackEvent(PingbackIndex.PBI_CLICK_MORE_BTN, "clkmorebtn"),
            new PingbackEvent(PingbackIndex.PBI_RUNNING_APP_LIST, "applstruning", new StringParam("data")),
            new PingbackEvent(PingbackIndex.PBI_NEWS_REFRESH_ACTION, "refreshaction"),

            new PingbackEvent(PingbackIndex.PBI_UMENG_PUSH_ID, "umengpushid", new StringParam("id")),
            new PingbackEvent(PingbackIndex.PBI_FLYME_PUSH_ID, "flymepushid", new StringParam("id")),
            new PingbackEvent(PingbackIndex.PBI_XIAOMI_PUSH_ID, "xiaomipushid", new StringParam("id")),
            new PingbackEvent(PingbackIndex.PBI_SHARE_RESULT, "shrres", new SystemProperties("res")),

            new PingbackEvent(PingbackIndex.PBI_CLOUD_CONFIG_VALUE, "cloudconfigvalue", new StringParam("value")),

            new PingbackEvent(PingbackIndex.PBI_SHORTCUT_DIALOG_ACTION, "shortcutdialogaction", new SystemProperties("styleVersion"), new SystemProperties("action"), new SystemProperties("clickX"), new SystemProperties("clickY")),
            new PingbackEvent(PingbackIndex.PBI_PUSH_DIALOG_ACTION, "pushdialogaction", new SystemProperties("styleVersion"), new SystemProperties("action"), new SystemProperties("clickX"), new SystemProperties("clickY")),
            new PingbackEvent(PingbackIndex.PBI_SHORTCUT_DIALOG_SHOW, "shortcutdialogshow"),
            new PingbackEvent(PingbackIndex.PBI_PUSH_DIALOG_SHOW, "pushdialogshow"),
            new PingbackEvent(PingbackIndex.PBI_SENSOR_DATA, "sensordata", new StringParam("value")),
            new PingbackEvent(PingbackIndex.PBI_SCROLL_POSITION, "scrollposition", new StringParam("value")),

            new PingbackEvent(PingbackIndex.PBI_GET_COMMENT_TIME, "getcommenttime", new TimeParam("time")),
            new PingbackEvent(PingbackIndex.PBI_GET_COMMENT_ACTION, "getcommentaction"),
            new PingbackEvent(PingbackIndex.PBI_GET_COMMENT_FAIL, "getcommentfail", new SystemProperties("failtype")),
            new PingbackEvent(PingbackIndex.PBI_POST_COMMENT_TIME, "postcommenttime", new TimeParam("time")),
            new PingbackEvent(PingbackIndex.PBI_POST_COMMENT_ACTION, "postcommentaction"),
            new PingbackEvent(PingbackIndex.PBI_POST_COMMENT_FAIL, "postcommentfail", new SystemProperties("code"), new StringParam("msg")),
            new PingbackEvent(PingbackIndex.PBI_LIST_IMAGE_LOAD_TIME, "listImageloadtime", new StringParam("time")),
            new PingbackEvent(PingbackIndex.PBI_LIST_IMAGE_LOAD_ACTION, "listImageloadaction", new StringParam("timestamp")),
            new PingbackEvent(PingbackIndex.PBI_LIST_IMAGE_LOAD_FAIL, "listImageloadfail", new StringParam("timestamp")),
            new PingbackEvent(PingbackIndex.PBI_POST_LEADING_TO_MAIN_TIME, "leadingtomaintime", new TimeParam("time")),

            new PingbackEvent(PingbackIndex.PBI_REQUEST_NEWS_LIST, "requestnewslist", new StringParam("source"), new TimeParam("send"), new TimeParam("receive"), new TimeParam("parse"), new TimeParam("save"), new TimeParam("show"), new SystemProperties("success")),
            new PingbackEvent(PingbackIndex.PBI_REQUEST_NEWS_CONTENT, "requestnewscontent", new StringParam("source"), new TimeParam("send"), new TimeParam("receive"), new TimeParam("parse"), new TimeParam("show"), new SystemProperties("success")),
            new PingbackEvent(PingbackIndex.PBI_JD_SHOPPING, "clkjdshopping"),
            new PingbackEvent(PingbackIndex.PBI_ABOUT_PAGE, "clkaboutpage"),
            new PingbackEvent(PingbackIndex.PBI_COMMENT_VIEW_START, "commentviewstart"),
            new PingbackEvent(PingbackIndex.PBI_COMMENT_VIEW_END, "commentviewend", new TimeParam("time")),

            new PingbackEvent(PingbackIndex.PBI_OPEN_SCREEN_AD_SHOW, "openscreenadshow"),
            new PingbackEvent(PingbackIndex.PBI_OPEN_SCREEN_AD_SKIP, "openscreenadskip", new SystemProperties("clickX"), new SystemProperties("clickY"), new SystemProperties("seconds")),
            new PingbackEvent(PingbackIndex.PBI_OPEN_SCREEN_AD_CLICK, "openscreenadclick", new SystemProperties("clickX"), new SystemProperties("clickY")),
            new PingbackEvent(PingbackIndex.PBI_OPEN_SCREEN_AD_END, "openscreenadend"),
            new PingbackEvent(PingbackIndex.PBI_PHONE_MAC_ADDRESS, "macaddress", new StringParam("address")),

            new PingbackEvent(PingbackIndex.PBI_APP_INIT_TIME, "inittime", new TimeParam("time")),
            new PingbackEvent(PingbackIndex.PBI_APP_REQUEST_AD_TIME, "requestadtime", new TimeParam("time")),
            new PingbackEvent(PingbackIndex.PBI_APP_OPEN_SCREEN_AD_DETAIL, "screenaddetail", new TimeParam("adid"), new SystemProperties("adtype"), new StringParam("adurl")),
            new PingbackEvent(PingbackIndex.PBI_APP_REQUEST_AD_ERROR, "requestaderror", new SystemProperties("error")),
            new PingbackEvent(PingbackIndex.PBI_APP_USE_TIME, "appusetime", new TimeParam("time")),
            new PingbackEvent(PingbackIndex.PBI_APP_BACKGROUND_TIME, "backgroundtime", new TimeParam("time")),
            new PingbackEvent(PingbackIndex.PBI_COMMENT_WRITE_TIME, "commentwritetime", new SystemProperties("commenttype"), new TimeParam("time")),

            new PingbackEvent(PingbackIndex.PBI_ARTICLE_TIP_OFF, "tipoff", new StringParam("rs"), new StringParam("if"), new StringParam("ct"), new StringParam("ul")),
            new PingbackEvent(PingbackIndex.PBI_FONT_SIZE_DLG_SHOW, "fontsizeguideshow"),
            new PingbackEvent(PingbackIndex.PBI_FONT_SIZE_DLG_CLOSE, "fontsizeguideclose", new SystemProperties("naturalclose")),
            new PingbackEvent(PingbackIndex.PBI_FONT_SIZE_CHANGE, "fontsizechange", new SystemProperties("tipshow"), new SystemProperties("fontsize")),
            new PingbackEvent(PingbackIndex.PBI_WATCH_AD_TIME, "adreadtime", new TimeParam("time"), new StringParam("url")),
            new PingbackEvent(PingbackIndex.PBI_OPEN_SCREEN_IMAGE_LOAD_TIME, "imageloadtime", new StringParam("source"), new TimeParam("time")),

            new PingbackEvent(PingbackIndex.PBI_SEARCH_DAU, "searchdau"),
            new PingbackEvent(PingbackIndex.PBI_SEARCH_ACTIVATION, "searchactivation"),

            new PingbackEvent(PingbackIndex.PBI_APP_GUIDE, "guidance", new SystemProperties("action")),
    };

    /**
     * Looks up the builder for an event purely by the index's ordinal position in EVENTS. Every
     * call for the same index returns the same static instance, not a copy. The return type is the
     * base class because two rows, PBI_RAW_FROM_PAGE_NO_PARAM and PBI_DIRECT_VIDEO_START, are
     * plain PingbackQueryBuilder objects with no type key. A null index throws
     * NullPointerException at ordinal().
     */
    public static PingbackQueryBuilder forIndex(PingbackIndex index) {
        // PBI_END marks the end of the usable range. Java asserts only run when assertions are
        // enabled. When they are off, an ordinal past the table still fails, but as an
        // ArrayIndexOutOfBoundsException from the array read below. An ordinal that is inside the
        // array but at or past PBI_END is not caught there.
        assert(index.ordinal() < PingbackIndex.PBI_END.ordinal());

        // Position is the only link between an index and its row. If a row is inserted in EVENTS
        // or a constant is added to the enum without the matching change, every later index
        // silently gets its neighbour's builder.
        final PingbackQueryBuilder pbe = EVENTS[index.ordinal()];
        // Catches ordering drift by comparing the index stored in the row with the one requested.
        // For example, if a row were missing before PBI_ARTICLE_VIEW, asking for it would return
        // the PBI_ARTICLE_HIDE row and fail here. This check also only runs with assertions
        // enabled.
        assert(pbe.pingbackIndex == index);

        // The shared builder is handed out directly. Every caller that asks for this index uses
        // this one object.
        return pbe;
    }

    /**
     * Adds a size check in front of the base query building. It applies only to PingbackEvent
     * rows; the two plain PingbackQueryBuilder rows use the base method unchanged.
     */
    @Override
    public String buildPingbackQuery(Object[] values, SparseArray<PingbackExtra> sysParams) {
        // Requires one entry in values for each entry of the inherited items array. For the
        // "readTime" row, which has one descriptor, a caller must pass a one-element array. A null
        // values array throws NullPointerException here when assertions are enabled. When they are
        // disabled, no check happens at this point and the arrays go to the base method as given.
        assert(values.length == items.length);

        // Both the values and the sysParams lookup go to the base builder unchanged, so the query
        // format comes entirely from the base class.
        return super.buildPingbackQuery(values, sysParams);
    }

    /**
     * Builds the fixed part of this event's query: the base common parameters followed by the
     * event's type key.
     */
    @Override
    public String getParams() {
        // String.format with %s appends the key as written, with no encoding. For the
        // PBI_APP_CLICK_READ_HIS_AND_FAV row, the result is the common parameters followed by
        // "&type=history". A null key would appear as the text "null".
        return buildCommonParams() + String.format("&type=%s", key);
    }
}
