/*
 * Stand-in for BGARefreshLayout's BGAStickyNavLayout (cn.bingoogolapple:bga-refreshlayout, not served by Maven
 * Central): a vertical layout of header, sticky navigation and content; the member the refresh util uses.
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BGAStickyNavLayout extends LinearLayout {

    public BGAStickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** True when the content (the last child) shows its top. */
    public boolean isContentViewToTop() {
        View content = getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
        return content == null || !content.canScrollVertically(-1);
    }
}
