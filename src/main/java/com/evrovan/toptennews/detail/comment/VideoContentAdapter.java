/*
 * Renders a video detail header as the single row of a ListView, built from one shared
 * VideoContentItem. The row holds the title, source and play count, a source-URL line that an
 * arrow button shows or hides, an optional commercial block, related news, a like control and two
 * share buttons. The setters write into that item and call notifyDataSetChanged, so the ListView
 * calls getView again, which hands row 0 to bindView to refill the one row. The adapter-level
 * expanded flag is true while the source lines are hidden. Arrow clicks flip it, and
 * setNeedsReset(true) makes the next bind hide the lines and turn the arrow back.
 */
package com.evrovan.toptennews.detail.comment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.base.ui.viewgroup.ApproveView;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.common.ui.click.SafeClickListener;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.detail.DetailIdRegistry;
import com.evrovan.toptennews.detail.wap.NormalWebActivity;
import com.evrovan.toptennews.main.AppInitializer;
import com.evrovan.toptennews.newsitem.ui.DetailCommercialContainer;
import com.evrovan.toptennews.newslist.NewsListItemHandler;
import com.evrovan.toptennews.relativenews.VideoRelativeLayout;
import com.evrovan.toptennews.share.ShareController;
import com.evrovan.toptennews.share.ShareUtils;

import java.util.List;

public class VideoContentAdapter<T extends VideoContentItem> extends BaseAdapter {
    /**
     * Consumed by the next bindView, which clears it after hiding the source lines, so one
     * setNeedsReset(true) affects exactly one bind.
     */
    protected boolean needsReset;
    /**
     * Starts true with the source lines hidden; the arrow click sets it false when it shows them
     * and true when it hides them. Because it lives on the adapter, it survives row rebinds.
     */
    private boolean expanded = true;
    protected T data;
    protected Context mContext;
    /**
     * Stays null when the context is not an Activity.
     */
    private ShareController shareManager;
    /**
     * May be null, in which case refreshItemIfVisible does nothing.
     */
    private final ListView mListView;

    /**
     * Child views of the inflated row, cached on the row and on its arrow button under the
     * view_holder tag so rebinding and the arrow click need no findViewById.
     */
    public static class ViewHolder {
        TextView videoTitle;
        TextView sourceRight;
        TextView playCountView;
        TextView sourceUrlView;
        View arrowButton;
        TextView contentFrom;
        VideoRelativeLayout videoLayout;
        ApproveView approveView;
        View gapDivider;
        public DetailCommercialContainer commercialContainer;
        public ViewGroup newsContainer;
        View wxFriendWrapper;
        View wxMomentWrapper;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Keeps data by reference: the setters below write into this same object, and bindView reads
     * it on every bind.
     */
    public VideoContentAdapter(Context context, ListView listView, T data) {
        this.mListView = listView;
        this.data = data;
        mContext = context;
        if (context instanceof Activity) {
            shareManager = ShareController.create((Activity) context);
        }
    }

    private void notifyChanged() {
        notifyDataSetChanged();
    }

    public void setTitle(String title) {
        this.data.setTitle(title);
        notifyChanged();
    }

    public void setNeedsReset(boolean reset) {
        needsReset = reset;
    }

    public void setSource(String source) {
        this.data.setSource(source);
        notifyChanged();
    }

    public void setPlayCount(String playCount) {
        this.data.setPlayCount(playCount);
        notifyChanged();
    }

    /**
     * bindView and getSourceUrl cast this value to OneNewsVideoInfo, so it must be that subtype or
     * null.
     */
    public void setNewsInfo2(OneNewsInfo newsInfo2) {
        this.data.setNewsInfo2(newsInfo2);
        notifyChanged();
    }

    public void setNewsList(List<OneNewsInfo> newsList) {
        data.setComments(newsList);
        refreshItemIfVisible(0);
        notifyDataSetChanged();
    }

    public void setCommercialInfo(OneNewsInfo info) {
        data.setCommercialInfo(info);
        refreshItemIfVisible(0);
    }

    /**
     * Always one row; getItem returns null and bindView reads data directly.
     */
    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        switch (position) {
            case 0:
                view = bindView(convertView);
                break;

            default:
                break;
        }

        return view;
    }

    private String getSourceUrl() {
        String sourceUrl = null;
        OneNewsVideoInfo newsVideoInfo = (OneNewsVideoInfo) this.data.getNewsInfo2();
        if (newsVideoInfo != null && !TextUtils.isEmpty(newsVideoInfo.source_url)) {
            sourceUrl = newsVideoInfo.source_url;
            if (sourceUrl.contains("http://")) {
                sourceUrl = sourceUrl.replace("http://", "");
            }

            if (sourceUrl.contains("https://")) {
                sourceUrl = sourceUrl.replace("https://", "");
            }
        }

        return sourceUrl;
    }

