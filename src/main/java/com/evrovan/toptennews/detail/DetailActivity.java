/*
 * Base screen for a single news article. onCreate reads the article identifiers, news type and
 * display settings from the launching Intent, and the lifecycle callbacks then drive logging and
 * skin refresh from that state. For TT news only, LogRequest is told of entry in onCreate, of stay
 * time, activity time and impression on every pause, and of close in onDestroy, with stay time
 * measured from the last onResume. Subclasses share the protected fields, a back-step counter that
 * can absorb back presses, a lazily built ComplaintManager whose server tags feed the unlike
 * dialog, and a related-news list searched by id.
 */
package com.evrovan.toptennews.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.base.ui.activity.TTNSBaseActivity;
import com.evrovan.toptennews.base.ui.dialog.UnlikeDialog;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.common.ui.toast.ToastHelper;
import com.evrovan.toptennews.lifecycle.LifecycleHelper;
import com.evrovan.toptennews.net.toutiaobase.log.LogRequest;
import com.evrovan.toptennews.utils.StartActivityUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DetailActivity extends TTNSBaseActivity implements UnlikeListener {
    public static boolean sFirstLaunch = false;
    public enum NewsType {
        YK,
        TT,
    }

    protected String docId;
    protected long groupId;
    protected long itemId;
    protected String newsBucket;
    SkinManager.SkinMode skinMode;
    SkinManager.FontMode fontMode;
    protected String sourceID;
    protected NewsType newsType;
    protected String sourceName;
    NewsDisplayType displayType;
    long loadTime;
    protected List<RelatedNews> relatedNews;
    private ComplaintManager complaintManager;

    protected List<Runnable> pendingTasks;
    /**
     * Number of back presses still to be absorbed before the screen may close; while it is above
     * zero, onBackPressed only decrements it.
     */
    protected int pendingBackSteps = 0;
    /**
     * Set on each onResume and nulled by clearResumeTime, so it is null before the first resume
     * and after a subclass clears it.
     */
    protected Date resumeTime = null;

    long createTime;
    /**
     * Millisecond form of the last resume time; unlike resumeTime it is never cleared, so onPause
     * can always measure stay time from it.
     */
    private long lastResumeTime;

    /**
     * Creates the ComplaintManager on the first call and returns that same instance afterwards, so
     * the tags read before and after the unlike dialog come from one object.
     */
    public ComplaintManager getDetailData() {
        if (complaintManager == null)
            complaintManager = new ComplaintManager();
        return complaintManager;
    }

    public void onUnlikeApplied() {
    }

    @Override
    public void onUnlike() {
        // Snapshot of the tag selections taken before the dialog opens; onDismiss compares the
        // live tags against it position by position to find what the user changed.
        final ArrayMap<String, Boolean> originTags = new ArrayMap<>();
        if (getDetailData().getServerTags() != null)
            originTags.putAll((Map<String, Boolean>) getDetailData().getServerTags());
        UnlikeDialog.UnlikeListener listener = new UnlikeDialog.UnlikeListener() {
            @Override
            public void onTipOffSelected() {
                onUnlikeApplied();
            }

            @Override
            public void onDismiss() {
                boolean selected = false;
                boolean changed = false;
                ArrayMap<String, Boolean> serverTags = getDetailData().getServerTags();
                // A tag counts as previously selected when its snapshot value is true, and as
                // changed when its live value differs. Example: snapshot {a:true, b:false} and
                // live {a:true, b:true} give selected and changed, so the modified message is
                // shown; an all-false snapshot with one live true gives only changed, so the
                // fewer-similar-recommendations message is shown.
                if (serverTags != null && serverTags.size() > 0) {
                    for (int i = 0; i < serverTags.size(); i++) {
                        boolean ts = serverTags.valueAt(i);
                        boolean origin = originTags.valueAt(i);
                        if (origin)
                            selected = true;
                        if (ts != origin)
                            changed = true;
                    }
                }
                // When nothing changed, msg stays empty and no toast appears.
                String msg = "";
                if (selected && changed)
                    msg = "修改完成";
                else if (changed)
                    msg = "将减少类似推荐";
                if (!TextUtils.isEmpty(msg))
                    ToastHelper.makeText(DetailActivity.this, msg).show();
            }
        };
        UnlikeDialog tipOffDialog = new UnlikeDialog(this);
        tipOffDialog.setListener(listener);
        // The dialog gets the live tag map, which is the same map onDismiss reads back.
        tipOffDialog.setItems(getDetailData().getServerTags());
        tipOffDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remembered so that onResume can detect a skin switch made while this screen was in the
        // background.
        skinMode = SkinManager.getSkinMode();
        fontMode = SkinManager.getFontMode();

        setSourceID(getIntent().getStringExtra("sourceID"));
        groupId = getIntent().getLongExtra("group_id", 0);
        itemId = getIntent().getLongExtra("item_id", 0);
        // The extra is an enum ordinal with 0 (YK) as its default; an ordinal outside the enum
        // throws ArrayIndexOutOfBoundsException.
        newsType = DetailActivity.NewsType.values()[getIntent().getIntExtra("news_type", 0)];
        newsBucket = getIntent().getStringExtra("news_bucket");
        // Without the extra, the display type falls back to DISPLAY_TYPE_COUNT, which serves here
        // as the not-given value.
        displayType = NewsDisplayType.values()[getIntent().getIntExtra("disp_type", NewsDisplayType.DISPLAY_TYPE_COUNT.ordinal())];
        pendingTasks = new ArrayList<>();
        createTime = new Date().getTime();
        // Entry, stay and close logging are all limited to TT news through isTtNews.
        if (isTtNews()) {
            LogRequest.recordDetailEnter();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected LifecycleHelper createDelegate() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both resume fields are refreshed so that onPause measures only the time since this
        // resume.
        resumeTime = new Date();
        lastResumeTime = resumeTime.getTime();
        // The view tree is re-skinned only when the global mode differs from the remembered one.
        // The new mode is then stored, so the next resume skips the work.
        if (skinMode != SkinManager.getSkinMode()) {
            SkinManager.refreshSkin(getWindow().getDecorView().getRootView());
            skinMode = SkinManager.getSkinMode();
        }
    }

    public Date getResumeTime() {
        return resumeTime;
    }

    public void clearResumeTime() {
        resumeTime = null;
    }

    @Override
    protected void onPause() {
        if (isTtNews()) {
            // Stay time is measured from the last resume, so every pause reports only the time
            // spent in the foreground since then. Example: a pause 90 s after resume sends
            // 90000 ms here and 90 to recordActivity.
            LogRequest.recordStayPage(getItemId(), getGroupId(), new Date().getTime() - lastResumeTime);
            LogRequest.recordActivity(LogRequest.LogActivityType.DetailActivity,
                    (int) ((new Date().getTime() - lastResumeTime) / 1000));
            // The impression is recorded with the resume timestamp as its start.
            LogRequest.recordArticleImpression(getGroupId(), getItemId(), lastResumeTime);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isTtNews()) {
            LogRequest.recordDetailClose();
        }
    }

    public String getSourceID() {
        return sourceID;
    }

    public void setSourceID(String sourceID) {
        this.sourceID = sourceID;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getItemId() {
        return itemId;
    }

    /**
     * Keeps the counter from going below zero.
     */
    public void consumeBackStep() {
        if (pendingBackSteps > 0) {
            pendingBackSteps--;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: with two pending steps, the first two presses only decrement the counter, and
        // the third press closes the screen.
        if (pendingBackSteps > 0) {
            consumeBackStep();
        } else {
            super.onBackPressed();
            // Applied right after super.onBackPressed, so the closing screen slides out to the
            // right while the previous one slides in from the left.
            overridePendingTransition(R.anim.ttns_slide_left_in, R.anim.ttns_slide_right_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public NewsType getNewsType() {
        return newsType;
    }

    public boolean isTtNews() {
        return getNewsType() == NewsType.TT;
    }

    private StartActivityUtil.StartType startType;

    protected void setStartType(StartActivityUtil.StartType startType) {
        this.startType = startType;
    }

    public StartActivityUtil.StartType getStartType() {
        // A start type that was never set reads as UserStart, so callers never get null.
        return startType == null ? StartActivityUtil.StartType.UserStart : startType;
    }

    public String getStartTypeName() {
        return StartActivityUtil.describeStartType(getStartType());
    }

    protected void setDisplayType(NewsDisplayType displayType) {
        this.displayType = displayType;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public static class RelatedNews {
        public String newsId;
        public String label;
        public String url;

        public RelatedNews() {
        }

        public RelatedNews(String newsId, String label, String url) {
            this.newsId = newsId;
            this.label = label;
            this.url = url;
        }
    }

    public void setRelatedNews(ArrayList<RelatedNews> relatedNews) {
        this.relatedNews = relatedNews;
    }

    public List<RelatedNews> getRelatedNews() {
        return relatedNews;
    }

    /**
     * Returns the first entry whose non-empty id equals newsId, or null when the list is unset or
     * nothing matches. Because entries with empty ids are skipped, an empty newsId never matches.
     */
    public RelatedNews findRelatedNews(String newsId) {
        if (relatedNews != null) {
            for (RelatedNews news : relatedNews) {
                if (news != null && !TextUtils.isEmpty(news.newsId)
                        && news.newsId.equals(newsId)) {
                    return news;
                }
            }
        }
        return null;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }




}
