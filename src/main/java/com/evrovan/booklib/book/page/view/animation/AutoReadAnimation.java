/*
 * Plays auto reading as a vertical wipe or scroll between two full-screen snapshots of the current
 * and next page. startAnimation reads the page style, header and footer text and speed, snapshots
 * both pages with cacheView, then runs a linear ValueAnimator from the current offset up to the
 * screen height. Each update stores the offset and invalidates the view, whose draw call renders
 * either cover mode or scroll mode. A touch cancels the animator, a drag moves the offset by hand,
 * and a release either pauses (tap), turns the page (dragged to the bottom) or resumes. addPage
 * must come before startAnimation, because cacheView draws both pages.
 */
package com.evrovan.booklib.book.page.view.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import com.evrovan.booklib.R;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.config.PageConfig;
import com.evrovan.booklib.book.config.PageStyle;
import com.evrovan.booklib.book.page.util.PageUtil;
import com.evrovan.booklib.book.page.view.PageManager;
import com.evrovan.booklib.book.page.view.PageView;
import com.evrovan.booklib.book.page.view.page.BookPage;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.commonlib.log.Logger;

public class AutoReadAnimation implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, BookAnimation {

    public static final String TAG = "AutoReadAnimation";

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private PageView mPageView;
    /**
     * Holds the rectangle from the top of the screen down to the current offset, rebuilt on every
     * draw; in cover mode it clips the next page inside it and the current page outside it.
     */
    private Path mTopPath;

    private BookPage mCurrentPage;
    private BookPage mNextPage;

    private ValueAnimator mAnimator;

    private PageConfig mPageConfig;

    private int mWidth;
    private int mHeight;

    private float mTouchX;
    private float mTouchY;

    /**
     * Progress in pixels, kept within 0..mHeight; the animator updates and drags in onTouch both
     * write it, and a nonzero value makes startAnimation resume instead of restarting.
     */
    private float mVerticalOffset;

    private Drawable mBackground;
    private NinePatchDrawable mShadow;
    private int mShadowHeight;

    /**
     * Screen-sized ARGB_8888 snapshots filled by cacheView and reallocated in onConfigChange; draw
     * only blits these and never draws the pages directly.
     */
    private Bitmap mCurrentBitmap;
    private Bitmap mNextBitmap;

    private String mTime;
    private String mProgress;
    private String mChapterName;

    /**
     * Header text baseline that centres the header text size inside the top margin, e.g. margin 60
     * and text size 20 give (60 - 20) / 2 + 20 = 40.
     */
    private final int mHeaderContentYOffset;

    private int mDuration;

    /**
     * Makes draw use the full height after a finished sweep, so the next page stays fully shown
     * after mVerticalOffset is reset to 0 and before the page turn redraws; onAnimationStart
     * clears it.
     */
    private boolean isAnimationEnd;
    private boolean isCoverMode;

    /**
     * ValueAnimator.cancel calls onAnimationCancel and then onAnimationEnd, so this flag lets
     * onAnimationEnd skip the page turn for a cancelled run.
     */
    private boolean isCancel;

    /**
     * -1 marks the first move after a touch down, so the first delta is measured from the down
     * point rather than from a previous move.
     */
    private float mLastMoveY;

    public AutoReadAnimation(PageView view) {
        mPageView = view;
        mPageConfig = BookConfig.getPageConfig();
        mHeight = mPageConfig.getScreenHeight();
        mWidth = mPageConfig.getScreenWidth();
        mAnimator = new ValueAnimator();
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addListener(this);
        mAnimator.addUpdateListener(this);
        mTopPath = new Path();
        // The cast requires this drawable resource to be a nine-patch.
        mShadow = (NinePatchDrawable) mPageView.getContext().getResources().getDrawable(R.drawable.auto_read_shadow);
        mShadowHeight = DeviceUtils2.dpToPx(7);

        Paint headPaint = mPageConfig.getHeaderPaint();
        mHeaderContentYOffset = (int) ((mPageConfig.getPageMarginTop() - headPaint.getTextSize()) / 2f + headPaint.getTextSize());
        mCurrentBitmap = Bitmap.createBitmap(mPageConfig.getScreenWidth(), mPageConfig.getScreenHeight(), Bitmap.Config.ARGB_8888);
        mNextBitmap = Bitmap.createBitmap(mPageConfig.getScreenWidth(), mPageConfig.getScreenHeight(), Bitmap.Config.ARGB_8888);
    }

