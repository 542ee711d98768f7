package com.evrovan.toptennews.common.ui.view.detail;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The article's WebView: tells when its scrolling starts and ends, and its scaled content height. */
public class DetailWebView extends WebView {
    public interface OnScrolledChangedListener {
        void onScrollStart(long timeStamp, int scrollY);

        void onScrollEnd(long timeStamp, int scrollY);
    }

    private static final long SCROLL_END_DELAY = 100;
    private OnScrolledChangedListener listener;
    private boolean scrolling;
    private final Runnable scrollEnd = new Runnable() {
        @Override
        public void run() {
            scrolling = false;
            if (listener != null) {
                listener.onScrollEnd(SystemClock.uptimeMillis(), getScrollY());
            }
        }
    };

    public DetailWebView(Context context) {
        super(context);
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrolledChangedListener(OnScrolledChangedListener listener) {
        this.listener = listener;
    }

    /** Height of the page as drawn, in pixels. */
    public int getScaledContentHeight() {
        return (int) (getContentHeight() * getScale());
    }

    /** Height of the whole page that the view scrolls through. */
    public int getComputedVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!scrolling) {
            scrolling = true;
            if (listener != null) {
                listener.onScrollStart(SystemClock.uptimeMillis(), oldt);
            }
        }
        removeCallbacks(scrollEnd);
        postDelayed(scrollEnd, SCROLL_END_DELAY);
    }
}
