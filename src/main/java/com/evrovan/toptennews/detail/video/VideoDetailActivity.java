/*
 * Runs a video detail page: a player at the top and a list below, driven by VideoContentAdapter,
 * that shows header info, one commercial item and related videos. onCreate takes the incoming news
 * info. If it already has a video URL, onCreate plays it and reports the play; either way it sends
 * a content request. The reply arrives as a DetailEvent in onEvent on the main thread. onEvent
 * parses related items and the ad, fills in missing video details and starts playback if it has
 * not begun. loadVideo switches to another video in place by resetting the list and repeating that
 * request cycle. initViews, showLoadingView and hideLoadingView move the page into and out of
 * fullscreen.
 */
package com.evrovan.toptennews.detail.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evrovan.http.event.HttpEvent;
import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.base.parser.NewsParser;
import com.evrovan.toptennews.base.newsparser.NewsParserFactory;
import com.evrovan.toptennews.base.request.NewsRequest;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.common.model.httpclient.HttpRequest;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.common.ui.statusbar.EnumActivityStyle;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarUtils;
import com.evrovan.toptennews.detail.DetailCommentListActivity;
import com.evrovan.toptennews.detail.comment.VideoContentAdapter;
import com.evrovan.toptennews.detail.comment.VideoContentItem;
import com.evrovan.toptennews.event.RemoveCommercialEvent;
import com.evrovan.toptennews.lifecycle.LifecycleHelper;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.share.ShareUtils;
import com.evrovan.toptennews.video.impl.CommonVideoSource;
import com.evrovan.toptennews.video.impl.VideoOrientationHandler;
import com.evrovan.toptennews.video.impl.VideoPresenter;
import com.evrovan.toptennews.video.impl.VideoViewImpl;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;
import com.evrovan.toptennews.video.api.VideoSource;
import com.evrovan.toptennews.video.view.IVideoActivity;
import com.evrovan.toptennews.video.view.VideoPlayerHost;
import com.evrovan.toptennews.video.view.VideoStateListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class VideoDetailActivity extends DetailCommentListActivity
        implements VideoPlayerHost {

    private static final String TAG = VideoDetailActivity.class.getSimpleName();
    /**
     * Created in onInitPageState; onCreate, initPageState and the event handlers all call into it
     * or its adapter.
     */
    protected ListView commentList;

    protected VideoContentAdapter commentAdapter;
    /**
     * The video now shown. It is null when the incoming news is not a video, and loadVideo
     * replaces it.
     */
    private OneNewsVideoInfo videoInfo;
    /**
     * Set only by loadVideo, to record that the page has left its first video.
     */
    protected boolean isVideoSwitched;

    protected VideoPresenter videoPresenter;

    /**
     * True between initViews/showLoadingView and the next hideLoadingView.
     */
    private boolean isFullscreen;
    private boolean isReleased = false;

    private Rect visibleRect = new Rect();
    private Rect windowRect = new Rect();

    View playerRoot;

    private View hideableView;

    private boolean fromAbout;
    IVideoActivity videoController;

    /**
     * Cleared together with hasRelatedLoaded on destroy and on each video switch.
     */
    private Set<OneNewsInfo> shownInfoSet = new HashSet();
    private boolean hasRelatedLoaded = false;

    @Override
    public EnumActivityStyle getStatusBarStyle() {
        return EnumActivityStyle.status_bar_color_full_screen;
    }

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Chooses the video detail layout before the base class inflates content.
        contentLayoutId = R.layout.ttns_activity_video_detail;
    }

    @Override
    protected void initPageState() {
        super.initPageState();
        // The thumbnail argument is passed here but updateHeaderInfo only fills play count, title,
        // source and news info into the adapter.
        updateHeaderInfo(getIntent().getStringExtra("play_count"), getIntent().getStringExtra("video_thumb")); // can be null
        setListChoiceMode();
        SkinManager.applySkin(getWindow().getDecorView());
    }

    @Override
    protected void onInitPageState() {
        super.onInitPageState();
        commentList = (ListView) findViewById(R.id.comment_list);
        // The header item is keyed by the current doc ID and original URL at the time the page
        // state is set up.
        commentAdapter = new VideoContentAdapter<>(this, commentList, new VideoContentItem(getDocID(), getOriginalUrl()));
        commentList.setAdapter(commentAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setListChoiceMode() {
        // Single choice mode lets the list keep at most one checked row.
        commentList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate, so the two @Subscribe methods are live for
        // the rest of the activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // This needs commentAdapter to exist already; in this class only onInitPageState creates
        // it. Any non-video news leaves videoInfo null.
        if (getNewsInfo() != null && getNewsInfo() instanceof OneNewsVideoInfo) {
            videoInfo = (OneNewsVideoInfo)getNewsInfo();
            commentAdapter.setNewsInfo2(videoInfo);
        }
        // When the URL is missing, playback waits for applyVideoDetails to fill it from the detail
        // response. A page with no video info closes at once.
        if (videoInfo != null) {
            if (videoInfo.video_url != null ) {
                reportVideoPlay(videoInfo, false);
                playVideo(videoInfo, false);
            }
            reportPageView();
        } else {
            close();
        }
    }

    @Override
    public void refreshSkin() {
        super.refreshSkin();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores visibility of the player view each time the activity becomes visible.
        getVideoViewHelper().getVideoView().setViewVisible(true);
    }

    public void markReleased() {
        isReleased = true;
    }

    @Override
    protected boolean shouldReportPingback() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Once set, the released flag stays true.
        if (!isReleased) {
            markReleased();
        }

        if (commentAdapter != null) {
            // Refreshes the adapter only if it is bound, so the list reflects the reset state.
            commentAdapter.refreshIfBound();
        }

        // Clear all data
        if(shownInfoSet != null) {
            shownInfoSet.clear();
        }
        hasRelatedLoaded = false;
    }

    @Override
    public void onBackPressed() {
        // The presenter handles the press first; only a false return reaches the page's own back
        // handling.
        if(!videoPresenter.onBackPressed()) {
            // consumeBackStep is empty here, so with pending steps left the press does nothing in
            // this class.
            if (pendingBackSteps > 0)
                consumeBackStep();
            else {
                finish();
                // Slide animations run in the reverse direction from entering.
                overridePendingTransition(R.anim.ttns_slide_left_in, R.anim.ttns_slide_right_out);
            }
        }
    }

    @Override
    public void consumeBackStep() {

    }

    @Override
    public int getColor() {
        return Color.BLACK;
    }

    /**
     * Enters fullscreen: hides system bars, sets the controller's max progress to 3, hides the
     * hideable view and stops sliding-to-close so swipes go to the player.
     */
    @Override
    public void initViews() {
        StatusBarUtils.hideStatusBar(this);
        StatusBarUtils.hideNavigationBar(this);

        videoPresenter.getVideoView().getControllerView().setMaxProgress(3);
        if (hideableView != null) {
            hideableView.setVisibility(View.GONE);
        }

        setSlidingEnabled(false);
        isFullscreen = true;
    }

    @Override
    public void showLoadingView() {
        StatusBarUtils.hideStatusBar(this);
        StatusBarUtils.hideNavigationBar(this);

        videoPresenter.getVideoView().getControllerView().setMaxProgress(3);
        if(hideableView != null) {
            // Unlike initViews, the hideable view is hidden only on API 19 and above.
            if(Build.VERSION.SDK_INT >= 19)
                hideableView.setVisibility(View.GONE);
        }

        setSlidingEnabled(false);
        isFullscreen = true;
    }

    @Override
    public void hideLoadingView() {
        StatusBarUtils.showStatusBar(this);
        StatusBarUtils.showNavigationBar(this);

        // Change back to normal screen
        videoPresenter.getVideoView().getControllerView().setMaxProgress(6);
        if (hideableView != null) {
            if(Build.VERSION.SDK_INT >= 19)
                hideableView.setVisibility(View.VISIBLE);
        }

        setSlidingEnabled(true);
        isFullscreen = false;
    }

    @Override
    public void setPageMode(int mode) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public VideoPresenter getVideoViewHelper() {
        return videoPresenter;
    }

    @Override
    public void setupWindow() {
        onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(videoController != null) {
            // Forwards rotation changes so the orientation handler can react while the player is
            // active.
            videoController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected LifecycleHelper createDelegate() {
        // playerRoot must be found before VideoViewImpl is built around it.
        findPlayerRoot();
        videoController = new VideoOrientationHandler(this);
        VideoViewImpl videoView = new VideoViewImpl(playerRoot, videoController, new VideoStateListener() {
            @Override
            public void onProgressChanged(VideoSource videoSource, int index) {
                if(shareController != null) {
                    ShareUtils shareUtils = new ShareUtils(VideoDetailActivity.this);
                    shareUtils.share(getNewsInfo(), -1, index);
                }
            }
        });
        // The returned presenter becomes the lifecycle delegate. onBackPressed, initViews and
        // playVideoSource depend on this field being set here.
        videoPresenter = new VideoPresenter(videoView, this, 400L, new VideoPingbackReporter(), 1);
        videoPresenter.setViewMode(6);
        return videoPresenter;
    }

    private static class DetailEvent extends HttpEvent {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DetailEvent event) {
        if (event == null) {
            return;
        }

        if (event.mStatus == 16) {
            PingbackExport.pingGetContentResult(false, getOriginalUrl(), 1);
            return;
        }

        if (event.mResult == null) {
            return;
        }

        if (event.mStatus == 8) {
            PingbackExport.pingGetContentResult(false, getOriginalUrl(), 0);
        }

        JSONObject jsonResult = (JSONObject) event.mResult;

        // Filled from the reply and appended after the try block, so items parsed before a
        // JSONException are still shown.
        List<OneNewsInfo> newsList = new ArrayList();
        try {
            // Only the first url_info entry is used; cont_trans sets the source tag.
            JSONArray detailArray = jsonResult.getJSONArray("url_info");
            setSourceTag(jsonResult.optString("cont_trans"));
            JSONObject detailJson = detailArray.getJSONObject(0);
            if (detailJson == null) {
                return;
            }
            setLikeCount(detailJson.optInt("like_count"));

            // Each similar_url entry with an ad_list expands into one item per ad, each linked
            // back to this page's news. For example, 3 entries where one holds 2 ads give 4 items.
            if (detailJson.has("similar_url")) {
                JSONArray newsJsonArray = detailJson.getJSONArray("similar_url");
                for (int i = 0; i < newsJsonArray.length(); i++) {
                    JSONObject newsJson = (JSONObject) newsJsonArray.get(i);
                    if (newsJson != null) {
                        JSONArray adArray = newsJson.optJSONArray("ad_list");
                        if (adArray != null) {
                            for (int j = 0; j < adArray.length(); j ++) {
                                JSONObject adJson = (JSONObject)adArray.get(j);
                                OneNewsInfo newsInfo = buildSimilarNewsInfo(adJson, detailJson);
                                if (newsInfo != null) {
                                    newsInfo.relatedNewsInfo = getNewsInfo();
                                    newsList.add(newsInfo);
                                }
                            }
                        } else {
                            OneNewsInfo newsInfo = buildSimilarNewsInfo(newsJson, detailJson);
                            if (newsInfo != null) {
                                newsList.add(newsInfo);
                            }
                        }
                    }
                }
            }

            // The ad comes before video details, so the commercial item is set before the
            // adapter's header is refreshed.
            applyAdList(detailJson);
            applyVideoDetails(detailJson);

        } catch (JSONException e) {
            // ignore exception
        }

        appendVideoItems(newsList);
        commentAdapter.notifyDataSetChanged();
    }

    private void applyVideoDetails(JSONObject detailJson) {
        // Runs only while the video URL is still null, so a later reply for the same video does
        // not restart playback.
        if (detailJson != null && videoInfo != null && videoInfo.video_url == null) {
            videoInfo.video_url = detailJson.optString("video_url"); // set video url
            videoInfo.play_count = detailJson.optInt("visit");
            // Missing video_time falls back to "00:00".
            videoInfo.mTime = detailJson.optString("video_time", "00:00");
            videoInfo.source_url = detailJson.optString("source_url");
            reportVideoPlay(videoInfo, false);    // report video play when video_url is got
            playVideo(videoInfo, false);
            if(commentAdapter != null) {
                commentAdapter.setSource(detailJson.optString("source"));
                commentAdapter.setPlayCount(videoInfo.getPlayCountText());
                commentAdapter.setNewsInfo2(videoInfo);
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    private OneNewsInfo buildSimilarNewsInfo(JSONObject similarJson, JSONObject jsonObject) {
        // Parsed as a related-list item with type 4. The list tracking fields come from the parent
        // detail JSON, not from the item, with pageID -1 when absent.
        OneNewsInfo newsInfo = NewsParserFactory.getInstance().parse("推荐", similarJson, NewsParser.relativeNewsListKey, 4);
        if (newsInfo != null) {
            newsInfo.listID = jsonObject.optString("similar_listid");
            newsInfo.pageID = jsonObject.optInt("similar_listindex", -1);
            newsInfo.listPenetrate = jsonObject.optString("similar_listtrans");
            newsInfo.ifListPenetrate = jsonObject.optBoolean("similar_listtransback");
            // Commercial items get a link to this page's news and a "Get" commercial pingback as
            // they are built.
            if (newsInfo.isCommercial()) {
                newsInfo.relatedNewsInfo = getNewsInfo();
                PingbackExport.pingCommercialEventWithInfo(PingbackExport.CommercialEvent.Get, PingbackExport.ClickCommercialFrom.NotClick, newsInfo);
            }
        }
        return newsInfo;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCommercial(RemoveCommercialEvent event) {
        // Remove commercial item
        if (commentAdapter != null) {
            // Removes the ad from the list only; currentNews keeps the last ad assigned.
            commentAdapter.setCommercialInfo(null);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the first entry of ad_list is parsed, with type 5 and the category selected now. The
     * Get pingback is sent whenever parsing gives an info, even if setCommercialInfo rejects it as
     * non-commercial.
     */
    protected void applyAdList(JSONObject detailJson) {
        if(detailJson != null && detailJson.has("ad_list")) {
            JSONArray adListArray = null;
            JSONObject adJson = null;
            OneNewsInfo adInfo = null;
            try {
                adListArray = detailJson.getJSONArray("ad_list");
                if (adListArray != null && adListArray.length() > 0) {
                    adJson = (JSONObject) adListArray.get(0);
                }
            }catch (JSONException e) {
                // Ignore the exceptions
            }

            if (adJson != null) {
                adInfo = NewsParserFactory.getInstance().
                        parse("COMMON", adJson, CategoryManager.getInstance().getSelectedName(), 5);
            }

            if (adInfo != null) {
                adInfo.listID = detailJson.optString("similar_listid");
                adInfo.pageID = detailJson.optInt("similar_listindex", -1);
                adInfo.listPenetrate = detailJson.optString("similar_listtrans");
                adInfo.ifListPenetrate = detailJson.optBoolean("similar_listtransback");
                adInfo.relatedNewsInfo = getNewsInfo();
                setCommercialInfo(adInfo);

                PingbackExport.pingCommercialEventWithInfo(PingbackExport.CommercialEvent.Get, PingbackExport.ClickCommercialFrom.NotClick, adInfo);
            }
        }
    }

    public void setCommercialInfo(OneNewsInfo adInfo) {
        // Infos that are not commercial are ignored and leave the current ad in place.
        if (adInfo != null && adInfo.isCommercial()) {
            this.currentNews = adInfo;
            commentAdapter.setCommercialInfo(currentNews);
        }
    }

    /**
     * Builds the content request for the current URL, marking it "about" when fromAbout is set and
     * using tag 0 when no news info exists. Its DetailEvent reply is delivered to onEvent.
     */
    protected void reportPageView() {
        NewsRequest newsRequest = new NewsRequest().buildContentRequest(this,
                getOriginalUrl(),
                "视频",
                MainGlobals.getCategory(),
                fromAbout ? "about" : "default",
                getRefer(),
                getListID(),
                getDocID(),
                getListPenetrate(),
                getDocPenetrate(),
                getNewsInfo() != null ? getNewsInfo().tag : 0);
        DetailEvent detailEvent = new DetailEvent();
        detailEvent.setRequestFlags(24);
        HttpRequest httpRequest = new HttpRequest(newsRequest, detailEvent);
        httpRequest.enqueueAuto(1);
    }

    /**
     * Items are added to the inherited newsList, which only loadVideo clears, so repeated replies
     * for one video accumulate.
     */
    protected void appendVideoItems(List<OneNewsInfo> newsList) {
        for (OneNewsInfo newsInfo : newsList) {
            OneNewsVideoInfo videoInfo;
            // Non-video infos are wrapped as video infos so the adapter gets one item type.
            if(!(newsInfo instanceof OneNewsVideoInfo)) {
                videoInfo = new OneNewsVideoInfo(newsInfo);
            } else {
                videoInfo = (OneNewsVideoInfo)newsInfo;
            }
            // Non-commercial items use the in-feed video type. The two commercial article types
            // map to the dial and download types; other commercial types keep their display type.
            if (!videoInfo.isCommercial()) {
                videoInfo.displayType = NewsDisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO;
            }
            else if (videoInfo.articleType == OneNewsInfo.ArticleType.Commercial2) {    // 拨电话
                videoInfo.displayType = NewsDisplayType.DISPLAY_TYPE_VIDEO_COMMERCIAL_DIAL;
            }
            else if (videoInfo.articleType == OneNewsInfo.ArticleType.Commercial0) {
                videoInfo.displayType = NewsDisplayType.DISPLAY_TYPE_VIDEO_COMMERCIAL_DOWNLOAD;
            }
            this.newsList.add(videoInfo);
        }

        // Hand the accumulated list to the adapter
        commentAdapter.setNewsList(this.newsList);
    }

    protected void playVideo(OneNewsVideoInfo videoInfo, boolean isFromList) {
        if (videoInfo != null) {
            // The source is tagged as a detail-page play started by user click; isFromList is
            // passed through.
            VideoSource videoSource = new CommonVideoSource(videoInfo, CommonVideoSource.PlayPage.Detail, IVideoPlayer.StartReason.UserClick, isFromList);
            playVideoSource(videoSource);
        }
    }

    @Override
    public void bindView(String videoUrl, View view) {

    }

    protected void playVideoSource(VideoSource videoSource) {
        // The current playback is stopped with StopToPlayNext before the new source starts.
        videoPresenter.stopPlayback(IVideoPlayer.StopReason.StopToPlayNext);
        videoPresenter.playVideo(videoSource);

        // Let the player re-measure for the new source
        playerRoot.requestLayout();
    }

    private void scrollCommentListToTop() {
        if(commentList != null)
            commentList.setSelection(0);
    }

    /**
     * Switches the page to another video without a new activity. Steps run in order: reset list
     * state, record the previous URL as refer, adopt the new news identity, request its details,
     * then play and report.
     */
    public void loadVideo(OneNewsVideoInfo newsInfo, boolean isFromList) {
        // Clear all data
        if(commentAdapter != null) {
            commentAdapter.setNeedsReset(true);
            commentAdapter.refreshIfBound();
        }
        if(shownInfoSet != null) {
            shownInfoSet.clear();
        }
        hasRelatedLoaded = false;
        newsList.clear();
        scrollCommentListToTop();
        // Captured before setOriginalUrl so the new page's refer is the video being left.
        String prevUrl = getOriginalUrl();

        PendingNewsHolder.setPendingNewsInfo(newsInfo);

        setSourceID(newsInfo.sourceID);
        setOriginalUrl(newsInfo.url);
        setTitle(newsInfo.title);

        commentAdapter.setTitle(newsInfo.title);

        this.newsInfo = newsInfo;
        this.videoInfo = newsInfo;
        commentAdapter.setNewsInfo2(newsInfo);

        // Uses the first image URL as thumbnail, or null when there are none.
        String thumb = (newsInfo.imageUrl != null && newsInfo.imageUrl.length > 0) ? newsInfo.imageUrl[0] : null;
        updateHeaderInfo(newsInfo.getPlayCountText(), thumb);

        // Must follow updateHeaderInfo, which resets fromAbout from the intent. reportPageView
        // then reads this value to choose "about" or "default".
        this.fromAbout = isFromList;

        setDisplayType(newsInfo.displayType);

        setRefer(prevUrl);

        reportPageView();

        // Load the new video
        NewsDataManager.getInstance().isFavorite(newsInfo);
        // isFavorite's return value is not used here.
        isVideoSwitched = true;

        playVideo(newsInfo, true);
        reportVideoPlay(newsInfo, true);
        return;
    }

    private void findPlayerRoot() {
        playerRoot = findViewById(R.id.player_root);
    }

    private void updateHeaderInfo(String playCount, String thumbnail) {
        // Every call resets fromAbout from the launch intent, defaulting to false.
        fromAbout = getIntent().getBooleanExtra("from_about", false);
        commentAdapter.setPlayCount(playCount);
        commentAdapter.setTitle(getDisplayTitle());
        commentAdapter.setSource(getSourceDisplayName());
        commentAdapter.setNewsInfo2(getNewsInfo());
    }

    protected void reportVideoPlay(OneNewsVideoInfo newsInfo, boolean isFromList) {
        if (newsInfo != null) {
            // The in-feed display type reports as VideoDetailSmall and all others as
            // VideoDetailBig. The enum's ordinal is what goes into the request.
            OneNewsInfo.ArticleType articleType = newsInfo.displayType == NewsDisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO
                    ? OneNewsInfo.ArticleType.VideoDetailSmall : OneNewsInfo.ArticleType.VideoDetailBig;

            NewsRequest builder = new NewsRequest().
                    buildVideoRequest(this, newsInfo.url, articleType.ordinal(),
                            isFromList ? "about" : "default", MainGlobals.getCategory(), newsInfo.getListID(),
                            newsInfo.getDocID(), newsInfo.getListPenetrate(), newsInfo.getDocPenetrate());
            // Sent without an event, so no reply is handled.
            HttpRequest request = new HttpRequest(builder);
            request.enqueueAuto(1);
        }
    }
}
