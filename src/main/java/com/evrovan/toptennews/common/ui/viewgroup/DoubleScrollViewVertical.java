/*
 * Lays out a header, an upper container, an optional middle view and a lower container in one
 * vertical column, and scrolls them as one surface that passes each vertical drag or fling step
 * between the whole column and two inner scroll views. Finger moves and each frame of the fling
 * Scroller become deltas for dispatchScroll, which routes them to the handler for the current
 * ScrollState. A handler that reaches its limit switches state and re-dispatches the remaining
 * delta to the next handler. The column offset lives in headerTop and is applied with scrollTo,
 * while the inner views move through scrollViewBy. Layout depends on the heights captured in
 * onMeasure, so measuring must run first.
 */
package com.evrovan.toptennews.common.ui.viewgroup;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

import com.evrovan.toptennews.common.log.Logger;

import java.lang.reflect.Method;
import java.util.Timer;

public class DoubleScrollViewVertical extends ViewGroup {

    /**
     * The current value picks which handler in dispatchScroll receives each delta; handlers move
     * it one step along the sequence described below.
     */
    public enum ScrollState {
        Scroll_Header, Scroll_First, Scroll_Inner, Scroll_Second
    }

    /**
     * Plain holder filled by getCurState; its fields are copied at call time, so later scrolling
     * does not change an existing snapshot.
     */
    public static class ScrollSnapshot {
        public ScrollState scrollState;
        public int headerScrollY;
        public int firstScrollY;
    }

    public ScrollSnapshot getCurState() {
        ScrollSnapshot s = new ScrollSnapshot();
        s.scrollState = curScrollState;
        s.headerScrollY = headerScrollY;
        s.firstScrollY = firstScrollY;
        return s;
    }

    private boolean middleViewEnabled;
    /**
     * Set only while onDestroy runs during detach, so that touch handling and dispatchScroll
     * ignore anything triggered in the meantime.
     */
    private boolean isDetached;
    /**
     * While true, isViewAtTop reports a ListView as being at the top; it is cleared when a settle
     * is cancelled or when computeScroll finds no scroller running.
     */
    private boolean smoothScrollingToTop;
    /**
     * Last offset of firstScrollView, written by saveFirstScrollY after every scrollViewBy or
     * scrollViewToTop on that view and exposed through getCurState.
     */
    private int firstScrollY;
    private boolean interceptEnabled = true;
    private static final String TAG = DoubleScrollViewVertical.class
            .getSimpleName();

    public interface OnScrollHorizonListener {
        /**
         * Called on finger lift when the drag did not scroll vertically and the horizontal speed
         * exceeds the platform minimum; it receives that minimum and the horizontal speed in
         * pixels per second.
         */
        void onHorizonFling(int velocityThreshold, int fling);
    }

    public interface OnScrollVerticalListener {
        /**
         * Arguments as sent: for the header, the new offset with headerHeight twice; for the first
         * view, its new offset, firstScrollRange and upperVisibleHeight; for the inner state, the
         * new offset with two zeros. It fires before the new offset is applied.
         */
        void onPositionChanged(ScrollState limitId, int position, int range,
                int second);

        void onScrollStateChanged(ScrollState oldState, ScrollState newState);

        void onScrollEnd();

        /**
         * Receives the dy of each dispatch that moved something; onPullDelta instead receives the
         * raw dy of every finger step taken while headerTop is at or above zero, even when nothing
         * scrolls.
         */
        void onScrollUpdate(int dy);

        void onPullDelta(int deltaY);

        void onTouchFinished();

        void onDragMove();
    }

    private OnScrollVerticalListener verticalListener;
    private OnScrollHorizonListener horizonListener;

    // There are four scroll states.
    // Header: header is scrolling.
    // First: header is off the screen. but first is in the beginning.
    // Inner: the whole layout scrolls between first and second.
    // Second: second is scrolling.
    // When scroll down, the order is H->F->I->S
    // Vice versa.
    private Timer hideTimer;
    private View headerView;
    private View upperContainer;
    private View lowerContainer;
    private View firstScrollView;
    private View secondScrollView;
    /**
     * Offset of the column from the view's top, zero or negative; the group's scrollY is kept at
     * -headerTop. With a 200-pixel header, -200 means the header is just hidden.
     */
    private int headerTop;

    private int headerHeight;
    private int headerMeasuredHeight;
    private int upperContainerHeight;
    private int upperVisibleHeight; // Visible height of the upperContainer

    /**
     * When set, onMeasure raises upperVisibleHeight to at least this view's height.
     */
    private boolean firstFullParent;

    private int firstScrollRange; // scale * contentHeight, use when first view
                                  // is webview
    private int lowerContainerHeight;
    /**
     * The lower container's measured height capped at this view's height; layout uses it, while
     * the uncapped lowerContainerHeight bounds the offset in scrollInner.
     */
    private int lowerVisibleHeight;

    private int lowerContainerRange; // height of lowerContainer

    private View middleView;
    private int middleViewHeight;
    private int middleViewMeasuredHeight;

    private float touchSlop;
    private float lastTouchY;

    /**
     * Lower bound on the first view's offset, applied in scrollFirst and shouldCancelScroll while
     * a fling or settle is running.
     */
    private int firstScrollEnd;

    private float lastSettleY;

    private ScrollState previousScrollState;
    private ScrollState lastScrollState;
    private int headerOverScrollLimit;
    protected int mActivePointerId = INVALID_POINTER;
    private float lastTouchX;
    private boolean mIsBeingDragged = false;
    private boolean isDragging = false;
    private boolean isFlinging;
    private boolean isSettling;
    /**
     * Compared with the settle distance in shouldCancelScroll and reset to zero once a settle is
     * cancelled.
     */
    private float settleVelocityThreshold = 200;
    /**
     * When true, onMeasure sets only this view's size and keeps the child heights captured on an
     * earlier pass.
     */
    private boolean skipChildMeasure;
    private ScrollState curScrollState = ScrollState.Scroll_Header;

    private VelocityTracker velocityTracker;
    private int mMinimumVelocity;
    private int mMaximumVelocity;

    static final int INVALID_POINTER = -1;
    private Scroller flingScroller;
    private Scroller settleScroller;

    public DoubleScrollViewVertical(Context context) {
        super(context);
        initScrolling(context);
    }

