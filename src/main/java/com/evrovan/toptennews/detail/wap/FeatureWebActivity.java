/*
 * Shows a feature or ad article page on top of the shared web activity, adding a more menu for
 * sharing and font settings, plus report and favorite handling and open logging. The launcher
 * appends list-scroll and visibility metrics to the URL and flags the page as ad-sourced. onCreate
 * then takes the article from PendingNewsHolder, so a caller must set it before starting the
 * activity or the page closes at once. Report choices are kept in the inherited ComplaintManager
 * and submitted with the article when the activity finishes, and share results are routed through
 * a ShareController.
 */
package com.evrovan.toptennews.detail.wap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.listener.CardCallback;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.base.ui.dialog.ShareSettingDialog;
import com.evrovan.toptennews.base.ui.dialog.TipOffDialog;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.common.ui.toast.ToastHelper;
import com.evrovan.toptennews.common.ui.view.StateImageButton;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.newsdb.NewsTasks;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.share.ShareController;
import com.evrovan.toptennews.state.ClickState;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.net.toutiaobase.log.LogRequest;
import com.evrovan.toptennews.utils.configs.Config;
import com.evrovan.toptennews.utils.DeviceUtils;

import java.util.Date;

public class FeatureWebActivity extends NormalWebActivity implements CardCallback {

    private OneNewsInfo newsInfo;
    private DetailActivity.NewsType newsType;
    private ShareController shareHelper;
    /**
     * Wall-clock creation time in milliseconds, set in onCreate only when an article is present.
     */
    long createTime;

