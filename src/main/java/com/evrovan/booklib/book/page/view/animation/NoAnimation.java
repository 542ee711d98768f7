/*
 * Turns pages instantly, with no transition, in response to taps, swipes and volume keys. draw
 * only paints the current page. onTouch keeps the down point and uses the scaled touch slop to
 * tell a tap from a swipe. On release, a tap is matched against the previous and next regions and
 * a swipe is judged by its direction. checkPrePage and checkNextPage decide whether a turn may
 * happen and ask the PageView to perform it.
 */
package com.evrovan.booklib.book.page.view.animation;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.evrovan.booklib.book.page.util.PageUtil;
import com.evrovan.booklib.book.page.view.PageView;
import com.evrovan.commonlib.util.NetworkUtils;

public class NoAnimation extends BaseAnimation {
    private PageView mPageView;
    private int mCurrentIndex;
    private float mTouchX;
    private float mTouchY;

    public NoAnimation(PageView pageView) {
        mPageView = pageView;
    }

    @Override
    public void draw(Canvas canvas) {
        mCurrentPage.draw(canvas);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Events count as consumed unless a turn is blocked, a tap misses both regions, a drag has
        // no neighbouring page, or the gesture is cancelled.
        boolean consumed = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = event.getX();
                mTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                if (checkHasMoved(x, y)) {
                    // A leftward drag aims at the next page; when there is none, the direction is
                    // stored through setMoveNext and the event is returned unconsumed.
                    if (x < mTouchX) {
                        //跳下一页
                        if (mNextPage != null) {
                            //do nothing
                        } else {
                            //没有下一页了
                            setMoveNext(true);
                            consumed = false;
                        }
                    } else {
                        if (mPreviousPage != null) {
                            //do nothing
                        } else {
                            setMoveNext(false);
                            consumed = false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                float eventX = event.getX();
                float eventY = event.getY();
                // A release within the slop is a tap; the previous region is tested first, so a
                // point lying in both regions turns back.
                if (!checkHasMoved(eventX, eventY)) {
                    if (mTurnPreviousRegion.contains((int) eventX, (int) eventY)) {
                        consumed = checkPrePage();
                    } else if (mTurnNextRegion.contains((int) eventX, (int) eventY)) {
                        consumed = checkNextPage();
                    } else {
                        consumed = false;
                    }
                    break;
                }

                // A swipe turns by direction alone: ending right of the start goes back, and
                // anything else, including an unchanged x, goes forward.
                if (eventX > mTouchX) {
                    consumed = checkPrePage();
                } else {

                    consumed = checkNextPage();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                consumed = false;
                break;
        }
        return consumed;
    }

    /**
     * Returns false when there is no next page, or when that page has type 3 and no network is
     * available; otherwise asks the view to turn forward and returns true.
     */
    private boolean checkNextPage() {
        boolean result = false;
        if (mNextPage != null) {
            if (mNextPage.getPageType() == 3
                    && !NetworkUtils.isNetworkAvailable(mPageView.getContext())) {
            } else {
                result = true;
                mPageView.turnPage(true);
            }
        }
        return result;
    }

    private boolean checkPrePage() {
        boolean result = false;
        if (mPreviousPage != null) {
            if (mPreviousPage.getPageType() == 3
                    && !NetworkUtils.isNetworkAvailable(mPageView.getContext())) {
            } else {
                result = true;
                mPageView.turnPage(false);
            }
        }
        return result;
    }

    /**
     * Example: with a scaled slop of 16 px, a point 10 px from the down point is still a tap,
     * while one 20 px away counts as a move.
     */
    private boolean checkHasMoved(float x, float y) {
        PointF point1 = new PointF(x, y);
        PointF point2 = new PointF(mTouchX, mTouchY);

        double distance = PageUtil.calcDistance(point1, point2);

        int touchSlop = ViewConfiguration.get(mPageView.getContext()).getScaledTouchSlop();

        return distance > touchSlop;
    }

    @Override
    public boolean isTouchAnimation() {
        return false;
    }

    @Override
    public boolean isPlayAnimation() {
        return false;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    protected boolean onVolumeUp() {
        // Unlike a touch, volume keys skip the type 3 network check, report a missing page through
        // onNoPage, and always count as handled.
        if (mPreviousPage == null) {
            mPageView.onNoPage(false);
        } else {
            mPageView.turnPage(false);

        }
        return true;
    }

    @Override
    protected boolean onVolumeDown() {
        if (mNextPage == null) {
            mPageView.onNoPage(true);
        } else {
            mPageView.turnPage(true);
        }
        return true;
    }
}
