/*
 * Binds one news row's views to a OneNewsInfo. It loads thumbnails through Fresco, looks up the
 * extra info bar's child views into an ItemViewGroup, and fills them with source, time, comment
 * count, a colored tag label and a ban button. bindExtraBar must run before bindInfo, because
 * fillInfo reads the views that fillExtraBar stored in extraInfoBar. refresh readies the holder
 * for reuse by clearing thumbnails and unregistering any ad download listeners held in a lazily
 * created map. loadThumbnails and clearThumbnails share thumbLoaded, so images load only once per
 * bind.
 */
package com.evrovan.toptennews.newsitem.holder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.base.ui.view.AdItemView;
import com.evrovan.toptennews.base.ui.view.StateTextView;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.common.ui.view.StateImageButton;
import com.evrovan.toptennews.net.apk.ApkDownloadManager;
import com.evrovan.toptennews.newsitem.listener.ImageLoadListener;
import com.evrovan.toptennews.newsitem.ui.ItemViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 基础item的ViewHolder
 */
public class BaseNewsItemViewHolder {
    /**
     * Up to three image slots; a null slot is skipped by clearThumbnails and stops the multi-image
     * loop in loadThumbnails.
     */
    public SimpleDraweeView[] thumbViews = new SimpleDraweeView[3];
    public TextView titleText;
    public StateTextView stateText;
    public TextView counterText;
    public ImageView iconView;
    /**
     * Set by loadThumbnails once any image is set and reset by clearThumbnails; while it is true,
     * further loadThumbnails calls do nothing.
     */
    protected boolean thumbLoaded;
    public ItemViewGroup extraInfoBar = new ItemViewGroup();
    public boolean hasAction;
    /** Set when the row itself was tapped, so that the ad button reports the click as the item's. */
    public boolean itemClicked;
    public View footerView;

    /**
     * Ad download listeners keyed by the ad view they serve; null until the first putAdDownload,
     * and null again after releaseAdDownloads.
     */
    private HashMap<AdItemView, ApkDownloadManager.DownloadListener2> adDownloadTasks;

    public boolean layoutDone = false;

    public void onInfoChanged(OneNewsInfo info) {

    }

    /**
     * Images are cleared first and ad listeners released second, so a reused holder shows nothing
     * from the previous item and its old listeners stop getting download events.
     */
    public void refresh(OneNewsInfo info) {
        clearThumbnails(info);

        releaseAdDownloads(info);
    }

