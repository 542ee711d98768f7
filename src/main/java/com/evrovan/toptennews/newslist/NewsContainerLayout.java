/*
 * Hosts a ViewPager of news list pages, one per channel from CategoryManager, and acts as the
 * pager's data source, its page-change listener and a category listener. Pager scroll callbacks
 * drive the category bar's drag (startDrag, updateDrag, endDrag), and category taps come back
 * through onPageChanged to move the pager. Created pages are kept in pageViews by position and
 * tagged "nvl" + position + name so findPageAt can locate them. onFinishInflate must find the
 * pager before bindCategory runs, and EventBus events refresh the current page only while the view
 * is attached.
 */
package com.evrovan.toptennews.newslist;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.ui.skin.SkinChangeListener;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.event.ActivityTypeEvent;
import com.evrovan.toptennews.event.ListRefreshEvent;
import com.evrovan.toptennews.event.MainRefreshEvent;
import com.evrovan.toptennews.event.PageRecycleEvent;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newslist.callback.RefreshCallback;
import com.evrovan.toptennews.newslist.view.page.NewsListPageFactory;
import com.evrovan.toptennews.newslist.view.page.NewsListRecommendPage;
import com.evrovan.toptennews.newslist.view.page.NewsListVideoPage;
import com.evrovan.toptennews.newslist.view.page.TTNSNewsListBasePage;
import com.evrovan.toptennews.video.view.VideoPlayerHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsContainerLayout extends FrameLayout implements ViewPager.OnPageChangeListener,
        CategoryManager.CategoryListener,
        NewsPagerAdapter.PagerDataSource {
    public static final String TAG = NewsContainerLayout.class.getSimpleName();

    /**
     * Passed to VideoPlayerHost.bindView on each layout pass of a main-type container.
     */
    private String ownerFragmentId = "";
    private ViewPager viewPager;
    private CategoryManager categoryController;

    /**
     * Set only in onPageSelected; the scroll-listener, selection and drag-start helpers read it
     * rather than the pager's current item.
     */
    private int currentPosition = 0;
    NewsPagerAdapter pagerAdapter;

    private EnumActivityType activityType;
    /**
     * Pages by adapter position: filled in createPage, cleared in destroyPage, and read by
     * getCurrentView, so it holds only pages the pager has instantiated.
     */
    private SparseArray<View> pageViews;
    /**
     * Previous pager scroll state, kept so onPageScrollStateChanged can react only to transitions
     * out of and back into idle.
     */
    private int scrollState;
    /**
     * Page treated as current after a category drag ends; when it changes, the previous one is
     * recycled.
     */
    private TTNSNewsListBasePage currentListPage;

    /**
     * True when the move came from a category tap in onPageChanged, false for a finger swipe.
     */
    private boolean scrollByUser;
    /**
     * Set when a drag starts; the next onPageScrolled reports it to the category controller once
     * and clears it.
     */
    private boolean scrollPending;
    /**
     * Tapped target page, or -1 for a swipe whose destination is not yet known.
     */
    private int targetPosition;

    public void setOwnerFragmentId(String ownerFragmentId) {
        this.ownerFragmentId = ownerFragmentId;
    }

    public NewsContainerLayout(Context context) {
        this(context, null, 0);
    }

    public NewsContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        categoryController = null;
        scrollState = ViewPager.SCROLL_STATE_IDLE;
        scrollByUser = false;
        scrollPending = false;
        targetPosition = -1;
        pageViews = new SparseArray<>();
    }

    /**
     * Requires viewPager from onFinishInflate. The tag set here is what the event handlers compare
     * against, and the adapter is attached last so its first calls to getPageCount see the bound
     * category.
     */
    public void bindCategory(CategoryManager category, EnumActivityType activityType) {
        categoryController = category;
        this.activityType = activityType;
        if (activityType == EnumActivityType.e_type_video) {
            setTag("video");
            // NewsDataManager uses 2 for video and 1 for main, while createPage gives pages 1 for
            // video and 0 for main.
            NewsDataManager.getInstance().setPageType(2);
        } else if (activityType == EnumActivityType.e_type_main) {
            setTag("main");
            NewsDataManager.getInstance().setPageType(1);
        }
        pagerAdapter = new NewsPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        categoryController.addListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    // Page tag is "nvl" + position + category name
    private String buildTag(int position, String name) {
        // With name null the channel name is looked up; e.g. position 2 on a channel named
        // "sports" gives "nvl2sports". An out-of-range position or missing channel gives null.
        String tag = null;
        if (name == null && position < categoryController.getCount()) {
            ChannelInfo info = categoryController.getItem(position);
            if (info != null)
                name = info.getName();
        }
        if (name != null) {
            tag = "nvl" + position + name;
        }

        return tag;
    }

    private boolean isTagCurrent(View view) {
        // Returns true when the tag equals the tag of some current position, so a page whose
        // channel was moved, renamed or removed gets false.
        String tag = (String) view.getTag();
        if (tag != null && tag.startsWith("nvl")) {
            // The position is not delimited from the name, so every position is tried.
            for (int position = 0; position < categoryController.getSize(); position++) {
                if (tag.equals(buildTag(position, null)))
                    return true;
            }
        }
        return false;
    }

    private View findPageAt(int position) {
        // Searches the pager's views by tag, so the result is null when the position has no tag or
        // its page has not been instantiated.
        String tag = buildTag(position, null);
        View view = null;
        if(!TextUtils.isEmpty(tag)) {
            view = viewPager.findViewWithTag(tag);
        }
        return view;
    }

    @Override
    public int getPageCount() {
        return categoryController.getSize();
    }

    @Override
    public View createPage(ViewGroup container, int position) {
        ChannelInfo info = categoryController.getItem(position);
        Logger.v(TAG, "cat Instantiate is " + info.getName());
        TTNSNewsListBasePage view = NewsListPageFactory.createPage(getContext(), info.getName());
        if (activityType == EnumActivityType.e_type_video) {
            view.setPageType(1);
        } else if (activityType == EnumActivityType.e_type_main) {
            view.setPageType(0);
        }
        view.setupPageSimple((Activity) getContext(), info, activityType);
        SkinManager.applySkin(view);
        view.setListViewScrollListenerEnable(activityType == EnumActivityType.e_type_main || activityType == EnumActivityType.e_type_video);

        // The page is added before tagging; the tag is what findPageAt and getItemPosition later
        // match on.
        container.addView(view);
        String tag = buildTag(position, null);
        if (tag != null)
            view.setTag(tag);

        pageViews.put(position, view);
        return view;
    }

    @Override
    public void destroyPage(ViewGroup container, int position, Object view) {
        // The page object must be a SkinChangeListener; unregistering stops skin changes reaching
        // a destroyed page.
        SkinManager.removeListener((SkinChangeListener)view);
        container.removeView((View) view);

        pageViews.remove(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // -1 and -2 are PagerAdapter's POSITION_UNCHANGED and POSITION_NONE, so on
        // notifyDataSetChanged any page whose tag no longer matches a position is destroyed and
        // recreated.
        return isTagCurrent((View) object) ? -1 : -2;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger.v(TAG, String.format("onPageScrolled position is %d, positionoffset is %f, positionoffsetPixs is %d", position, positionOffset, positionOffsetPixels));

        // The first scroll callback after a swipe or tap starts the category drag with the origin
        // and target; every callback then feeds its progress.
        if (scrollPending) {
            categoryController.startDrag(scrollByUser, position, targetPosition, positionOffset);
            scrollPending = false;
        }

        categoryController.updateDrag(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Assigned first because the helpers below locate their page through currentPosition.
        currentPosition = position;
        setListViewScrollListenerEnable(true);
        // Clears the list selection on the page at currentPosition, which at this point is the
        // newly selected page.
        notifyPageDeselected();
        showRefreshTip();
    }

    private void setListViewScrollListenerEnable(boolean enable) {
        View view = findPageAt(currentPosition);
        if (view != null && view instanceof TTNSNewsListBasePage) {
            ((TTNSNewsListBasePage) view).setListViewScrollListenerEnable(enable);
            ((TTNSNewsListBasePage) view).cancelListScroll();
            view.requestLayout();
        }
    }

    private void notifyPageDeselected() {
        View view = findPageAt(currentPosition);
        if (view != null && view instanceof TTNSNewsListBasePage) {
            ((TTNSNewsListBasePage) view).clearListSelection();
        }
    }

    public void showRefreshTip() {
        Logger.i("handy", "showRefreshTip  [] ");
        int page = viewPager.getCurrentItem();
        // Only main-type containers show the tip, and only on a recommend page; the page comes
        // from the pager's current item.
        if (activityType == EnumActivityType.e_type_main) {
            View view = findPageAt(page);
            if (view != null && view instanceof NewsListRecommendPage) {
                ((NewsListRecommendPage) view).showRefreshTip();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.v(TAG, "onPageScrollStateChanged ");
        switch (state) {
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // A drag out of idle that the category bar did not start is a finger swipe, so it
                // is marked pending with no known target. A tap has already set the pending state
                // in onPageChanged.
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    if (!categoryController.isDragging()) {
                        scrollPending = true;
                        scrollByUser = false;
                        targetPosition = -1;
                    }
                }
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                // Any return to idle from another state ends a category drag still in progress.
                if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
                    if (categoryController.isDragging()) {
                        Logger.v(TAG, "onPageScrollStateChanged endSelectChange");
                        categoryController.endDrag();
                    }
                }
                break;
            default:
                break;
        }
        // Stored last so the comparisons above always see the state before this change.
        scrollState = state;
    }

    @Override
    public void onDragStart() {
        Logger.i("handy", "onBeginChangeCategory  [] ");
        // Only at the first page and only when no page is tracked yet is the current view
        // captured; a view that is not a list page leaves it null.
        if (currentPosition == 0) {
            if (currentListPage == null) {
                Logger.i("handy", "onBeginChangeCategory  [] true");
                try {
                    currentListPage = (TTNSNewsListBasePage) this.getCurrentView();
                } catch (Exception e) {
                    currentListPage = null;
                }
            }
        }
    }

    private void updateCurrentView(View view) {
        // The old page is recycled only when a different view takes over. A null view casts to
        // null without error, while a non-page view throws and is caught, so both leave
        // currentListPage null.
        if (currentListPage != null && currentListPage != view) {
            currentListPage.recycle();
        }
        if (currentListPage == null) {
            Logger.i("handy", "curListPage  [null] ");
        }
        try {
            currentListPage = (TTNSNewsListBasePage) view;
            Logger.i("handy", "updateCurrentView  [currentView] " + currentListPage);
        } catch (Exception e) {
            currentListPage = null;
            Logger.e("handy", e.getMessage());
        }
    }

    @Override
    public void onDragEnd() {
        // After a category drag ends, the current page becomes the tracked one and is refreshed if
        // it implements RefreshCallback.
        View view = getCurrentView();
        updateCurrentView(view);
        if (view  != null && view instanceof RefreshCallback) {
            ((RefreshCallback)view).onRefresh();
        }
    }


    @Override
    public void onItemAdded(ChannelInfo channel, int pos) {
    }


    @Override
    public void onScroll(int id, double offset) {
        Logger.d(TAG, "viewpager onprogress is id:" + id + " offset:" + offset);
        // Only a tracked video page has its player resumed during category scrolling.
        if (currentListPage != null) {
            if (currentListPage instanceof NewsListVideoPage) {
                ((NewsListVideoPage) currentListPage).resumeVideoPlayer();
            }
        }
    }

    public void refreshPages() {
        if (pagerAdapter != null) {
            try {
                // Makes the pager ask getItemPosition for each page, so pages are rebuilt when
                // channels change; exceptions are logged instead of thrown.
                pagerAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                Logger.e(TAG, "refreshPages failed: " + ex);
            }
        }
    }

    @Override
    public void onPageChanged(int target) {
        // Tapping the channel already shown scrolls its list to the top and refreshes it; any
        // other target is recorded as a pending user-driven drag before the pager moves.
        if (target == viewPager.getCurrentItem()) {
            View view = findPageAt(target);
            if (view != null) {
                TTNSNewsListBasePage page = (TTNSNewsListBasePage) view;
                page.refreshToTop();
            }
        } else {
            scrollPending = true;
            scrollByUser = true;
            targetPosition = target;
        }
        viewPager.setCurrentItem(target);
    }

    @Override
    public void onPageMoved(int from, int to) {
    }

    @Override
    public void onNameSelected(String from, String to, int position) {
        // The local category data is cleared first, and the tag is built with the old name because
        // the page still carries the tag it got at creation.
        NewsDataManager.getInstance().clearLocalCategory(from, to);
        // Only a switch away from this literal channel name reloads and refreshes that page's
        // list.
        if (from.equals("本地")) {
            String tag = buildTag(position, from);
            if (tag != null) {
                TTNSNewsListBasePage view = (TTNSNewsListBasePage) viewPager.findViewWithTag(tag);
                if (view != null) {
                    ListView listView = (ListView) view.findViewById(
                            R.id.news_listview);
                    // Assumes the list's adapter is a HeaderViewListAdapter wrapping a
                    // BaseAdapter; the wrapped adapter is notified so rows redraw.
                    HeaderViewListAdapter newlistHeaderViewListAdapter = (HeaderViewListAdapter) listView.getAdapter();
                    BaseAdapter baseAdapter = (BaseAdapter) newlistHeaderViewListAdapter.getWrappedAdapter();
                    baseAdapter.notifyDataSetChanged();
                    view.refreshToTop();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoke(ActivityTypeEvent event) {
        // Only the container whose tag matches the active page type (2 video, 1 main) reacts, so
        // two registered containers don't both update.
        if ((NewsDataManager.getInstance().getPageType() == 2 && getTag().equals("video")) || (NewsDataManager.getInstance().getPageType() == 1 && getTag().equals("main"))) {
            int pagePosition = viewPager.getCurrentItem();
            View current = findPageAt(pagePosition);
            if (current != null && current instanceof TTNSNewsListBasePage) {
                ((TTNSNewsListBasePage) current).notifyDataChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(ListRefreshEvent event) {
        if ((NewsDataManager.getInstance().getPageType() == 2 && getTag().equals("video")) || (NewsDataManager.getInstance().getPageType() == 1 && getTag().equals("main"))) {
            int pagePosition = viewPager.getCurrentItem();
            View current = findPageAt(pagePosition);
            if (current != null && current instanceof TTNSNewsListBasePage) {
                ((TTNSNewsListBasePage) current).refreshToTop();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(MainRefreshEvent event) {
        // Main refresh events apply to the main container regardless of the current page type.
        if (getTag().equals("main")) {
            int pagePosition = viewPager.getCurrentItem();
            View current = findPageAt(pagePosition);
            if (current != null && current instanceof TTNSNewsListBasePage) {
                ((TTNSNewsListBasePage) current).refreshToTop();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRecycle(PageRecycleEvent event) {
        // Unlike the other handlers, every page child currently in the pager is notified, not only
        // the current one.
        for (int i = 0; i < viewPager.getChildCount(); ++i) {
            View current = viewPager.getChildAt(i);
            if (current != null && current instanceof TTNSNewsListBasePage) {
                ((TTNSNewsListBasePage) current).notifyDataChanged();
            }
        }
    }

    public void refreshCurrentPage() {
        int pagePosition = viewPager.getCurrentItem();
        View current = findPageAt(pagePosition);
        if (current != null && current instanceof TTNSNewsListBasePage) {
            ((TTNSNewsListBasePage) current).refreshToTop();
        }
    }

    public View getCurrentView() {
        // Returns null when the pager's current item has no page in pageViews.
        int currentItem = viewPager.getCurrentItem();
        return pageViews.get(currentItem);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout pass of a main-type container binds it again to a VideoPlayerHost context
        // under ownerFragmentId.
        if (activityType == EnumActivityType.e_type_main) {
            Context context = getContext();
            if (context != null && context instanceof VideoPlayerHost) {
                ((VideoPlayerHost)context).bindView(ownerFragmentId, this);
            }
        }
    }
}
