/*
 * Turns app, article, video, list, ad and settings events into analytics pingbacks. Each public
 * static method gathers its arguments and often packs article fields into a SparseArray of
 * PingbackExtra through a chained PingbackParamBuilder. It then wraps them with a PingbackIndex
 * event id in a PvPingback and hands that to the SerialExecutor instance, so callers never build
 * or send anything themselves. Most methods keep no state, but the two commercial-event methods
 * read and write a "ping_state" entry in the article's extraInfo so that a list impression of an
 * ad is reported once per article object. The nested enums supply codes whose ordinals go into the
 * payload, so their order is part of the reported data.
 */
package com.evrovan.toptennews.pingback;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evrovan.toptennews.common.model.pingback.param.PingbackExtra;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo.ArticleType;
import com.evrovan.toptennews.base.pingback.PingbackIndex;
import com.evrovan.toptennews.base.pingback.PvPingback;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.model.executor.SerialExecutor;
import com.evrovan.toptennews.common.model.httpclient.HttpRequest;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.state.ClickState;
import com.evrovan.toptennews.utils.DeviceUtils;
import com.evrovan.toptennews.utils.StartActivityUtil.StartType;
import com.evrovan.toptennews.utils.network.NetworkUtils;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;

import java.util.Date;

/**
 * Only static methods and nested enums live here, and nothing needs an instance or shares mutable
 * state between calls.
 */
public class PingbackExport {

    /**
     * Log tag taken from the simple class name and used by the debug logs in pingAppOpen and
     * pingVideoStart.
     */
    private static final String TAG = PingbackExport.class.getSimpleName();

    /**
     * Reports an app launch. launchFromStart selects the label "start" or "background", and the
     * device flag from DeviceUtils is sent as 1 or 0. Both clock readings are taken on the calling
     * thread before queueing, so they describe the moment of the call rather than when the
     * executor runs the task.
     */
    public static void pingAppOpen(int openTime, boolean launchFromStart) {
        Logger.d(TAG, "App Open");

        // Stays 0 on API levels below 17, where elapsedRealtimeNanos does not exist, so a 0 here
        // means an old platform rather than a fresh boot.
        long systemUpTimeMs = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            // Nanoseconds since boot, deep sleep included, become milliseconds by integer
            // division: 5,250,000,000 / 1,000,000 gives 5250, and any remainder below a
            // millisecond is dropped.
            systemUpTimeMs = SystemClock.elapsedRealtimeNanos() / 1000000;
        }

        // uptimeMillis counts milliseconds since boot but stops while the device is in deep sleep,
        // so it differs from the reading above once the device has slept.
        long stayForegroundMs = SystemClock.uptimeMillis();

