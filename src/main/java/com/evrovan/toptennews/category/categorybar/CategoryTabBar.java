/*
 * Draws a horizontally scrolling strip of category tabs plus a separate underline indicator, kept
 * in step with CategoryManager, which drives it through the CategoryListener callbacks for items
 * added, names set, page scrolls, moves and changes. The tabs are CategoryTabItem views inside the
 * LinearLayout child of the ListenableHScrollView. Their partial text fills, and the indicator
 * geometry computed in updateIndicator, follow the page offset. onFinishInflate calls init; setup
 * must then run to resolve the scroll view, container and manager before any callback, and
 * setIndicatorView should be called before the indicator is placed. When the video tip is enabled,
 * the bar registers callbacks on VideoTipController that toggle the dot on the video tab, and
 * clears them on detach.
 */
package com.evrovan.toptennews.category.categorybar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.ui.view.IndicatorView;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.category.VideoTipController;
import com.evrovan.toptennews.common.ui.viewgroup.ListenableHScrollView;
import com.evrovan.toptennews.main.AppInitializer;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.configs.Config;

import java.util.Set;

public class CategoryTabBar extends FrameLayout implements CategoryManager.CategoryListener, ListenableHScrollView.ScrollListener {
    private ListenableHScrollView scrollView;
    private LinearLayout tabContainer;

    private CategoryManager categoryManager;

    /**
     * Set when a tab is clicked. While it is set, onScroll stops moving the strip, and onDragEnd
     * does one animated scroll to the selected tab and then clears it.
     */
    private boolean pendingScroll;
    /**
     * Indicator left edge in bar coordinates: the tab's left minus the strip's scrollX, plus the
     * scroll view's left margin and padding.
     */
    private double indicatorLeft;
    private double indicatorWidth;
    /**
     * Lets initIndicatorPosition place the indicator only once after init.
     */
    private boolean needsIndicatorInit;

    /**
     * Page offset fraction last passed to the indicator view.
     */
    private float indicatorOffset;
    private IndicatorView indicatorView;

    private Drawable leftEdgeDrawable = null;
    private Drawable rightEdgeDrawable = null;

    private boolean videoTipEnabled;

    public CategoryTabBar(Context context) {
        super(context);
    }

    public CategoryTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init() {
        indicatorLeft = 0;
        indicatorWidth = 0;
        indicatorOffset = 0;
        refreshIndicator();
        pendingScroll = false;
        needsIndicatorInit = true;
        if (leftEdgeDrawable == null) {
            leftEdgeDrawable = getResources().getDrawable(R.drawable.ttns_category_left_edge);
            rightEdgeDrawable = getResources().getDrawable(R.drawable.ttns_category_right_edge);
        }
    }

    /**
     * Must run after inflation and before the manager callbacks, which use the fields assigned
     * here. scrollToStart is posted rather than called so that it runs after this method has set
     * tabContainer and categoryManager.
     */
    public void setup(boolean videoTipEnabled) {
        scrollView = (ListenableHScrollView) findViewById(R.id.category_selector);
        scrollView.addScrollListener(this);
        post(new Runnable() {
            @Override
            public void run() {
                scrollToStart();
            }
        });
        tabContainer = (LinearLayout) scrollView.getChildAt(0);
        categoryManager = CategoryManager.getInstance();

        this.videoTipEnabled = videoTipEnabled;
        if (this.videoTipEnabled) {
            VideoTipController.getInstance().setTipCallback(new VideoTipController.TipCallback() {
                @Override
                public boolean showTip() {
                    return setVideoTabCircle(true);
                }
            });

            VideoTipController.getInstance().setDismissListener(new VideoTipController.OnTipDismissListener() {
                @Override
                public void onDismissed() {
                    setVideoTabCircle(false);
                }
            });
        }
    }

