/*
 * Routes clicks on news list items to their action: dislike, share, restoring a disliked item, or
 * opening pictures, video, commercial, recommendation or web detail pages. Every click goes
 * through one shared listener, which finds the item's root view by walking up to the view tagged
 * as the item parent and reads the news info stored in that root's tags. Sub-button handlers run
 * first, keyed by the clicked view id, and each returns true when it has consumed the click.
 * Otherwise the article type picks the opener, after which the item is marked read, persisted as
 * read and reported. The activity and list type given at construction decide which screens and
 * styles are used.
 */
package com.evrovan.toptennews.newslist;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.listener.KeywordCallback;
import com.evrovan.toptennews.base.listener.NewsItemCallback;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneJokeInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsPicInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.base.ui.dialog.HateDialog;
import com.evrovan.toptennews.base.ui.view.StateTextView;
import com.evrovan.toptennews.base.ui.viewgroup.ApproveView;
import com.evrovan.toptennews.state.ClickState;
import com.evrovan.toptennews.common.model.httpclient.HttpRequest;
import com.evrovan.toptennews.common.ui.click.SafeClickListener;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.detail.DetailRouter;
import com.evrovan.toptennews.detail.pickcollection.PicturesActivity;
import com.evrovan.toptennews.detail.video.VideoDetailActivity;
import com.evrovan.toptennews.detail.video.VideoPlayableActivity;
import com.evrovan.toptennews.detail.wap.FeatureWebActivity;
import com.evrovan.toptennews.detail.web.PingbackOnAnimEnd;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.detail.web.WebActivityBuilder;
import com.evrovan.toptennews.event.ActivityTypeEvent;
import com.evrovan.toptennews.event.ListRefreshEvent;
import com.evrovan.toptennews.newsdb.NewsTasks;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;
import com.evrovan.toptennews.newsitem.view.VideoNewsItem2;
import com.evrovan.toptennews.newslist.view.page.NewsListVideoPage;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.pingbackbridge.PingbackFacade;
import com.evrovan.toptennews.utils.DeviceUtils;
import com.evrovan.toptennews.utils.StartActivityUtil.StartType;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class NewsListItemHandler implements OnClickProvider {

    private Activity m_activity;
    /**
     * On a vote change for a joke item, updates its approval state and count, and in the
     * favourites list posts an event so that screen reloads.
     */
    private ApproveView.ApproveListener approveListener = new ApproveView.ApproveListener() {
        @Override
        public void onApproveChanged(ApproveView v, boolean approved, int index) {
            OneNewsInfo info = findItemInfo(v);
            if (info != null && info instanceof OneJokeInfo) {
                approveJoke(approved, (OneJokeInfo) info);
                if (activityType == EnumActivityType.e_type_fav) {
                    // 取消了joke的赞，刷新collect界面
                    ActivityTypeEvent event = new ActivityTypeEvent(EnumActivityType.e_type_fav);
                    EventBus.getDefault().post(event);
                }
            }
        }
    };

    private EnumActivityType activityType;
    private String category;

    /**
     * Walks up from v through its parents and returns the first view whose item-parent tag is a
     * Boolean, that is the root view of the list item; returns null when the walk ends without
     * finding one.
     */
    public static View findItemParent(View v) {
        View parent = v;
        while (parent != null) {
            Object parentTag = parent.getTag(R.id.news_list_item_parent_view);
            if (parentTag != null && parentTag instanceof Boolean)
                break;
            parent = (View) parent.getParent();
        }
        return parent;
    }

    private View.OnClickListener emptyClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
        }
    };

    /**
     * Sets the read state on the item's title view, but only when that title is a StateTextView;
     * how the title is found depends on the display type.
     */
    public static void markItemRead(View v, OneNewsInfo oneNewsInfo) {
        boolean foundText = false;
        if (null != oneNewsInfo){
            View view = v;

            View parent;
            switch (oneNewsInfo.getDisplayType()) {
                case DISPLAY_TYPE_GIF:
                case DISPLAY_TYPE_JOKE:
                    // walk up the hierarchy until a title view is found
                    do {
                        TextView foundView = (TextView) view.findViewById(R.id.news_title);
                        if (foundView != null && foundView instanceof StateTextView) {
                            ((StateTextView) foundView).setRead(true);
                            foundText = true;
                            break;
                        }

                        parent = (View) view.getParent();
                        if (parent == null)
                            break;

                        view = parent;
                    } while (true);

                    if (foundText)
                        ((StateTextView) view.findViewById(R.id.news_title)).setRead(true);
                    break;
                // Recommended jokes hold several children; only the first visible child's title is
                // marked, and the loop stops at that child even if it has no title.
                case DISPLAY_TYPE_RECOMMENDED_JOKE:
                    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                        View parentChild = ((ViewGroup) view).getChildAt(i);
                        if (parentChild != null && parentChild.getVisibility() == View.VISIBLE) {
                            View child = parentChild.findViewById(R.id.news_title);
                            if (child != null && child instanceof StateTextView) {
                                ((StateTextView) child).setRead(true);
                            }
                            break;
                        }
                    }
                    break;

                // For other types the item root is found through the parent tag, and the title is
                // looked up beneath it.
                default:
                    view = (ViewGroup) findItemParent(view);
                    if (view != null) {
                        View child = view.findViewById(R.id.news_title);
                        if (child != null && child instanceof StateTextView) {
                            ((StateTextView) child).setRead(true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Returns the news info stored on the item root, or null when v is not inside a tagged item.
     */
    public static OneNewsInfo findItemInfo(View v) {
        View parent = findItemParent(v);
        if (parent == null)
            return null;
        OneNewsInfo oneNewsInfo = (OneNewsInfo) parent.getTag(R.id.news_list_item_tag_info);
        return oneNewsInfo;
    }

    private View.OnClickListener positionClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            Integer position = (Integer) v.getTag(R.id.news_list_item_position);
            NewsDataManager.getInstance().removeFavoriteAt(position);
        }
    };

    /**
     * Shared click listener for all item views and their buttons; the order of the checks below
     * decides which action a click gets.
     */
    private View.OnClickListener itemClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            // The interval is recorded before anything else so it can be passed on to a commercial
            // page opened by this click.
            long clickTimeGap = ClickState.recordClickInterval();
            // reset flags
            NewsDataManager.getInstance().setRefreshing(false);
            NewsDataManager.getInstance().setLoadIndex(-1);

            // In the favourites list, taps are ignored while the delete icon is visible, that is
            // while the list is in delete mode.
            if (activityType == EnumActivityType.e_type_fav) {
                View delete = v.getRootView().findViewById(R.id.del_news_image);
                if (delete != null && delete.getVisibility() == View.VISIBLE)
                    return;
            }
            OneNewsInfo oneNewsInfo = findItemInfo(v);
            // 不应该发生, 但如果发生了，也不做
            if (oneNewsInfo == null) {
                assert (false);
                return;
            }

            // Each handler checks the clicked view's id and returns true only when it has consumed
            // the click; a false result passes the click on to the next one.
            if (handleBan(oneNewsInfo, v))
                return;

            if (handleShare(oneNewsInfo, v))
                return;

            if (handleFriendsShare(oneNewsInfo, v))
                return;

            if (handleMomentsShare(oneNewsInfo, v))
                return;

            if (handleRevoke(oneNewsInfo, v))
                return;

            // Tapping an item that is currently disliked restores it and refreshes the category
            // instead of opening it.
            if (oneNewsInfo.isUnlike()) {
                oneNewsInfo.setUnlike(false);
                NewsDataManager.getInstance().notifyCategoryChanged(MainGlobals.getCategory());
                return;
            }

            NewsDisplayType displayType = oneNewsInfo.displayType;
            // The article type picks the opener; Beauty items open nothing but still run the read
            // marking and click reporting below.
            switch (oneNewsInfo.articleType) {
                case PicCollection:
                case PicCollectionInToutiao:
                    openPicItem(v, (OneNewsPicInfo) oneNewsInfo);
                    break;
                case Beauty:
                    break;

                case ADDownLoadVideo:
                case ADOpenVideo:
                case VideoInRecom:
                case Video:
                    openVideoItem(v, (OneNewsVideoInfo) oneNewsInfo);
                    break;
                case UpdatePos:
                    openRecommendItem(v, oneNewsInfo);
                    break;
                case Commercial0:
                case Commercial1:
                case Commercial2:
                    openCommercialItem(v, oneNewsInfo, clickTimeGap);
                    break;
                default:
                    openWebItem(v, oneNewsInfo);
                    break;
            }

            // Offline lists send an extra page-enter pingback, except for the update-position
            // item, which only triggers a refresh.
            if (activityType == EnumActivityType.e_type_offline
                    && displayType != NewsDisplayType.DISPLAY_TYPE_UPDATE_POS) {
                PingbackExport.pingOfflineEnterPage(oneNewsInfo);
            }
            // The flag is set in memory for this list and, when a URL exists, saved asynchronously
            // by URL so the read state lasts beyond this list.
            oneNewsInfo.hasRead = true;
            if (!TextUtils.isEmpty(oneNewsInfo.url)) {
                NewsTasks.markReadAsync(oneNewsInfo.url);
            }
            PingbackFacade.getInstance().reportClick(m_activity, oneNewsInfo);
        }
    };

    /**
     * Revoking a dislike clears the flag and tip and refreshes the current category; the reasons
     * set by the ban handler are not cleared here.
     */
    private boolean handleRevoke(@NonNull OneNewsInfo oneNewsInfo, View v) {
        if (v.getId() == R.id.revoke_text_view) {
            oneNewsInfo.setUnlike(false);
            oneNewsInfo.setUnlikeReasonTip("");
            NewsDataManager.getInstance().notifyCategoryChanged(MainGlobals.getCategory());
            return true;
        }
        return false;
    }

    /**
     * Opens the dislike dialog only when the item root is found and the item allows banning;
     * otherwise it returns false and the click continues down the chain.
     */
    private boolean handleBan(OneNewsInfo oneNewsInfo, View v) {
        if (v.getId() == R.id.news_ban_btn) {
            View parent = findItemParent(v);
            if (parent != null && oneNewsInfo.mIsCanBanned) {
                String category = MainGlobals.getCategory();
                KeywordCallback banCallback = null;
                // Inside a web page the callback class is PingbackOnAnimEnd, while list screens
                // use BanReasonHandler, both built with the item root and current category.
                if (activityType == EnumActivityType.e_type_webview) {
                    banCallback = new PingbackOnAnimEnd(parent, category, oneNewsInfo);
                } else {
                    banCallback = new BanReasonHandler(parent, category);
                }
                new HateDialog(m_activity)
                        .setBlockedTags(oneNewsInfo.mListBanReason)
                        .setFeedbackListener(banCallback)
                        .anchorTo(v)
                        .setAuthor(oneNewsInfo.source)
                        .show();
                return true;
            }
        }
        return false;
    }

    /**
     * Either share button is consumed whenever the item root is found, but the share itself runs
     * only when the activity implements NewsItemCallback, which receives the item with action code
     * 3.
     */
    private boolean handleShare(OneNewsInfo oneNewsInfo, View v) {
        if (v.getId() == R.id.extra_share || v.getId() == R.id.video_extra_share) {
            View parent = findItemParent(v);
            if (parent != null) {
                if (m_activity != null && m_activity instanceof NewsItemCallback) {
                    ((NewsItemCallback) m_activity).onNewsItemAction(
                            oneNewsInfo, 3);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The click is consumed once the item root is found, but sharing to friends happens only when
     * the host activity is MainTabActivity.
     */
    private boolean handleFriendsShare(OneNewsInfo oneNewsInfo, View v) {
        if (v.getId() == R.id.share_friends_btn) {
            View parent = findItemParent(v);
            if (parent != null) {
                if (m_activity != null && m_activity instanceof MainTabActivity) {
                    ((MainTabActivity) m_activity).shareToFriends(oneNewsInfo);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as the friends share, but sharing to the timeline.
     */
    private boolean handleMomentsShare(
            OneNewsInfo oneNewsInfo,
            View v) {
        if (v.getId() == R.id.share_moments_btn) {
            View parent = findItemParent(v);
            if (parent != null) {
                if (m_activity != null && m_activity instanceof MainTabActivity) {
                    ((MainTabActivity) m_activity).shareToTimeline(oneNewsInfo);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * All item views share the one listener, so per-item data must come from view tags and not
     * from the listener.
     */
    @Override
    public View.OnClickListener getOnClickListener() {
        return itemClickListener;
    }

    public NewsListItemHandler(Activity activity, EnumActivityType activityType) {
        this.m_activity = activity;
        this.activityType = activityType;
    }

    /**
     * Marks the item read, then builds the web detail launch from the news info, adjusting style,
     * wap page and time text to the current screen.
     */
    private void openWebItem(View v, OneNewsInfo oneNewsInfo) {

        markItemRead(v, oneNewsInfo);

        String url = oneNewsInfo.url;
        String subject = oneNewsInfo.source;
        // A missing or empty URL is replaced by a fixed site URL so the builder always gets one.
        if (url == null || url.isEmpty()) {
            url = "http://www.evrovan.com";
        }
        WebActivityBuilder builder = new WebActivityBuilder()
                .setNewsInfo(oneNewsInfo)
                .setUrl(url)
                .setTitle(subject)
                .setSubject(oneNewsInfo.title)
                .setWapUrl(oneNewsInfo.wapUrl)
                .setSourceId(oneNewsInfo.sourceID)
                .setTopic(oneNewsInfo.topic)
                .setListType(activityType);

        // When opened from inside a web page, the new page's style follows how that page was
        // started, a push start mapping to its about-from-push variant and anything else to
        // FromAbout, and the page's original URL becomes the referrer.
        if (m_activity != null && m_activity instanceof WebActivity) {
            if (((WebActivity) m_activity).getStartType() == StartType.FromPush) {
                builder.setWebStyle(StartType.AboutFromPush.ordinal());
            } else if (((WebActivity) m_activity).getStartType() == StartType.FromTopPush) {
                builder.setWebStyle(StartType.AboutFromTopPush.ordinal());
            } else {
                builder.setWebStyle(StartType.FromAbout.ordinal());
            }
            builder.setRefer(((WebActivity) m_activity).getOriginalUrl());
        } else if (activityType == EnumActivityType.e_type_special_topic) {
            // special web setting for special topic
            builder.setWebStyle(StartType.NewsFromTopic.ordinal());
        }

        // Offline items load a bundled asset page whose hash carries the skin mode and font size,
        // for example a night-mode font size of 2 gives index.html#?mode=night&fontsize=2; other
        // lists keep the item's wap URL.
        if (activityType == EnumActivityType.e_type_offline) {
            String wapUrl = "file:///android_asset/local_pages/offline_page/index.html";
            if (SkinManager.getSkinMode() == SkinManager.SkinMode.NIGHT_MODE) {
                wapUrl += "#?mode=night&";
            } else {
                wapUrl += "#?";
            }
            builder.setWapUrl(wapUrl + "fontsize=" + SkinManager.getFontSize());
        } else {
            builder.setWapUrl(oneNewsInfo.wapUrl);
        }

        // Offline items with stored content pass that content and a formatted publish time,
        // because nothing is fetched; publishTime is in seconds, hence the times 1000.
        if (activityType == EnumActivityType.e_type_offline && null != oneNewsInfo.content) {
            final Calendar c = Calendar.getInstance();
            c.setTime(new Date(oneNewsInfo.publishTime * 1000L));
            // Calendar months count from zero, so one is added; a publish time of 5 March 09:07
            // gives "3-5 09:07".
            String timeString = String.format("%d-%d %02d:%02d",
                    c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY),
                    c.get(Calendar.MINUTE));
            builder.setContent(oneNewsInfo.content.content)
                    .setTime(timeString)
                    .setSource(oneNewsInfo.source);
        } else {
            builder.setSource(oneNewsInfo.source);
            builder.setTime(oneNewsInfo.getRelativeTime());
        }

        launchWebDetail(builder);
    }

    private void launchWebDetail(WebActivityBuilder builder) {
        // The category label is added only in the category content list, and only when a category
        // is set.
        if ((activityType == EnumActivityType.e_type_category_content) && !TextUtils.isEmpty(category)) {
            builder.setLabel(category);
        }

        builder.launch(m_activity);
    }

    private void openPicItem(View v, OneNewsPicInfo oneNewsInfo) {
        markItemRead(v, oneNewsInfo);

        // The tapped image index comes from the image view's tag; a tap without that tag opens the
        // first picture, index 0.
        int selidx = 0;
        if (v.getTag(R.id.tag_image_idx) != null) {
            selidx = ((Integer) v.getTag(R.id.tag_image_idx)).intValue();
        }

        openPictures(m_activity, oneNewsInfo, selidx, activityType, "");
    }

    /**
     * Starts the picture gallery for a picture item; the full info object travels through
     * PendingNewsHolder while the intent carries its main fields.
     */
    public static void openPictures(Activity activity, OneNewsPicInfo oneNewsInfo, int selectedIndex,
                                    EnumActivityType activityType, String refer) {
        Intent it = new Intent(activity, PicturesActivity.class);

        // The pending info is stored before the activity starts so the gallery can read it when it
        // is created.
        PendingNewsHolder.setPendingNewsInfo(oneNewsInfo);

        it.putExtra("url", oneNewsInfo.url);
        it.putExtra("selectIdx", selectedIndex);
        it.putExtra("subject", oneNewsInfo.title);
        it.putExtra("sourceID", oneNewsInfo.sourceID);
        it.putExtra("list_type", activityType);
        it.putExtra("news_bucket", oneNewsInfo.topic);
        it.putExtra("refer", refer);
        // A non-empty referrer means the gallery was opened from a web page, so the matching start
        // type is added as well.
        if (!TextUtils.isEmpty(refer)) {
            it.putExtra("web_st", StartType.FromAbout.ordinal());
        }
        activity.startActivity(it);
        activity.overridePendingTransition(R.anim.ttns_slide_right_in, R.anim.ttns_slide_left_out);
    }


    /**
     * Plays a video item in its list page when possible; otherwise reuses an open video detail
     * screen or opens a new detail page.
     */
    private void openVideoItem(View v, OneNewsVideoInfo oneNewsVideoInfo) {
        // A tap on the picture of a video that plays in place (VideoNewsItem2 makes it clickable
        // then) plays it in its list page.
        if (v.getId() == R.id.img_area && playInPage(v, oneNewsVideoInfo)) {
            return;
        }
        // The host activity is looked up from the view itself, and when none is found the click
        // does nothing here.
        Activity activity = DeviceUtils.findActivity(v);
        if (activity != null) {
            // An open video detail screen loads the new video in place instead of starting another
            // detail page.
            if (activity instanceof VideoDetailActivity) {
                ((VideoDetailActivity) activity).loadVideo(oneNewsVideoInfo, true);
            } else {
                // The item is marked read here only when the host is a VideoPlayableActivity.
                if (activity instanceof VideoPlayableActivity) {
                    markItemRead(v, oneNewsVideoInfo);
                }
                DetailRouter.openVideoDetail(activity, oneNewsVideoInfo);
            }
        }
    }

    /**
     * Returns true only when the item holder is a VideoHolder with inline play enabled, an
     * ancestor is a NewsListVideoPage, and that page's playVideo returns true; any other case
     * returns false so the caller opens the detail page.
     */
    private boolean playInPage(View v, OneNewsVideoInfo oneNewsVideoInfo) {
        View item = findItemParent(v);
        Object holder = item == null ? null : item.getTag(R.id.view_holder);
        if (!(holder instanceof VideoNewsItem2.VideoHolder) || !((VideoNewsItem2.VideoHolder) holder).inlinePlayEnabled) {
            return false;
        }
        // Walks the view parents upward until the first NewsListVideoPage, since the list view may
        // be nested at any depth inside the page.
        for (ViewParent parent = item.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof NewsListVideoPage) {
                return ((NewsListVideoPage) parent).playVideo(item, oneNewsVideoInfo);
            }
        }
        return false;
    }

    /**
     * The update-position item opens nothing; it posts a list refresh request and a refresh
     * pingback.
     */
    private void openRecommendItem(View v, OneNewsInfo oneNewsInfo) {
        ListRefreshEvent event = new ListRefreshEvent();
        EventBus.getDefault().post(event);
        PingbackExport.pingNewsRefreshAction(false, 5);
    }

    /**
     * Sets a joke's approval and count, returning early on null.
     */
    public static void approveJoke(boolean isApprove, OneJokeInfo jokeInfo) {
        if (jokeInfo == null)
            return;

        // The count moves only when the state really changes, so a repeated vote leaves it as is:
        // approved false with a count of 10, then approving, gives approved true and 11, and
        // approving again keeps 11.
        if (isApprove != jokeInfo.isApproved()) {
            jokeInfo.setApproved(isApprove);
            if (isApprove) {
                jokeInfo.setApprovedCnt(jokeInfo.getApprovedCnt() + 1);
            } else {
                jokeInfo.setApprovedCnt(jokeInfo.getApprovedCnt() - 1);
            }
        }
        // The approve or unapprove pingback is sent on every call, even when the state did not
        // change.
        if (isApprove) {
            PingbackExport.pingAppApproved(jokeInfo);
        } else {
            PingbackExport.pingAppUnapproved(jokeInfo);
        }
    }

    /**
     * Opens an ad item in the feature web page, then flags its holder and reports the click.
     */
    private void openCommercialItem(View v, OneNewsInfo oneNewsInfo, long clickTimeGap) {
        PendingNewsHolder.setPendingNewsInfo(oneNewsInfo);
        markItemRead(v, oneNewsInfo);

        // The news type passed to the page is the ordinal of TT for flagged items and of YK
        // otherwise, together with the click interval recorded by the listener.
        FeatureWebActivity.startFeatureWeb(m_activity, oneNewsInfo.url, oneNewsInfo.flagged ? DetailActivity.NewsType.TT.ordinal() : DetailActivity.NewsType.YK.ordinal(), clickTimeGap);

        View parent = findItemParent(v);
        if (parent != null) {
            // The holder's layoutDone flag is set after the page is started.
            BaseNewsItemViewHolder holder = (BaseNewsItemViewHolder) parent.getTag(R.id.view_holder);
            if (holder != null) {
                holder.layoutDone = true;
            }
        }

        PingbackExport.pingCommercialEventWithInfo(PingbackExport.CommercialEvent.Click_Page, PingbackExport.ClickCommercialFrom.ClickItem, oneNewsInfo);
        // When the item's extra info carries an ad show URL, a request to it is queued after the
        // click pingback.
        if (oneNewsInfo.extraInfo != null && !TextUtils.isEmpty(oneNewsInfo.extraInfo.getAsString("ad_show_url"))) {
            new HttpRequest(oneNewsInfo.extraInfo.getAsString("ad_show_url")).enqueueAuto(1);
        }
    }
}
