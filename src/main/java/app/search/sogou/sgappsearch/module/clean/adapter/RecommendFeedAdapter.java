/*
 * Renders a recommended-reading card from the first group in a RecommendFeedListInfo. Its first
 * value becomes a banner, and up to four smaller entries come from the values after it. Tapping
 * the banner or an entry opens its url through FeedsActivity and logs a custom event. Tapping the
 * title switches to the main screen. When there is no first group, or that group has no values,
 * the whole card is hidden instead.
 */
package app.search.sogou.sgappsearch.module.clean.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.common.utils.AppConfig;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.model.RecommendFeedListInfo;
import app.search.sogou.sgappsearch.module.feeds.FeedsActivity;
import app.search.sogou.sgappsearch.module.main.MainActivity;

import com.facebook.drawee.view.SimpleDraweeView;

public class RecommendFeedAdapter extends me.drakeet.multitype.ItemViewBinder<Object, RecyclerView.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The casts assume this binder is registered for RecommendFeedListInfo and receives only
        // holders built by createViewHolder.
        bindItem((RecommendFeedViewHolder) holder, (RecommendFeedListInfo) item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected RecommendFeedViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.recommend_feed_list_layout, null);
        RecommendFeedViewHolder holder = new RecommendFeedViewHolder(view);
        return holder;
    }

    protected void bindItem(@NonNull final RecommendFeedViewHolder holder, @NonNull final RecommendFeedListInfo info) {

        // Only data.get(0) is ever read, so later groups are ignored. On the hidden path the early
        // return leaves the title, banner and slots unbound.
        if (FormatUtils.isEmpty(info.data)
                || FormatUtils.isEmpty(info.data.get(0).value)) {
            holder.rootLayout.setVisibility(View.GONE);
            return;
        } else {
            holder.rootLayout.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText("休闲时光，我们推荐以下阅读：");
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page index is stored before MainActivity starts so that screen can open at
                // that page. The current activity is then finished, which requires the holder's
                // context to be an Activity, or the cast throws.
                AppConfig.getInstance().setCurrentPageIndex(2);
                holder.rootLayout.getContext().startActivity(
                        new Intent(holder.rootLayout.getContext(), MainActivity.class));
                ((Activity) holder.rootLayout.getContext()).finish();
                EventLogger.logCustomEvent(holder.rootLayout.getContext(), "8016");
            }
        });

        // The banner always uses value 0, which the emptiness check above guarantees is present.
        holder.bannerDes.setText(info.data.get(0).value.get(0).brief);
        holder.bannerImage.setImageURI(Uri.parse(info.data.get(0).value.get(0).image));
        holder.bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedsActivity.start(holder.rootLayout.getContext(), info.data.get(0).value.get(0).url);
                EventLogger.logCustomEvent(holder.rootLayout.getContext(), "8017");
            }
        });

        // Value i fills slot i-1. There are only four slots, so values past the fifth are not
        // shown.
        for (int i = 1; i < info.data.get(0).value.size() && i <= holder.itemLayouts.length; i++) {
            // Value 0 is the banner, which is why the loop starts at 1. The loop only ever makes
            // slots visible, so a slot with no value keeps whatever visibility it already had.
            final RecommendFeedListInfo.Item item = info.data.get(0).value.get(i);
            ((TextView) holder.itemLayouts[i - 1].findViewById(R.id.item_des)).setText(item.brief);
            ((SimpleDraweeView) holder.itemLayouts[i - 1].findViewById(R.id.item_img)).setImageURI(Uri.parse(item.image));
            holder.itemLayouts[i - 1].setVisibility(View.VISIBLE);
            // i is copied into a final local so the listener can read it. It yields event codes
            // from 8018 for the first slot up to 8021 for the fourth; for example, i = 3 gives
            // 8018 + 3 - 1 = 8020.
            final int position = i;
            holder.itemLayouts[i - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedsActivity.start(holder.rootLayout.getContext(), item.url);
                    EventLogger.logCustomEvent(holder.rootLayout.getContext(), String.valueOf(8018 + position - 1));
                }
            });
        }

    }


    static class RecommendFeedViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private TextView titleView;
        private FrameLayout titleLayout;

        private SimpleDraweeView bannerImage;
        private TextView bannerDes;

        /**
         * Four fixed slots, filled in order by bindItem. The array length caps how many values
         * after the banner are shown.
         */
        private RelativeLayout[] itemLayouts = new RelativeLayout[4];

        RecommendFeedViewHolder(View v) {
            super(v);
            rootLayout = (LinearLayout) v.findViewById(R.id.ll_root);
            titleView = (TextView) v.findViewById(R.id.recommend_feed_title);
            titleLayout = (FrameLayout) v.findViewById(R.id.rl_recommend_feed_title_layout);
            bannerImage = (SimpleDraweeView) v.findViewById(R.id.recommend_feed_banner_iv);
            bannerDes = (TextView) v.findViewById(R.id.recommend_feed_banner_des);
            itemLayouts[0] = (RelativeLayout) v.findViewById(R.id.item_layout_1);
            itemLayouts[1] = (RelativeLayout) v.findViewById(R.id.item_layout_2);
            itemLayouts[2] = (RelativeLayout) v.findViewById(R.id.item_layout_3);
            itemLayouts[3] = (RelativeLayout) v.findViewById(R.id.item_layout_4);
        }
    }
}
