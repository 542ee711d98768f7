package app.search.sogou.sgappsearch.module.base.decoration;

import android.content.Context;

/**
 * The divider of a subject's app list (its row 0 is the subject title): none after the header row.
 */
public class SubjectDividerItemDecoration extends DividerItemDecoration {

    public SubjectDividerItemDecoration(Context context, int orientation, int drawableId) {
        super(context, orientation, drawableId);
    }

    @Override
    protected boolean hasDivider(int position) {
        return position > 0;
    }
}
