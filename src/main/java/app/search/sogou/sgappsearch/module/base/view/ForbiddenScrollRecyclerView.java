/*
 * A RecyclerView whose touch handler reports every event as consumed without passing it to
 * RecyclerView, so finger drags never scroll it.
 */
package app.search.sogou.sgappsearch.module.base.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ForbiddenScrollRecyclerView extends RecyclerView {

    public ForbiddenScrollRecyclerView(Context context) {
        super(context);
    }

    public ForbiddenScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForbiddenScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return true;
    }
}