    public void startAnimation() {
        // With no next page there is nothing to reveal, so auto reading is quit instead of
        // animated.
        if (mNextPage != null) {
            int color;
            PageStyle style = mPageConfig.getStyle();
            if (style.getBackType() == 2) {
                color = style.getBackground();
                mBackground = mPageView.getContext().getResources().getDrawable(color);
            } else {
                color = style.getBackground();
                mBackground = new ColorDrawable(color);
            }
            // The background is rebuilt and sized on each start, so style changes take effect on
            // the next run.
            mBackground.setBounds(0, 0, mWidth, mHeight);
            mTime = PageUtil.getCurrentTime();
            mProgress = PageManager.getInstance().getCurrentPageProgressString();
            mChapterName = BookManager.getInstance().getCurrentChapterInfo().name;
            isCoverMode = BookConfig.getAutoMode() == 2;

            int speed = BookConfig.getAutoSpeed();
            // Integer maths: a height of 1920 and speed 4 give 1920 / 8 = 240, then 240000 ms for
            // a full sweep; the division truncates before the multiply.
            mDuration = mHeight / (speed * 2) * 1000;
            // A nonzero offset means resuming after a pause or drag, so only the remaining
            // distance is animated.
            if (mVerticalOffset != 0) {
                cacheView();
                playAnimation(true);
            } else {
                cacheView();
                playAnimation(false);
            }
        } else {
            mPageView.quitAutoRead();
            Logger.e("Next page is null");
        }
    }

    private void cacheView() {
        Canvas cur = new Canvas(mCurrentBitmap);
        Canvas next = new Canvas(mNextBitmap);
        PageUtil.clearCanvas(cur);
        PageUtil.clearCanvas(next);
        // The flag is set before the pages draw so the snapshots include it; cover mode draws the
        // pages without setting it.
        if (!isCoverMode) {
            mCurrentPage.setFlag(4);
            mNextPage.setFlag(4);
        }
        mCurrentPage.draw(cur);
        mNextPage.draw(next);
    }

