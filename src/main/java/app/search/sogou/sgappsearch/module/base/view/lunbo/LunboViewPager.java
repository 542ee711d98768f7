package app.search.sogou.sgappsearch.module.base.view.lunbo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import app.search.sogou.sgappsearch.module.base.view.DotView;

/**
 * The banner pager: its DotView follows the page shown.
 */
public class LunboViewPager extends ViewPager {

    private DotView dotView;

    public LunboViewPager(Context context) {
        super(context);
        init();
    }

    public LunboViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (dotView != null) {
                    dotView.setSelected(position);
                }
            }
        });
    }

    public void setDotView(DotView dotView) {
        this.dotView = dotView;
        dotView.setSelected(getCurrentItem());
    }
}
