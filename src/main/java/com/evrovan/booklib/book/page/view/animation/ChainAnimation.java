/*
 * Horizontal slide page turn built from snapshots of the previous, current and next pages. During
 * a drag, a left/right bitmap pair and their x offsets follow the finger. On release, or on a tap
 * in a turn region or a volume key, startAnimation runs a ScrollerAnimation. That animation
 * reports progress through updateAnimation and finishes in endAnimation, which turns the page or
 * springs back and clears the snapshots. Direction, cancel and move flags are reset on each touch
 * down.
 */
package com.evrovan.booklib.book.page.view.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.page.util.PageUtil;
import com.evrovan.booklib.book.page.view.PageView;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.commonlib.util.NetworkUtils;
import com.evrovan.commonlib.log.Logger;

public class ChainAnimation extends BaseAnimation implements ScrollerAnimation.ScrollerAnimationListener {

    public static final String TAG = "ChainAnimation";

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private PageView mPageView;
    private Context mContext;

    ScrollerAnimation mScrollerAnimation;

    private static final int DURATION = 400;

    private boolean isAnimation;//动画是否进行中
    private boolean isMove;//手指是否移动了

    private Bitmap mNextBitmap;
    private Bitmap mCurrentBitmap;
    private Bitmap mPreviousBitmap;
    private Bitmap mLeftBitmap;
    private Bitmap mRightBitmap;
    /**
     * X translations of the two drawn bitmaps; updateAnimation keeps the left offset at the right
     * offset minus the width, so the pages stay edge to edge.
     */
    private float mLeftOffset;
    private float mRightOffset;

    /**
     * A release closer than 10 dp to the down point springs back instead of turning.
     */
    private int mTurnPageCriticalValue;//翻页的临界值
    private int mAnimationMoveDistance;//动画需要移动的距离
    /**
     * 手指move的距离
     */
    private float moveDistance;

    /**
     * 手指Down事件的位置
     */
    private float mTouchX, mTouchY;

    private float mReleaseX;

    private boolean isNext;//代表动画的方向是否为下一页

    private boolean isCancelAnimation;//此次滑动过程中是否取消翻页
    private boolean isPlayAnimation;

    public ChainAnimation(PageView pageView) {
        mPageView = pageView;

        mTurnPageCriticalValue = DeviceUtils2.dpToPx(10);

        mContext = mPageView.getContext();

        // mWidth and mHeight are already set here because the BaseAnimation constructor ran init.
        mNextBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
        mCurrentBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
        mPreviousBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
        initAnimation();
    }

    private void initAnimation() {
        mScrollerAnimation = new ScrollerAnimation(mContext);
        mScrollerAnimation.setDuration(DURATION);
        mScrollerAnimation.addScrollerAnimationListener(this);
    }

    @Override
    public void draw(Canvas canvas) {
        // Before any drag the pair is unset, and after onConfigChange it may point at recycled
        // bitmaps, so nothing is drawn then.
        if (mLeftBitmap == null || mRightBitmap == null || mLeftBitmap.isRecycled() || mRightBitmap.isRecycled()) {
            Logger.e("Animation page is null");
        } else {
            canvas.save();
            canvas.translate(mLeftOffset, 0);
            canvas.drawBitmap(mLeftBitmap, 0, 0, mPaint);
            canvas.restore();
            canvas.save();
            canvas.translate(mRightOffset, 0);
            canvas.drawBitmap(mRightBitmap, 0, 0, mPaint);
            canvas.restore();
        }
    }

