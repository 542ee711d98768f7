/*
 * Marks a news item as disliked after the user picks ban reasons, then removes it from the list.
 * It reads the item's position, holder and news info from tags on the item's root view, stores the
 * reasons on the info object and tells video components through the event bus. The category
 * listeners are notified only after the row has collapsed, or at once when the row has no
 * news-item holder.
 */
package com.evrovan.toptennews.newslist;

import android.view.View;
import android.view.animation.Animation;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.listener.KeywordCallback;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.ui.animation.ViewCollapser;
import com.evrovan.toptennews.event.VideoItemBannedEvent;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Built per ban action with the item root view and category, then handed to the ban dialog as its
 * feedback callback.
 */
public class BanReasonHandler implements KeywordCallback {

    private View itemView;
    private String category;

    public BanReasonHandler(View view, String category) {
        this.itemView = view;
        this.category = category;
    }

    @Override
    public void onKeywordsSelected(List<String> keywords, String complaints, String reasonTip) {
        // The position tag acts as a guard: a view that carries no position tag is left untouched
        // and nothing is notified.
        Integer pos = (Integer)itemView.getTag(R.id.news_list_item_position);
        if (pos != null) {
            Object holder = itemView.getTag(R.id.view_holder);
            OneNewsInfo oneNewsInfo = (OneNewsInfo)itemView.getTag(R.id.news_list_item_tag_info);
            // The dislike flag, tip, reason keywords and complaint text are written before any
            // event or refresh, so listeners that redraw the list see the item already in its
            // disliked state.
            oneNewsInfo.setUnlike(true);
            oneNewsInfo.setUnlikeReasonTip(reasonTip);
            oneNewsInfo.setUnlikeReasons(keywords);
            oneNewsInfo.setComplaints(complaints);
            // Only these five article types post the video-banned event; other types skip it and
            // go straight to the collapse or refresh below.
            if (oneNewsInfo.articleType == OneNewsInfo.ArticleType.Video
                    || oneNewsInfo.articleType == OneNewsInfo.ArticleType.VideoInRecom
                    || oneNewsInfo.articleType == OneNewsInfo.ArticleType.TTVideo
                    || oneNewsInfo.articleType == OneNewsInfo.ArticleType.ADDownLoadVideo
                    || oneNewsInfo.articleType == OneNewsInfo.ArticleType.ADOpenVideo) {
                VideoItemBannedEvent event = new VideoItemBannedEvent();
                event.info = oneNewsInfo;
                EventBus.getDefault().post(event);
            }
            // With a news-item holder, hasAction is set on it and the row is animated shut before
            // the list is told the category changed.
            if (holder != null && holder instanceof BaseNewsItemViewHolder) {
                ((BaseNewsItemViewHolder) holder).hasAction = true;

                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The refresh waits for the end of the collapse so the row finishes
                        // animating before the category's list is rebuilt.
                        NewsDataManager.getInstance().notifyCategoryChanged(category);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
                ViewCollapser.collapse(itemView,
                        listener);
            } else {
                // Without a usable holder there is nothing to animate, so the category is
                // refreshed at once.
                NewsDataManager.getInstance().notifyCategoryChanged(category);
            }
        }
    }
}