    /**
     * Builds the tracking URL from the current list state; every parameter starts with &, so url
     * must already carry a query string. For example, 2,345 ms of visible time gives "&mc=2.35",
     * and 3 scrolls, list size 120 and position 40 on a 1080x1920 screen give
     * "&ma=-1,3,-1,-1,120.0,40.0,1080,1920", both appended after "&ml=-1".
     */
    public static void startFeatureWeb(Context context, String url, int newsType, long visibleDuration) {
        int listScrollTimes = Config.getInstance().getInt(Config.ConfigIndex.Conf_List_Scroll_Times);
        int screenWidth = DeviceUtils.getScreenWidth(context);
        int screenHeight = DeviceUtils.getScreenHeight(context);
        float viewY = ClickState.getListSize();
        float distance = ClickState.getListPosition();
        String durationParams = "&mc=" + String.format("%.2f", (float) visibleDuration / 1000);
        String scrollInfo = "&ma=-1," + listScrollTimes + ",-1,-1," + viewY + "," + distance + "," + screenWidth + "," + screenHeight;
        String realUrl = url + "&ml=" + -1 + durationParams + scrollInfo;
        Intent intent = new Intent(context, FeatureWebActivity.class);
        intent.putExtra(EXTRA_URL, realUrl);
        intent.putExtra("news_type", newsType);
        // Marking the page as ad-sourced makes the base activity report the total visible time
        // when it is destroyed.
        intent.putExtra(NormalWebActivity.EXTRA_SOURCE_AD, true);
        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.ttns_slide_right_in, R.anim.ttns_slide_left_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The article arrives through a static holder; without one there is nothing to share or
        // report, so the page closes.
        newsInfo = PendingNewsHolder.takePendingNewsInfo();
        if (newsInfo == null) {
            finishWithAnimation();
        } else {
            EnumActivityType mListType = (EnumActivityType)getIntent().getSerializableExtra("list_type");
            // The news_type extra is used as an index into NewsType.values(), so it must be a
            // valid ordinal; it defaults to the first constant.
            newsType = DetailActivity.NewsType.values()[getIntent().getIntExtra("news_type", 0)];
            titleView.setVisibility(View.GONE);
            StateImageButton moreBtn = (StateImageButton) findViewById(R.id.more);
            moreBtn.setVisibility(View.VISIBLE);
            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareSettingDialog shareSettingDialog = new ShareSettingDialog(FeatureWebActivity.this, FeatureWebActivity.this);
                    shareSettingDialog.show();
                    // The dialog is shown before it receives the article, and commercial articles
                    // also have the weibo area and the font layout hidden.
                    shareSettingDialog.setNewsInfo(newsInfo);
                    
                    if (newsInfo.isCommercial()) {
                        shareSettingDialog.setWeiboAreaVisibility(View.GONE);
                        shareSettingDialog.setFontLayoutVisibility(View.GONE);
                    } 
                }
            });
            createTime = new Date().getTime();
            
            // Entry is logged only for flagged articles.
            if (shouldLogOpen()) {
                LogRequest.recordDetailEnter();
            }
            shareHelper = ShareController.create(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    boolean shouldLogOpen() {
        return newsInfo != null && newsInfo.flagged;
    }

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }

    @Override
    public void refreshSkin() {
        // Pushes the current font size into the page through its YKSendMessage JavaScript function
        // as a one-element array string, then re-skins the native views.
        webView.loadUrl(String.format("javascript:YKSendMessage('fontsize', \"[%d]\")", SkinManager.getFontSize()));
        SkinManager.refreshSkin(getWindow().getDecorView().getRootView());
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after the base finish; newsInfo is null here when onCreate closed early.
        getStateManager().submit(newsInfo);
    }

    // 举报
    @Override
    public void onExpand() {
        // Publishes the article to PendingNewsHolder again before the report dialog opens.
        PendingNewsHolder.setPendingNewsInfo(newsInfo);
        // Snapshot of the tag choices taken before the dialog edits them, used afterwards to
        // detect changes.
        final ArrayMap<String, Boolean> origItems = new ArrayMap<>();
        origItems.putAll((java.util.Map<String, Boolean>) getStateManager().getDefaultTags());
        new TipOffDialog(FeatureWebActivity.this)
            .setItems(getStateManager().getDefaultTags())
            .setComplaints(getStateManager().getComplaints())
            .setListener(new TipOffDialog.TipOffListener() {
                @Override
                public void onComplaintSubmitted(String complaint) {
                    String origComplaint = getStateManager().getComplaints();
                    ArrayMap<String, Boolean> items = getStateManager().getDefaultTags();
                    String text = null;
                    // Tags are compared with the snapshot position by position, and the first
                    // flipped tag sets the fewer-recommendations message.
                    if (items != null && items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.valueAt(i).booleanValue() != origItems.valueAt(i).booleanValue()) {
                                text = "将减少此类内容的推荐";
                                break;
                            }
                        }
                    }
                    if (text == null) text = "";
                    // A first complaint appends the report-success message, and a changed existing
                    // complaint appends the edit-done message, each on a new line after any tag
                    // message. For example, one flipped tag plus a first complaint shows both
                    // lines in one toast.
                    if (TextUtils.isEmpty(origComplaint) && !TextUtils.isEmpty(complaint)) {
                        if (!TextUtils.isEmpty(text)) text += "\n";
                        text += "举报成功";
                        ToastHelper.makeText(FeatureWebActivity.this, text).show();
                    } else if (!TextUtils.isEmpty(origComplaint) && !TextUtils.equals(origComplaint, complaint)) {
                        if (!TextUtils.isEmpty(text)) text += "\n";
                        text += "修改完成";
                        ToastHelper.makeText(FeatureWebActivity.this, text).show();
                    } else if (!TextUtils.isEmpty(text)) {
                        ToastHelper.makeText(FeatureWebActivity.this, text).show();
                    }
                    // Stored only after the comparison above, because that comparison needs the
                    // previous complaint.
                    getStateManager().setComplaints(complaint);
                }

                @Override
                public void onBack() {
                    // Backing out of the dialog calls onUnlike, which the base activity leaves
                    // empty.
                    FeatureWebActivity.this.onUnlike();
                }
            }).show();
    }

    // 收藏
    @Override
    public void setExpanded(boolean isFavorite) {
        // Favoriting adds the article in memory and saves it asynchronously under the current
        // category; unfavoriting only removes it from NewsDataManager.
        if (newsInfo == null) {
            ToastHelper.makeTextFromResource(this, R.string.fav_add_failed, 0).show();
        } else if (isFavorite) {
            ToastHelper.makeTextFromResource(this, R.string.fav_add_suc, 0).show();
            NewsDataManager.getInstance().addFavorite(newsInfo);
            NewsTasks.saveFavoriteAsync(MainGlobals.getCategory(), newsInfo);
        } else {
            ToastHelper.makeTextFromResource(this, R.string.cancel_already, 0).show();
            NewsDataManager.getInstance().removeFavorite(newsInfo);
        }
    }

    @Override
    public void onNewsItemAction(OneNewsInfo newsInfo, int itemAction, int shareType) {
        // Sharing is forwarded only when this page's own article has a URL, but the article passed
        // in is the one that gets shared.
        if (!TextUtils.isEmpty(this.newsInfo.url)) {
            shareHelper.onNewsItemAction(newsInfo, itemAction, shareType);
        }
    }

    @Override
    public void onNewsItemAction(OneNewsInfo newsInfo, int itemAction) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareController exists only when onCreate found an article, hence the null checks here
        // and in onDestroy.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper.release();
        }
    }
}
