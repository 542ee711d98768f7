package com.evrovan.toptennews.common.ui.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/** A HorizontalScrollView that tells its listeners each change of its scroll position. */
public class ListenableHScrollView extends HorizontalScrollView {
    public interface ScrollListener {
        void onScrollPositionChanged(int l, int t, int oldl, int oldt);
    }

    private final List<ScrollListener> listeners = new ArrayList<>();

    public ListenableHScrollView(Context context) {
        super(context);
    }

    public ListenableHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScrollListener(ScrollListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeScrollListener(ScrollListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (ScrollListener listener : new ArrayList<>(listeners)) {
            listener.onScrollPositionChanged(l, t, oldl, oldt);
        }
    }
}