    public DoubleScrollViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrolling(context);
    }

    /**
     * flingScroller drives flings started by the user; computeScroll reads settleScroller only
     * when no fling is running. Touch slop and fling speed limits come from the platform
     * configuration, scaled for the display.
     */
    private void initScrolling(Context context) {
        flingScroller = new Scroller(context);
        settleScroller = new Scroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout's children in order: header, upper container, lower container.
        headerView = getChildAt(0);
        upperContainer = getChildAt(1);
        lowerContainer = getChildAt(2);
    }

    public void setOnScrollVerticalListener(OnScrollVerticalListener listener) {
        verticalListener = listener;
    }

    public void setOnScrollHorizonListener(OnScrollHorizonListener listener) {
        horizonListener = listener;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderViewVisible(int visible) {
        if (headerView != null) {
            headerView.setVisibility(visible);
        }
    }

    /**
     * Takes effect on the next measure pass.
     */
    public void setFirstFullParent(boolean flag) {
        firstFullParent = flag;
    }

    public void setDragEnabled(boolean flag) {
        dragEnabled = flag;
    }

    public void setScrollEnabled(boolean flag) {
        scrollEnabled = flag;
    }

    public void setScrollViewVisible(int visible) {
        if (upperContainer != null) {
            upperContainer.setVisibility(visible);
        }
        if (lowerContainer != null) {
            lowerContainer.setVisibility(visible);
        }
    }

    public void setFirstScrollView(View v) {
        firstScrollView = v;
    }

    public void setSecondScrollView(View v) {
        secondScrollView = v;
    }

    /**
     * Keeps existing samples, so a gesture intercepted mid-way still has a tracker after
     * requestDisallowInterceptTouchEvent recycled it.
     */
    protected void initVelocityTrackerIfNotExists() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Used on ACTION_DOWN so that samples from an earlier gesture do not affect the new one.
     */
    private void initOrResetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * Returns the tracker to the platform pool and nulls the field; later code checks for null and
     * skips velocity work.
     */
    protected void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private EdgeEffectCompat mEdgeGlowTop;

    /**
     * Runs after the children are drawn and keeps invalidating while the glow reports that it
     * needs more frames; save and restoreToCount undo any canvas changes the glow makes.
     */
    private void drawEdgeGlow(Canvas canvas) {
        if (mEdgeGlowTop != null && !mEdgeGlowTop.isFinished()) {
            final int width = getWidth();
            final int height = getHeight();
            int savedCount = canvas.save();
            mEdgeGlowTop.setSize(width, height);
            if (mEdgeGlowTop.draw(canvas)) {
                Logger.v(TAG, "edge effect draw need");
                invalidate();
            } else {
                Logger.v(TAG, "edge effect draw no need");
            }
            canvas.restoreToCount(savedCount);
        }
    }

    /**
     * Lets a glow stretched by a pull fade back once the finger lifts.
     */
    private void releaseEdgeGlow() {
        if (mEdgeGlowTop != null) {
            mEdgeGlowTop.onRelease();
            Logger.v(TAG, "edge effect release");
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The children are drawn first, so the glow appears on top of them.
        super.draw(canvas);
        drawEdgeGlow(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // An empty height would make every clamp in layoutChildren compute against a zero-sized
        // window, so layout is skipped.
        if (b - t <= 0) {
            return;
        }
        // layoutChildren clamps the offset and places the children; alignIfNeeded then pins the
        // first view to its bottom when the column has moved past it.
        layoutChildren();
        alignIfNeeded();
    }

    /**
     * Corrects headerTop after size changes so the column never shows empty space below its end
     * and never sits above its top.
     */
    private void clampScrollOffset() {
        int height = getHeight();

        int oldOffset = headerTop;
        int newOffset = oldOffset;

        // In the second state the upper region should be fully above the view; if the first view
        // is not at its top and that region's bottom is still on screen, the offset is pushed so
        // the region ends exactly at the top edge.
        if (curScrollState == ScrollState.Scroll_Second) {
            if (!isViewAtTop(firstScrollView)) {
                int curBottom = headerTop + upperVisibleHeight + headerHeight
                        + middleViewHeight;
                if (curBottom > 0) {
                    newOffset = -(upperVisibleHeight + headerHeight + middleViewHeight);
                }
            }

        }
        // Keeps the column's bottom from rising above the view's bottom. With height 1000, content
        // totalling 1400 and headerTop -600, the bottom sits at 800, so the offset becomes 1000 -
        // 1400 = -400.
        if (newOffset + upperVisibleHeight + lowerVisibleHeight + headerHeight
                + middleViewHeight < height) {
            newOffset = height - upperVisibleHeight - lowerVisibleHeight
                    - headerHeight - middleViewHeight;
        }
        // A column shorter than the view would get a positive offset above; it is held at zero
        // instead.
        if (newOffset > 0) {
            newOffset = 0;
        }

        if (newOffset != oldOffset) {
            headerTop = newOffset;
            scrollTo(getScrollX(), -headerTop);
        }
    }

    /**
     * Children sit at fixed positions measured from the column's top; the visible part is chosen
     * by scrollY = -headerTop rather than by moving children. Clamping runs first so this pass
     * uses a valid offset.
     */
    private void layoutChildren() {
        clampScrollOffset();

        int width = getWidth();
        int t = 0;

        if (headerView != null) {
            t += headerHeight;
            headerView.layout(0, 0, width, t);
        }

        int firstTop = t;

        if (upperContainer != null) {
            upperContainer.layout(0, t, width, t + upperVisibleHeight);
        }

        t += upperVisibleHeight;

        // The middle view gets space only when it has height, is enabled and exists; otherwise the
        // lower container starts directly under the upper one.
        if (middleViewHeight > 0) {
            if (middleViewEnabled && middleView != null) {
                middleView.layout(0, t, width, t + middleViewHeight);
                t += middleViewHeight;
            }
        }

        if (lowerContainer != null) {
            // Uses the capped visible height, so a lower container taller than this view is laid
            // out only as tall as the view.
            lowerContainer.layout(0, t, getWidth(), t + lowerVisibleHeight);
        }

        Logger.v(TAG, "onLayout Header top is " + headerTop
                + " first top is " + firstTop + " gap top is "
                + (firstTop + upperVisibleHeight) + " second top is " + t);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        // Decodes which pointer went up from the action bits. If it was the active one, the other
        // of the first two pointers takes over; the velocity is cleared so samples from the lifted
        // finger do not mix in. lastTouchY is set here in view coordinates and is overwritten by
        // callers with the screen-adjusted value.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose
            // a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchY = (int) ev.getY(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // A child's request to block interception is turned into a plain pass-through, so this
        // view can still take over a vertical drag; only the velocity samples are dropped.
        if (disallowIntercept) {
            // children may not block interception; only drop velocity tracking
            disallowIntercept = false;
            recycleVelocityTracker();
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With dragging disabled the default ViewGroup behaviour applies and children receive
        // every touch.
        if (!dragEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        // A detached or detaching view never takes over a gesture.
        if (isDetached || !ViewCompat.isAttachedToWindow(this)) {
            return false;
        }

        /*
         * This method JUST determines whether we want to intercept the motion.
         * If we return true, onMotionEvent will be called and we do the actual
         * scrolling there.
         */

        /*
         * Shortcut the most recurring case: the user is in the dragging state
         * and he is moving his finger. We want to intercept this motion.
         */
        final int action = ev.getAction();
        if ((action == MotionEvent.ACTION_MOVE) && (mIsBeingDragged)) {
            return true;
        }

        /**
         * nestedScroll support, use screen coordinates
         */
        int windowOffset[] = new int[] {
                0, 0
        };
        // Adding the on-screen location means that if an enclosing container moves this view
        // between events, finger distances are still measured against a fixed reference rather
        // than a moving one.
        getLocationOnScreen(windowOffset);

        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_MOVE: {
            /*
             * mIsBeingDragged == false, otherwise the shortcut would have
             * caught it. Check whether the user has moved far enough from his
             * original down touch.
             */

            /*
             * Locally do absolute value. lastTouchY is set to the y value of
             * the down event.
             */
            final int activePointerId = mActivePointerId;
            if (activePointerId == INVALID_POINTER) {
                // If we don't have a valid id, the touch down wasn't on
                // content.
                break;
            }

            final int pointerIndex = ev.findPointerIndex(activePointerId);
            if (pointerIndex == -1) {
                Logger.e(TAG, "Invalid pointerId=" + activePointerId
                        + " in onInterceptTouchEvent");
                break;
            }

            Logger.v(TAG,
                    "DoubleScrollView: P onInterceptTouchEvent : ACTION_MOVE");
            final int y = (int) ev.getY(pointerIndex) + windowOffset[1];
            final int x = (int) ev.getX(pointerIndex) + windowOffset[0];
            final int yDiff = Math.abs((int) (y - lastTouchY));
            final int xDiff = Math.abs((int) (x - lastTouchX));
            // Only vertical travel beyond the slop starts interception; horizontal travel is
            // recorded but never triggers it here. The starting point moves to this event so the
            // first scroll step excludes the slop distance.
            if (yDiff > touchSlop) {
                mIsBeingDragged = true;
                Logger.v(TAG, "onInterceptTouchEvent : ACTION_MOVE_INTERCEPT");
                lastTouchY = y;
                lastTouchX = x;
                initVelocityTrackerIfNotExists();
                velocityTracker.addMovement(ev);
            }

            break;
        }

        case MotionEvent.ACTION_DOWN: {
            /*
             * Remember location of down touch. ACTION_DOWN always refers to
             * pointer index 0.
             */
            Logger.v(TAG,
                    "DoubleScrollView: P onInterceptTouchEvent : ACTION_DOWN");
            // A new gesture resets drag state and halts any running fling or settle, so touching
            // the content stops it where it is.
            mActivePointerId = ev.getPointerId(0);
            lastTouchX = ev.getX() + windowOffset[0];
            lastTouchY = ev.getY() + windowOffset[1];
            mIsBeingDragged = false;
            isDragging = false;

            initOrResetVelocityTracker();
            velocityTracker.addMovement(ev);
            stopFling();
            break;
        }

        case MotionEvent.ACTION_POINTER_DOWN: {

            // The newest finger becomes the active pointer and the last position jumps to it, so
            // the next move does not produce a jump equal to the distance between fingers.
            int index = ev.getActionIndex();
            int y = (int) ev.getY(index);
            lastTouchY = y + windowOffset[1];

            int x = (int) ev.getX(index);
            lastTouchX = x + windowOffset[0];

            mActivePointerId = ev.getPointerId(index);
            Logger.v(TAG,
                    "DoubleScrollView: P onTouchEvent : ACTION_POINTER_DOWN");
            break;
        }
        case MotionEvent.ACTION_POINTER_UP:
            onSecondaryPointerUp(ev);
            // Re-reads the position of the now-active pointer in screen coordinates, replacing the
            // value onSecondaryPointerUp stored.
            lastTouchY = (int) ev.getY(ev.findPointerIndex(mActivePointerId))
                    + windowOffset[1];
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:

            /* Release the drag */
            Logger.v(TAG,
                    "DoubleScrollView: P onInterceptTouchEvent : ACTION_UP");

            // Ending here returns false, so children still receive the lift that completes their
            // own gesture.
            mIsBeingDragged = false;
            isDragging = false;
            mActivePointerId = INVALID_POINTER;
            recycleVelocityTracker();
            releaseEdgeGlow();

            break;
        }

        Logger.v(TAG,
                "DoubleScrollView: P onInterceptTouchEvent : Return is "
                        + mIsBeingDragged);
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when disabled or detached lets the events go to the parent instead.
        if (!dragEnabled || isDetached || !ViewCompat.isAttachedToWindow(this)) {
            return false;
        }

        /**
         * nestedScroll support, use screen coordinates
         */
        int windowOffset[] = new int[] {
                0, 0
        };
        getLocationOnScreen(windowOffset);

        // The tracker may have been recycled by requestDisallowInterceptTouchEvent or by the
        // previous gesture, so it is recreated here.
        initVelocityTrackerIfNotExists();

        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_DOWN: {
            Logger.v(TAG, "DoubleScrollView: P onTouchEvent : ACTION_DOWN");
            // Refusing ACTION_DOWN means the platform sends no further events of this gesture to
            // this view.
            if (getChildCount() == 0) {
                return false;
            }

            mActivePointerId = ev.getPointerId(0);
            lastTouchY = ev.getY() + windowOffset[1];
            lastTouchX = ev.getX() + windowOffset[0];

            break;
        }

        case MotionEvent.ACTION_POINTER_DOWN: {
            int index = ev.getActionIndex();
            int y = (int) ev.getY(index);
            lastTouchY = y + windowOffset[1];
            int x = (int) ev.getX(index);
            lastTouchX = x + windowOffset[0];
            mActivePointerId = ev.getPointerId(index);
            Logger.v(TAG,
                    "DoubleScrollView: P onTouchEvent : ACTION_POINTER_DOWN");
            break;
        }

        case MotionEvent.ACTION_POINTER_UP: {
            onSecondaryPointerUp(ev);
            // Same pointer switch as in interception, here also updating lastTouchX.
            lastTouchY = (int) ev.getY(ev.findPointerIndex(mActivePointerId))
                    + windowOffset[1];
            lastTouchX = (int) ev.getX(ev.findPointerIndex(mActivePointerId))
                    + windowOffset[0];
            Logger.v(TAG,
                    "DoubleScrollView: P onTouchEvent : ACTION_POINTER_UP");
            break;
        }

        case MotionEvent.ACTION_MOVE: {

            Logger.v(TAG, "DoubleScrollView: P onTouchEvent : ACTION_MOVE");
            final int activePointerId = mActivePointerId;
            if (activePointerId == INVALID_POINTER) {
                // If we don't have a valid id, the touch down wasn't on
                // content.
                break;
            }

            final int pointerIndex = ev.findPointerIndex(activePointerId);
            if (pointerIndex == -1) {
                Logger.e(TAG, "Invalid pointerId=" + activePointerId
                        + " in onInterceptTouchEvent");
                break;
            }

            final int y = (int) ev.getY(pointerIndex) + windowOffset[1];
            final int x = (int) ev.getX(pointerIndex) + windowOffset[0];

            final int dy = (int) (y - lastTouchY);
            final int dx = (int) (x - lastTouchX);

            // The slop check is repeated because when no child takes ACTION_DOWN, later events
            // arrive here without passing through onInterceptTouchEvent.
            if (!mIsBeingDragged && Math.abs(dy) >= touchSlop) {
                mIsBeingDragged = true;
            }

            if (mIsBeingDragged) {
                // Scrolls only when vertical movement dominates: dy 30, dx 50 gives 30 > 25 and
                // scrolls; dy 20, dx 50 does not. A rejected step leaves lastTouchY unchanged, so
                // distance accumulates until the check passes or the gesture ends.
                if (Math.abs(dy) > 0.5 * Math.abs(dx)) {
                    isDragging = true;
                    lastTouchY = y;
                    lastTouchX = x;
                    // Finger drags may stretch the top edge; fling frames in computeScroll clear
                    // this flag.
                    canPullEdge = true;
                    dispatchScroll(0, dy);
                    if (verticalListener != null) {
                        verticalListener.onDragMove();
                    }
                }
            }
            break;
        }
        case MotionEvent.ACTION_UP:

        case MotionEvent.ACTION_CANCEL: {
            /**
             * Handle fling event here.
             */
            Logger.v(TAG, "DoubleScrollView: P onTouchEvent : ACTION_UP");
            final VelocityTracker velocityTracker = this.velocityTracker;
            if (velocityTracker != null) {
                // Velocity is in pixels per second for the active pointer, capped at the platform
                // maximum.
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int initialVelocity = (int) velocityTracker
                        .getYVelocity(mActivePointerId);
                int initialVelocityX = (int) velocityTracker
                        .getXVelocity(mActivePointerId);

                // Only a gesture that scrolled vertically can fling; the factor 5 limits the
                // fling's travel to five view heights.
                if (isDragging) {
                    // not fling if scrolling disabled
                    if (scrollEnabled
                            && (Math.abs(initialVelocity) > mMinimumVelocity)) {
                        fling(initialVelocity, 5f);
                    }

                    mActivePointerId = INVALID_POINTER;
                    endDrag();
                    releaseEdgeGlow();
                } else if (Math.abs(initialVelocityX) > mMinimumVelocity) {
                    if (horizonListener != null) {
                        horizonListener.onHorizonFling(mMinimumVelocity,
                                initialVelocityX);
                    }
                } else {
                    if (verticalListener != null) {
                        verticalListener.onScrollEnd();
                    }
                }
                if (verticalListener != null) {
                    verticalListener.onTouchFinished();
                }
            }
            break;
        }

        }
        // After a vertical drag ends the tracker is already recycled, so nothing is added;
        // otherwise the event joins the samples.
        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(ev);
        }

        // Consumes every event while enabled and attached.
        return true;
    }

    /**
     * dx and dy follow finger direction: a positive dy moves content down and reveals what lies
     * above. Pull feedback runs first, then the step goes to the handler of the current state,
     * which may hand leftovers on through setState.
     */
    protected void dispatchScroll(int dx, int dy) {
        try {
            if (isDetached || !ViewCompat.isAttachedToWindow(this)) {
                return;
            }

            // Only finger drags while the column is fully down produce pull feedback; fling frames
            // never do.
            if (headerTop >= 0 && canPullEdge) {
                if (verticalListener != null) {
                    verticalListener.onPullDelta(dy);
                }

                if (mEdgeGlowTop != null && getWidth() != 0 && getHeight() != 0) {
                    float deltaX = lastTouchX / (float) getWidth();
                    // The pull is given as a fraction of the view height: dy 50 on a 1000-pixel
                    // view gives 0.05. deltaX places the glow at the finger's horizontal position.
                    float deltaY = 1.0f * dy / (getHeight());
                    Logger.v(TAG, "edge effect deltaY is " + deltaY + " deltaX is " + deltaX);
                    if (mEdgeGlowTop.onPull(deltaY, deltaX))
                    {
                        Logger.v(TAG, "edge effect on pull true");
                        invalidate();
                    }
                    else
                        Logger.v(TAG, "edge effect on pull false");
                }
            }

            // With scrolling disabled a drag still produces pull feedback but moves nothing.
            if (!scrollEnabled) {
                return;
            }

            // Handlers set mScrolled when anything moved; if nothing did, a running fling is
            // stopped at once instead of running its remaining frames against a limit.
            mScrolled = false;
            switch (curScrollState) {
            case Scroll_Header:
                scrollHeader(dx, dy);
                break;

            case Scroll_First:
                scrollFirst(dx, dy);
                break;

            case Scroll_Inner:
                scrollInner(dx, dy);
                break;

            case Scroll_Second:
                scrollSecond(dx, dy);
                break;
            }

            if (!mScrolled) {
                Logger.v(TAG, "====== computeScroll：stop fling");
                // can't scroll, stop fling if there is
                stopFling();
            } else {
                if (verticalListener != null) {
                    verticalListener.onScrollUpdate(dy);
                }
            }

        } catch (Throwable e) {
            // errors while scrolling are ignored
        }

    }

    /**
     * Writes the offset and the matching scrollY and marks the step as scrolled; an unchanged
     * offset does neither.
     */
    private void applyHeaderOffset(int newOffset) {
        if (newOffset != headerTop) {
            headerTop = newOffset;
            scrollTo(getScrollX(), -headerTop);
            mScrolled = true;
        }

    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // headerScrollY therefore holds the last scroll position reached while the header state
        // was active.
        if (curScrollState == ScrollState.Scroll_Header && headerView != null) {
            this.headerScrollY = getScrollY();
        }
    }

    private int headerScrollY;

    /**
     * The listener is told before the state changes. The new handler then receives the leftover
     * delta through a nested dispatchScroll; since that call resets mScrolled, it is forced back
     * to true afterwards so the outer dispatch does not stop the fling.
     */
    private void setState(ScrollState State, int dx, int dy) {
        if (State != curScrollState) {
            if (verticalListener != null) {
                verticalListener.onScrollStateChanged(curScrollState, State);
            }
            curScrollState = State;
            dispatchScroll(dx, dy);
            mScrolled = true;
        }
    }

    /**
     * With header 200, upper 500 and lower 200 on a 1000-pixel view this gives 900 < 1000, so
     * scrollHeader keeps the column pinned at zero.
     */
    private boolean contentFillsView() {
        int height = getHeight();
        return (headerHeight + upperVisibleHeight + lowerVisibleHeight + middleViewHeight) >= height;
    }

    protected void scrollHeader(int dx, int dy) {
        // A zero-pixel fling frame still counts as scrolled so dispatchScroll does not stop the
        // fling.
        if (dy == 0) {
            mScrolled = true;
            return;
        }

        int newOffset = headerTop;
        ScrollState newState = ScrollState.Scroll_Header;
        int leftOver = 0;
        // A positive step reveals the header and never moves the column below its top.
        if (dy > 0) {
            newOffset += dy;
            if (newOffset > 0) {
                newOffset = 0;
            }

            // Don't want too much bounce.
            if (isFlinging && lastScrollState == ScrollState.Scroll_Header
                    && -newOffset < headerOverScrollLimit) {
                newOffset = -headerOverScrollLimit;
            }
        } else {
            // scroll down
            if (!contentFillsView()) {
                newOffset = 0;
            } else {

                newOffset += dy;
                // when dy < 0, go to the state of scrollFirst
                if (newOffset < -headerHeight) {
                    // With headerHeight 200, headerTop -150 and dy -80 the offset reaches -230;
                    // the header stops at -200 and the remaining -30 goes to the first state.
                    leftOver = newOffset + headerHeight;
                    newOffset = -headerHeight;
                    newState = ScrollState.Scroll_First;
                }
            }
        }

        if (newOffset != headerTop && verticalListener != null) {
            verticalListener.onPositionChanged(ScrollState.Scroll_Header,
                    newOffset, headerHeight, headerHeight);
        }

        applyHeaderOffset(newOffset);

        setState(newState, dx, leftOver);
    }

    /**
     * Scrolls only the first view; the column offset is carried unchanged. Upward steps that empty
     * the view's offset hand the rest to the header state, and downward steps that reach its
     * bottom switch to the inner state.
     */
    protected void scrollFirst(int dx, int dy) {
        // Returns without marking a scroll, so dispatchScroll stops any running fling.
        if (upperContainer == null) {
            return;
        }

        int newOffset = headerTop;
        ScrollState newState = ScrollState.Scroll_First;
        // For a ListView this offset is only an estimate; see getViewScrollOffset.
        int CurFirstScrooY = getViewScrollOffset(firstScrollView);
        int leftOver = 0;
        if (dy > 0) {
            // Scroll up ->>>>>>>>>>>>>>>>>>>
            int newFirstScrooY = CurFirstScrooY - dy;
            // With offset 40 and dy 100 the target is -60; the view moves back 40 to zero and the
            // remaining 60 goes to the header state.
            if (newFirstScrooY < 0) {
                newState = ScrollState.Scroll_Header;
                leftOver = dy - CurFirstScrooY;
                newFirstScrooY = 0;
            }

            // Don't want too much bounce.
            if (isFlinging && lastScrollState == ScrollState.Scroll_First
                    && newFirstScrooY < firstScrollEnd) {
                newFirstScrooY = firstScrollEnd;
                if (newState == ScrollState.Scroll_Header) {
                    newState = ScrollState.Scroll_First;
                    leftOver = 0;
                }
            }
            if (newFirstScrooY != CurFirstScrooY) {
                scrollViewBy(firstScrollView, dx, newFirstScrooY
                        - CurFirstScrooY);
                if (verticalListener != null) {
                    verticalListener.onPositionChanged(ScrollState.Scroll_First,
                            newFirstScrooY, firstScrollRange, upperVisibleHeight);
                }
            }
        } else if (dy < 0) {
            // Scroll down <<<<<<<<<<<<<<<<<<<<
            newState = ScrollState.Scroll_First;
            // For a downward step the amount to move is -dy, a positive number.
            int newFirstScrooY = -dy;
            firstScrollRange = getScrollRange(firstScrollView);
            // With range 3000, visible height 1000, offset 1950 and dy -80: 1950 + 80 + 1000 =
            // 3030 >= 3000, so the state switches to inner and the step shrinks to 3000 - 1950 -
            // 1000 = 50, the distance left to the bottom.
            if (isViewAtEdge(firstScrollView, firstScrollRange,
                    upperVisibleHeight, dy)) {
                newState = ScrollState.Scroll_Inner;
                newFirstScrooY = firstScrollRange - CurFirstScrooY
                        - upperVisibleHeight;
            }

            if (getViewScrollOffset(firstScrollView) != newFirstScrooY) {
                scrollViewBy(firstScrollView, 0, newFirstScrooY);

                if (verticalListener != null) {
                    verticalListener.onPositionChanged(ScrollState.Scroll_First,
                            newFirstScrooY, firstScrollRange, upperVisibleHeight);
                }
            }
        }

        // Marked as scrolled even when the view could not move, so fling frames keep coming in
        // this state.
        mScrolled = true;
        applyHeaderOffset(newOffset);
        // Only the upward direction carries a leftover; overshoot past the first view's bottom is
        // dropped at the switch to inner.
        setState(newState, 0, leftOver);

    }

    protected void scrollInner(int dx, int dy) {
        // The first view is pinned to its bottom first, so while the whole column moves the upper
        // container shows the end of its content.
        alignFirstScrollView();

        if (dy == 0) {
            mScrolled = true;
            return;
        }

        int newOffset = headerTop;
        ScrollState newState = ScrollState.Scroll_Inner;
        int leftOver = 0;
        newOffset += dy;

        int height = getHeight();
        if (dy > 0) {
            // Scroll up
            if (newOffset > -headerHeight) {
                newState = ScrollState.Scroll_First;
                // With headerHeight 200, headerTop -230 and dy 50 the offset would be -180; the
                // column stops at -200 and the remaining 20 goes to the first state.
                leftOver = headerTop + dy + headerHeight;
                newOffset = -headerHeight;
            }
        } else if (dy < 0) {
            // Scroll down
            newOffset = Math.max(
                    newOffset,
                    height - upperVisibleHeight - lowerContainerHeight
                            - headerHeight - middleViewHeight);

            // Once the upper region and middle view are fully above the view, the lower
            // container's top sits at the view's top and the second view takes over; with the
            // numbers above that happens at -1200.
            if ((upperVisibleHeight + newOffset + headerHeight + middleViewHeight) <= 0) {
                // The first bottom now on top
                newOffset = -upperVisibleHeight - headerHeight
                        - middleViewHeight;
                newState = ScrollState.Scroll_Second;
            } else if (newOffset > 0) {
                newOffset = 0;
            }
        }

        if (newOffset != headerTop) {
            if (verticalListener != null) {
                verticalListener.onPositionChanged(ScrollState.Scroll_Inner,
                        newOffset, 0, 0);
            }
        }

        applyHeaderOffset(newOffset);

        setState(newState, dx, leftOver);

    }

    protected void scrollSecond(int dx, int dy) {
        // The second view takes the whole step in either direction; after an upward step leaves it
        // at its top the state goes back to inner, and no leftover is passed on. Every call counts
        // as scrolled, so a fling continues until its scroller finishes.
        alignFirstScrollView();

        ScrollState newState = ScrollState.Scroll_Second;

        mScrolled = true;
        if (dy < 0) {
            scrollViewBy(secondScrollView, dx, dy);
        } else {
            if (dy > 0) {
                scrollViewBy(secondScrollView, dx, dy);

                if (isViewAtTop(secondScrollView)) {
                    newState = ScrollState.Scroll_Inner;
                }
            }
        }

        setState(newState, dx, 0);
    }

    /**
     * onScrollEnd fires only when a fling was actually interrupted; both scrollers are halted and
     * the fling and settle flags cleared.
     */
    protected void stopFling() {
        if (flingScroller != null && !flingScroller.isFinished()) {
            flingScroller.abortAnimation();
            Logger.v(TAG, "====== computeScroll：stop fling internal");
            if (verticalListener != null) {
                verticalListener.onScrollEnd();
            }
        }

        if (settleScroller != null && !settleScroller.isFinished()) {
            settleScroller.abortAnimation();
        }

        isFlinging = false;
        isSettling = false;
    }

    protected void fling(int velocityY, float velocityThreshold) {
        if (flingScroller != null) {
            lastFlingY = 0;
            flingActive = true;

            // The fling travels from 0 toward a bound of the view height times the factor; with
            // height 1000 and factor 5 it stops within 5000 pixels in the fling's direction.
            int y = Math.round(getHeight() * velocityThreshold);

            if (velocityY > 0) {
                flingScroller.fling(0, 0, 0, velocityY, 0, 0, 0, y);
            } else {
                flingScroller.fling(0, 0, 0, velocityY, 0, 0, -y, 0);
            }
            // The invalidate leads to computeScroll calls, which feed the fling into
            // dispatchScroll frame by frame.
            invalidate();

        }
    }

    /**
     * Clears both drag flags and releases the velocity tracker.
     */
    private void endDrag() {

        mIsBeingDragged = false;
        isDragging = false;
        recycleVelocityTracker();
    }

    private float lastFlingY;

    boolean flingActive = false;
    boolean dragEnabled = true;
    boolean scrollEnabled = true;

    private boolean canPullEdge;
    private boolean mScrolled;

    /**
     * Called during drawing; each frame converts the running scroller's position change into a
     * delta and re-invalidates until the scroller finishes.
     */
    @Override
    public void computeScroll() {
        if (flingScroller != null && flingScroller.computeScrollOffset()) {

            ScrollState prev = curScrollState;

            float y = flingScroller.getCurrY();
            // The delta keeps the sign of the fling velocity, matching the finger direction that
            // produced it.
            float dy = y - lastFlingY;
            canPullEdge = false;
            dispatchScroll(0, (int) dy);
            lastFlingY = y;

            invalidate();

        }

        else if (settleScroller != null && settleScroller.computeScrollOffset()) {
            ScrollState prev = curScrollState;
            // the fling process has ended
            lastFlingY = 0;
            float y = settleScroller.getCurrY();
            float dy = y - lastSettleY;
            canPullEdge = false;
            dispatchScroll(0, (int) dy);
            lastSettleY = y;
            invalidate();

            // After each settle step the settle may be cut short when shouldCancelScroll finds the
            // position has reached a stop point.
            if (shouldCancelScroll()) {
                settleScroller.abortAnimation();
                isFlinging = false;
                isSettling = false;
                settleVelocityThreshold = 0;
                smoothScrollingToTop = false;
            }

        } else {
            // No scroller is running: finger drags may pull the edge again and onScrollEnd fires
            // once for the fling that just ended.
            canPullEdge = true;
            // the fling process has just ended
            lastFlingY = 0;
            lastSettleY = 0;
            isFlinging = false;
            isSettling = false;
            smoothScrollingToTop = false;
            if (flingActive) {
                if (verticalListener != null) {
                    verticalListener.onScrollEnd();
                }
                flingActive = false;
            }
        }
    }

    /**
     * Checks whether the running settle scroll should be cancelled; may
     * adjust the scroll position of the child scroll views on the way.
     */
    public boolean shouldCancelScroll() {
        boolean b = false;

        // Does nothing outside a fling or settle. Which checks apply depends on lastScrollState,
        // and some branches move an inner view into place instead of cancelling.
        if (isFlinging || isSettling) {

            switch (lastScrollState) {
            case Scroll_Header:
                /*
                 * protect header bounce
                 */
                if (headerTop >= 0) {
                    if (headerHeight > 0) {
                        b = true;
                        break;

                    } else if (isViewAtTop(firstScrollView)) {
                        b = true;
                        break;
                    }
                }

                if (curScrollState == ScrollState.Scroll_First
                        && (previousScrollState == ScrollState.Scroll_Inner || previousScrollState == ScrollState.Scroll_Second)) {
                    int firstScrollY = getViewScrollOffset(firstScrollView);
                    // Having come back into the first state from below, the first view is pulled
                    // back so its offset is at most upperVisibleHeight: offset 1500 with visible
                    // height 1000 scrolls it by -500.
                    if (firstScrollY > upperVisibleHeight) {
                        int dy = upperVisibleHeight - firstScrollY;
                        scrollViewBy(firstScrollView, 0, dy);
                    }
                } else if (curScrollState == ScrollState.Scroll_Second
                        && previousScrollState == ScrollState.Scroll_Second) {
                    // A settle that stayed in the second state and has travelled past the
                    // threshold sends the second view to its top.
                    if (lastSettleY > settleVelocityThreshold
                            && !isViewAtTop(secondScrollView)) {
                        scrollViewToTop(secondScrollView);
                    }
                } else {
                    // Still in the header state with a header: cancel, unless the column has moved
                    // further than headerOverScrollLimit.
                    if (headerHeight > 0) {
                        if (curScrollState == ScrollState.Scroll_Header) {
                            b = true;
                            if (-headerTop > headerOverScrollLimit)
                                b = false;
                        }

                    }
                }
                break;

            case Scroll_First:
                if (curScrollState == ScrollState.Scroll_First
                        && (previousScrollState == ScrollState.Scroll_Inner || previousScrollState == ScrollState.Scroll_Second)) {

                    int firstScrollY = getViewScrollOffset(firstScrollView);
                    // The settle stops once the first view reaches firstScrollEnd; beyond it the
                    // view is kept within one visible height of that bound.
                    if (firstScrollY <= firstScrollEnd) {
                        Logger.d(
                                TAG,
                                String.format("shouldCancel return true scrollfirst CurFirstScrooY is %d, FirstScrollYEnd is %d", firstScrollY, firstScrollEnd));
                        b = true;
                        break;
                    } else {
                        if ((firstScrollY - firstScrollEnd) > upperVisibleHeight) {
                            int dy = upperVisibleHeight
                                    - (firstScrollY - firstScrollEnd);
                            scrollViewBy(firstScrollView, 0, dy);
                        }
                        Logger.d(
                                TAG,
                                String.format("shouldCancel scrollfirst CurFirstScrooY is %d, FirstScrollYEnd is %d, realscrolly is %d", firstScrollY, firstScrollEnd, getViewScrollOffset(firstScrollView)));
                    }

                } else if (curScrollState == ScrollState.Scroll_Second
                        && previousScrollState == ScrollState.Scroll_Second) {
                    if (lastSettleY > settleVelocityThreshold
                            && !isViewAtTop(secondScrollView)) {
                        scrollViewToTop(secondScrollView);
                    }
                }
                break;

            case Scroll_Second:
                if (curScrollState != ScrollState.Scroll_Second) {
                    if (curScrollState == ScrollState.Scroll_First
                            && (previousScrollState == ScrollState.Scroll_First || previousScrollState == ScrollState.Scroll_Header)) {
                        // A settle that left the second state upward and travelled far enough pins
                        // the first view to its bottom in advance; only staying in the second
                        // state cancels.
                        if (-lastSettleY > settleVelocityThreshold) {
                            // pre-align firstscrollView
                            alignFirstScrollView();
                        }
                    }
                    b = false;
                } else {
                    b = true;
                }

                break;

            }

        }
        return b;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // isDetached is true only while onDestroy runs, so anything it triggers is ignored by the
        // scroll and touch paths.
        isDetached = true;
        onDestroy();
        isDetached = false;
    }

    /**
     * After this the view no longer drags, flings or reports to listeners; the scroller fields
     * become null, which every scroller use checks, so fling does nothing and computeScroll only
     * takes its final branch.
     */
    public void onDestroy() {
        dragEnabled = false;
        cancelHideTimer();

        // forbid scroll
        stopFling();
        flingScroller = null;
        settleScroller = null;

        setOnScrollVerticalListener(null);
        setOnScrollHorizonListener(null);

        // A WebView first view is removed from its parent before being destroyed; if it was the
        // upper container itself, that reference is dropped too.
        if (firstScrollView != null && firstScrollView instanceof WebView) {
            WebView webView = (WebView) firstScrollView;
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();

            if (upperContainer == firstScrollView) {
                upperContainer = null;
            }

            firstScrollView = null;
        }
    }

    /**
     * cancel stops scheduled tasks and purge removes them from the timer's queue before the
     * reference is dropped.
     */
    public void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer.purge();
            hideTimer = null;
        }

    }

    /**
     * Takes the spec sizes as its own size whatever their mode, then measures each child and
     * records the heights that layout and the scroll handlers use.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wmode = MeasureSpec.getMode(widthMeasureSpec);
        int hmode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        Logger.v(
                TAG,
                String.format(
                        "onMeasure : wmode: 0X%08X width: %d, hmode: 0X%08x height: %d",
                        wmode, width, hmode, height));
        // Must come before the child loop, because clampToMeasuredHeight reads this measured
        // height.
        setMeasuredDimension(width, height);

        if (skipChildMeasure) {
            return;
        }

        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child != null) {
                int widthSpec = MeasureSpec.makeMeasureSpec(width,
                        MeasureSpec.EXACTLY);

                ViewGroup.LayoutParams lp = child.getLayoutParams();
                int heightSpec;
                if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // No limit on the child's height
                    heightSpec = MeasureSpec.makeMeasureSpec(height,
                            MeasureSpec.UNSPECIFIED);
                } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // Can't be bigger than the parent
                    heightSpec = MeasureSpec.makeMeasureSpec(height,
                            MeasureSpec.AT_MOST);
                } else if (lp.height >= 0) {
                    // Child wants a specific size... so be it
                    heightSpec = MeasureSpec.makeMeasureSpec(lp.height,
                            MeasureSpec.EXACTLY);
                } else {
                    // Unknown size: measure with zero height
                    heightSpec = MeasureSpec.makeMeasureSpec(0,
                            MeasureSpec.EXACTLY);
                }
                child.measure(widthSpec, heightSpec);

                if (headerView == child) {
                    // A GONE header or middle view counts as zero height, so layout gives it no
                    // space.
                    headerMeasuredHeight = child.getVisibility() == GONE ? 0
                            : child.getMeasuredHeight();
                    headerHeight = headerMeasuredHeight;
                } else if (upperContainer == child) {
                    upperContainerHeight = child.getMeasuredHeight();
                    // A wrapped upper container measuring 5000 in a 1000-pixel view gets a visible
                    // height of 1000, while its scroll range comes from getScrollRange.
                    upperVisibleHeight = clampToMeasuredHeight(upperContainerHeight);
                    firstScrollRange = getScrollRange(child);
                    if (firstFullParent) {
                        upperVisibleHeight = Math.max(upperVisibleHeight,
                                height);
                    }
                } else if (lowerContainer == child) {
                    lowerContainerHeight = child.getMeasuredHeight();
                    lowerVisibleHeight = clampToMeasuredHeight(lowerContainerHeight);
                    lowerContainerRange = getScrollRange(child);
                } else if (middleView == child) {
                    middleViewMeasuredHeight = child.getVisibility() == GONE ? 0
                            : child.getMeasuredHeight();
                    middleViewHeight = middleViewMeasuredHeight;
                }

            }
        }

    }

    /**
     * Caps a child height at this view's measured height.
     */
    private int clampToMeasuredHeight(int height) {
        return Math.min(height, getMeasuredHeight());
    }

    /**
     * A ListView has no usable scrollY, so its offset is reported as 0 at the top and otherwise as
     * one fifth of this view's height (200 for a 1000-pixel view), meaning only "not at top".
     */
    private int getViewScrollOffset(View v) {
        int r = 0;
        if (v != null) {
            if (v instanceof ListView) {
                r = isViewAtTop(v) ? 0 : getHeight() / 5;
            } else {
                r = v.getScrollY();
            }
        }
        return r;
    }

    /**
     * Only offsets of the first view are recorded.
     */
    private void saveFirstScrollY(View v) {
        if (v != null && v == firstScrollView) {
            firstScrollY = getViewScrollOffset(v);
        }

    }

    /**
     * A ListView scrolls smoothly and is treated as at top while that runs; other views jump to
     * zero at once.
     */
    private void scrollViewToTop(View v) {
        if (v == null) {
            return;
        }

        if (v instanceof ListView) {
            // treated as being at top while the smooth scroll runs
            smoothScrollingToTop = true;
            ((ListView) v).smoothScrollToPosition(0);
        } else {
            v.scrollTo(0, 0);
        }
        saveFirstScrollY(v);
    }

    private void scrollViewBy(View v, int dx, int dy) {
        if (v != null) {
            if (v instanceof ListView) {
                ListView listView = (ListView) v;
                if (Build.VERSION.SDK_INT >= 19) {
                    // Older releases lack scrollListBy, so the list's internal motion method is
                    // called by reflection; any exception is swallowed and the list then does not
                    // move.
                    listView.scrollListBy(-dy);
                } else {
                    try {
                        Method m = AbsListView.class.getDeclaredMethod(
                                "trackMotionScroll", int.class, int.class);
                        m.setAccessible(true);
                        m.invoke(listView, dy, dy);
                    } catch (Exception e) {
                    }
                    
                }
            } else {
                v.scrollBy(dx, dy);

            }
            saveFirstScrollY(v);
        }
    }

    /**
     * A WebView's range is its content height times its scale, giving pixels; other views use
     * their measured height.
     */
    protected int getScrollRange(View v) {
        int r = 0;
        if (v != null) {
            if (v instanceof WebView) {
                r = (int) (((WebView) v).getContentHeight() * ((WebView) v)
                        .getScale());
            } else {
                r = v.getMeasuredHeight();
            }
        }

        return r;
    }

    /**
     * A null view counts as at its edge. Otherwise true when applying dy would bring the view's
     * bottom to or past the range: scrollY 1950, dy -80, extent 1000 and range 3000 give 3030 >=
     * 3000.
     */
    protected boolean isViewAtEdge(View v, int scrollRange, int scrollExtent,
            int dy) {
        return v == null || (v.getScrollY() - dy + scrollExtent >= scrollRange);
    }

    /**
     * Unless it is already there, moves the first view to where offset plus visible height equals
     * its range: range 3000, visible 1000 and offset 1200 scroll it by 800, computed from
     * upperContainer's offset.
     */
    protected void alignFirstScrollView() {
        firstScrollRange = getScrollRange(firstScrollView);
        if (!isViewAtEdge(firstScrollView, firstScrollRange,
                upperVisibleHeight, 0)) {
            int offset = getViewScrollOffset(upperContainer);
            int y = firstScrollRange - upperVisibleHeight - offset;
            // Force to move to the bottom
            scrollViewBy(firstScrollView, 0, y);
        }
    }

    /**
     * Runs after layout only in the inner and second states and never during a fling or settle, so
     * a layout pass cannot leave the first view away from its bottom.
     */
    protected void alignIfNeeded() {
        if ((curScrollState == ScrollState.Scroll_Inner || curScrollState == ScrollState.Scroll_Second)
                && !isFlinging
                && !isSettling) {
            alignFirstScrollView();
        }
    }

    /**
     * A null view is never at top. A ListView counts as at top while a smooth scroll to top runs,
     * when it has no children, or when item 0 is first and its top is at zero; other views use
     * scrollY <= 0.
     */
    protected boolean isViewAtTop(View v) {
        boolean b = false;
        if (v != null) {
            if (v instanceof ListView) {

                // if it is scrolling to top, don't bother to change states
                // flying around
                if (smoothScrollingToTop) {
                    b = true;
                } else {
                    ListView item = (ListView) v;
                    if (item.getChildCount() <= 0) {
                        b = true;
                    } else {
                        View child = item.getChildAt(0);
                        if (child == null) {
                            b = true;
                        } else if (item.getFirstVisiblePosition() == 0
                                && child.getTop() == 0) {
                            b = true;
                        }
                    }
                }

            } else {
                if (v.getScrollY() <= 0) {
                    b = true;
                }
            }
        }

        return b;
    }
}
