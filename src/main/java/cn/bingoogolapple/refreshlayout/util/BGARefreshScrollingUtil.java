/*
 * Static checks that tell whether a scrollable view sits at the top or bottom of its content, plus
 * helpers that scroll one to its bottom. Each check uses what its view type offers: the scroll
 * offset for ScrollView and WebView, and first or last visible positions and child edges for
 * AbsListView and RecyclerView. The list bottom checks walk up the parent chain with
 * getStickyNavLayout(). When a BGAStickyNavLayout encloses the list, the last child counts only if
 * its on-screen bottom lies within that layout's on-screen bottom. The scroll helpers post their
 * work to the view's message queue.
 */
package cn.bingoogolapple.refreshlayout.util;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import cn.bingoogolapple.refreshlayout.BGAStickyNavLayout;

import java.lang.reflect.Field;

public class BGARefreshScrollingUtil {

    /**
     * 如果View显示了相当于它在列表顶部
     *
     * @param view 要检查的View
     * @return true:View显示了相当于它在列表顶部
     */
    public static boolean isScrollViewOrWebViewToTop(View view) {
        // Null counts as not at the top; any positive scrollY means content is hidden above.
        return view != null && view.getScrollY() == 0;
    }

    /**
     * 如果 AbsListView 显示了相当于它在列表顶部
     *
     * @param absListView 要检查的 AbsListView
     * @return true: AbsListView 显示了相当于它在列表顶部
     */
    public static boolean isAbsListViewToTop(AbsListView absListView) {
        if (absListView != null) {
            // This offset is the first child's top measured from the padded edge, and 0 means the
            // row is flush with it. Example: paddingTop 8 and child top 8 give 0, while child top
            // 2 gives -6 and false. With no children the offset is 0, so only the first visible
            // position decides.
            int topRowVerticalPosition = (absListView.getChildCount() > 0) ? absListView.getChildAt(0).getTop() - absListView.getPaddingTop() : 0;
            return absListView.getFirstVisiblePosition() == 0 && topRowVerticalPosition == 0;
        }
        return false;
    }

    /**
     * 如果 RecyclerView 显示了相当于它在列表顶部
     *
     * @param recyclerView 要检查的 RecyclerView
     * @return true: RecyclerView 显示了相当于它在列表顶部
     */
    public static boolean isRecyclerViewToTop(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }

