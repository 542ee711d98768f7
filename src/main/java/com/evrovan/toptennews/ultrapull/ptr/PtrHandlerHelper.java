package com.evrovan.toptennews.ultrapull.ptr;

import android.view.View;
import android.widget.AbsListView;

/** The usual answer of PtrHandler.canStartRefresh: the content is scrolled to its top. */
public class PtrHandlerHelper {
    public static boolean canPullDown(PtrFrameLayout frame, View content, View header) {
        return !canScrollUp(content);
    }

    private static boolean canScrollUp(View view) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            return list.getChildCount() > 0
                    && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop());
        }
        return view != null && view.canScrollVertically(-1);
    }
}
