/*
 * Shows one banner from a list of apps: the image and adwords text of the first element go into
 * the inflated view_banner layout. A click anywhere on the view opens DetailActivity for that
 * element's docid. Later elements of the list are not read.
 */
package app.search.sogou.sgappsearch.module.recommend.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 显示推荐页的banner图
 */
public class BannerView extends FrameLayout {
    private SimpleDraweeView iconView;
    private TextView titleView;
    private TextView descView;

    public BannerView(Context context) {
        super(context);
        initView();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor calls this. The views are found once here, and bindBanner reuses them.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.view_banner, null);
        iconView = (SimpleDraweeView) rootView.findViewById(R.id.banner_icon);
        titleView = (TextView) rootView.findViewById(R.id.banner_title);
        descView = (TextView) rootView.findViewById(R.id.banner_des);
        addView(rootView);
    }

    /**
     * The list must hold at least one element, since element 0 is read without a size check. Each
     * call replaces the previous click listener.
     */
    public void bindBanner(final List<AppInfo> banners) {
        Logger.v("doubi","size:" + banners.size());
        iconView.setImageURI(Uri.parse(banners.get(0).imgurl));
        Logger.v("banner", "set banner text:" + banners.get(0).adwords);
        titleView.setText(banners.get(0).adwords);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DetailActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("docid", banners.get(0).docid);
                getContext().startActivity(intent);
            }
        });
    }
}