        // A missing layout manager and a list with no items both count as being at the top.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return true;
        }

        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return true;
        }

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int topRowVerticalPosition = 0;
            if (recyclerView.getChildCount() > 0) {
                View firstVisibleChild = recyclerView.getChildAt(0);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) firstVisibleChild.getLayoutParams();
                // Subtracts the top margin, the decoration inset and the list padding, so an
                // unscrolled first item gives 0. Example: padding 10, margin 4 and inset 6 put the
                // child's top at 20, and 20-4-6-10 = 0.
                topRowVerticalPosition = firstVisibleChild.getTop() - layoutParams.topMargin - getRecyclerViewItemTopInset(layoutParams) - recyclerView.getPaddingTop();
            }
            // The < 1 test accepts both 0 and -1, which is returned when no item is fully visible.
            // The offset check is what rejects a scrolled list.
            return linearLayoutManager.findFirstCompletelyVisibleItemPosition() < 1 && topRowVerticalPosition == 0;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] firstCompletelyVisibleItemPositions = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
            // Only the first span's entry is checked. GridLayoutManager extends
            // LinearLayoutManager, so it takes the branch above instead.
            return firstCompletelyVisibleItemPositions[0] < 1;
        }

        // 其它类型暂不处理
        return false;
    }

    /**
     * 通过反射读取 item 装饰的顶部偏移，失败时返回 0
     */
    private static int getRecyclerViewItemTopInset(RecyclerView.LayoutParams layoutParams) {
        // setAccessible lets the read succeed whatever the field's access level. Any lookup or
        // cast failure, or a null Rect, is caught and yields 0, so the inset simply drops out of
        // the offset in isRecyclerViewToTop().
        try {
            Field mDecorInsetsField = RecyclerView.LayoutParams.class.getDeclaredField("mDecorInsets");
            mDecorInsetsField.setAccessible(true);
            return ((Rect) mDecorInsetsField.get(layoutParams)).top;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 如果 BGAStickyNavLayout 显示了相当于它在列表顶部
     *
     * @param stickyNavLayout 要检查的 BGAStickyNavLayout
     * @return true: BGAStickyNavLayout 显示了相当于它在列表顶部
     */
    public static boolean isStickyNavLayoutToTop(BGAStickyNavLayout stickyNavLayout) {
        // Needs scrollY 0 on the layout and a true result from its isContentViewToTop().
        return isScrollViewOrWebViewToTop(stickyNavLayout) && stickyNavLayout.isContentViewToTop();
    }

    /**
     * 如果 WebView 显示了相当于它最在内容底部
     *
     * @param webView 要检查的 WebView
     * @return true: WebView 显示了相当于它最在内容底部
     */
    public static boolean isWebViewToBottom(WebView webView) {
        // getScale() brings the content height into view pixels before it is compared with scroll
        // offset plus view height, and the float must match exactly. Example: height 1000 at scale
        // 2.0 gives 2000, matched by scrollY 1200 plus height 800.
        return webView != null && webView.getContentHeight() * webView.getScale() == (webView.getScrollY() + webView.getMeasuredHeight());
    }

    /**
     * 如果 ScrollView 显示了相当于它最在内容底部
     *
     * @param scrollView 要检查的 ScrollView
     * @return true: ScrollView 显示了相当于它最在内容底部
     */
    public static boolean isScrollViewToBottom(ScrollView scrollView) {
        // Tests whether the bottom of the padded viewport equals the first child's height.
        // Example: scrollY 500 plus height 820 minus padding 10 and 10 gives 1300, which matches a
        // 1300-px child.
        return scrollView != null && (scrollView.getScrollY() + scrollView.getMeasuredHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom() == scrollView.getChildAt(0).getMeasuredHeight());
    }

    /**
     * 如果 AbsListView 显示了相当于它最在内容底部
     *
     * @param absListView 要检查的 AbsListView
     * @return true: AbsListView 显示了相当于它最在内容底部
     */
    public static boolean isAbsListViewToBottom(AbsListView absListView) {
        // Entry needs an adapter, at least one child, and the last adapter position on screen; an
        // empty adapter gives false.
        if (absListView != null && absListView.getAdapter() != null && absListView.getChildCount() > 0 && (absListView.getLastVisiblePosition() == (absListView.getAdapter().getCount() - 1))) {
            View lastVisibleChild = absListView.getChildAt(absListView.getChildCount() - 1);
            BGAStickyNavLayout bgaStickyNavLayout = getStickyNavLayout(absListView);
            if (bgaStickyNavLayout != null) {
                // 有吸顶导航，处理吸顶导航遮挡的情况
                int[] location = new int[2];
                lastVisibleChild.getLocationOnScreen(location);
                int lastVisibleChildTop = location[1];
                int lastVisibleChildBottom = lastVisibleChildTop + lastVisibleChild.getMeasuredHeight();
                bgaStickyNavLayout.getLocationOnScreen(location);
                int stickyNavLayoutTop = location[1];
                int stickyNavLayoutBottom = stickyNavLayoutTop + bgaStickyNavLayout.getMeasuredHeight();
                // 当 lastVisibleChildBottom 不超过 stickyNavLayoutBottom 时就认为滚动到底部了
                return lastVisibleChildBottom + absListView.getPaddingBottom() <= stickyNavLayoutBottom;
            } else {
                int parentHeight = absListView.getMeasuredHeight();
                // With no sticky layout, the last child must end within the list's measured
                // height, so a clipped last row gives false.
                if (lastVisibleChild.getBottom() > parentHeight) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 如果 RecyclerView 显示了相当于它最在内容底部
     *
     * @param recyclerView 要检查的 RecyclerView
     * @return true: RecyclerView 显示了相当于它最在内容底部
     */
    public static boolean isRecyclerViewToBottom(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // An empty or unmanaged list counts as not at the bottom, while isRecyclerViewToTop() treats the same
            // case as at the top.
            if (layoutManager == null || layoutManager.getItemCount() == 0) {
                return false;
            }

            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // Only a fully visible last item qualifies; a partly shown one falls through to
                // false.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == (linearLayoutManager.getItemCount() - 1)) {
                    BGAStickyNavLayout bgaStickyNavLayout = getStickyNavLayout(recyclerView);
                    if (bgaStickyNavLayout != null) {
                        // 有吸顶导航，处理吸顶导航遮挡的情况
                        View lastVisibleChild = linearLayoutManager.findViewByPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition());
                        if (lastVisibleChild != null) {
                            int[] location = new int[2];
                            lastVisibleChild.getLocationOnScreen(location);
                            int lastVisibleChildTop = location[1];
                            int lastVisibleChildBottom = lastVisibleChildTop + lastVisibleChild.getMeasuredHeight();
                            bgaStickyNavLayout.getLocationOnScreen(location);
                            int stickyNavLayoutTop = location[1];
                            int stickyNavLayoutBottom = stickyNavLayoutTop + bgaStickyNavLayout.getMeasuredHeight();
                            // 当 lastVisibleChildBottom 不超过 stickyNavLayoutBottom 时就认为滚动到底部了
                            return lastVisibleChildBottom <= stickyNavLayoutBottom;
                        }
                    }
                    return true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] lastCompletelyVisibleItemPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                int totalItemCount = staggeredGridLayoutManager.getItemCount();
                int lastItemPosition = totalItemCount - 1;
                // Returns true when any span's last fully visible item is the final item. The -1
                // entries never match, because a non-empty list makes lastItemPosition at least 0.
                for (int itemPosition : lastCompletelyVisibleItemPositions) {
                    if (itemPosition == lastItemPosition) {
                        return true;
                    }
                }
                return false;
            }
        }
        // Layout managers other than these two types, and a null view, land here.
        return false;
    }

    /**
     * 滚动到 ScrollView 底部
     *
     * @param scrollView 被滚动到底部的 ScrollView
     */
    public static void scrollToBottom(final ScrollView scrollView) {
        if (scrollView != null) {
            // Posting runs fullScroll on the UI thread after work already queued there, such as a
            // pending layout.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * 滚动到 AbsListView 底部
     *
     * @param absListView 被滚动到底部的 AbsListView
     */
    public static void scrollToBottom(final AbsListView absListView) {
        // Skips null views, missing adapters and empty ones. The count is read again inside the
        // runnable when it runs.
        if (absListView != null && absListView.getAdapter() != null && absListView.getAdapter().getCount() > 0) {
            absListView.post(new Runnable() {
                @Override
                public void run() {
                    absListView.setSelection(absListView.getAdapter().getCount() - 1);
                }
            });
        }
    }

    /**
     * 滚动到 RecyclerView 底部
     *
     * @param recyclerView 被滚动到底部的 RecyclerView
     */
    public static void scrollToBottom(final RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // This scroll animates, unlike the AbsListView version, which jumps with
                    // setSelection.
                    recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                }
            });
        }
    }

    /**
     * 查找 rootView 对应的 父控件 BGAStickyNavLayout 。找不到则返回 null
     *
     * @return 父控件 BGAStickyNavLayout 或者 null
     */
    public static BGAStickyNavLayout getStickyNavLayout(View rootView) {
        // Starts at the direct parent, so rootView itself is never returned. The walk ends where
        // getParent() returns null at the top of the hierarchy.
        ViewParent parent = rootView.getParent();
        while (parent != null) {
            if (parent instanceof BGAStickyNavLayout) {
                return (BGAStickyNavLayout) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
