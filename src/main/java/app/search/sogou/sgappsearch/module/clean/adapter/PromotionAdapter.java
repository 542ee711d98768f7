/*
 * Binds promotion entries into a list row that holds two alternative layouts, one for an app and
 * one for a banner. The MultiType framework calls onCreateViewHolder and onBindViewHolder, and
 * both forward to protected methods typed on the concrete holder and item, so a subclass can
 * override those instead. The item's type string decides which layout is visible. Either layout
 * hands a Detail built from the item to its own download button.
 */
package app.search.sogou.sgappsearch.module.clean.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.model.Detail;
import app.search.sogou.sgappsearch.model.PromotionListInfo;
import app.search.sogou.sgappsearch.module.base.view.DetailDownloadButton;

import com.facebook.drawee.view.SimpleDraweeView;

public class PromotionAdapter extends me.drakeet.multitype.ItemViewBinder<Object, RecyclerView.ViewHolder> {


    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The casts assume this binder is registered for PromotionItem and that every holder it
        // receives came from createViewHolder. Any other item class fails here with a
        // ClassCastException.
        bindItem((PromotionViewHolder) holder, (PromotionListInfo.PromotionItem) item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected PromotionViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflating with a null parent means the inflated root is not attached to the list yet.
        // Its layout_ attributes from XML are not applied to it.
        View view = inflater.inflate(R.layout.promotion_item_layout, null);
        PromotionViewHolder holder = new PromotionViewHolder(view);
        return holder;
    }

    protected void bindItem(@NonNull final PromotionViewHolder holder, @NonNull final PromotionListInfo.PromotionItem item) {
        // Type "app" shows the app block and hides the banner, and type "banner" does the reverse.
        // Any other type leaves both visibilities and contents as the recycled holder already had
        // them.
        if ("app".equals(item.type)) {
            holder.appLayout.setVisibility(View.VISIBLE);
            holder.bannerLayout.setVisibility(View.GONE);
            holder.appIcon.setImageURI(Uri.parse(item.logo_url));
            holder.appDes.setText(item.des);
            // ksize is divided by 1024.0 and the result is concatenated without rounding. A ksize
            // of 2048 shows as "2.0MB", and 1500 shows as "1.46484375MB".
            holder.appSize.setText(item.ksize / 1024.0 + "MB");
            holder.appDownNum.setText(FormatUtils.formatCount(Long.valueOf(item.down_num)));
            holder.appDownloadButton.setDetailInfo(new Detail(item));
        } else if ("banner".equals(item.type)) {
            holder.appLayout.setVisibility(View.GONE);
            holder.bannerLayout.setVisibility(View.VISIBLE);
            holder.bannerImage.setImageURI(Uri.parse(item.img_url));
            holder.bannerDes.setText(item.des);
            holder.bannerDownloadButton.setDetailInfo(new Detail(item));
        }
    }


    /**
     * Holds the views of both row variants at once, and bindItem decides which variant is visible
     * for each item.
     */
    static class PromotionViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout appLayout;
        private SimpleDraweeView appIcon;
        private TextView appDes;
        private TextView appSize;
        private TextView appDownNum;
        private DetailDownloadButton appDownloadButton;


        private RelativeLayout bannerLayout;
        private SimpleDraweeView bannerImage;
        private TextView bannerDes;
        private DetailDownloadButton bannerDownloadButton;

        PromotionViewHolder(View v) {
            super(v);
            appLayout = (RelativeLayout) v.findViewById(R.id.rl_app);
            appIcon = (SimpleDraweeView) v.findViewById(R.id.app_icon_img);
            appDes = (TextView) v.findViewById(R.id.app_des_tv);
            appSize = (TextView) v.findViewById(R.id.app_size_tv);
            appDownNum = (TextView) v.findViewById(R.id.app_down_num_tv);
            appDownloadButton = (DetailDownloadButton) v.findViewById(R.id.app_download_btn);

            bannerLayout = (RelativeLayout) v.findViewById(R.id.rl_banner);
            bannerImage = (SimpleDraweeView) v.findViewById(R.id.banner_img);
            bannerDes = (TextView) v.findViewById(R.id.banner_des_tv);
            bannerDownloadButton = (DetailDownloadButton) v.findViewById(R.id.banner_download_btn);

        }
    }
}
