/*
 * Renders the article detail footer as a list with a single row, built from a DetailModel. The row
 * holds hot tag labels, a like control, an optional commercial block, a related-news list and an
 * unlike button. The setters write into the model, and bindView reads the model again on every
 * bind, so each redraw shows the latest values. Like toggles update the local doc id registry and
 * go to the server through the model. Tag and unlike taps are handed to the hosting activity.
 */
package com.evrovan.toptennews.detail.comment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.base.ui.viewgroup.ApproveView;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.common.ui.viewgroup.TextItemAdapter;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.detail.DetailIdRegistry;
import com.evrovan.toptennews.detail.UnlikeListener;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.newsitem.ui.DetailCommercialContainer;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.newslist.NewsListItemHandler;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.relativenews.RelativeNewsLayout;

import java.util.List;

public class DetailAdapter<T extends DetailModel> extends BaseAdapter {
    private static final String TAG = DetailAdapter.class.getSimpleName();
    protected Context mContext;
    private final ListView mListView;
    protected T model;

    public DetailAdapter(Context context, ListView listView, T model) {
        mListView = listView;
        mContext = context;
        this.model = model;
    }

    public void setComments(List<OneNewsInfo> list) {
        model.setComments(list);
        onDataChanged();
    }

    /**
     * 设置商业化数据
     */
    public void setCommercialInfo(OneNewsInfo commercial) {
        if (model != null) {
            model.setCommercialInfo(commercial);
        }
        onDataChanged();
    }

    public void setTags(List<String> tags) {
        model.setTags(tags);
        onDataChanged();
    }
    public void setNewsInfo(OneNewsInfo newsInfo) {
        model.setNewsInfo(newsInfo);
        onDataChanged();
    }

    private void onDataChanged() {
    }

    /**
     * Always one row, so getView is asked only for position 0, and bindView builds the whole
     * footer.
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
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = null;
        if (position == 0) {
            retView = bindView(convertView);
        }
        return retView;
    }

    /**
     * Inflates the layout only when no recycled view is given, and caches child lookups in a
     * ViewHolder under R.id.view_holder. A recycled view must come from this method so that tag is
     * present.
     */
    protected View bindView(View convertView) {
        ViewHolder holder = null;
        Logger.v(TAG, "convertView is " + (convertView == null ? "null" : convertView.toString()));
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ttns_normal_mixed_content, null);
            SkinManager.applySkin(convertView);
            holder = new ViewHolder();
            holder.labelLayout = (SearchLabelLayout) convertView.findViewById(R.id.hot_label);
            holder.approveView = (ApproveView) convertView.findViewById(R.id.article_approve_view);
            holder.commercialContainer = (DetailCommercialContainer) convertView.findViewById(R.id.news_commercial_container);
            holder.relativeNewsLayout = (RelativeNewsLayout) convertView.findViewById(R.id.relative_news);
            holder.divider = convertView.findViewById(R.id.gap_divider);
            holder.unlikeLayout = convertView.findViewById(R.id.unlike_layout);
            convertView.setTag(R.id.view_holder, holder);
            // Records the skin mode the view was styled with.
            convertView.setTag(R.id.use_skin, SkinManager.getSkinMode());
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.view_holder);
        }

        List<OneNewsInfo> comments = model.getComments();
        OneNewsInfo commercial = model.getCommercialInfo();
        List<String> tags = model.getTags();
        // Labels are shown only for a non-empty tag list; SearchLabelLayout skips rebuilding when
        // the list is unchanged.
        if (tags != null && tags.size() > 0) {
            holder.labelLayout.setVisibility(View.VISIBLE);
            holder.labelLayout.setLabels(tags, new TagClickHandler());
        } else {
            holder.labelLayout.setVisibility(View.GONE);
        }

        holder.approveView.setAnimationType(1);
        if (model != null && model.getNewsInfo() != null) {
            OneNewsInfo info = model.getNewsInfo();
            // A doc id in the local registry means the user liked the article. The count then
            // shows one more than the server value; for example, likeCount 12 is drawn as 13 with
            // the control checked.
            boolean hasApproved = DetailIdRegistry.isRegistered(info.getDocID());
            holder.approveView.updateState(hasApproved, hasApproved ? info.likeCount + 1 : info.likeCount);
        } else {
            holder.approveView.updateState(false, 0);
        }

        // Set again on every bind, so a recycled view acts on the current model's article.
        holder.approveView.setApproveCheckedListener(new ApproveView.ApproveListener() {

            @Override
            public void onApproveChanged(ApproveView approve, boolean isChecked, int count) {
                if (model != null && model.getNewsInfo() != null) {
                    // The registry change is local and takes effect at once; the server is told
                    // through submitAction with "like" or "undolike".
                    if (isChecked) {
                        DetailIdRegistry.register(model.getNewsInfo().getDocID());
                        model.submitAction("like");
                    } else {
                        DetailIdRegistry.unregister(model.getNewsInfo().getDocID());
                        model.submitAction("undolike");
                    }
                }
                // Redraws the control with the checked state and count it reported.
                if (approve != null) {
                    approve.updateState(isChecked, count);
                }
            }
        });

        if (commercial != null) {
            holder.commercialContainer.setVisibility(View.VISIBLE);
            holder.commercialContainer.bindCommercialInfo(commercial);
        } else {
            holder.commercialContainer.setVisibility(View.GONE);
        }

        // The divider and the related list both depend on the comments list, which is shown here
        // as related news.
        holder.divider.setVisibility((comments == null || comments.isEmpty()) ? View.GONE
                : View.VISIBLE);

        if (comments != null && !comments.isEmpty()) {
            holder.relativeNewsLayout.setVisibility(View.VISIBLE);
            holder.relativeNewsLayout.setRelatvieNewsText("相关新闻");
            // A new item handler is built on each bind, and the cast requires the adapter's
            // context to be an Activity.
            NewsListItemHandler adapter = new NewsListItemHandler(((Activity) mContext),
                    EnumActivityType.e_type_webview);
            holder.relativeNewsLayout.setNewsItems(comments, adapter);
        } else {
            // Clears old items so a recycled view shows no stale news.
            holder.relativeNewsLayout.removeAllViews();
            holder.relativeNewsLayout.setVisibility(View.GONE);
        }

        // The click goes to the context only if it implements UnlikeListener; otherwise it is
        // ignored.
        holder.unlikeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mContext instanceof UnlikeListener) {
					((UnlikeListener)mContext).onUnlike();
				}
			}
		});
        return convertView;
    }

    /**
     * Child views are looked up once at inflate time and reused on later binds.
     */
    public static class ViewHolder {
        SearchLabelLayout labelLayout;
        RelativeNewsLayout relativeNewsLayout;
        View divider;
        public DetailCommercialContainer commercialContainer;
        ApproveView approveView;
        View unlikeLayout;
    }

    /**
     * Opens the related page for a tapped tag, then reports the click with the article info.
     * Nothing happens unless the context is a DetailActivity and a related news entry exists for
     * that tag.
     */
    public class TagClickHandler implements TextItemAdapter.OnItemSelectedListener {

        @Override
        public void onTextSelected(String tag) {
        	WebActivity activity = null;
        	if(mContext instanceof DetailActivity) {
        		activity = (WebActivity)mContext;
        	}
            if (activity != null) {
                DetailActivity.RelatedNews relativeNews = activity.findRelatedNews(tag);
                if (relativeNews != null) {
                    activity.openNormalWeb(tag, relativeNews.url);
                    PingbackExport.pingClickTag(PingbackExport.ClickTagAt.DetailTagArea, tag, activity.getNewsInfo());
                }
            }
        }
    }

}
