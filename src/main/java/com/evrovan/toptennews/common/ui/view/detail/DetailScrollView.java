package com.evrovan.toptennews.common.ui.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the article (DetailWebView) above its list (DetailListView) and tells its listener how
 * the two scroll: the direction, and whether the list is back at its top.
 */
public class DetailScrollView extends LinearLayout {
    public interface OnScrollChangedListener {
        /** direction: 1 down the page, -1 up. */
        void onScrollChanged(int direction);

        void onScrollToTop(boolean toTop);

        void onEnableChanged(boolean toEnable);
    }

    /** While true, flings of the web view and the list are not passed on. */
    public boolean flingDisabled;
    private OnScrollChangedListener listener;
    private boolean loaded;
    private boolean detectContentSizeChange;
    private int lastDirection;

    public DetailScrollView(Context context) {
        this(context, null);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DetailListView list = findChild(DetailListView.class);
        if (list != null) {
            list.setScrollThrottler(new ScrollThrottler(this));
        }
    }

    private <T extends View> T findChild(Class<T> type) {
        for (int i = 0; i < getChildCount(); i++) {
            if (type.isInstance(getChildAt(i))) {
                return type.cast(getChildAt(i));
            }
        }
        return null;
    }

    static void dispatchScroll(DetailScrollView view) {
        if (view.listener != null) {
            view.listener.onScrollChanged(view.lastDirection == 0 ? 1 : view.lastDirection);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setEnableDetectContentSizeChange(boolean enable) {
        detectContentSizeChange = enable;
    }

    public void startFling(int velocity) {
        DetailListView list = findChild(DetailListView.class);
        if (list != null && loaded) {
            list.fling(velocity);
        }
    }

    public void onDetailScroll(View view, int scrollDeltaY, boolean isTrackBeingDragged, int scrollY, int bottomExtent) {
        lastDirection = scrollDeltaY >= 0 ? 1 : -1;
        if (listener != null) {
            listener.onScrollChanged(lastDirection);
            if (view instanceof DetailListView && scrollY == 0) {
                listener.onScrollToTop(true);
            }
        }
    }

    public void scrollWebViewTo(int y) {
        DetailWebView web = findChild(DetailWebView.class);
        if (web != null) {
            web.scrollTo(0, y);
        }
    }

    public int getWebViewScrollY() {
        DetailWebView web = findChild(DetailWebView.class);
        return web == null ? 0 : web.getScrollY();
    }
}