    /**
     * The controller is a singleton that outlives this view, so its callbacks are cleared here,
     * dropping their references to this bar, and any pending tip is cancelled.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (videoTipEnabled) {
            VideoTipController.getInstance().setTipCallback(null);
            VideoTipController.getInstance().setDismissListener(null);
            VideoTipController.getInstance().cancelTip();
        }
        if (scrollView != null) {
            scrollView.removeScrollListener(this);
        }
    }

    /**
     * Called on each focus gain but acts only once. If the first placement gives zero width, for
     * example before the tab has been measured, it retries once after 1000 ms.
     */
    public void initIndicatorPosition() {
        if (needsIndicatorInit) {
            if (categoryManager != null) {
                needsIndicatorInit = false;
                onScrollPositionChanged(0, 0, 0, 0);
                if (indicatorWidth == 0) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onScrollPositionChanged(0, 0, 0, 0);
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Scrolling the strip shifts the tabs on screen, so the indicator is recomputed from the
     * manager's anchor position and offset; the scroll coordinates themselves are not used.
     */
    @Override
    public void onScrollPositionChanged(int l, int t, int oldl, int oldt) {
        if (categoryManager != null) {
            updateIndicator(categoryManager.getAnchorPos(),
                            (float)categoryManager.getOffset());
        }
    }

    /**
     * Clears the fills of tabs crossed during a page scroll, sets partial fills on the target and
     * start tabs, then moves the indicator. Example: left to right from 1 to 4 clears tabs 1 to 3,
     * and right to left from 5 to 1 clears tabs 3 to 5. Indices past the last tab are skipped.
     */
    protected void updateTabStates(int fromPos, int toPos, float positionOffset,
                                   boolean isLeftToRightDirection) {
        int startPos = 0;
        int endPos = 0;

        if (isLeftToRightDirection) {
            startPos = fromPos;
            endPos = toPos - 1;
        } else {
            startPos = toPos + 2;
            endPos = fromPos;
        }

        // Clear the fill of the tabs between the two pages
        for (int index = startPos; index <= endPos; index++) {
            if (index >= tabContainer.getChildCount()) {
                continue;
            }
            CategoryTabItem item = (CategoryTabItem) tabContainer.getChildAt(index);
            if (item != null) {
                item.resetIndicator();
            }
        }

        if (categoryManager != null) {
            int targetPos = categoryManager.getTargetPos();
            int selectPos = categoryManager.getStartPos();
            if (targetPos >= 0 && targetPos < tabContainer.getChildCount()) {
                CategoryTabItem item = (CategoryTabItem) tabContainer.getChildAt(targetPos);
                if (item != null) {
                    item.applyIndicatorOffset(isLeftToRightDirection, toPos, positionOffset);
                }
            }

            if (selectPos >= 0 && targetPos < tabContainer.getChildCount()) {
                CategoryTabItem item = (CategoryTabItem) tabContainer.getChildAt(selectPos);
                if (item != null) {
                    item.applyScrollOffset(isLeftToRightDirection, toPos, positionOffset);
                }
            }
        }

        updateIndicator(toPos, positionOffset);
        invalidate();
    }

    /**
     * A negative position means the selected tab, which is how animateScrollTo uses it. The width
     * interpolates between this tab and the next. Example: left 200, width 100, scrollX 50, offset
     * 0.5, next width 140 and margin 10 give left 210 and width 120. With no next tab, the next
     * width counts as 0. The indicator is hidden when no tab exists at the position.
     */
    protected void updateIndicator(int position, float offset) {
        if (categoryManager == null) {
            return;
        }
        if (tabContainer == null || tabContainer == null) {
          return;
        }
        if (position < 0) {
            position = categoryManager.getSelectedPos();
        }
        View view = tabContainer.getChildAt(position);
        if (view == null) {
            indicatorView.setVisibility(View.INVISIBLE);
            return;
        }
        indicatorView.setVisibility(View.VISIBLE);
        int scrollOffset = scrollView.getScrollX();
        int right = 0;
        if (offset > 0) {
            View nextView = tabContainer.getChildAt(position + 1);
            if (nextView != null) {
                right = nextView.getWidth();
            }
        }
        int selectedWidth = view.getWidth();

        indicatorLeft = view.getLeft() - scrollOffset + selectedWidth * offset + getLeftMargin();
        indicatorWidth = selectedWidth + (right - selectedWidth) * offset;
        indicatorOffset = offset;
        refreshIndicator();
    }

    /**
     * Converts tab coordinates, which start inside the scroll view's margin and padding, to
     * coordinates of this bar. Returns 0 when there is no scroll view or no layout params.
     */
    int getLeftMargin() {
        if (scrollView == null) {
            return 0;
        }
        ViewGroup.MarginLayoutParams lp =
            (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
        if (lp == null) {
            return 0;
        }
        return lp.leftMargin + scrollView.getPaddingLeft();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    // Scroll so that the tab of given position and positionOffset sits at 2/5 of the bar's width
    // The third parameter chooses between an immediate scroll (false) and an animated one (true)
    private void scrollToTab(int position, double positionOString, boolean exact) {
        View tabView = tabContainer.getChildAt(position);
        if (tabView == null) {
            return;
        }
        // Example: tab left 600, width 100, positionOString 0.5 and bar width 500 give 600 + 50,
        // rounded, minus 200, so the strip scrolls to 450. Negative results clamp to 0 so the
        // strip is not scrolled before its start.
        int offset = (int)(tabView.getLeft() + tabView.getWidth() * positionOString + 0.5) - getWidth() * 2 / 5;
        if (offset < 0) {
            offset = 0;
        }
        if (!exact) {
            scrollView.scrollTo(offset, 0);
        } else {
            animateScrollTo(offset);
        }
    }

    @Override
    public void onDragStart() {
    }

    /**
     * When the drag ends, a click-pending scroll is animated to the selected tab and any
     * highlighted tab's fill is cleared. With the video tip enabled, landing on the video category
     * records the switch time and hides its dot, while any other category restarts the tip wait.
     */
    @Override
    public void onDragEnd() {
        if (pendingScroll) {
            if (categoryManager != null) {
                scrollToTab(categoryManager.getSelectedPos(), 0, true);
            }
        }
        pendingScroll = false;

        if (highlightedIndex >= 0) {
            CategoryTabItem item = (CategoryTabItem) tabContainer.getChildAt(highlightedIndex);
            if (item != null) {
                item.resetIndicator();
            }
            highlightedIndex = -1;
        }

        if (videoTipEnabled && categoryManager != null) {
            if ("大图视频".equals(categoryManager.getSelectedName())) {
                VideoTipController.getInstance().recordSwitchTime();
                setVideoTabCircle(false);
            } else {
                VideoTipController.getInstance().scheduleTip();
            }
        }
    }

    /**
     * Index of a tab whose fill onDragEnd clears; -1 means none.
     */
    private int highlightedIndex = -1;

    /**
     * Linear scan by category name that returns the first match, or null if there is none or setup
     * has not run.
     */
    public CategoryTabItem getVideoTabItem() {
        if (tabContainer == null) {
            return null;
        }
        for (int i = 0; i < tabContainer.getChildCount(); ++i) {
            CategoryTabItem item = (CategoryTabItem) tabContainer.getChildAt(i);
            if (item != null && "大图视频".equals(item.getCategoryName())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns whether the video tab exists; this becomes the result of TipCallback.showTip.
     */
    private boolean setVideoTabCircle(boolean needDraw) {
        CategoryTabItem videoTabItem = getVideoTabItem();
        if (videoTabItem == null) {
            return false;
        }
        videoTabItem.setDrawCircle(needDraw);
        return true;
    }

    /**
     * The strip follows the page offset unless a click-driven scroll is pending. Then the tab
     * fills are updated from the selected tab to this position, in the manager's direction.
     */
    @Override
    public void onScroll(int postion, double positionOffset) {
        if (tabContainer.getChildAt(postion) != null) {
            if (!pendingScroll) {
                scrollToTab(postion, positionOffset, false);
            }
            if (categoryManager != null) {
                updateTabStates(categoryManager.getSelectedPos(), postion, (float) positionOffset, categoryManager.isLeftToRight());
            }
        }
    }

    /**
     * Re-measures the newly selected tab so its fill spans its full width. Changing to the first
     * page also returns the strip to its start.
     */
    @Override
    public void onPageChanged(int position) {
        if (position == CategoryManager.getInstance().getSelectedPos()) {
            CategoryTabItem item = (CategoryTabItem) tabContainer.getChildAt(position);
            if (item != null) {
                item.init(true);
            }
        }

        if (position == 0) {
            scrollToStart();
        }
    }

    /**
     * Also places the indicator on the first tab with zero offset.
     */
    private void scrollToStart() {
        scrollView.smoothScrollTo(0, 0);
        updateIndicator(0, 0);
    }

    /**
     * The tab at the manager's selected position; null only when setup has not run.
     */
    public CategoryTabItem getCurrentItem() {
        if (categoryManager != null) {
            CategoryTabItem item = (CategoryTabItem) tabContainer.getChildAt(categoryManager.getSelectedPos());
            assert item.isCurrent();
            return item;
        } else {
            return null;
        }
    }

    /**
     * Moves the current drawable state from one tab to the other; nothing changes if there is no
     * tab at from.
     */
    @Override
    public void onPageMoved(int from, int to) {
        CategoryTabItem item = (CategoryTabItem)tabContainer.getChildAt(from);
        if (item != null) {
            item.setIsCurrent(false);
            ((CategoryTabItem)tabContainer.getChildAt(to)).setIsCurrent(true);
        }
    }


    /**
     * Disabled channels get no tab. The tab number is the child count before insertion. When this
     * is the only tab, the indicator is reset to it and the tab is measured and filled as current.
     */
    @Override
    public void onItemAdded(ChannelInfo info, int index) {
        if (info.isEnabled() && tabContainer != null) {
            LayoutInflater inflater =
                (LayoutInflater)getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CategoryTabItem tab = (CategoryTabItem) inflater.inflate(
                R.layout.ttns_category_tab_item, null);
            tab.setNumber(tabContainer.getChildCount());
            tab.setText(info.getShortName());
            tab.setCategoryName(info.getName());
            tab.setOnClickListener(new TabClickListener());
            tab.setSelectColor(AppInitializer.fontMode);

            ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                 ViewGroup.LayoutParams.MATCH_PARENT);
            tabContainer.addView(tab, index, params);

            if (tabContainer.getChildCount() == 1) {
                indicatorLeft = 0;
                indicatorWidth = tab.getWidth();
                refreshIndicator();
                tab.init(true);
            }
        }
    }

    /**
     * Replaces the label of the tab at pos with chnName.
     */
    @Override
    public void onNameSelected(String regName, String chnName, int pos) {
        CategoryTabItem tab = (CategoryTabItem) tabContainer.getChildAt(pos);
        tab.setText(chnName);
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            CategoryTabItem item = (CategoryTabItem)view;
            // category with '新' should remove '新' when category clicked
            Set<String> categorySet =
                Config.getInstance().getStringSet(Config.ConfigIndex.Conf_Category_New);
            if (categorySet != null && !categorySet.isEmpty() &&
                    categorySet.contains(item.getCategoryName())) {
                categorySet.remove(item.getCategoryName());
                Config.getInstance().setStringSet(Config.ConfigIndex.Conf_Category_New, categorySet);
            }
            // End category '新'

            int pos = tabContainer.indexOfChild(view);
            if (categoryManager != null) {
                categoryManager.notifyPageChanged(pos);
            }
            // Stops onScroll from moving the strip until the next drag end, which then scrolls to
            // the new selection.
            pendingScroll = true;

            // Clicking the tab that is current reports a refresh action.
            if (getCurrentItem() == item) {
                PingbackExport.pingNewsRefreshAction(false, 3);
            }
        }
    }

    /**
     * From API 11, a 200 ms ValueAnimator moves scrollX to targetX and recomputes the indicator
     * for the selected tab with zero offset on each frame. Older versions fall back to
     * smoothScrollTo.
     */
    private void animateScrollTo(int targetX) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator animator = ValueAnimator.ofInt(
                     scrollView.getScrollX(), targetX);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        int x = (Integer)(animation.getAnimatedValue());
                        scrollView.scrollTo(x, 0);
                        updateIndicator(-1, 0);
                    }
                }
            });
            animator.start();
        } else {
            scrollView.smoothScrollTo(targetX, 0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            initIndicatorPosition();
        }
    }

    /**
     * updateIndicator uses this view without a null check, so it must be set before the indicator
     * is placed on an existing tab.
     */
    public void setIndicatorView(IndicatorView view) {
        indicatorView = view;
    }

    public void setIndicatorVisibility(int visibility) {
        if (indicatorView != null) {
            indicatorView.setVisibility(visibility);
        }
    }

    /**
     * Pushes the stored geometry; does nothing until setIndicatorView has been called.
     */
    private void refreshIndicator() {
        if (indicatorView != null) {
            indicatorView.setPosition(indicatorLeft, indicatorWidth, indicatorOffset);
        }
    }

}