    @Override
    public void draw(Canvas canvas) {
        float offset = 0;
        // After the end the offset is already 0, so mHeight is used instead to avoid snapping back
        // to the current page for a frame.
        if (isAnimationEnd) {
            offset = mHeight;
        } else {
            offset = mVerticalOffset;
        }
        mTopPath.reset();
        mTopPath.addRect(0, 0, mWidth, offset, Path.Direction.CCW);
        // Cover mode shows the next page above the offset line, the current page below it, and a
        // shadow strip just under the line.
        if (isCoverMode) {
            canvas.save();
            canvas.clipPath(mTopPath);
            canvas.drawBitmap(mNextBitmap, 0, 0, mPaint);
            canvas.restore();

            canvas.save();
            canvas.clipPath(mTopPath, Region.Op.DIFFERENCE);
            canvas.drawBitmap(mCurrentBitmap, 0, 0, mPaint);
            canvas.restore();

            mShadow.setBounds(0, (int) offset, mWidth, (int) offset + mShadowHeight);
            mShadow.draw(canvas);
        } else {
            mBackground.draw(canvas);
            // The returned count lets restoreToCount undo the clip and any nested saves together.
            int save = canvas.save();
            canvas.clipRect(0, mPageConfig.getPageMarginTop(), mWidth, mHeight - mPageConfig.getPageMarginBottom());
            canvas.save();
            canvas.translate(0, -offset);
            canvas.drawBitmap(mCurrentBitmap, 0, 0, mPaint);
            canvas.restore();

            canvas.save();
            canvas.translate(0, mHeight - offset);
            canvas.drawBitmap(mNextBitmap, 0, 0, mPaint);
            canvas.restore();
            canvas.restoreToCount(save);

            // Header and footer are drawn after the clip and translation are undone, so they stay
            // fixed while the text scrolls.
            PageUtil.drawCommonHeader(canvas, mChapterName, mPageConfig.getPageMarginLeft(), mHeaderContentYOffset);
            PageUtil.drawCommonFooter(canvas, mTime, mProgress, mPageConfig.getPageMarginLeft(),
                    mPageConfig.getPageMarginTop() + mPageConfig.getPageHeight(), mPageConfig.getPageMarginBottom());
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        boolean consume = false;
        // consume is never changed, so this method returns false for every event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling sets isCancel through onAnimationCancel, so the interrupted run does
                // not turn the page.
                if (mAnimator.isRunning()) {
                    mAnimator.cancel();
                }
                mLastMoveY = -1;
                mTouchX = event.getX();
                mTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                float deltaY;
                if (mLastMoveY < 0) {
                    deltaY = moveY - mTouchY;
                } else {
                    deltaY = moveY - mLastMoveY;
                }
                mLastMoveY = moveY;

                // In cover mode a downward drag reveals more of the next page; in scroll mode an
                // upward drag advances the text.
                if (isCoverMode) {
                    mVerticalOffset += deltaY;
                } else {
                    mVerticalOffset -= deltaY;
                }

                // Out-of-range values are clamped to 0 or mHeight, with no redraw on that event.
                if (mVerticalOffset >= 0 && mVerticalOffset <= mHeight) {
                    mPageView.invalidate();
                } else {
                    if (mVerticalOffset < 0) {
                        mVerticalOffset = 0;
                    } else {
                        mVerticalOffset = mHeight;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                double distance = PageUtil.calcDistance(new PointF(mTouchX, mTouchY), new PointF(upX, upY));
                // Movement under 5 px counts as a tap, which pauses auto reading.
                if (distance < 5) {
                    onClickEvent();
                } else {
                    // A drag to the full height turns the page at once, with the same steps
                    // onAnimationEnd takes.
                    if (mVerticalOffset >= mHeight) {
                        isAnimationEnd = true;
                        mVerticalOffset = 0;
                        mPageView.turnPage(true);
                    } else {
                        playAnimation(true);
                    }
                }
                break;
        }
        return consume;
    }

    private void playAnimation(boolean fromStart) {
        if (fromStart) {
            // The duration is scaled to the distance left: mDuration 240000, height 1920 and
            // offset 960 give 120000 ms.
            mAnimator.setDuration((long) (mDuration * ((mHeight - mVerticalOffset) * 1.0 / mHeight)));
            mAnimator.setFloatValues(mVerticalOffset, mHeight);
        } else {
            mAnimator.setDuration(mDuration);
            mAnimator.setFloatValues(0, mHeight);
        }
        mAnimator.start();
    }

    private void onClickEvent() {
        // Cancel comes first so the pause callback runs with the animator stopped and no page turn
        // pending.
        mAnimator.cancel();
        mPageView.onAutoReadPause();
    }

    @Override
    public void addPage(BookPage prev, BookPage cur, BookPage next) {
        mCurrentPage = cur;
        mNextPage = next;
    }

    @Override
    public boolean onKey(KeyEvent event) {
        return false;
    }

    @Override
    public boolean isTouchAnimation() {
        return true;
    }

    @Override
    public boolean isPlayAnimation() {
        return false;
    }

    @Override
    public void onConfigChange() {
        // The dimensions and the page snapshots are refreshed here.
        mHeight = mPageConfig.getScreenHeight();
        mWidth = mPageConfig.getScreenWidth();
        // New snapshots are blank until the next cacheView; the background bounds are only
        // refreshed in startAnimation.
        mCurrentBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mNextBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
    }

    @Override
    public int getType() {
        return TYPE_AUTO;
    }

    @Override
    public Region getClickRegion(boolean isNext) {
        // Auto reading has no tap regions for turning pages.
        return null;
    }

    @Override
    public Boolean isMoveNext() {
        return true;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        isAnimationEnd = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only a run that was not cancelled turns the page; a cancelled run just clears the flag
        // for the next run.
        if (!isCancel) {
            isAnimationEnd = true;
            mVerticalOffset = 0;
            mPageView.turnPage(true);
        } else {
            isCancel = false;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        isCancel = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Log.d(TAG, "onAnimationUpdate: ");
        // The value is a float because setFloatValues configures the animator.
        mVerticalOffset = (float) animation.getAnimatedValue();
        mPageView.invalidate();
    }
}
