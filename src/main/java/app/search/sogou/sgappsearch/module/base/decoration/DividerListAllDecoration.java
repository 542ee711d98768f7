package app.search.sogou.sgappsearch.module.base.decoration;

import android.content.Context;

/**
 * The divider of the see-all list (its row 0 is the section header): none after the header row.
 */
public class DividerListAllDecoration extends DividerItemDecoration {

    public DividerListAllDecoration(Context context, int orientation, int drawableId) {
        super(context, orientation, drawableId);
    }

    @Override
    protected boolean hasDivider(int position) {
        return position > 0;
    }
}
