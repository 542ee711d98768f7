/*
 * A ScrollView that takes a gesture away from its children once the finger has moved vertically
 * past the system touch slop.
 */
package app.search.sogou.sgappsearch.module.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 通过拦截事件去掉所有上下滑动
 */
public class ForbiddenScrollView extends ScrollView {
    private int downX;
    private int downY;
    /**
     * Minimum movement, scaled for screen density, before a drag counts as a scroll.
     */
    private int mTouchSlop;

    public ForbiddenScrollView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ForbiddenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ForbiddenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // Raw screen coordinates keep the comparison steady while content under the finger
                // moves.
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // Only vertical travel is compared, e.g. slop 8 and a 10 px move returns true.
                // Children then get ACTION_CANCEL and later events go to this view's onTouchEvent.
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    return true;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