    // Only looks up the item while it is on screen
    private void refreshItemIfVisible(int position) {
        if (mListView != null) {
            int first = mListView.getFirstVisiblePosition();
            int last = mListView.getLastVisiblePosition();
            if (position >= first && position <= last) {
                getItem(position);
            }
        }
    }

    /**
     * Rebinds only when there is data.
     */
    public void refreshIfBound() {
        if (data != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Inflates and caches the holder on first use, then fills every view on every call, so what
     * the row shows comes from data, needsReset, expanded and cloud config as they are at bind
     * time.
     */
    protected View bindView(View convertView) {
        View view = convertView;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.ttns_video_mixed_content, null);
            SkinManager.applySkin(view);
            viewHolder = new ViewHolder();
            viewHolder.videoTitle = (TextView) view.findViewById(R.id.video_title);
            viewHolder.sourceRight = (TextView) view.findViewById(R.id.item_source_right);
            viewHolder.playCountView = (TextView) view.findViewById(R.id.play_count);
            viewHolder.sourceUrlView = (TextView) view.findViewById(R.id.source_url);
            viewHolder.arrowButton = view.findViewById(R.id.arrow_btn);
            viewHolder.contentFrom = (TextView) view.findViewById(R.id.content_from);
            viewHolder.videoLayout = (VideoRelativeLayout) view.findViewById(R.id.relative_video);
            viewHolder.commercialContainer = (DetailCommercialContainer) view.findViewById(R.id.video_commercial_container);
            viewHolder.gapDivider = view.findViewById(R.id.gap_divider);
            viewHolder.newsContainer = (ViewGroup) view.findViewById(R.id.news_container);
            viewHolder.approveView = (ApproveView) view.findViewById(R.id.video_approve_view);
            viewHolder.wxMomentWrapper = view.findViewById(R.id.wx_moment_wrapper);
            viewHolder.wxFriendWrapper = view.findViewById(R.id.wx_friend_wrapper);
            // The holder also goes on the arrow button, because its click listener receives only
            // the button and reads the holder from it.
            view.setTag(R.id.view_holder, viewHolder);
            viewHolder.arrowButton.setTag(R.id.view_holder, viewHolder);
            // Records the skin mode the row was built with.
            view.setTag(R.id.use_skin, SkinManager.getSkinMode());
        } else {
            viewHolder = (ViewHolder) view.getTag(R.id.view_holder);
        }

        // Without a holder or data the row is returned as inflated, with no text or listeners set.
        if (viewHolder == null || data == null) {
            return view;
        }

        viewHolder.videoTitle.setText(data.getTitle());
        viewHolder.sourceRight.setText(data.getSource());
        viewHolder.playCountView.setText(data.getPlayCount());

        // A reset hides both source lines and, if they were shown, rotates the arrow back and
        // marks them hidden again.
        if (needsReset) {
            needsReset = false;
            viewHolder.contentFrom.setVisibility(View.GONE);
            viewHolder.sourceUrlView.setVisibility(View.GONE);
            if (!expanded) {
                collapseArrow(viewHolder.arrowButton);
                expanded = true;
            }
        }

        // Text is refreshed on each bind, but visibility is left to the arrow state, so a hidden
        // line already holds current text when it is next shown.
        if (getSourceUrl() != null) {
            viewHolder.sourceUrlView.setText(getSourceUrl());
        }

        // The arrow appears only while the SHOW_VIDEO_SOURCE cloud config is on.
        if (CloudConfigs.getBoolean(CloudConfigIndex.SHOW_VIDEO_SOURCE)) {
            viewHolder.arrowButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrowButton.setVisibility(View.GONE);
        }

        // Listeners are re-created on each bind and read data at click time, so they see the
        // latest setter values.
        viewHolder.sourceUrlView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                OneNewsVideoInfo newsVideoInfo = (OneNewsVideoInfo) data.getNewsInfo2();
                NormalWebActivity.startNormalWeb(v.getContext(), newsVideoInfo.source_url, "", false);
            }
        });

        viewHolder.arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder viewHolder = null;
                try {
                    // A failed lookup leaves viewHolder null, and the click then does nothing.
                    viewHolder = (ViewHolder)v.getTag(R.id.view_holder);
                } catch (Exception e) {
                }

                if (viewHolder != null) {
                    // A true flag means the lines are hidden, so this branch shows them, refreshes
                    // the URL text, rotates the arrow and records the shown state.
                    if (expanded) {
                        if (viewHolder.sourceUrlView != null && getSourceUrl() != null) {
                            viewHolder.sourceUrlView.setVisibility(View.VISIBLE);
                            viewHolder.sourceUrlView.setText(getSourceUrl());
                        }
                        if (viewHolder.contentFrom != null) {
                            viewHolder.contentFrom.setVisibility(View.VISIBLE);
                        }
                        expandArrow(v);
                        expanded = false;
                    } else {
                        if (viewHolder.sourceUrlView != null) {
                            viewHolder.sourceUrlView.setVisibility(View.GONE);
                        }
                        if (viewHolder.contentFrom != null) {
                            viewHolder.contentFrom.setVisibility(View.GONE);
                        }

                        collapseArrow(v);
                        expanded = true;
                    }
                }
            }
        });

        List<OneNewsInfo> newsList = this.data.getComments();
        OneNewsInfo commercialInfo = data.getCommercialInfo();

        // The divider and the commercial container appear together, and only when commercial info
        // is set.
        viewHolder.gapDivider.setVisibility(commercialInfo != null ? View.VISIBLE : View.GONE);
        if (commercialInfo != null) {
            viewHolder.commercialContainer.setVisibility(View.VISIBLE);
            viewHolder.commercialContainer.bindCommercialInfo(commercialInfo);
        } else {
            viewHolder.commercialContainer.setVisibility(View.GONE);
        }

        // The related list needs at least one item; mContext must be an Activity because the item
        // handler is built with that cast.
        if (newsList != null && newsList.size() > 0) {
            viewHolder.videoLayout.setVisibility(View.VISIBLE);
            viewHolder.videoLayout.setRelatvieNewsText("相关视频");

            if (!newsList.isEmpty()) {
                NewsListItemHandler handler = null;
                if (handler == null) {
                    handler = new NewsListItemHandler((Activity) mContext, EnumActivityType.e_type_webview);
                }

                viewHolder.videoLayout.setNewsItems(newsList, handler);
            }
        } else {
            // Clearing the children and resetting the more-expanded state leaves the layout empty
            // for the next non-empty list.
            viewHolder.videoLayout.removeAllViews();
            viewHolder.videoLayout.resetMoreExpanded();
            viewHolder.videoLayout.setVisibility(View.GONE);
        }

        viewHolder.approveView.setAnimationType(1);
        // A doc ID in DetailIdRegistry, as registered by a like below, makes the control checked
        // and adds one to likeCount: likeCount 10 shows as 11.
        if (data != null && data.getNewsInfo2() != null) {
            OneNewsInfo newsInfo = data.getNewsInfo2();
            boolean isChecked = DetailIdRegistry.isRegistered(newsInfo.getDocID());
            viewHolder.approveView.updateState(isChecked, isChecked ? newsInfo.likeCount + 1 : newsInfo.likeCount);
        } else {
            viewHolder.approveView.updateState(false, 0);
        }

        // Keeps the registry and the server in step with the toggle: checking registers the doc ID
        // and submits "like", unchecking removes it and submits "undolike". The view then shows
        // the count it passed in.
        viewHolder.approveView.setApproveCheckedListener(new ApproveView.ApproveListener() {
            @Override
            public void onApproveChanged(ApproveView view, boolean isChecked, int likeNumber) {
                if (data != null && data.getNewsInfo2() != null) {
                    if (isChecked) {
                        DetailIdRegistry.register(data.getNewsInfo2().getDocID());
                        data.submitAction("like");
                    } else {
                        DetailIdRegistry.unregister(data.getNewsInfo2().getDocID());
                        data.submitAction("undolike");
                    }
                }

                if (view != null) {
                    view.updateState(isChecked, likeNumber);
                }
            }
        });

        // Outside debug builds both share buttons are hidden; their click listeners are still set.
        if (!AppInitializer.debug) {
            viewHolder.wxFriendWrapper.setVisibility(View.GONE);
            viewHolder.wxMomentWrapper.setVisibility(View.GONE);
        }

        viewHolder.wxFriendWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    new ShareUtils(mContext).share(data.getNewsInfo2(), -1, 1);
                }
            }
        });

        viewHolder.wxMomentWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    new ShareUtils(mContext).share(data.getNewsInfo2(), -1, 2);
                }
            }
        });

        return view;
    }

    /**
     * Rotates from 0 to 180 degrees over 300 ms.
     */
    public void expandArrow(View arrow) {
        if (arrow != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", 0, 180);
            animator.setDuration(300).start();
        }
    }

    /**
     * Rotates from 180 to 360, which looks the same as 0, so the arrow keeps turning one way and
     * expandArrow can start again from 0 without a jump.
     */
    public void collapseArrow(View arrow) {
        if (arrow != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", 180, 360);
            animator.setDuration(300).start();
        }
    }
}