    public void loadThumbnails(OneNewsInfo info) {
        CloudConfigs.getInt(CloudConfigIndex.DATA_USAGE_MODE).intValue();
        // Loads nothing when info is null or images were already loaded for this bind.
        if (!thumbLoaded && info != null) {
            // Small-picture layouts put the single thumbUrl in slot 0; every other display type
            // puts imageUrl entry i in slot i.
            if (((info.displayType == NewsDisplayType.DISPLAY_TYPE_ONESMALLPIC
                    || info.displayType == NewsDisplayType.DISPLAY_TYPE_ONESMALLPIC_RIGHT)
                    && thumbViews.length > 0 && thumbViews[0] != null && info.thumbUrl != null
                    && !info.thumbUrl.isEmpty())) {
                // Each load gets its own ImageLoadListener, so the timing that listener records
                // belongs to this one request.
                AbstractDraweeController thumbController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(info.thumbUrl)).setAutoPlayAnimations(true)
                        .setControllerListener(new ImageLoadListener()).build();
                thumbViews[0].setController(thumbController);
                thumbLoaded = true;

                thumbViews[0].setVisibility(View.VISIBLE);
            } else {
                for (int i = 0; i < info.imageUrl.length; ++i) {
                    // Stops at the first missing URL or view: for imageUrl {"a", "", "c"} only
                    // slot 0 is loaded and slot 2 is left as it was.
                    if (info.imageUrl[i] == null || info.imageUrl[i].length() == 0 || thumbViews[i] == null) {
                        break;
                    }

                    AbstractDraweeController thumbController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(info.imageUrl[i])).setAutoPlayAnimations(true)
                            .setControllerListener(new ImageLoadListener()).build();
                    thumbViews[i].setController(thumbController);
                    // If the loop breaks at index 0, thumbLoaded stays false and a later call
                    // tries again.
                    thumbLoaded = true;

                    thumbViews[i].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void clearThumbnails(OneNewsInfo info) {
        for (int i = 0; i < thumbViews.length; ++i) {
            if (thumbViews[i] != null) {
                // A null URI drops the previous image so a recycled view shows no stale picture.
                thumbViews[i].setImageURI((String) null);
            }
        }
        thumbLoaded = false;
    }

    public void bindExtraBar(View rootView, OneNewsInfo baseInfo, NewsDisplayWrapperType wrapperType, OnClickProvider onClickProvider) {
        // Layouts without this bar are left alone, and extraInfoBar keeps whatever views it
        // already held.
        View barContainer = rootView.findViewById(R.id.news_extra_info_bar);
        if (barContainer != null) {
            barContainer.setVisibility(View.VISIBLE);
            fillExtraBar(extraInfoBar, barContainer, wrapperType, onClickProvider);
        }
    }

    /**
     * Looks up the bar's child views by id; any id missing from the layout leaves that field null.
     */
    protected final void fillExtraBar(ItemViewGroup extraBar, View barContainer, NewsDisplayWrapperType wrapperType, OnClickProvider onClickProvider) {
        if (extraBar != null) {
            extraBar.contentArea = barContainer;
            extraBar.sourceText = (TextView) barContainer.findViewById(R.id.item_source);
            extraBar.timeText = (TextView) barContainer.findViewById(R.id.publish_time);
            extraBar.commentText = (TextView) barContainer.findViewById(R.id.comment_cnt);
            extraBar.descText = (TextView) barContainer.findViewById(R.id.item_tag);
            // The tag label doubles as the action area, so hiding one hides the other, and
            // fillInfo styles its background as the label's border.
            extraBar.actionArea = extraBar.descText;
            extraBar.likeButton = (StateImageButton) barContainer.findViewById(R.id.news_ban_btn);

            extraBar.titleText = (TextView) barContainer.findViewById(R.id.action_text);
            extraBar.shareButton = (StateImageButton) barContainer.findViewById(R.id.extra_share);
            extraBar.detailPlayIcon = barContainer.findViewById(R.id.detail_play_icon);
            extraBar.inlinePlayIcon = barContainer.findViewById(R.id.inline_play_icon);
            extraBar.playCountText = (TextView) barContainer.findViewById(R.id.play_count_text);

            if (extraBar.likeButton != null) {
                // The skin flag is true in light mode and false otherwise.
                extraBar.likeButton.applySkin(SkinManager.getSkinMode() == SkinManager.SkinMode.LIGHT_MODE, false);
                // Like and share use the same listener from the provider; with no provider both
                // get null, which removes any earlier listener.
                extraBar.likeButton.setOnClickListener(onClickProvider == null ? null : onClickProvider.getOnClickListener());
            }
            if (extraBar.shareButton != null) {
                extraBar.shareButton.applySkin(SkinManager.getSkinMode() == SkinManager.SkinMode.LIGHT_MODE, false);
                extraBar.shareButton.setOnClickListener(onClickProvider == null ? null : onClickProvider.getOnClickListener());
            }
        }
    }

    public void bindInfo(OneNewsInfo info, View rootView, NewsDisplayWrapperType wrapperType) {
        fillInfo(info, rootView, extraInfoBar, wrapperType);
    }

    /**
     * Does nothing until bindExtraBar has found the like button.
     */
    public void setBanButtonVisibility(int visibility) {
        if (extraInfoBar != null && extraInfoBar.likeButton != null){
            extraInfoBar.likeButton.setVisibility(visibility);
        }
    }

    public void setActionTextVisibility(int visibility) {
        if (extraInfoBar != null && extraInfoBar.titleText != null){
            extraInfoBar.titleText.setVisibility(visibility);
        }
    }

    public void setExtraBarVisible(boolean visible) {
        if (extraInfoBar != null && extraInfoBar.contentArea != null){
            extraInfoBar.contentArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Writes the info into one bar; a null bar is skipped, so subclasses can pass an optional
     * second bar.
     */
    protected final void fillInfo(OneNewsInfo info, View view, ItemViewGroup extraBar, NewsDisplayWrapperType wrapperType) {
        if (extraBar != null) {
            if (extraBar.sourceText != null) {
                // A null or empty source hides the source text instead of showing a blank.
                if (!TextUtils.isEmpty(info.source)) {
                    extraBar.sourceText.setText(info.source);
                    extraBar.sourceText.setVisibility(View.VISIBLE);
                } else {
                    extraBar.sourceText.setVisibility(View.GONE);
                }
            }
            if (extraBar.timeText != null) {
                extraBar.timeText.setText(info.getRelativeTime());
                extraBar.timeText.setVisibility(View.VISIBLE);
            }
            if (extraBar.commentText != null) {
                // The count shows only for commentable items with at least one comment; commentCnt
                // 0 hides it.
                if (info.commentable && info.commentCnt >= 1) {
                    extraBar.commentText.setText(info.getCommentCountText());
                    extraBar.commentText.setVisibility(View.VISIBLE);
                } else {
                    extraBar.commentText.setVisibility(View.GONE);
                }
            }
            // Default border and text color, kept when tag is 0.
            int color = 0xff6eca71;
            GradientDrawable actionBg = (GradientDrawable) extraBar.actionArea.getBackground();
            // The fill stays transparent, so the tag color shows only as a 1-pixel border and as
            // the text color.
            actionBg.setColor(Color.TRANSPARENT);
            // Needed because tag 0 hides this same view; a recycled row that last showed tag 0
            // would otherwise stay hidden.
            extraBar.descText.setVisibility(View.VISIBLE);
            // Example: tag 1 sets its label and color 0xffff8e7c, so border and text both take
            // that color; tags 8 and 10 give the same label and color.
            switch (info.tag) {
                case 0:
                    extraBar.descText.setText(""); extraBar.actionArea.setVisibility(View.GONE);
                    break;
                case 1: extraBar.descText.setText("热门"); color = 0xffff8e7c; break;
                case 2: extraBar.descText.setText("推荐"); color = 0xff46c3f1; break;
                case 3: extraBar.descText.setText("精选"); color = 0xff6fca71; break;
                case 4: extraBar.descText.setText("段子"); color = 0xff46c3f1; break;
                case 5: extraBar.descText.setText("GIF"); color = 0xff46c3f1; break;
                case 6: extraBar.descText.setText("多图"); color = 0xff46c3f1; break;
                case 7: extraBar.descText.setText("视频"); color = 0xff46c3f1; break;
                case 8: extraBar.descText.setText("置顶"); color = 0xffff5555; break;
                case 9: extraBar.descText.setText("广告"); color = 0xffa9c4e5;
                default: assert false; break;
                case 10: extraBar.descText.setText("置顶"); color = 0xffff5555; break;
            }
            actionBg.setStroke(1, color);
            extraBar.descText.setTextColor(color);
            if (extraBar.likeButton != null) {
                // INVISIBLE rather than GONE keeps the button's space; the button shows only when
                // the item can be banned and the row is not in the favorites wrapper.
                extraBar.likeButton.setVisibility(info.mIsCanBanned && wrapperType != NewsDisplayWrapperType.wrapper_fav ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public boolean hasAdDownload(AdItemView adView) {
        // False when no download was ever registered or after releaseAdDownloads.
        return adDownloadTasks != null && adDownloadTasks.containsKey(adView);
    }

    /**
     * A second put for the same ad view replaces its earlier listener.
     */
    public void putAdDownload(AdItemView adView, ApkDownloadManager.DownloadListener2 listener) {
        if (adDownloadTasks == null) {
            adDownloadTasks = new HashMap<>();
        }

        adDownloadTasks.put(adView, listener);
    }

    public void releaseAdDownloads(OneNewsInfo info) {
        if (adDownloadTasks != null) {
            Iterator<Map.Entry<AdItemView, ApkDownloadManager.DownloadListener2>> it = adDownloadTasks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<AdItemView, ApkDownloadManager.DownloadListener2> entry = it.next();
                if (entry != null) {
                    ApkDownloadManager.DownloadListener2 listener = entry.getValue();
                    if (listener != null) {
                        // Every non-null listener is unregistered under the sourceID of the info
                        // passed to refresh.
                        ApkDownloadManager.getInstance().unregisterListener(info.sourceID, listener);
                    }
                }
            }

            adDownloadTasks.clear();
            // With the map nulled, the next putAdDownload creates a fresh one.
            adDownloadTasks = null;
        }
    }
}
