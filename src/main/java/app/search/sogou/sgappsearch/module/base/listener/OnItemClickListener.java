package app.search.sogou.sgappsearch.module.base.listener;

import android.view.View;

/**
 * A click on one row of a list: the clicked view and the row's position.
 */
public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
