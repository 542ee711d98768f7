/*
 * Adds to the detail screen the article's OneNewsInfo, sharing, favorites, read history and
 * pingback reporting. onCreate first reads the intent extras and takes the article handed over
 * through PendingNewsHolder. It then records read history and resets the shared NewsDataManager
 * refreshing flag and load index, and only after that runs the base onCreate, sets up page state
 * and creates the ShareController. Most getters prefer a value from the intent and fall back to
 * newsInfo, returning empty strings or -1 when no article is present. The read pingback goes out
 * at most once, and the hide pingback goes out on every pause, using the resume time before
 * onPause clears it.
 */
package com.evrovan.toptennews.detail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.listener.CardCallback;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.base.ui.dialog.ShareSettingDialog;
import com.evrovan.toptennews.common.ui.skin.SkinChangeListener;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.common.ui.toast.ToastHelper;
import com.evrovan.toptennews.newsdb.NewsTasks;
import com.evrovan.toptennews.detail.video.VideoDetailActivity;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.share.ShareController;
import com.evrovan.toptennews.share.ShareUtils;
import com.evrovan.toptennews.state.ClickState;
import com.evrovan.toptennews.utils.StartActivityUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public abstract class DetailCommentActivity extends DetailActivity 
        implements CardCallback, SkinChangeListener {

    private static final String TAG = DetailCommentActivity.class.getSimpleName();

    protected OneNewsInfo newsInfo;
    protected ShareController shareController;

    /**
     * 单独保存的docId，用于标识当前页面
     * 注意，此docId和从newsInfo解析出来的docId可能不相等
     */
    private String docIdExtra = "";
    /**
     * Takes priority over newsInfo.url in getOriginalUrl.
     */
    private String originalUrl;
    /**
     * Takes priority over newsInfo.title in getDisplayTitle.
     */
    private String title;
    private String refer;
    protected String historyTag;
    /**
     * Position of the tapped item in its list at click time, copied from ClickState.
     */
    protected int pageNumber;
    /**
     * List size at click time, also taken from ClickState; together with pageNumber it goes into
     * the view pingback.
     */
    protected int docIndexExtra;
    /**
     * Set once onCreate has already written read history, so that saveNewsInfo does not write it a
     * second time.
     */
    private boolean isLocalCached = false;
    /**
     * Load index taken from NewsDataManager in onCreate. A value of -1 means none was set, and
     * then the current main category serves as the article's label.
     */
    public int labelSource = -1;
    protected int webStartType; // 网页启动类型，StartActivityUtil.StartType 的序号

    // 标记当前页面是否处于激活状态
    protected boolean isPageActive;

    protected int contentLayoutId;
    protected boolean hasLoaded;
    /**
     * Guards reportEnterPingback so the read pingback is sent at most once per screen instance.
     */
    boolean hasReported = false;

    /**
     * Ignored while no article is loaded.
     */
    public void setLikeCount(int count) {
        if (newsInfo != null) {
            newsInfo.likeCount = count;
        }
    }

    public void setCommentCount(int count) {
    }

    protected void setRefer(String refer) {
        this.refer = refer;
    }

    public String getRefer() {
        return this.refer;
    }

    public OneNewsInfo getNewsInfo() {
        return newsInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Example: with no subject extra and an article present, the article title is returned; with
     * neither, an empty string is returned.
     */
    public String getDisplayTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        } else {
            return newsInfo == null ? "" : newsInfo.title;
        }
    }

    public void setOriginalUrl(String url) {
        this.originalUrl = url;
    }

    public String getOriginalUrl() {
        if (!TextUtils.isEmpty(originalUrl)) {
            return originalUrl;
        } else {
            return newsInfo == null ? "" : newsInfo.url;
        }
    }

    /**
     * Writes read history only when onCreate did not already do so (isLocalCached is false) and no
     * refresh is in progress. The shared refreshing flag and load index are reset afterwards in
     * every case, so the next screen starts clean.
     */
    protected void saveNewsInfo(OneNewsInfo newsInfo) {
        if (newsInfo != null && !isLocalCached && !NewsDataManager.getInstance().isRefreshing()) {
            // A missing wap URL is filled from getOriginalUrl and copied into the raw JSON, so the
            // saved copy carries it too.
            newsInfo.wapUrl = !TextUtils.isEmpty(newsInfo.wapUrl) ? newsInfo.wapUrl : getOriginalUrl();
            try {
                newsInfo.originJson.put("wapurl", newsInfo.wapUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NewsDataManager.getInstance().addReadHistory(newsInfo);
            NewsTasks.saveReadHistoryAsync(MainGlobals.getCategory(), newsInfo, System.currentTimeMillis(), 0);
        }

        NewsDataManager.getInstance().setRefreshing(false);
        NewsDataManager.getInstance().setLoadIndex(-1);
    }

    public String getSourceUrl() {
        return newsInfo == null ? "" : newsInfo.source_url;
    }

    public OneNewsInfo.ArticleType getArticleType() {
        return newsInfo == null ? OneNewsInfo.ArticleType.Normal : newsInfo.articleType;
    }

    public String getSourceDisplayName() {
        if (!TextUtils.isEmpty(getSourceName()))
            return getSourceName();
        return newsInfo != null ? newsInfo.source : "";
    }

    public String getRawListPenetrate() {
        return newsInfo == null ? "" : newsInfo.getListPenetrate();
    }

    public String getRawDocPenetrate() {
        return newsInfo == null ? "" : newsInfo.getDocPenetrate();
    }

    public String getContentPenetrate() {
        return newsInfo == null ? "" : newsInfo.getContentPenetrate();
    }

    public void setSourceTag(String sourceTag) {
        if (newsInfo != null) {
            newsInfo.setContentPenetrate(sourceTag);
        }
    }

    public String getWapUrl() {
        return newsInfo == null ? "" : newsInfo.wapUrl;
    }

    /**
     * Ignores the displayType field read from the intent and uses the article's own type,
     * defaulting to DISPLAY_TYPE_NOPIC.
     */
    public NewsDisplayType getDisplayType() {
        if (newsInfo != null && newsInfo.displayType != null) {
            return newsInfo.displayType;
        } else {
            return NewsDisplayType.DISPLAY_TYPE_NOPIC;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        isPageActive = false;

        // Guarded because shareController is assigned only near the end of onCreate.
        if (shareController != null) {
            shareController.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onExpand() {
    }

    @Override
    public void setExpanded(boolean isFav) {
        // Shows the failure toast and stops when no article is loaded.
        OneNewsInfo info = getNewsInfo();
        if (info == null) {
            ToastHelper.makeTextFromResource(this, R.string.fav_add_failed, 0).show();
            return;
        }
        if (isFav) {
            ToastHelper.makeTextFromResource(this, R.string.fav_add_suc, 0).show();
            NewsDataManager.getInstance().addFavorite(info);
            // Saved under the current category when no load index was set at creation; otherwise
            // saved under the article's own local label.
            NewsTasks.saveFavoriteAsync(labelSource == -1 ? MainGlobals.getCategory() : info.label_local, info);
        } else {
            ToastHelper.makeTextFromResource(this, R.string.cancel_already, 0).show();
            NewsDataManager.getInstance().removeFavorite(info);
        }
    }

    @Override
    public void onNewsItemAction(OneNewsInfo info, int slot, int index) {
        ShareUtils shareUtils = new ShareUtils(this);
        shareUtils.share(info, slot, -1);
    }

    @Override
    public void onNewsItemAction(OneNewsInfo info, int slot) {
        // Delegates the share to the controller, then reports the click for the screen's current
        // article rather than for the info argument.
        shareController.onNewsItemAction(info, slot);
        PingbackExport.pingClickShareAllBtn(getNewsInfo());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        SkinManager.refreshSkin(getWindow().getDecorView().getRootView());
    }

    public void showShareDialog() {
        ShareSettingDialog shareSettingDialog = new ShareSettingDialog(this, this);
        shareSettingDialog.show();
        PingbackExport.pingClickMoreBtn(getNewsInfo());
    }

    protected void initPageState() {
        SkinManager.applySkin(this.getWindow().getDecorView().getRootView());
        // Subclass hook, run after the skin is applied and before the comment count is set.
        onInitPageState();
        // The comment count arrives as a long extra and is narrowed to int; without the extra, 0
        // is passed.
        setCommentCount((int) getIntent().getLongExtra("cmt_count", 0));
    }

    protected void onInitPageState() {

    }

    protected void readIntentExtras() {

        originalUrl = getIntent().getStringExtra("url");
        docIdExtra = getIntent().getStringExtra("docid");
        title = getIntent().getStringExtra("subject");
        refer = getIntent().getStringExtra("refer");
        // Takes the article that the launching code left in PendingNewsHolder, as DetailRouter
        // does before starting a screen. A null result triggers onNewsMissing at the end of this
        // method.
        newsInfo = PendingNewsHolder.takePendingNewsInfo();

        pageNumber = ClickState.getListPosition();
        docIndexExtra = ClickState.getListSize();

        skinMode = SkinManager.getSkinMode();
        fontMode = SkinManager.getFontMode();

        // DetailActivity.onCreate reads these same fields again from the same intent when
        // super.onCreate runs, so both reads agree.
        setSourceID(getIntent().getStringExtra("sourceID"));
        groupId = getIntent().getLongExtra("group_id", 0);
        itemId = getIntent().getLongExtra("item_id", 0);
        // Ordinals outside NewsType or NewsDisplayType throw ArrayIndexOutOfBoundsException.
        newsType = NewsType.values()[getIntent().getIntExtra("news_type", 0)];
        newsBucket = getIntent().getStringExtra("news_bucket");
        displayType = NewsDisplayType.values()[(getIntent().getIntExtra("disp_type", NewsDisplayType.DISPLAY_TYPE_COUNT.ordinal()))];
        // The start type travels as an ordinal, with UserStart as the default. It is stored both
        // raw and through setStartType, so getStartType returns it.
        webStartType = getIntent().getIntExtra("web_st",
                StartActivityUtil.StartType.UserStart.ordinal());
        setStartType(StartActivityUtil.StartType.values()[webStartType]);

        if (newsInfo == null) {
            onNewsMissing();
        }
    }

    /**
     * 新闻信息丢失的时候调用
     */
    protected void onNewsMissing() {
    }

    @Override
    protected int getLayoutResId() {
        return contentLayoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        readIntentExtras();

        // Read before the refreshing flag is reset below; a refresh in progress marks this visit
        // with the history tag.
        historyTag = NewsDataManager.getInstance().isRefreshing() ? "history" : "";

        // Also read before the reset, because the load index is set back to -1 a few lines down.
        labelSource = NewsDataManager.getInstance().getLoadIndex();
        OneNewsInfo newsInfo = getNewsInfo();
        // With no load index, the article is labelled with the current main category, both in the
        // object and in its raw JSON.
        if (newsInfo != null && labelSource == -1) {
            newsInfo.label_local = MainGlobals.getCategory();
            try {
                newsInfo.originJson.put("label_local", MainGlobals.getCategory());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Video details are left out here, so isLocalCached stays false for them and saveNewsInfo
        // can still record them later.
        if (!NewsDataManager.getInstance().isRefreshing()
                && !(this instanceof VideoDetailActivity)
                && newsInfo != null) {
            isLocalCached = true;
            NewsDataManager.getInstance().addReadHistory(newsInfo);
            NewsTasks.saveReadHistoryAsync(MainGlobals.getCategory(), newsInfo, System.currentTimeMillis(), 0);
        }
        // Resets the shared flags so the next detail screen does not inherit this one's refresh
        // state or load index.
        NewsDataManager.getInstance().setRefreshing(false);
        NewsDataManager.getInstance().setLoadIndex(-1);

        // The base onCreate runs only after the extras and history are handled, so every field is
        // in place before initPageState uses the window and intent.
        super.onCreate(savedInstanceState);

        initPageState();

        shareController = ShareController.create(this);

        // ADJUST_NOTHING keeps the window from resizing for the soft keyboard. It is applied again
        // on every resume as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The hide pingback reads getResumeTime, so it must run before clearResumeTime. By this
        // point, super.onPause has already sent the TT stay logs.
        reportExitPingback();
        clearResumeTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public String getListID() {
        return newsInfo == null ? "" : newsInfo.getListID();
    }

    /**
     * Prefers the docid parsed from the article and falls back to the intent's docid only when
     * that one is empty.
     */
    public String getDocID() {
        return newsInfo != null && !TextUtils.isEmpty(newsInfo.getDocID())
                ? newsInfo.getDocID() : docIdExtra;
    }

    protected int getPageId() {
        return newsInfo == null ? -1 : newsInfo.pageID;
    }

    protected int getDocIndex() {
        return newsInfo == null ? -1 : newsInfo.docIndex;
    }


    public String getListPenetrate() {
        // Null and empty penetrate values both come back as an empty string.
        return newsInfo == null ? "" : TextUtils.isEmpty(newsInfo.listPenetrate) ? ""
                : newsInfo.listPenetrate;
    }

    public String getDocPenetrate() {
        return newsInfo == null ? "" : TextUtils.isEmpty(newsInfo.docPenetrate) ? ""
                : newsInfo.docPenetrate;
    }

    /**
     * Sends the view pingback with the caller's enterType, plus the click position and list size
     * captured from ClickState.
     */
    protected void reportPingback(int enterType) {
        PingbackExport.pingArticleView(getNewsType() == NewsType.TT, getOriginalUrl(),
                getArticleType(), getStartType(), getListID(), getDocID(), getPageId(),
                getDocIndex(), getListPenetrate(), getDocPenetrate(), getContentPenetrate(),
                pageNumber, docIndexExtra, this.getWapUrl(), getDisplayType().ordinal(), enterType);
    }

    /**
     * Subclasses may return false to suppress the exit pingback.
     */
    protected boolean shouldReportPingback() {
        return true;
    }

    protected void reportExitPingback() {
        if (shouldReportPingback()) {
            //离线新闻不上报此次pingback
            EnumActivityType listTpe = (EnumActivityType) getIntent().getSerializableExtra("list_type");
            if (listTpe == null || listTpe != EnumActivityType.e_type_offline) {
                PingbackExport.pingArticleHide(getResumeTime(), getNewsType() == NewsType.TT, getOriginalUrl(),
                        getArticleType(), getStartType(), getListID(), getDocID(), getPageId(),
                        getDocIndex(), getListPenetrate(), getDocPenetrate(), getContentPenetrate(),
                        this.getWapUrl());
            }
        }
    }

    /**
     * Pingback: 阅读行为
     */
    protected void reportEnterPingback() {
        // Only the first call on an instance sends the pingback; later calls, such as after
        // another resume, do nothing.
        if (!hasReported) {
            hasReported = true;
            PingbackExport.pingArticleRead(getNewsType() == NewsType.TT, getOriginalUrl(),
                    getArticleType(), getStartType(), getListID(), getDocID(), getPageId(),
                    getDocIndex(), getListPenetrate(), getDocPenetrate(), getContentPenetrate(),
                    this.getWapUrl());
        }
    }

    protected void onNewsMissingPlaceholderUnused() {
    }

}