    /**
     * Returns false when there is no current page, or when the current page has type 3 and the
     * network is unavailable.
     */
    private boolean checkPage() {
        boolean consume = true;
        if (mCurrentPage == null) {
            consume = false;
        }
        if (mCurrentPage != null && mCurrentPage.getPageType() == 3) {
            boolean available = NetworkUtils.isNetworkAvailable(mPageView.getContext());
            if (!available) {
                consume = false;
            }
        }
        return consume;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        boolean consume = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isCancelAnimation = false;
                isAnimation = false;
                isMove = false;
                mTouchX = event.getX();
                mTouchY = event.getY();
                if (checkPage()) {
                    consume = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within the touch slop only test the distance; the first move beyond it
                // snapshots the pages once and starts the drag.
                if (isMove) {
                    float tempX = event.getX();
                    // Direction is taken from each move's x against the down x, so it can flip
                    // during one drag.
                    isNext = tempX <= mTouchX;//代表下一页 上一页

                    if (isNext) {//判断移动的方向为下一页或者上一页，若是对应的页面不存在，就没有必要去动画了。
                        // Toward a missing page, only the direction is recorded and no frame is
                        // drawn.
                        if (mNextPage == null) {
                            setMoveNext(true);
                            break;
                        }
                    } else {
                        if (mPreviousPage == null) {
                            setMoveNext(false);
                            break;
                        }
                    }

                    isAnimation = true;
                    float deltaX = Math.abs(tempX - mTouchX);

                    // Width 1080 with the finger 300 px to the left puts the current page at -300
                    // and the next page at 780; 300 px to the right puts the previous page at -780
                    // and the current page at 300.
                    if (isNext) {
                        mLeftBitmap = mCurrentBitmap;
                        mRightBitmap = mNextBitmap;
                        mLeftOffset = -deltaX;
                        mRightOffset = mWidth - deltaX;
                    } else {
                        mLeftBitmap = mPreviousBitmap;
                        mRightBitmap = mCurrentBitmap;
                        mLeftOffset = -(mWidth - deltaX);
                        mRightOffset = deltaX;
                    }
                    mPageView.invalidate();
                } else {
                    double moveDistance = PageUtil.calcDistance(new PointF(event.getX(), event.getY()), new PointF(mTouchX, mTouchY));
                    int slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
                    if (moveDistance >= slop) {
                        isMove = true;
                        cacheView();
                    }
                }
                consume = true;
                break;
            case MotionEvent.ACTION_UP:
                mReleaseX = event.getX();
                float mReleaseY = event.getY();
                if (isMove) {
                    // Released toward a missing page: flags reset and a redraw, with no animation.
                    if ((isNext ? mNextPage : mPreviousPage) == null) {
                        isMove = false;
                        isAnimation = false;
                        mPageView.invalidate();
                        consume = true;
                        break;
                    }
                    moveDistance = Math.abs(mReleaseX - mTouchX);//滑动距离
                    if (moveDistance < mTurnPageCriticalValue) {
                        isCancelAnimation = true;
                    }
                    // Width 1080 and a 400 px drag leave 680 px to scroll when turning, or 400 px
                    // back when cancelled.
                    if (!isCancelAnimation) {//如果不是取消翻页的话，移动的距离就是屏幕的宽度减去滑动的距离，因为当前页已经滑动了一段距离了。
                        mAnimationMoveDistance = (int) (mWidth - moveDistance);
                    } else {//如果是取消了翻页的话。直接滑动moveDistance
                        mAnimationMoveDistance = (int) moveDistance;
                    }
                    consume = true;
                    startAnimation();
                } else {
                    // A tap with click turning enabled acts like a volume key, according to which
                    // region holds the release point.
                    if (BookConfig.isClickTurnPage()) {
                        moveDistance = 0;
                        if (mTurnPreviousRegion.contains((int) mReleaseX, (int) mReleaseY)) {
                            consume = onVolumeUp();
                        } else if (mTurnNextRegion.contains((int) mReleaseX, (int) mReleaseY)) {
                            consume = onVolumeDown();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets the flags without a redraw or a page turn.
                isAnimation = false;
                isMove = false;
                isCancelAnimation = false;
                consume = true;
                break;
        }
        return consume;
    }

    /**
     * The current page is drawn unconditionally, so it must be set; a missing neighbour leaves its
     * bitmap unchanged.
     */
    private void cacheView() {
        if (mNextPage != null) {
            Canvas c = new Canvas(mNextBitmap);
            mNextPage.draw(c);
        }

        Canvas c = new Canvas(mCurrentBitmap);
        mCurrentPage.draw(c);

        if (mPreviousPage != null) {
            Canvas previousc = new Canvas(mPreviousBitmap);
            mPreviousPage.draw(previousc);
        }
    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        // Tap and volume turns never passed through the drag path, so the snapshots are taken
        // here.
        cacheView();
        // The bitmap pair is chosen before the scroller starts; for a cancelled drag the pair from
        // the drag is kept.
        startScrollAnimation();
		/*按移动距离占宽度的比例计算时长，移动整个宽度时为400ms*/
        mScrollerAnimation.setDuration(mAnimationMoveDistance * DURATION / mWidth);
        mScrollerAnimation.setDistance(mAnimationMoveDistance);
        mScrollerAnimation.startAnimation();
    }

    @Override
    public boolean isTouchAnimation() {
        return isAnimation;
    }

    @Override
    public boolean isPlayAnimation() {
        return isPlayAnimation;
    }

    @Override
    public int getType() {
        return TYPE_CHAIN;
    }

    /**
     * A full-width slide to the previous page: moveDistance 0 makes updateAnimation move the right
     * offset from 0 to the width. It returns true even when there is no previous page.
     */
    @Override
    protected boolean onVolumeUp() {
        if (mPreviousPage != null) {
            isNext = false;
            moveDistance = 0;
            mAnimationMoveDistance = mWidth;
            mReleaseX = 0;
            mLeftOffset = -mWidth;
            mRightOffset = 0;
            startAnimation();
        } else {
            mPageView.onNoPage(false);
        }
        return true;
    }

    /**
     * A full-width slide to the next page: the right offset goes from the width down to 0 as the
     * distance grows.
     */
    @Override
    protected boolean onVolumeDown() {
        if (mNextPage != null) {
            isNext = true;
            moveDistance = 0;
            mAnimationMoveDistance = mWidth;
            mReleaseX = mWidth;
            mLeftOffset = 0;
            mRightOffset = mWidth;
            startAnimation();
        } else {
            mPageView.onNoPage(true);
        }
        return true;
    }

    /**
     * The distance from the scroller is added to what the finger already covered: turning next
     * with width 1080, moveDistance 400 and distance 300 gives a right offset of 380 and a left
     * offset of -700; results are clamped to 0..mWidth.
     */
    @Override
    public void updateAnimation(float distance) {
        if (!isCancelAnimation) {//不取消翻页
            if (isNext) {//到下一页
                if (mWidth - moveDistance - distance < 0) {
                    mRightOffset = 0;
                } else {
                    mRightOffset = mWidth - moveDistance - distance;
                }
            } else {//到上一页
                if (moveDistance + distance > mWidth) {
                    mRightOffset = mWidth;
                } else {
                    mRightOffset = moveDistance + distance;
                }
            }
        } else {//取消翻页
            // Cancelling moves the right bitmap back toward where it started: off-screen at the
            // width for a next drag, or at 0 for a previous drag.
            if (isNext) {
                float rightOffset = mWidth - moveDistance + distance;
                if (rightOffset > mWidth) {
                    mRightOffset = mWidth;
                } else {
                    mRightOffset = rightOffset;
                }
            } else {
                float rightOffset = moveDistance - distance;
                if (rightOffset < 0) {
                    mRightOffset = 0;
                } else {
                    mRightOffset = rightOffset;
                }
            }
        }
        mLeftOffset = -(mWidth - mRightOffset);

        mPageView.invalidate();
    }

    /**
     * The slide only moved bitmaps, so a completed slide must ask the view to turn the page; after
     * that the snapshots are cleared and the offsets parked for the direction.
     */
    @Override
    public void endAnimation() {
        isAnimation = false;
        //完成动画之后，也不能忘了我们的位移动画只是一个滑动的动画没有改变真正的位置，需要真正翻页。
        if (!isCancelAnimation) {//不取消翻页
            mPageView.turnPage(isNext);
        } else {
            mPageView.invalidate();
            isCancelAnimation = false;
        }
        isMove = false;

        Canvas c = new Canvas(mPreviousBitmap);
        PageUtil.clearCanvas(c);

        c = new Canvas(mCurrentBitmap);
        PageUtil.clearCanvas(c);

        c = new Canvas(mNextBitmap);
        PageUtil.clearCanvas(c);

        isPlayAnimation = false;

        // Next parks the left bitmap on screen and the right one just off it; previous parks the
        // left bitmap just off screen and the right one at 0.
        if (isNext) {
            mLeftOffset = 0;
            mRightOffset = mWidth;
        } else {
            mRightOffset = 0;
            mLeftOffset = -mWidth;
        }
    }

    /**
     * 开始动画
     */
    public void startScrollAnimation() {
        isAnimation = true;
        isPlayAnimation = true;
        if (!isCancelAnimation) {
            if (isNext) {
                mLeftBitmap = mCurrentBitmap;
                mRightBitmap = mNextBitmap;
            } else {
                mLeftBitmap = mPreviousBitmap;
                mRightBitmap = mCurrentBitmap;
            }
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    private void recycleBitmaps() {
        recycleBitmap(mNextBitmap);
        recycleBitmap(mCurrentBitmap);
        recycleBitmap(mPreviousBitmap);
    }

    /**
     * super runs first so the new bitmaps get the updated size; the old ones are recycled, which
     * draw detects through isRecycled.
     */
    @Override
    public void onConfigChange() {
        super.onConfigChange();
        recycleBitmaps();
        mNextBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mCurrentBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mPreviousBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
    }
}
