/*
 * Extends ListView to track which adapter rows enter and leave the visible range, and passes the
 * resulting events to registered listeners and reporting calls. onScroll does this only after
 * setEnableScrollListener(true), comparing the current range with the one saved on its previous
 * call. Rows newly in range go through onItemShown (impression start, show and commercial pings),
 * rows that drop out go through onItemLeft (impression end, and reportRead for rows marked
 * unlike), and rows at least half on screen are checked for video ads. onScrollStateChanged
 * records the state read by isScrollSafe and loads thumbnails for visible rows when scrolling
 * stops; it also notifies the NewsCardListener list, which onScroll and dispatchScrollEnd notify
 * as well and which is cleared on detach. dispatchTouchEvent records down and up coordinates into
 * a trace string that is sent on each up, and swallows touches while scrolling is disabled.
 */
package com.evrovan.toptennews.newslist.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.listener.NewsCardListener;
import com.evrovan.toptennews.base.listener.NewsClickListener;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.net.request.RequestSender;
import com.evrovan.toptennews.net.toutiaobase.log.LogRequest;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.pingbackbridge.PingbackFacade;
import com.evrovan.toptennews.ultrapull.tracker.ScrollTracker;
import com.evrovan.toptennews.ultrapull.loadmore.LoadMoreContainerBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewsListView extends ListView implements LoadMoreContainerBase.ScrollTarget {

    private static final String TAG = NewsListView.class.getSimpleName();
    /**
     * Adapter positions of the first and last rows in range as of the previous tracked onScroll;
     * -1 means no range is recorded, so the next call treats every row in range as newly shown.
     */
    private int lastFirstVisible = -1;
    private int lastLastVisible = -1;
    /**
     * Adapter count seen on the previous tracked onScroll; a rise in it clears the recorded range
     * inside onScroll.
     */
    private int lastItemCount = 0;
    private List<NewsCardListener> scrollListeners;
    private ScrollTracker scrollTracker;
    /**
     * Last value passed to onScrollStateChanged, read by isScrollSafe.
     */
    private int mScrollState = SCROLL_STATE_IDLE;
    /**
     * When false, dispatchTouchEvent consumes touches without passing them to the list; init sets
     * it to true.
     */
    private boolean scrollEnabled;
    private List<LayoutListener> layoutListeners;
    private LoadMoreContainerBase loadMoreContainer;
    private List<NewsClickListener> recycleListeners;
    /**
     * Gates all tracking in onScroll; it starts false, so no show, leave or video-ad events fire
     * until setEnableScrollListener(true) is called.
     */
    private boolean scrollListenerEnabled;
    /**
     * Built up by recordTouch as "[x,y];" on each down and "[x,y]" on the next up, then sent and
     * emptied.
     */
    private String touchTrace = "";

    public NewsListView(final Context context) {
        this(context, null);
    }

    public NewsListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public interface LayoutListener {
        void onLayout(boolean changed, int left, int top, int right, int bottom);
    }

    /**
     * Always true above KitKat; on KitKat and below it is true only while idle or touch-scrolling,
     * so a fling there returns false.
     */
    public boolean isScrollSafe() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT || mScrollState == SCROLL_STATE_IDLE
                || mScrollState == SCROLL_STATE_TOUCH_SCROLL;
    }

    /**
     * Forgets the previous range and count, so the next tracked onScroll reports rows before the
     * current range as left and the whole range as shown.
     */
    public void resetScrollRecord() {
        lastFirstVisible = -1;
        lastLastVisible = -1;
        lastItemCount = 0;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    private void init() {
        setDividerHeight(0);

        scrollEnabled = true;
        scrollListeners = new ArrayList<>();
        layoutListeners = new ArrayList<>();
        recycleListeners = new ArrayList<>();

        // Every row moved to the scrap heap goes through ScrapRecycler, which refreshes its holder
        // and notifies recycleListeners; the lists above must exist before any such callback
        // arrives.
        setRecyclerListener(new ScrapRecycler());

        scrollTracker = new ScrollTracker();
    }

    /**
     * Scratch rectangle reused by checkVideoAd; its contents are meaningful only right after
     * getLocalVisibleRect fills it.
     */
    private Rect rect = new Rect();

    /**
     * Converts the adapter position to a child index by subtracting the first visible position,
     * then fires showVideoAd only when at least half the child's height is on screen; e.g. a 300
     * px row with 150 px visible qualifies, one with 149 px does not.
     */
    private void checkVideoAd(int index) {
        OneNewsInfo info = getNewsInfo(index);
        View childAt = getChildAt(index - getFirstVisiblePosition());
        if (childAt != null && info != null && childAt.getLocalVisibleRect(rect) &&
                rect.height() >= childAt.getHeight() / 2 && info.isVideoAd()) {
            showVideoAd(info, childAt);
            Logger.d("handy", "onScroll  info.title " + info.title);
        }

    }

    /**
     * Re-checks that the info is a video ad, then hands the row view and its info to each
     * NewsCardListener through onItemClick.
     */
    private void showVideoAd(OneNewsInfo info, View view) {
        if (info != null && view != null && info.isVideoAd()) {
            Logger.i("handy", "showVideoAD " + info.title);
            if (!scrollListeners.isEmpty()) {
                for (NewsCardListener scrollListener : scrollListeners) {
                    scrollListener.onItemClick(view, info);
                }
            }
        }
    }

    /**
     * Handles a row that came into range: refreshes its bound holder with the current info and
     * starts a LogRequest impression under the current category for flagged items. It reports the
     * show through PingbackFacade, and for commercial items sends a list-show ping whose variant
     * depends on the flagged field.
     */
    private void onItemShown(int firstIndex) {
        OneNewsInfo info = getNewsInfo(firstIndex);
        if (info == null) {
            Logger.d(
                    TAG,
                    String.format(Locale.getDefault(), "null item at %d",
                            firstIndex));
        } else {
            View child = getChildAt(firstIndex - getFirstVisiblePosition());
            if (child != null) {
                Object viewHolderOb = child.getTag(R.id.view_holder);
                if (viewHolderOb instanceof BaseNewsItemViewHolder) {
                    BaseNewsItemViewHolder viewHolder = (BaseNewsItemViewHolder) viewHolderOb;
                    // 更新item对应的view
                    viewHolder.onInfoChanged(info);
                }
            }

            Logger.d("handy", String.format(Locale.getDefault(), "show at: %d %d: %s",
                    firstIndex, firstIndex, info.title));
            if (info.flagged) {
                String category = MainGlobals.getCategory();
                LogRequest.startImpression(info, category);
            }
            PingbackFacade.getInstance().reportShow(getContext(), info);

            //广告大卡
            if (info.isCommercial()) {
                if (info.flagged) {
                    PingbackExport.pingCommercialTtEvent(PingbackExport.CommercialEvent.Show_In_List, PingbackExport.ClickCommercialFrom.NotClick, info);
                } else {
                    PingbackExport.pingCommercialEventWithInfo(PingbackExport.CommercialEvent.Show_In_List, PingbackExport.ClickCommercialFrom.NotClick, info);
                }
            }

        }
    }

    /**
     * Returns the adapter item only if it is a OneNewsInfo; negative positions such as the initial
     * -1, a missing adapter, positions at or past getCount(), and items of other types all give
     * null, which callers log and skip.
     */
    OneNewsInfo getNewsInfo(int firstIndex) {
        if (firstIndex < 0) {
            return null;
        }
        ListAdapter listAdapter = getAdapter();
        if (listAdapter == null) {
            return null;
        }
        if (firstIndex >= listAdapter.getCount()) {
            return null;
        }

        Object info = listAdapter.getItem(firstIndex);
        return info instanceof OneNewsInfo ? (OneNewsInfo) info : null;
    }

    /**
     * Handles a row that left range: flagged items end their LogRequest impression, and items
     * whose isUnlike() is true are marked for deletion and reported through reportRead; null
     * positions are only logged.
     */
    private void onItemLeft(int lastInvisibleIndex) {
        OneNewsInfo info = getNewsInfo(lastInvisibleIndex);
        if (info != null) {
            Logger.d(
                    TAG,
                    String.format(Locale.getDefault(), "leave at : %d : %s",
                            lastInvisibleIndex, info.title));
            if (info.flagged) {
                String category = MainGlobals.getCategory();
                LogRequest.endImpressionForKey(info, category);
            }
            if (info.isUnlike()) {
                info.setUnlikeDelete(true);
                reportRead(info);
            }
        } else {
            Logger.d(
                    TAG,
                    String.format(Locale.getDefault(), "leave null item at %d",
                            lastInvisibleIndex));
        }
    }

    /**
     * Runs the ban ping and the request in AsyncTask's doInBackground, so they do not run on the
     * calling thread.
     */
    private void reportRead(final OneNewsInfo info) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (info != null) {
                    // Joins the unlike reasons with semicolons, e.g. ["a", "b"] becomes "a;b"; a
                    // null or empty reason list gives an empty string.
                    StringBuilder reason = new StringBuilder();
                    if (info.getUnlikeReasons() != null) {
                        int i = 0;
                        for (String s : info.getUnlikeReasons()) {
                            if (i != 0) {
                                reason.append(";");
                            }
                            reason.append(s);
                            i++;
                        }
                    }
                    PingbackExport.pingBanNews(info, MainGlobals.getCategory(),
                            reason.toString());
                    RequestSender.sendRequest(info.url, reason.toString(),
                            MainGlobals.getCategory(), info.getComplaints());
                }
                return null;
            }
        }.execute();

    }

    /**
     * Recycler hook set in init; a scrapped row is handled only when tagged with both a
     * BaseNewsItemViewHolder and a OneNewsInfo, in which case its holder is refreshed with that
     * info and each recycle listener is called through onItemLongClick.
     */
    private class ScrapRecycler implements RecyclerListener {

        @Override
        public void onMovedToScrapHeap(View view) {
            if (view != null) {
                Object viewHolderOb = view.getTag(R.id.view_holder);
                if (viewHolderOb != null && viewHolderOb instanceof BaseNewsItemViewHolder) {
                    Object infoOb = view.getTag(R.id.news_list_item_tag_info);
                    if (infoOb != null && infoOb instanceof OneNewsInfo) {
                        OneNewsInfo info = (OneNewsInfo) infoOb;
                        Logger.v(TAG, "RecycleListView title is " + info.title);
                        BaseNewsItemViewHolder viewHolder = (BaseNewsItemViewHolder) viewHolderOb;
                        viewHolder.refresh(info);

                        if (recycleListeners != null && !recycleListeners.isEmpty()) {
                            for (NewsClickListener recycleListener : recycleListeners) {
                                recycleListener.onItemLongClick(view, info);
                            }
                        }
                    }
                }
            }
        }
    }

    private void recordTouch(MotionEvent ev) {
        // The action is masked, so extra-finger pointer events fall through and only the primary
        // down and up are recorded. A down and up give e.g. "[10.0,20.0];[10.0,300.0]", which is
        // sent on the up before the trace is emptied. A gesture ending in cancel leaves its down
        // in the trace until the next up.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                touchTrace += "[";
                touchTrace += ev.getX();
                touchTrace += ",";
                touchTrace += ev.getY();
                touchTrace += "];";
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchTrace += "[";
                touchTrace += ev.getX();
                touchTrace += ",";
                touchTrace += ev.getY();
                touchTrace += "]";
                PingbackExport.pingScrollPosition(touchTrace);
                touchTrace = "";
                break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records the touch before the scroll check, so traces are kept even while scrolling is
        // disabled.
        recordTouch(ev);
        try {
            // With scrolling disabled, the event is reported as handled without reaching ListView,
            // so the list neither scrolls nor passes taps to rows; any Throwable from ListView's
            // dispatch is swallowed and the event reported as unhandled.
            return !scrollEnabled || super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfoForItem(View view, int position,
                                                         AccessibilityNodeInfo info) {
        try {
            // Any Throwable from ListView building a row's accessibility info is swallowed, so it
            // never reaches the caller.
            super.onInitializeAccessibilityNodeInfoForItem(view, position, info);
        } catch (Throwable e) {
            // do nothing
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Stored first so isScrollSafe reflects the new state while listeners run.
        mScrollState = scrollState;
        String scrollStateDesc = "";
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                scrollStateDesc = "SCROLL_STATE_IDLE";
                //加载图片
                refreshVisibleBitmaps();

                // After thumbnails are requested for the rows now at rest, each scroll listener
                // gets onReport.
                if (!scrollListeners.isEmpty()) {
                    for (NewsCardListener scrollListener : scrollListeners) {
                        scrollListener.onReport();
                    }
                }
                break;
            // Touch scrolling calls onShare and flinging calls onLike on every scroll listener;
            // any other state value calls no listener and logs an empty string.
            case SCROLL_STATE_TOUCH_SCROLL:
                scrollStateDesc = "SCROLL_STATE_TOUCH_SCROLL";
                if (!scrollListeners.isEmpty()) {
                    for (NewsCardListener scrollListener : scrollListeners) {
                        scrollListener.onShare();
                    }
                }
                break;
            case SCROLL_STATE_FLING:
                scrollStateDesc = "SCROLL_STATE_FLING";
                if (!scrollListeners.isEmpty()) {
                    for (NewsCardListener scrollListener : scrollListeners) {
                        scrollListener.onLike();
                    }
                }
                break;
        }
        Logger.d(TAG, scrollStateDesc);
    }

    /**
     * Visits child indices 0 through last minus first visible position, so positions 3 to 7 give
     * five children; each child tagged with a BaseNewsItemViewHolder and a OneNewsInfo gets
     * loadThumbnails.
     */
    private void refreshVisibleBitmaps() {
        int firstVisibleItem = getFirstVisiblePosition();
        int lastVisibleItem = getLastVisiblePosition();
        int visibleItemCount = lastVisibleItem - firstVisibleItem;
        for (int i = 0; i <= visibleItemCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                Object viewHolderOb = child.getTag(R.id.view_holder);
                if (viewHolderOb == null || !(viewHolderOb instanceof BaseNewsItemViewHolder)) {
                    continue;
                }
                Object infoOb = child.getTag(R.id.news_list_item_tag_info);

                if (infoOb != null && infoOb instanceof OneNewsInfo) {
                    Logger.v(TAG, "onSetBitmapWhenScrollIdle title is " + ((OneNewsInfo) infoOb).title);
                    BaseNewsItemViewHolder viewHolder = (BaseNewsItemViewHolder) viewHolderOb;
                    viewHolder.loadThumbnails((OneNewsInfo) infoOb);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        Logger.d(
                TAG,
                String.format(Locale.getDefault(), "onScroll: %d %d %d", firstVisibleItem,
                        visibleItemCount, totalItemCount));
        if (scrollListenerEnabled) {
            // The tracker is updated before listeners read its offset, so onPageChanged gets the
            // offset for this call.
            scrollTracker.update(this, firstVisibleItem);
            if (!scrollListeners.isEmpty()) {
                for (NewsCardListener scrollListener : scrollListeners) {
                    scrollListener.onDislike();
                    scrollListener.onPageChanged(scrollTracker.getOffset());
                }
            }
            // Last position in range; e.g. first 2 with 5 visible gives 6.
            int curLastIndex = firstVisibleItem + visibleItemCount - 1;
            ListAdapter adapter = getAdapter();
            int currentItemCount = adapter.getCount();
            // When the count grew, rows from just past the current range up to the old last plus
            // the growth are reported as left, then the record is cleared. E.g. count 10 to 20
            // with range 5..9 and old last 9 leaves 10..19; then the steps below leave rows before
            // 5 and show 5..9. A shrink only updates the stored count.
            if (lastItemCount != currentItemCount) {
                if (currentItemCount > lastItemCount) {
                    int diffenence = (currentItemCount - lastItemCount);
                    if (curLastIndex < lastLastVisible + diffenence) {
                        for (int i = curLastIndex + 1; i <= lastLastVisible + diffenence; i++) {
                            onItemLeft(i);
                        }
                    }
                    resetScrollRecord();
                }
                lastItemCount = currentItemCount;
            }
            // Range moved down: rows above the new first position were left, e.g. old first 0 and
            // new first 2 leave 0 and 1.
            if (firstVisibleItem > lastFirstVisible) {
                for (int i = lastFirstVisible; i < firstVisibleItem; i++) {
                    onItemLeft(i);
                }
            }
            // Range moved up: rows from the new first position up to, but excluding, the smaller
            // of the old first position and the current last are shown; old first 2 and new first
            // 0 show 0 and 1.
            if (firstVisibleItem < lastFirstVisible) {
                for (int i = firstVisibleItem; i < Math.min(lastFirstVisible, curLastIndex); i++) {
                    Logger.i("handy", "onScroll  [up]");
                    onItemShown(i);
                }
            }

            // Video ads are checked top-down when the first position fell or stayed, and bottom-up
            // when it rose; if the first position rose while the last fell, no row is checked.
            if (firstVisibleItem <= lastFirstVisible) {
                for (int i = firstVisibleItem; i <= curLastIndex; i++) {
                    checkVideoAd(i);
                }
            } else if (curLastIndex >= lastLastVisible) {
                for (int i = curLastIndex; i >= firstVisibleItem; i--) {
                    checkVideoAd(i);
                }
            }

            // Rows past the new last position were left; old last 6 and new last 4 leave 5 and 6.
            if (curLastIndex < lastLastVisible) {
                for (int i = curLastIndex + 1; i <= lastLastVisible; i++) {
                    onItemLeft(i);
                }
            }
            // Rows past the old last position are shown, starting no earlier than the first
            // visible row: old last 4 and new range 2..6 show 5 and 6, and after a reset (old last
            // -1) the whole range is shown.
            if (curLastIndex > lastLastVisible) {
                for (int i = Math.max(lastLastVisible + 1, firstVisibleItem); i <= curLastIndex;
                     i++) {
                    Logger.i("handy", "onScroll  [down] ");
                    onItemShown(i);
                }
            }

            // Saved only here, so the next call compares against this range.
            lastFirstVisible = firstVisibleItem;
            lastLastVisible = curLastIndex;
        }
    }

    /**
     * Notifies each scroll listener through onDismiss.
     */
    public void dispatchScrollEnd() {
        if (!scrollListeners.isEmpty()) {
            for (NewsCardListener scrollListener : scrollListeners) {
                scrollListener.onDismiss();
            }
        }
    }

    public void addScrollListener(NewsCardListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both listener lists are emptied on detach, so listeners added earlier must be added
        // again if the view is reattached.
        super.onDetachedFromWindow();
        if (scrollListeners != null) {
            scrollListeners.clear();
        }
        if (layoutListeners != null) {
            layoutListeners.clear();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout listeners run after ListView has laid out its rows; null entries are skipped.
        super.onLayout(changed, l, t, r, b);
        if (layoutListeners != null && !layoutListeners.isEmpty()) {
            for (LayoutListener layoutListener : layoutListeners) {
                if (layoutListener != null) {
                    layoutListener.onLayout(changed, l, t, r, b);
                }
            }
        }
    }

    public void setEnableScrollListener(boolean enabled) {
        scrollListenerEnabled = enabled;
    }

    public void setLoadMoreContainer(LoadMoreContainerBase loadMoreContainer) {
        this.loadMoreContainer = loadMoreContainer;
    }
}
