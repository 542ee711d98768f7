/*
 * Shows a fixed banner from a layout resource and logs a banner-click event through EventLogger
 * whenever it is tapped. It holds no data, and every constructor runs the same setup.
 */
package app.search.sogou.sgappsearch.module.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;

public class LuckyBannerView extends FrameLayout {
    public LuckyBannerView(Context context) {
        super(context);
        initView();
    }

    public LuckyBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LuckyBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_lucky_banner, null);
        // The listener sits on the inflated root rather than on this FrameLayout, so taps anywhere
        // on the banner content are caught.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logBannerClick(getContext());
            }
        });

        addView(view);
    }
}