        SerialExecutor.getInstance().execute(new PvPingback(PingbackIndex.PBI_APP_OPEN, openTime, launchFromStart ? "start" : "background", DeviceUtils.isDeviceFlagSet() ? 1 : 0, systemUpTimeMs, stayForegroundMs));
    }

    /**
     * stayTimeS is forwarded unchanged, with no unit conversion here.
     */
    public static void pingAppHide(int stayTimeS) {
        SerialExecutor.getInstance().execute(new PvPingback(PingbackIndex.PBI_APP_HIDE, stayTimeS));
    }

    /**
     * Both timestamps are forwarded as given, and the caller decides which clock they come from.
     */
    public static void pingAppLastHide(long backgroundTimeMs, long nowTimeMs) {
        SerialExecutor.getInstance().execute(new PvPingback(PingbackIndex.PBI_APP_LAST_HIDE, backgroundTimeMs, nowTimeMs));
    }
    /**
     * Convenience entry for a whole article. It does nothing when newsInfo is null and always
     * reports StartType.UserStart. It sends display type 0 when displayType is null and that
     * enum's ordinal otherwise, and it reaches the full overload with -1 as the image-ad flag.
     */
    public static void pingArticleViewByInfo(OneNewsInfo newsInfo, OneNewsInfo.ArticleType articleType, int readTime, int listPositionRead) {
        if (newsInfo != null)
        pingArticleView(newsInfo.flagged, newsInfo.url, articleType, StartType.UserStart, newsInfo.getListID(), newsInfo.getDocID(), newsInfo.pageID, newsInfo.docIndex,
                newsInfo.listPenetrate, newsInfo.docPenetrate, newsInfo.getContentPenetrate(), readTime, listPositionRead, newsInfo.wapUrl, newsInfo.displayType == null? 0 : newsInfo.displayType.ordinal());
    }

    /**
     * Overload without an image-ad flag that delegates with -1, so every article-view pingback
     * carries the same number of values.
     */
    public static void pingArticleView(boolean isNews, String url, ArticleType articleType, StartType startType,
            String listID, String docID, int listIndex, int docIndex, String listPenetrate, String docPenetrate,
            String contentPenetrate, int readTime, int listPositionRead, String wapUrl, int newsDisType) {
        pingArticleView(isNews, url, articleType, startType, listID, docID, listIndex, docIndex, listPenetrate,
                docPenetrate, contentPenetrate, readTime, listPositionRead, wapUrl, newsDisType, -1);
    }

    /**
     * Full article-view report. articleType and startType are sent as ordinals through
     * setArticleType and setAbout, so both must be non-null. readTime, listPositionRead and
     * imageAdFlagInListView go into the PvPingback itself, while the article fields go into its
     * items. The hide, read and video methods repeat this builder chain, and only some of them
     * include wapUrl and newsDisType.
     */
    public static void pingArticleView(boolean isNews, String url, ArticleType articleType, StartType startType,
            String listID, String docID, int listIndex, int docIndex, String listPenetrate, String docPenetrate,
            String contentPenetrate, int readTime, int listPositionRead, String wapUrl, int newsDisType,
            int imageAdFlagInListView) {
        SparseArray<PingbackExtra> params = new PingbackParamBuilder().setNewsType(isNews).setUrl(url)
                .setArticleType(articleType.ordinal()).setAbout(startType.ordinal()).setListId(listID)
                .setDocId(docID).setListIndex(listIndex).setDocIndex(docIndex).setListTrans(listPenetrate)
                .setDocTrans(docPenetrate).setContentTrans(contentPenetrate).setWapUrl(wapUrl)
                .setNewsDisType(newsDisType).getParams();

        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_ARTICLE_VIEW, readTime, listPositionRead, imageAdFlagInListView)
                        .setItems(params));
    }

    /**
     * Reports leaving an article along with the time spent on it. A null startTime sends nothing,
     * so callers that never recorded a start simply get no hide event.
     */
    public static void pingArticleHide(Date startTime, boolean isNews, String url, ArticleType articleType,
            StartType startType, String listID, String docID, int listIndex, int docIndex, String listPenetrate,
            String docPenetrate, String contentPenetrate, String wapUrl) {
        if (startTime != null) {
            // Milliseconds between startTime and now: a start at 10:00:00.000 hidden at
            // 10:00:12.500 gives 12500. Both ends use the wall clock, so a device clock change
            // while reading shifts the result.
            long stayTimeMs = (new Date()).getTime() - startTime.getTime();

            SparseArray<PingbackExtra> params = new PingbackParamBuilder().setNewsType(isNews).setUrl(url)
                    .setArticleType(articleType.ordinal()).setAbout(startType.ordinal()).setListId(listID)
                    .setDocId(docID).setListIndex(listIndex).setDocIndex(docIndex).setListTrans(listPenetrate)
                    .setDocTrans(docPenetrate).setContentTrans(contentPenetrate).setWapUrl(wapUrl).getParams();

            SerialExecutor.getInstance().execute(
                    new PvPingback(PingbackIndex.PBI_ARTICLE_HIDE, stayTimeMs).setItems(params));
        }
    }

    /**
     * Marks an article as read. It carries only the article params and no extra values in the
     * PvPingback.
     */
    public static void pingArticleRead(boolean isNews, String url, ArticleType articleType, StartType startType,
            String listID, String docID, int listIndex, int docIndex, String listPenetrate, String docPenetrate,
            String contentPenetrate, String wapUrl) {

        SparseArray<PingbackExtra> params = new PingbackParamBuilder().setNewsType(isNews).setUrl(url)
                .setArticleType(articleType.ordinal()).setAbout(startType.ordinal()).setListId(listID)
                .setDocId(docID).setListIndex(listIndex).setDocIndex(docIndex).setListTrans(listPenetrate)
                .setDocTrans(docPenetrate).setContentTrans(contentPenetrate).setWapUrl(wapUrl).getParams();

        SerialExecutor.getInstance().execute(new PvPingback(PingbackIndex.PBI_APP_ARTICLEREADED).setItems(params));
    }

    // for video pingback
    public static void pingVideoStart(IVideoPlayer.StartReason startReason, int retryTimes, boolean isNews,
            String url, ArticleType articleType, StartType startType, String listID, String docID, int listIndex,
            int docIndex, String listPenetrate, String docPenetrate, String contentPenetrate, int imageAdFlagInListView) {
        // Sends the video-start event with the start reason's ordinal and the retry count. When
        // the reason is UserClick it also reports an article view, so a play the user tapped
        // counts as a view too.
        Logger.d(TAG, "pingVideoStart");
        // Unlike the article methods, the video params never set wapUrl or a display type.
        SparseArray<PingbackExtra> params = new PingbackParamBuilder().setNewsType(isNews).setUrl(url)
                .setArticleType(articleType.ordinal()).setAbout(startType.ordinal()).setListId(listID)
                .setDocId(docID).setListIndex(listIndex).setDocIndex(docIndex).setListTrans(listPenetrate)
                .setDocTrans(docPenetrate).setContentTrans(contentPenetrate).getParams();

        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_VIDEO_START, startReason.ordinal(), retryTimes).setItems(params));

        // The extra article view fills its two numeric list values from ClickState's current
        // position and size. It sends an empty wapUrl and display type 0 and passes the caller's
        // image-ad flag through. Any other start reason sends only the video-start event.
        if (startReason == IVideoPlayer.StartReason.UserClick) {
            pingArticleView(isNews, url, articleType, startType, listID, docID, listIndex, docIndex, listPenetrate,
                    docPenetrate, contentPenetrate, ClickState.getListPosition(), ClickState.getListSize(), "", 0,
                    imageAdFlagInListView);
        }
    }

    /**
     * Reports a pause or stop with the stop reason's ordinal, followed by currentMax, endTime and
     * processTime forwarded unchanged in that order.
     */
    public static void pingVideoPause(IVideoPlayer.StopReason stopReason, int currentMax, int endTime,
            int processTime, boolean isNews, String url, ArticleType articleType, StartType startType, String listID,
            String docID, int listIndex, int docIndex, String listPenetrate, String docPenetrate,
            String contentPenetrate) {

        SparseArray<PingbackExtra> params = new PingbackParamBuilder().setNewsType(isNews).setUrl(url)
                .setArticleType(articleType.ordinal()).setAbout(startType.ordinal()).setListId(listID)
                .setDocId(docID).setListIndex(listIndex).setDocIndex(docIndex).setListTrans(listPenetrate)
                .setDocTrans(docPenetrate).setContentTrans(contentPenetrate).getParams();

        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_VIDEO_PAUSE, stopReason.ordinal(), currentMax, endTime, processTime)
                        .setItems(params));
    }

    /**
     * Reports video loading. beginLoadTimeMillisecond is forwarded as-is and no duration is
     * computed here, and hasCache is an int flag rather than a boolean.
     */
    public static void pingVideoLoadConsumeTime(int retryTime, long beginLoadTimeMillisecond, int hasCache,
            boolean isNews, String url, ArticleType articleType, StartType startType, String listID, String docID,
            int listIndex, int docIndex, String listPenetrate, String docPenetrate, String contentPenetrate) {

        SparseArray<PingbackExtra> params = new PingbackParamBuilder().setNewsType(isNews).setUrl(url)
                .setArticleType(articleType.ordinal()).setAbout(startType.ordinal()).setListId(listID)
                .setDocId(docID).setListIndex(listIndex).setDocIndex(docIndex).setListTrans(listPenetrate)
                .setDocTrans(docPenetrate).setContentTrans(contentPenetrate).getParams();

        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_VIDEO_LOAD_CONSUME_TIME, retryTime, beginLoadTimeMillisecond, hasCache)
                        .setItems(params));
    }

    /**
     * Player error report that forwards what and extra as raw integers, together with the play
     * time and the usual article params.
     */
    public static void pingVideoError(int what, int extra, int playtime, boolean isNews, String url,
            ArticleType articleType, StartType startType, String listID, String docID, int listIndex, int docIndex,
            String listPenetrate, String docPenetrate, String contentPenetrate) {

        SparseArray<PingbackExtra> params = new PingbackParamBuilder().setNewsType(isNews).setUrl(url)
                .setArticleType(articleType.ordinal()).setAbout(startType.ordinal()).setListId(listID)
                .setDocId(docID).setListIndex(listIndex).setDocIndex(docIndex).setListTrans(listPenetrate)
                .setDocTrans(docPenetrate).setContentTrans(contentPenetrate).getParams();

        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_VIDEO_ERROR, what, extra, playtime).setItems(params));
    }

    /**
     * Sends only the raw code when the player could not be created, with no article context
     * attached.
     */
    public static void pingVideoPlayerCreateError(int what) {
        SerialExecutor.getInstance().execute(new PvPingback(PingbackIndex.PBI_VIDEO_PLAYER_CREATE_ERROR, what));
    }

    /**
     * Sends an analytics event for docUrl with params filled from the whole article. A null
     * newsInfo sends nothing.
     */
    public static void pingAnalytics(String docUrl, OneNewsInfo newsInfo) {
        if (newsInfo != null)
            SerialExecutor.getInstance().execute(
                    new PvPingback(PingbackIndex.PBI_ANALYTICS, docUrl).setItems(new PingbackParamBuilder()
                            .fillFromNewsInfo(newsInfo).getParams()));
    }

    /**
     * Same as pingAnalytics except that setAbout runs after fillFromNewsInfo, so the startType
     * given here is the last value written to that field.
     */
    public static void pingAnalyticsWithType(String docUrl, OneNewsInfo newsInfo, StartType startType) {
        if (newsInfo != null)
            SerialExecutor.getInstance().execute(
                    new PvPingback(PingbackIndex.PBI_ANALYTICS, docUrl).setItems(new PingbackParamBuilder()
                            .fillFromNewsInfo(newsInfo).setAbout(startType.ordinal()).getParams()));
    }

    /**
     * Picture-scroll event with article params only. A null newsInfo sends nothing.
     */
    public static void pingListPicScroll(OneNewsInfo newsInfo) {
        if (newsInfo != null)
            SerialExecutor.getInstance().execute(
                    new PvPingback(PingbackIndex.PBI_LIST_PICSCROLL)
                            .setItems(new PingbackParamBuilder().fillFromNewsInfo(newsInfo).getParams()));
    }

    /**
     * Event id only, with no values or params.
     */
    public static void pingCategorySelect() {
        SerialExecutor.getInstance().execute(new PvPingback(PingbackIndex.PBI_CATEGORY_SELECT));
    }

    /**
     * Marks the start of a list refresh. docUrl goes into the PvPingback, and only the news type
     * goes into the params.
     */
    public static void pingListStartUpdate(boolean isNews, String docUrl) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_LIST_START_UPDATE, docUrl).setItems(new PingbackParamBuilder()
                        .setNewsType(isNews).getParams()));
    }

    /**
     * The refresh action code is passed through setRefreshType next to the news type.
     */
    public static void pingNewsRefreshAction(boolean isNews, int newsRefreshAction) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_NEWS_REFRESH_ACTION).setItems(new PingbackParamBuilder().setNewsType(
                        isNews).setRefreshType(newsRefreshAction).getParams()));
    }

    /**
     * Load-more counterpart of pingListStartUpdate, with the same payload shape under a different
     * event id.
     */
    public static void pingListStartLoadMore(boolean isNews, String docUrl) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_LIST_START_LOAD_MORE, docUrl).setItems(new PingbackParamBuilder()
                        .setNewsType(isNews).getParams()));
    }

    /**
     * Reports a received list page. isUpdate becomes "update" or "loadmore", and docUrl is sent as
     * the list id through setListId. docNum and loadingTime are forwarded unchanged.
     */
    public static void pingGetList(boolean isUpdate, String source, boolean isNews, String docUrl, String listPenetrate,
            int listIndex, int docNum, int loadingTime) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_GET_LIST, isUpdate ? "update" : "loadmore", source, docNum,
                        loadingTime).setItems(new PingbackParamBuilder().setNewsType(isNews).setListIndex(listIndex)
                        .setListTrans(listPenetrate).setListId(docUrl).getParams()));
    }

    /**
     * Error counterpart of pingGetList with the same "update"/"loadmore" labels, but here
     * errorCode comes before source in the payload.
     */
    public static void pingGetListError(boolean isUpdate, String source, boolean isNews, int errorCode) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_GET_LIST_ERROR, isUpdate ? "update" : "loadmore", errorCode, source)
                        .setItems(new PingbackParamBuilder().setNewsType(isNews).getParams()));
    }

    /**
     * appState is forwarded as-is, and the params hold just the news type and url.
     */
    public static void pingGetContentResult(boolean isNews, String url, int appState) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_GET_CONTENT_RESULT, appState).setItems(new PingbackParamBuilder()
                        .setNewsType(isNews).setUrl(url).getParams()));
    }

    /**
     * newsInfo goes straight into fillFromNewsInfo with no null check here, so callers pass a
     * non-null article.
     */
    public static void pingOfflineEnterPage(OneNewsInfo newsInfo) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_APP_OFFLINE_ENTER_PAGE).setItems(new PingbackParamBuilder()
                        .fillFromNewsInfo(newsInfo).getParams()));
    }

    /**
     * The tip-off's title, link, type and reason are sent as strings in that order, plus the
     * article params.
     */
    public static void pingArticleTipOff(String title, String link, String type, String reason, OneNewsInfo newsInfo) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_ARTICLE_TIP_OFF, title, link, type, reason).setItems(new PingbackParamBuilder()
                        .fillFromNewsInfo(newsInfo).getParams()));
    }

    /**
     * Ad watch time and docUrl only, with no article params.
     */
    public static void pingWatchAdTime(long watchTime, String docUrl) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_WATCH_AD_TIME, watchTime, docUrl));
    }

    /**
     * isAdd becomes "a" when adding a favourite and "r" otherwise.
     */
    public static void pingArticleAddFav(boolean isAdd, OneNewsInfo newsInfo) {
        SerialExecutor.getInstance().execute(new PvPingback(PingbackIndex.PBI_APP_ARTICLE_ADD_FAV, isAdd ? "a" : "r")
                .setItems(new PingbackParamBuilder().fillFromNewsInfo(newsInfo).getParams()));
    }

    /**
     * Maps the platform to a short code: Pengyouquan "p", Weixin "wx", Weibo "wb", QZONE "qz", QQ
     * "qq". Unknown reaches the default branch and leaves the code empty, and that empty code is
     * still sent together with shareItem.
     */
    public static void pingArticleShare(SharePlatform platform, OneNewsInfo newsInfo, int shareItem) {
        // Starting value that any platform without a case keeps.
        String platf = "";
        switch (platform) {
            case Pengyouquan:
                platf = "p";
                break;
            case Weixin:
                platf = "wx";
                break;
            case Weibo:
                platf = "wb";
                break;
            case QZONE:
                platf = "qz";
                break;
            case QQ:
                platf = "qq";
                break;
            default:
                break;
        }
        SerialExecutor.getInstance().execute(new PvPingback(PingbackIndex.PBI_APP_ARTICLE_SHARE, platf, shareItem)
                .setItems(new PingbackParamBuilder().fillFromNewsInfo(newsInfo).getParams()));

    }

    /**
     * Approval event carrying only article params. pingAppUnapproved below has the same shape with
     * a different id.
     */
    public static void pingAppApproved(OneNewsInfo newsInfo) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_APP_APPROVED).setItems(new PingbackParamBuilder().fillFromNewsInfo(
                        newsInfo).getParams()));
    }

    /**
     * Mirror of pingAppApproved for withdrawing approval, again with no null check on newsInfo.
     */
    public static void pingAppUnapproved(OneNewsInfo newsInfo) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_APP_UNAPPROVED).setItems(new PingbackParamBuilder().fillFromNewsInfo(
                        newsInfo).getParams()));
    }

    /**
     * Names the screen that led back to the list: Detail_Activity "web", Profile_Activity "prf",
     * Start_Activity "stt", CategroyEdit_Activity "cate". Unkown keeps the empty starting value.
     */
    public static void pingEnterNewsList(ActivityType activityEnter) {
        String enter = "";
        switch (activityEnter) {
            case Detail_Activity:
                enter = "web";
                break;
            case Profile_Activity:
                enter = "prf";
                break;
            case Start_Activity:
                enter = "stt";
                break;
            case CategroyEdit_Activity:
                enter = "cate";
            default:
                break;
        }
        SerialExecutor.getInstance().execute(new PvPingback(PingbackIndex.PBI_APP_ENTER_NEWS_LIST, enter));
    }

    /**
     * value is forwarded unchanged as the only payload.
     */
    public static void pingLeaveNewsList(int value) {
        SerialExecutor.getInstance().execute(new PvPingback(PingbackIndex.PBI_APP_LEAVE_NEWS_LIST, value));
    }

    /**
     * Scroll metrics are forwarded in the order displayTime, maxHeight, maxViewport, maxAccy,
     * listHeightA, listHeightB. setAbout runs after fillFromNewsInfo, so the given startType is
     * the last value written to that field.
     */
    public static void pingArticleScroll(OneNewsInfo newsInfo, StartType startType, int displayTime, int maxHeight,
            int maxViewport, int maxAccy, int listHeightA, int listHeightB) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_APP_ARTICLE_SCROLL, displayTime, maxHeight, maxViewport, maxAccy,
                        listHeightA, listHeightB).setItems(new PingbackParamBuilder().fillFromNewsInfo(newsInfo)
                        .setAbout(startType.ordinal()).getParams()));
    }

    /**
     * The banned item's title and docid are sent next to the params of the article the ban was
     * made from.
     */
    public static void pingBanNews(OneNewsInfo newsInfo, String banTitle, String banDocid) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_BAN_NEWS, banTitle, banDocid).setItems(new PingbackParamBuilder()
                        .fillFromNewsInfo(newsInfo).getParams()));
    }

    /**
     * Commercial event without an article. event and fromAction are sent as ordinals, so
     * Click_Download with ClickActionButton sends 4 and 2. A constant 1 sits between packageName
     * and from, in the same place as in the article-based commercial methods.
     */
    public static void pingCommercialEvent(CommercialEvent event, long adId, int adType,
            ClickCommercialFrom fromAction, String packageName, int from) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_COMMERCIAL_EVENT, event.ordinal(), fromAction.ordinal(), adId, adType,
                        packageName, 1, from));
    }

    /**
     * Commercial event tied to an article, sent only when newsInfo.isCommercial() and extraInfo
     * exists. It reads ad id, package name and ad_ext from extraInfo, derives adType and from from
     * articleType, and for Show_In_List sends at most once per article object.
     */
    public static void pingCommercialEventWithInfo(CommercialEvent event, ClickCommercialFrom fromAction, OneNewsInfo newsInfo) {
        if (newsInfo.isCommercial() && newsInfo.extraInfo != null) {
            long adId = newsInfo.extraInfo.getAsInteger("ad_id");
            String packageName = newsInfo.extraInfo.getAsString("pkg_name");
            String adExt = newsInfo.extraInfo.getAsString("ad_ext");
            int adType = 0;
            int from = 0;

            // Mapping: Commercial0 gives adType 0, Commercial1 gives 1, Commercial2 gives 2,
            // ADDownLoadVideo gives adType 0 with from 1, and ADOpenVideo gives adType 1 with from
            // 1. Any other type keeps 0 and 0, so the two video ad types share adType codes with
            // Commercial0 and Commercial1 and differ only by from.
            if (newsInfo.articleType == ArticleType.Commercial0) {
                adType = 0;
            } else if (newsInfo.articleType == ArticleType.Commercial1) {
                adType = 1;
            } else if (newsInfo.articleType == ArticleType.Commercial2) {
                adType = 2;
            } else if (newsInfo.articleType == ArticleType.ADDownLoadVideo) {
                adType = 0;
                from = 1;
            } else if (newsInfo.articleType == ArticleType.ADOpenVideo) {
                adType = 1;
                from = 1;
            }

            // Sending is the default, and only a repeated Show_In_List turns it off.
            boolean pingback = true;
            // A missing entry means this article has not yet had a list impression reported.
            Integer pingedStaete = newsInfo.extraInfo.getAsInteger("ping_state");
            switch (event) {
                case Show_In_List:
                    // First impression: ping_state is null, so it is set to Show_In_List_Pinged's
                    // ordinal 0 and the event is sent. A second call on the same article reads 0,
                    // and 0 < 0 is false, so nothing is sent. The mark lives in this article's
                    // extraInfo, so another OneNewsInfo for the same ad starts unmarked.
                    if (pingedStaete == null || pingedStaete < NewsInfoPingbackState.Show_In_List_Pinged.ordinal()) {
                        // Marking happens before the show-URL request, so a request that fails
                        // still leaves the article marked as pinged.
                        newsInfo.extraInfo.put("ping_state", NewsInfoPingbackState.Show_In_List_Pinged.ordinal());
                        // The impression URL from the ad data is requested only together with the
                        // first Show_In_List report. An empty or missing URL skips the request.
                        final String adShowUrl = newsInfo.extraInfo.getAsString("ad_show_url");
                        try {
                            if (!TextUtils.isEmpty(adShowUrl)) {
                                (new HttpRequest(adShowUrl)).enqueueAuto(1);
                            }
                        } catch (Exception e) {
                            // Any exception from building or enqueuing the request is printed and
                            // swallowed, so the pingback below is still sent.
                            e.printStackTrace();
                        }
                    } else {
                        pingback = false;
                    }
                    break;

                // Every other event is sent on every call, with no once-only check.
                default:
                    break;
            }

            if (pingback) {
                // Both newsInfo.mFrom and the derived from value go into the payload as separate
                // values, after packageName and the constant 1.
                SerialExecutor.getInstance().execute(
                        new PvPingback(PingbackIndex.PBI_COMMERCIAL_EVENT, event.ordinal(), fromAction.ordinal(),
                                adId, adType, packageName, 1, newsInfo.mFrom, adExt, from)
                                .setItems(new PingbackParamBuilder().fillFromNewsInfo(newsInfo).getParams()));
            }
        }
    }

    /**
     * Variant for the TT event id. It keeps the same adType/from mapping and the same
     * once-per-article Show_In_List rule, but it requests no impression URL. It also adds the
     * article's url, title, source and first three image URLs, using the PvPingback constructor
     * that takes a leading true.
     */
    public static void pingCommercialTtEvent(CommercialEvent event, ClickCommercialFrom fromAction, OneNewsInfo newsInfo) {
        if (newsInfo.isCommercial() && newsInfo.extraInfo != null) {
            long adId = newsInfo.extraInfo.getAsInteger("ad_id");
            String packageName = newsInfo.extraInfo.getAsString("pkg_name");
            String adExt = newsInfo.extraInfo.getAsString("ad_ext");
            int adType = 0;
            int from = 0;

            if (newsInfo.articleType == ArticleType.Commercial0) {
                adType = 0;
            } else if (newsInfo.articleType == ArticleType.Commercial1) {
                adType = 1;
            } else if (newsInfo.articleType == ArticleType.Commercial2) {
                adType = 2;
            } else if (newsInfo.articleType == ArticleType.ADDownLoadVideo) {
                adType = 0;
                from = 1;
            } else if (newsInfo.articleType == ArticleType.ADOpenVideo) {
                adType = 1;
                from = 1;
            }

            boolean pingback = true;
            Integer pingedStaete = newsInfo.extraInfo.getAsInteger("ping_state");
            switch (event) {
                case Show_In_List:
                    // This method uses the same ping_state key as pingCommercialEventWithInfo, so
                    // whichever of the two runs first for an article marks it, and a later
                    // Show_In_List from either one is not sent.
                    if (pingedStaete == null || pingedStaete < NewsInfoPingbackState.Show_In_List_Pinged.ordinal()) {
                        newsInfo.extraInfo.put("ping_state", NewsInfoPingbackState.Show_In_List_Pinged.ordinal());
                    } else {
                        pingback = false;
                    }
                    break;

                default:
                    break;
            }

            if (pingback) {
                // imageUrl is indexed 0 to 2 directly, so the article must hold an array with at
                // least three entries or building the pingback throws.
                SerialExecutor.getInstance().execute(
                        new PvPingback(true, PingbackIndex.PBI_COMMERCIAL_TT_EVENT, event.ordinal(), fromAction.ordinal(),
                                adId, adType, packageName, 1, newsInfo.mFrom, newsInfo.url, newsInfo.title, newsInfo.source,
                                newsInfo.imageUrl[0], newsInfo.imageUrl[1], newsInfo.imageUrl[2], adExt, from)
                                .setItems(new PingbackParamBuilder().fillFromNewsInfo(newsInfo).getParams()));
            }
        }
    }

    /**
     * value is forwarded unchanged as the only payload.
     */
    public static void pingSwitchNightMode(int value) {
        SerialExecutor.getInstance().execute(new PvPingback(PingbackIndex.PBI_SWITCH_NIGHT_MODE, value));
    }

    /**
     * Event id only, with no values or params.
     */
    public static void pingSavePicture() {
        SerialExecutor.getInstance().execute(new PvPingback(PingbackIndex.PBI_SAVE_PICTURE));
    }

    /**
     * clickFrom is sent as its ordinal (DetailPage 0, DetailTagArea 1), followed by the channel
     * name and the article params.
     */
    public static void pingClickTag(ClickTagAt clickFrom, String channelName, OneNewsInfo newsInfo) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_CLICK_TAG, clickFrom.ordinal(), channelName)
                        .setItems(new PingbackParamBuilder().fillFromNewsInfo(newsInfo).getParams()));
    }

    /**
     * action is sent as its ordinal (ClickChannel 0, ClickNews 1), and the params hold only the
     * news type.
     */
    public static void pingTagSearchPageAction(TagPageAction action, String channelName, boolean isNews) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_TAG_SEARCH_PAGE_ACTION, action.ordinal(), channelName).setItems(
                        new PingbackParamBuilder().setNewsType(isNews).getParams()));
    }

    public static void pingClickRefreshRbBtn() {
        SerialExecutor.getInstance().execute(new PvPingback(PingbackIndex.PBI_CLICK_REFRESH_RB_BTN));
    }

    /**
     * action is sent as its ordinal: Show 0, Click 1, Dismiss 2.
     */
    public static void pingNewsRefreshTip(NewsRefreshTipAction action) {
        SerialExecutor.getInstance().execute(new PvPingback(PingbackIndex.PBI_NEWS_REFRESH_TIP, action.ordinal()));
    }

    /**
     * The interval is read from cloud config at call time, so the report reflects the
     * configuration in force when it is sent.
     */
    public static void pingReactiveApp() {
        SerialExecutor.getInstance().execute(new PvPingback(PingbackIndex.PBI_REACTIVE_APP,
                CloudConfigs.getLong(CloudConfigIndex.REACTIVIE_INTERVAL)));
    }

    /**
     * Article params only. Like the next two methods, it uses newsInfo without a null check.
     */
    public static void pingClickRelativeNews(OneNewsInfo newsInfo) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_CLICK_RALATIVE_NEWS).setItems(new PingbackParamBuilder()
                        .fillFromNewsInfo(newsInfo).getParams()));
    }

    public static void pingClickShareAllBtn(OneNewsInfo newsInfo) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_CLICK_SHARE_ALL_BTN).setItems(new PingbackParamBuilder()
                        .fillFromNewsInfo(newsInfo).getParams()));
    }

    public static void pingClickMoreBtn(OneNewsInfo newsInfo) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_CLICK_MORE_BTN).setItems(new PingbackParamBuilder().fillFromNewsInfo(newsInfo).getParams()));
    }

    /**
     * Record fields go out in this order: source, startTime, receiveDataTime, stage1Time,
     * stage3Time, stage2Time, then success as 1 or 0. The payload follows this argument order, so
     * stage3Time comes before stage2Time.
     */
    public static void pingRequestNewsList(LoadRecord loadRecord) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_REQUEST_NEWS_LIST,
                        loadRecord.source,
                        loadRecord.startTime,
                        loadRecord.receiveDataTime,
                        loadRecord.stage1Time,
                        loadRecord.stage3Time,
                        loadRecord.stage2Time,
                        loadRecord.success ? 1 : 0));
    }

    /**
     * Content-load timing in the order source, startTime, receiveDataTime, requestTime,
     * finishTime, then success as 1 or 0.
     */
    public static void pingRequestNewsContent(BaseLoadRecord loadRecord) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_REQUEST_NEWS_CONTENT,
                        loadRecord.source,
                        loadRecord.startTime,
                        loadRecord.receiveDataTime,
                        loadRecord.requestTime,
                        loadRecord.finishTime,
                        loadRecord.success ? 1 : 0));
    }

    /**
     * Event id only, with no values or params.
     */
    public static void pingPushDialogShow() {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_PUSH_DIALOG_SHOW));
    }

    /**
     * A constant 0 leads the payload, followed by the action code, num and length, all forwarded
     * unchanged.
     */
    public static void pingPushDialogAction(int pushDialogAction, int num, int length) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_PUSH_DIALOG_ACTION, 0, pushDialogAction, num, length));
    }
    /**
     * The position string is forwarded as-is.
     */
    public static void pingScrollPosition(String position) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_SCROLL_POSITION, position));
    }

    /**
     * The load time arrives as a string and is forwarded without parsing.
     */
    public static void pingListImageLoadTime(String time) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_LIST_IMAGE_LOAD_TIME, time));
    }

    public static void pingListImageLoadAction(String contentFlag) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_LIST_IMAGE_LOAD_ACTION, contentFlag));
    }

    public static void pingListImageLoadFail(String reason) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_LIST_IMAGE_LOAD_FAIL, reason));
    }

    /**
     * The Wi-Fi MAC address is read through NetworkUtils with the context from MainGlobals on the
     * calling thread, then sent as returned.
     */
    public static void pingPhoneMacAddress() {
        String macAddress = NetworkUtils.getWifiMacAddress(MainGlobals.getContext());
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_PHONE_MAC_ADDRESS, macAddress));
    }

    /**
     * The close reason code is forwarded unchanged.
     */
    public static void pingFontSizeDlgClose(int close_resaon) {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_FONT_SIZE_DLG_CLOSE, close_resaon));
    }

    public static void pingSearchDau() {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_SEARCH_DAU));
    }

    public static void pingSearchActivation() {
        SerialExecutor.getInstance().execute(
                new PvPingback(PingbackIndex.PBI_SEARCH_ACTIVATION));
    }

    /**
     * Share targets that pingArticleShare maps to strings by case, not by ordinal, so reordering
     * them does not change the payload.
     */
    public enum SharePlatform {
        Pengyouquan, Weixin, Weibo, QZONE, QQ, Unknown
    }

    /**
     * Mapped to strings in pingEnterNewsList by case, so their order does not affect what is sent.
     */
    public enum ActivityType {
        Unkown, Detail_Activity, Profile_Activity, Start_Activity, CategroyEdit_Activity
    }

    /**
     * The commercial methods send these ordinals, so inserting or reordering constants changes the
     * reported codes; Show_In_List, for example, is 2.
     */
    public enum CommercialEvent {
        Unknown, Get, Show_In_List, Hide_In_List, Click_Download, Click_Cancel,
        Auto_Install, Click_Install, Click_Launch, NotShow_Already_Installed,
        Click_Page, Click_Phone, Click_Skip, Click_Screen_ad, Show_In_Screen,
        Click_Open
    }

    /**
     * Sent as ordinals by the commercial methods: NotClick 0, ClickItem 1, ClickActionButton 2,
     * ClickNotificationActionButton 3.
     */
    public enum ClickCommercialFrom {
        NotClick, ClickItem, ClickActionButton, ClickNotificationActionButton
    }

    /**
     * These ordinals are stored in ping_state and compared with "<". Show_In_List_Pinged must stay
     * first at 0 for the once-only check to work, and any later state such as Hide_In_List_Pinged
     * at 1 also counts as already shown.
     */
    public enum NewsInfoPingbackState {
        Show_In_List_Pinged, Hide_In_List_Pinged
    }

    /**
     * Sent as ordinals by pingClickTag.
     */
    public enum ClickTagAt {
        DetailPage, DetailTagArea
    }

    /**
     * Sent as ordinals by pingTagSearchPageAction.
     */
    public enum TagPageAction {
        ClickChannel, ClickNews
    }

    /**
     * Sent as ordinals by pingNewsRefreshTip, so their order is part of the payload.
     */
    public enum  NewsRefreshTipAction {
        Show, Click, Dismiss
    }
}
