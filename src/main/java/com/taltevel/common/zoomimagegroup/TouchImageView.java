/*
 * Shows a bitmap that can be dragged, pinch-zoomed, double-tap-zoomed and flung, by editing one
 * Matrix that the ImageView draws with. Touches enter through the listener installed in init,
 * which feeds a VelocityTracker and, once a bitmap is set, a ScaleGestureDetector, then switches
 * on the action: down starts a drag and schedules a long-press message, up detects taps and double
 * taps, move pans through translateImage, and two-finger moves zoom through ScaleListener or,
 * without a detector, through inline distance math. fitImageToView, run from onMeasure and
 * onSizeChanged, computes the fit scale and centring gaps that updateBounds, translateImage and
 * updateEdgeFlags then clamp against. Bitmaps taller than the piece limit are split into strips
 * that onDraw stacks using the matrix. The edge flags feed checkLeftEdgeTouch and
 * checkRightEdgeTouch, which report when a mostly horizontal move has reached an edge of a zoomed
 * image.
 */
package com.taltevel.common.zoomimagegroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.taltevel.common.util.BitmapScaler;
import com.taltevel.common.util.DisplayUtil;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * mCurrentScale is relative to the fit scale chosen by fitImageToView, so 1 means the bitmap fits
 * the view and mMinScale and mMaxScale bound zooming around that fit.
 */
@SuppressLint("NewApi")
public class TouchImageView extends SelfDownloadImageView implements ZoomChild {
    /**
     * 当前位矩阵中的位移变
     **/
    private float        m_matrixTransX;
    /**
     * 当前位矩阵中的位移变化量
     **/
    private float        m_matrixTransY;

    /**
     * Bitmap壁层
     **/
    private Bitmap       mBitmap            = null;
    /**
     * Bitmap分层
     **/
    private Bitmap[]     mBitmaps           = null;
    /**
     * 当前变换矩阵
     **/
    private Matrix       mMatrix            = new Matrix();
    /**
     * 矩阵缓存
     **/
    private Matrix       mSavedMatrix       = new Matrix();

    /**
     * 触控模式
     **/
    private final static int NONE        = 0;
    /**
     * 单点触控
     **/
    private final static int DRAG        = 1;
    /**
     * 多点触控
     **/
    private final static int ZOOM        = 2;

    /**
     * One of NONE, DRAG or ZOOM: ACTION_DOWN sets DRAG, a second pointer more than 10 px away or
     * onScaleBegin sets ZOOM, and ACTION_UP or ACTION_POINTER_UP set NONE; isNotZoomed and the
     * edge checks read it.
     */
    private int          mMotionState  = NONE;

    /**
     * 缩放对象
     **/
    private Object       mScaleGestureDetector;
    /**
     * Matrix持有的值的初始化
     **/
    private float[]      mMatrixValues;

    /**
     * Position of the previous move in a drag; each ACTION_MOVE pans by the difference from it and
     * then overwrites it.
     */
    private PointF       mLastTouch         = new PointF();
    /**
     * 缩放时多触点的中点
     **/
    private PointF       mPointMiddle       = new PointF();
    /**
     * 按下时的触点
     **/
    private PointF       mLastDownPoint     = new PointF();
    /**
     * Bitmap size after setImageBitmap may have shrunk it to maxHeight wide; fitImageToView
     * divides the view size by these and checkBtimapChanged compares them with the last recorded
     * size.
     */
    private float        mBitmapWidth;
    private float        mBitmapHeight;

    /**
     * 初始化的大小
     **/
    private float        mBaseScaledWidth;
    /**
     * 初始化的大小
     **/
    private float        mBaseScaledHeight;
    /**
     * 初始居中时的边距
     **/
    private float        mNonScaledWidth;
    /**
     * 初始居中时的边距
     **/
    private float        mNonScaledHeight;

    /**
     * 总和位移量
     **/
    private float        mActivatedMarginX;
    /**
     * 总和位移量
     **/
    private float        mActivatedMarginY;

    /**
     * 当前缩放比例
     **/
    private float        mCurrentScale      = 1f;
    /**
     * 最小缩放比例
     **/
    private float        mMinScale          = 1f;
    /**
     * 最大缩放比例
     **/
    private float        mMaxScale          = 3f;

    /**
     * 缩放时两点的距离
     **/
    private float        mCurrentPointDistance  = 1f;
    /**
     * 上一次拖动的位移量
     **/
    private PointF       mLastDelta         = new PointF(0, 0);

    /**
     * X方向速度
     **/
    private float        mVelocityX         = 0;
    /**
     * Y方向速度
     **/
    private float        mVelocityY         = 0;

    /**
     * Obtained on the first touch and recycled in onDetachedFromWindow; velocities are read in
     * pixels per millisecond because computeCurrentVelocity is given units of 1.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * 惯性滑动的上一次时间
     **/
    private long         mLastActionDownTime = 0;
    /**
     * 上一次单击的时间,用于判断双击
     **/
    private long         mLastTapTime        = 0;

    /**
     * View size from the measure spec in onMeasure or from onSizeChanged; used as the scaling
     * centre and as the bound for every clamp.
     */
    private float        mWidth;
    private float        mHeight;

    /**
     * 手指浮起时的动画标识
     **/
    private boolean      mIsFlinging        = false;

    /**
     * -1 until setIndexInParent is called; returned through ZoomChild.getIndexInParent.
     */
    private int          mIndexInParent     = -1;

    /**
     * 日志标签
     */
    private String       TAG                = "TouchImageView";

    /**
     * 点击Handler
     */
    private TapMessageHandler handler            = null;
    /**
     * 是否等待处理动作
     **/
    private boolean      mIsPendingClicked         = false;
    /**
     * Key returned by TaskScheduler.schedule for the pending click or long-press task, so
     * cancelPendingAction can cancel it.
     */
    private String       mPendingTaskKey;
    /**
     * Set when the long-press message is handled and cleared on each ACTION_DOWN; while true,
     * ACTION_UP schedules no single click.
     */
    private boolean      mIsLongPressed       = false;
    /**
     * 点击监听
     **/
    private OnClickListener      mOnClickListener;
    /**
     * 长按监听
     **/
    private View.OnLongClickListener mOnLongClickListener;
    /**
     * 拖动监听
     **/
    private DragListener mDragListener;

    /**
     * 触屏超出边际判断常值
     */
    private static int     mTouchSlop;
    /**
     * 图像绘制矩形,源矩形
     **/
    private Rect         mSrcBitmapRect     = new Rect();
    /**
     * 图像绘制矩形,目的矩形
     */
    private Rect         mDstBitmapRect     = new Rect();
    /**
     * 矩阵变换的值
     */
    private float[]      mMatrixDiffs       = new float[9];

    /**
     * 是否缩放到原始大小
     */
    private boolean      mIsFullScreen      = false;

    /**
     * 图片单块的最大尺寸
     */
    private final int    maxHeight          = DisplayUtil.getMaxBitmapSize();
    /**
     * Recomputed by updateEdgeFlags from the current translation; each flag is cleared first, so
     * they reflect only the latest matrix.
     */
    public  boolean      mIsAtLeftEdge      = false;
    public  boolean      mIsAtTopEdge       = false;
    public  boolean      mIsAtRightEdge     = false;
    public  boolean      mIsAtBottomEdge    = false;
    /**
     * While false, fitImageToView refits unconditionally; a fit sets it true and onSizeChanged or
     * a changed bitmap size clears it.
     */
    private boolean      mIsCheckingSlide   = false;
    /**
     * Set on the first call to either edge check, so updateEdgeFlags is run from there only that
     * first time.
     */
    private boolean      mIsStartFitting    = false;
    /**
     * Created on the constructing thread's looper; runs the double-tap zoom frames.
     */
    private Handler      mHandler           = new Handler();
    /**
     * Scale increment per animation frame; nonzero while a double-tap zoom runs, during which the
     * touch listener swallows every event, and reset to 0 when a limit is reached.
     */
    private float        mScaleStep         = 0;

    /**
     * One frame of the double-tap zoom: adds mScaleStep, clamps to the limits, applies the change
     * and reposts itself every 10 ms until the clamp hits. Example: from 1 toward a max of 3 the
     * step is 0.2, so about ten frames climb to 3, where clamping sets direction to 1 and the step
     * back to 0.
     */
    private Runnable     mRunnable          = new Runnable() {
        @Override
        public void run() {
            // direction stays 1 only when the target had to be clamped, which is what ends the
            // animation.
            int direction = 1;
            float scaltTo = mCurrentScale + mScaleStep;
            Log.v("jdoe", "scaltTo=" + scaltTo + " #mScaleStep=" + mScaleStep);
            if (scaltTo < mMinScale) {
                scaltTo = mMinScale;
            } else if (scaltTo > mMaxScale) {
                scaltTo = mMaxScale;
            } else {
                direction = 0;
            }
            // Zooming in pivots on the last touch-down point, which is the double-tap position;
            // zooming out pivots on the view centre.
            if (mScaleStep > 0) {
                // The ratio target / current turns the absolute target scale into the relative
                // factor postScale needs.
                mMatrix.postScale(scaltTo / mCurrentScale, scaltTo / mCurrentScale, mLastDownPoint.x, mLastDownPoint.y);
                mCurrentScale = scaltTo;
            } else {
                mMatrix.postScale(scaltTo / mCurrentScale, scaltTo / mCurrentScale, mWidth / 2, mHeight / 2);
                mCurrentScale = scaltTo;
            }
            // Bounds must match the new scale before translateImage(0, 0) clamps and centres the
            // image.
            updateBounds();
            translateImage(0, 0);
            setImageMatrix(mMatrix);
            invalidate();
            // 未到达缩放极限时继续动画
            if (direction == 0) {
                mHandler.postDelayed(mRunnable, 10);
            } else {
                mScaleStep = 0;
            }
        }
    };

    /**
     * Runs the delayed tap messages on the handler's thread and holds the view only weakly, so a
     * queued message does not keep the view reachable.
     */
    static class TapMessageHandler extends Handler {
        private final WeakReference<TouchImageView> mParentView;

        TapMessageHandler(TouchImageView view) {
            mParentView = new WeakReference<TouchImageView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            TouchImageView view = mParentView.get();
            if (view != null) {
                // 0: 单击, 1: 长按
                if (msg.what == 0) {
                    // Clearing the last tap time keeps a later tap from counting as the second tap
                    // of a double tap.
                    view.mLastTapTime = 0;
                    // setOnClickListener is overridden to keep the listener here instead of
                    // passing it to View, so performClick alone would not reach it; it is called
                    // directly afterwards, and likewise for long clicks.
                    view.performClick();
                    if (view.mOnClickListener != null) {
                        view.mOnClickListener.onClick(view);
                    }
                } else if (msg.what == 1) {
                    view.mIsLongPressed = true;
                    view.performLongClick();
                    if (view.mOnLongClickListener != null) {
                        view.mOnLongClickListener.onLongClick(view);
                    }
                }
            }
        }
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        init();
    }

    public TouchImageView(Context context) {
        super(context);
        super.setClickable(true);
        init();
    }

    /**
     * Told when a touch turns into a drag.
     */
    public interface DragListener {
        /**
         * Called from ACTION_MOVE in drag mode on every move farther than the touch slop from the
         * down point, not only the first.
         */
        void onDragStart();
    }

    /*
       * 设置是否缩放到原始大小
       */
    public void setZoomToOriginalSize(boolean isFullScreen) {
        this.mIsFullScreen = isFullScreen;
    }

    /**
     * Cancels the scheduled click or long-press task if one is pending and clears the key; a
     * second call does nothing because the flag is cleared.
     */
    private void cancelPendingAction() {
        if (mIsPendingClicked && mPendingTaskKey != "") {
            TaskScheduler.getInstance().cancel(mPendingTaskKey);
            mIsPendingClicked = false;
            mPendingTaskKey = "";
        }
    }

    /**
     * Task given to TaskScheduler that forwards its message id, 0 for click and 1 for long press,
     * to the handler so the listeners run on the handler's thread.
     */
    private class DelayedMessageTask extends TimerTask {
        private int m_messageId = 0;

        public DelayedMessageTask(int msgId) {
            m_messageId = msgId;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(m_messageId);
        }
    }

    /**
     * Stored here rather than passed to View; TapMessageHandler calls it after a confirmed single
     * tap.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.mOnClickListener = l;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        this.mOnLongClickListener = l;
    }

    public void setCurrentView(ZoomChild view) {
    }

    public ZoomChild getCurrentView() {
        return null;
    }

    public void setIndexInParent(int index) {
        mIndexInParent = index;
    }

    @Override
    public int getIndexInParent() {
        return mIndexInParent;
    }

    /**
     * Runs from both constructors before any touch: creates the tap handler, switches to MATRIX
     * scaling so the matrix controls drawing, reads the touch slop into a field shared by all
     * instances, and installs the listener that drives every gesture.
     */
    protected void init() {
        handler = new TapMessageHandler(this);
        mMatrix.setTranslate(1f, 1f);
        mMatrixValues = new float[9];
        setImageMatrix(mMatrix);
        setScaleType(ImageView.ScaleType.MATRIX);
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

        // Returns false for each handled event, so the view's own onTouchEvent still runs; while a
        // double-tap animation is running it returns true and ignores the event.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent rawEvent) {
                if (mScaleStep != 0) {
                    return true;
                }
                // The tracker gets every event before velocity is read, capped at 20 px/ms; onDraw
                // multiplies it by elapsed milliseconds to fling.
                addVelocityTracking(rawEvent);
                //velocitytracker区段
                mVelocityTracker.computeCurrentVelocity(1, 20);
                mVelocityX = mVelocityTracker.getXVelocity();
                mVelocityY = mVelocityTracker.getYVelocity();

                //ScaleGestureDetector事件区段
                TouchEventWrapper current = TouchEventWrapper.wrap(rawEvent);

                // The detector exists only after a bitmap has been set on API 8 or later; when
                // present it handles pinch zoom through ScaleListener and the inline zoom code
                // under ACTION_MOVE is skipped.
                if (null != mScaleGestureDetector) {
                    ((ScaleGestureDetector) mScaleGestureDetector)
                            .onTouchEvent(rawEvent);
                }

                // Refreshes the cached translation that the branches below read.
                loadMatrixValues();

                PointF curr = new PointF(current.getX(), current.getY());
                /*
                  * 响应点击
                  * */

                switch (current.getAction() & MotionEvent.ACTION_MASK) {
                    // A long-press message (id 1) is scheduled with a delay of 500 and cancelled
                    // by lifting, a second finger or moving past the slop. The saved matrix and
                    // the down point are the references for slop checks, the double-tap pivot and
                    // the edge-check slope.
                    case MotionEvent.ACTION_DOWN:
                        //等待单击或长按事件
                        cancelPendingAction();
                        mPendingTaskKey = TaskScheduler.getInstance().schedule(new DelayedMessageTask(1), 500);
                        mIsPendingClicked = true;
                        mIsLongPressed = false;
                        mIsFlinging = false;
                        //缓存当前矩阵
                        mSavedMatrix.set(mMatrix);
                        //设置触控最后点
                        mLastTouch.set(current.getX(), current.getY());
                        mLastDownPoint.set(mLastTouch);
                        mMotionState = DRAG;
                        break;
                    // Lifting starts the fling that onDraw animates from the tracked velocity,
                    // timed from now.
                    case MotionEvent.ACTION_UP:
                        cancelPendingAction();
                        //触控动画标识
                        mIsFlinging = true;
                        mLastActionDownTime = System.currentTimeMillis();
                        //触控状态
                        mMotionState = NONE;

                        // A tap is an up within the touch slop of the down point on both axes.
                        int downX = (int) Math.abs(current.getX() - mLastDownPoint.x);
                        int downY = (int) Math.abs(current.getY() - mLastDownPoint.y);
                        if (downX < mTouchSlop && downY < mTouchSlop) {
                            long currentTime = System.currentTimeMillis();
                            // A second tap within 600 ms of the previous one becomes a double-tap
                            // zoom; otherwise a click message (id 0) is scheduled with a delay of
                            // 300 so a following tap can still cancel it, unless a long press has
                            // already fired.
                            if (currentTime - mLastTapTime <= 600) {
                                //双击缩放
                                cancelPendingAction();
                                startDoubleTapZoom();
                                mLastTapTime = 0;
                            } else if (!mIsLongPressed) {
                                mLastTapTime = currentTime;
                                cancelPendingAction();
                                mPendingTaskKey = TaskScheduler.getInstance().schedule(new DelayedMessageTask(0), 300);
                                mIsPendingClicked = true;
                            }
                        }

                        invalidate();
                        break;

                    // A second finger cancels any pending click; zoom mode starts only if the two
                    // pointers are more than 10 px apart.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        cancelPendingAction();
                        cancelPendingAction();
                        mCurrentPointDistance = getPointerDistance(current);
                        //缩放
                        if (mCurrentPointDistance > 10f) {
                            //设置缓存矩阵
                            mSavedMatrix.set(mMatrix);
                            //计算触控中点
                            computeMidpoint(mPointMiddle, current);
                            //缩放标识
                            mMotionState = ZOOM;
                        }
                        break;

                    // Any move stops a fling in progress.
                    case MotionEvent.ACTION_MOVE:
                        mIsFlinging = false;

                        if (mMotionState == DRAG) {
                            if (Math.abs(curr.x - mLastDownPoint.x) > mTouchSlop
                                    || Math.abs((curr.y - mLastDownPoint.y)) > mTouchSlop) {
                                if (mDragListener != null) {
                                    mDragListener.onDragStart();
                                }
                                cancelPendingAction();
                            }
                            // Panning uses the delta from the previous move, not from the down
                            // point, and translateImage clamps it to the image bounds.
                            float deltaX = curr.x - mLastTouch.x;
                            float deltaY = curr.y - mLastTouch.y;
                            //移动图像
                            translateImage(deltaX, deltaY);
                            mLastDelta.set(deltaX, deltaY);
                            //设置图象移动点
                            mLastTouch.set(curr.x, curr.y);
                        } else if (null == mScaleGestureDetector) {
                            // Inline pinch zoom, used only when no ScaleGestureDetector was
                            // created.
                            if (mMotionState == ZOOM) {
                                float newPointDistance = getPointerDistance(current);
                                // A step is applied only with two pointers and a distance change
                                // from 10 to 50 px; otherwise mCurrentPointDistance is kept, so
                                // the next event is compared with the old distance.
                                if (rawEvent.getPointerCount() >= 2 && !(10f > Math.abs(mCurrentPointDistance - newPointDistance)) && !(Math.abs(mCurrentPointDistance - newPointDistance) > 50f)) {
                                    // Example: fingers moving from 200 to 230 px apart give a
                                    // factor of 1.15; if that takes the scale from 2.8 to 3.22
                                    // past a max of 3, the factor is cut to 3 / 2.8, about 1.071.
                                    float scale = newPointDistance / mCurrentPointDistance;
                                    mCurrentPointDistance = newPointDistance;
                                    float origScale = mCurrentScale;
                                    mCurrentScale *= scale;

                                    if (mCurrentScale > mMaxScale) {
                                        mCurrentScale = mMaxScale;
                                        scale = mMaxScale / origScale;
                                    } else if (mCurrentScale < mMinScale) {
                                        mCurrentScale = mMinScale;
                                        scale = mMinScale / origScale;
                                    }
                                    //更新总移动量
                                    updateBounds();

                                    // While the scaled image is no larger than the view in either
                                    // direction, it scales about the view centre so it stays
                                    // centred; once larger in both, it scales about the finger
                                    // midpoint.
                                    if ((mBaseScaledWidth * mCurrentScale <= mWidth)
                                            || (mBaseScaledHeight * mCurrentScale <= mHeight)) {
                                        mMatrix.postScale(scale, scale, mWidth / 2, mHeight / 2);

                                        if (scale < 1f) {
                                            loadMatrixValues();
                                            if (scale < 1f) {
                                                centerImage();
                                            }
                                        }
                                    } else {
                                        //以双点中点为中心计算缩放矩阵
                                        PointF mid = getMidpoint(current);
                                        mMatrix.postScale(scale, scale, mid.x, mid.y);

                                        loadMatrixValues();
                                        //缩小时把图像拉回边界内
                                        if (scale < 1f) {
                                            if (m_matrixTransX < -mActivatedMarginX) {
                                                mMatrix.postTranslate(-(m_matrixTransX + mActivatedMarginX), 0f);
                                            } else if (m_matrixTransX > 0) {
                                                mMatrix.postTranslate(-m_matrixTransX, 0f);
                                            }

                                            if (m_matrixTransY < -mActivatedMarginY) {
                                                mMatrix.postTranslate(0f, -(m_matrixTransY + mActivatedMarginY));
                                            } else if (m_matrixTransY > 0) {
                                                mMatrix.postTranslate(0f, -m_matrixTransY);
                                            }
                                        }

                                    }

                                    updateEdgeFlags();
                                }
                            }
                        }

                        break;

                    // Lifting one of two fingers ends zoom mode, so the remaining finger does not
                    // pan until a new ACTION_DOWN sets DRAG.
                    case MotionEvent.ACTION_POINTER_UP:
                        cancelPendingAction();
                        mMotionState = NONE;
                        mVelocityX = 0;
                        mVelocityY = 0;
                        mSavedMatrix.set(mMatrix);

                        mCurrentPointDistance = getPointerDistance(current);
                        break;
                }

                // Every handled event reapplies the matrix and redraws, whether or not it changed.
                setImageMatrix(mMatrix);
                invalidate();
                return false;
            }
        });
    }

    /**
     * Toggles between the limits: at scale 1 it heads to mMaxScale, otherwise to mMinScale, in
     * steps of a tenth of the distance. Example: at 2.2 with a min of 1 the step is -0.12, and
     * mRunnable then pivots on the view centre.
     */
    private void startDoubleTapZoom() {
        if (mCurrentScale == 1) {
            mScaleStep = (mMaxScale - mCurrentScale) / 10;
        } else {
            mScaleStep = (mMinScale - mCurrentScale) / 10;
        }
        Log.v("jdoe", "saveScale=" + mCurrentScale + " #mScaleStep=" + mScaleStep);
        mHandler.postDelayed(mRunnable, 10);
    }


    public void reset() {
        resetScale();
    }

    /**
     * Scaling by mMinScale / mCurrentScale about the view centre undoes the zoom;
     * translateImage(0, 0) clamps and reloads the translation that centerImage then uses.
     */
    public void resetScale() {
        loadMatrixValues();
        //重置矩阵
        mMatrix.postScale(mMinScale / mCurrentScale, mMinScale / mCurrentScale, mWidth / 2, mHeight / 2);
        mCurrentScale = mMinScale;
        updateBounds();
        translateImage(0, 0);

        centerImage();
        setImageMatrix(mMatrix);
        invalidate();
    }

    /**
     * 当图象为原图时返回。
     *
     * @return true if image is in the original state
     */
    public boolean isNotZoomed() {
        return mMotionState == NONE && mCurrentScale == mMinScale;
    }

    /**
     * Draws the strips of a split bitmap, which the base ImageView does not hold, and steps the
     * fling animation.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Strips are stacked vertically, each starting at the previous strip's scaled bottom, all
        // sharing the matrix's X translation and X scale. Example: at scale 0.5 with strips 2000
        // and 1000 high starting at y 20, they span 20 to 1020 and 1020 to 1520.
        if (null != mBitmaps && mBitmaps.length > 0) {
            mMatrix.getValues(mMatrixDiffs);
            float x1 = mMatrixDiffs[2];
            int y1 = (int) mMatrixDiffs[5];
            float scale = mMatrixDiffs[0];
            for (int i = 0; i < mBitmaps.length; i++) {
                if (mBitmaps[i] != null) {
                    int w = mBitmaps[i].getWidth();
                    int h = mBitmaps[i].getHeight();
                    //选择源矩形
                    mSrcBitmapRect.left = 0;
                    mSrcBitmapRect.top = 0;
                    mSrcBitmapRect.right = w;
                    mSrcBitmapRect.bottom = h;
                    //选择目的矩形
                    mDstBitmapRect.left = (int) x1;
                    mDstBitmapRect.top = y1;

                    mDstBitmapRect.right = (int) (x1 + w * scale);
                    mDstBitmapRect.bottom = (int) (y1 + h * scale);
                    //两段合并
                    y1 = mDstBitmapRect.bottom;

                    // Strips entirely above or below the view are skipped.
                    if (mDstBitmapRect.top <= mHeight && mDstBitmapRect.bottom >= 0) {
                        //图象绘制
                        canvas.drawBitmap(mBitmaps[i], mSrcBitmapRect, mDstBitmapRect, null);
                    }
                }
            }
        }

        // Each frame moves by velocity times the milliseconds since the previous frame, then
        // decays velocity by 10 % and stops once both components fall below 0.01 px/ms; otherwise
        // it invalidates to draw the next frame.
        if (mIsFlinging) {
            long now = System.currentTimeMillis();

            float moveX = mVelocityX * (now - mLastActionDownTime);
            float moveY = mVelocityY * (now - mLastActionDownTime);
            mLastActionDownTime = now;
            if (moveX > mWidth || moveY > mHeight) {
                return;
            }

            mVelocityX *= 0.9f;
            mVelocityY *= 0.9f;
            if (Math.abs(mVelocityX) < 0.01 && Math.abs(mVelocityY) < 0.01) {
                mIsFlinging = false;
            } else {
                translateImage(moveX, moveY);
                setImageMatrix(mMatrix);
            }
            if (mIsFlinging) {
                invalidate();
            }
        }
    }

    /**
     * 设置图象的移动量
     */
    private void translateImage(float deltaX, float deltaY) {
        float transX = 0;
        float transY = 0;
        // Displayed size is the fit size times the zoom, rounded to whole pixels before the
        // fits-in-view comparisons.
        float scaledWidth = Math.round(mBaseScaledWidth * mCurrentScale);
        float scaledHeight = Math.round(mBaseScaledHeight * mCurrentScale);
        //获取矩阵移动量
        loadMatrixValues();

        if (scaledWidth < mWidth) {
            if (m_matrixTransY + deltaY > 0) {
                deltaX = 0;
                deltaY = -m_matrixTransY;
            } else if (m_matrixTransY + deltaY < -mActivatedMarginY) {
                deltaX = 0;
                deltaY = -(m_matrixTransY + mActivatedMarginY);
            } else {
                deltaX = 0;
            }
        } else if (scaledHeight < mHeight) {
            if (m_matrixTransX + deltaX > 0) {
                deltaX = -m_matrixTransX;
                deltaY = 0;
            } else if (m_matrixTransX + deltaX < -mActivatedMarginX) {
                deltaX = -(m_matrixTransX + mActivatedMarginX);
                deltaY = 0;
            } else {
                deltaY = 0;
            }
        } else {
            if (m_matrixTransX + deltaX > 0) {
                deltaX = -m_matrixTransX;
            } else if (m_matrixTransX + deltaX < -mActivatedMarginX) {
                deltaX = -(m_matrixTransX + mActivatedMarginX);
            }
            if (m_matrixTransY + deltaY > 0) {
                deltaY = -m_matrixTransY;
            } else if (m_matrixTransY + deltaY < -mActivatedMarginY) {
                deltaY = -(m_matrixTransY + mActivatedMarginY);
            }
        }
        //往矩阵中添加图像的移动量
        mMatrix.postTranslate(deltaX, deltaY);
        // Centring places the image at (view - image) / 2. Example: a 600-wide image in a
        // 1080-wide view sits at x 240.
        if (scaledWidth <= mWidth || scaledHeight <= mHeight) {
            loadMatrixValues();
            //位图的宽或高不大于屏幕时让位图在屏幕中居中
            if (scaledWidth <= mWidth) {
                transX = (mWidth - scaledWidth) / 2 - m_matrixTransX;
            }

            if (scaledHeight <= mHeight) {
                transY = (mHeight - scaledHeight) / 2 - m_matrixTransY;
            }

            mMatrix.postTranslate(transX, transY);

        }

        updateEdgeFlags();
    }


    /**
     * 边际标识
     */

    private void updateEdgeFlags() {
        loadMatrixValues();
        float scaledWidth = Math.round(mBaseScaledWidth * mCurrentScale);
        float scaledHeight = Math.round(mBaseScaledHeight * mCurrentScale);


        mIsAtBottomEdge = false;
        mIsAtTopEdge = false;
        mIsAtRightEdge = false;
        mIsAtLeftEdge = false;

        if (-m_matrixTransX <= 0) {
            mIsAtLeftEdge = true;
        }
        if ((scaledWidth >= mWidth && m_matrixTransX + scaledWidth - mWidth < 10) || (scaledWidth <= mWidth && scaledWidth + -m_matrixTransX <= mWidth)) {
            mIsAtRightEdge = true;
        }

        if (-m_matrixTransY < 10) {
            mIsAtTopEdge = true;
        }
        if (Math.abs(-m_matrixTransY + mHeight - scaledHeight) < 10) {
            mIsAtBottomEdge = true;
        }
    }

    /**
     * The margin is how far the image may move left or up; since the fit width is the view width
     * less both gaps, it equals the scaled image width minus the view width. Example: a 1080 view
     * with no gap at scale 2 gives 1080, so X translation ranges from -1080 to 0.
     */
    private void updateBounds() {
        mActivatedMarginX = mWidth * mCurrentScale - mWidth - mNonScaledWidth * 2 * mCurrentScale;
        mActivatedMarginY = mHeight * mCurrentScale - mHeight - mNonScaledHeight * 2 * mCurrentScale;
    }

    /**
     * 获取矩阵中移动量
     */
    private void loadMatrixValues() {
        mMatrix.getValues(mMatrixValues);
        m_matrixTransX = mMatrixValues[2];
        m_matrixTransY = mMatrixValues[5];
    }

    /**
     * 当图像拉伸后的实际大小小于初始化的大小时小图像居中。
     */
    private void centerImage() {
        if (Math.abs(m_matrixTransX + mActivatedMarginX / 2) > .5f)
            mMatrix.postTranslate(-(m_matrixTransX + mActivatedMarginX / 2), 0);
        if (Math.abs(m_matrixTransY + mActivatedMarginY / 2) > .5f)
            mMatrix.postTranslate(0, -(m_matrixTransY + mActivatedMarginY / 2));
    }

    /**
     * 图像显示,过高的图片按块切分
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            mBitmapWidth = bm.getWidth();
            mBitmapHeight = bm.getHeight();
            Log.d("asmith", "setImageBitmap, bmWidth = " + mBitmapWidth + ", bmHeight = " + mBitmapHeight + ", " + this);
            if (mBitmapWidth > maxHeight) {
                mBitmapWidth = maxHeight;
                // Example: a 3000 × 6000 bitmap with a limit of 2000 becomes 2000 × 4000, the +
                // 0.5 rounding the height.
                mBitmapHeight = (int) (bm.getHeight() * ((float) maxHeight / bm.getWidth()) + 0.5);
                bm = BitmapScaler.scale(bm, (int)mBitmapWidth, (int)mBitmapHeight);
                if (bm == null) return;
                mBitmapWidth = bm.getWidth();
                mBitmapHeight = bm.getHeight();
            }
            mBitmap = bm;

            if (null == mScaleGestureDetector && Build.VERSION.SDK_INT >= 8) {
                mScaleGestureDetector = new ScaleGestureDetector(mContext,
                        new ScaleListener());
            }

            // Ceiling division: with a limit of 2000, a height of 4000 gives 2 strips and 4001
            // gives 3.
            int count = ((int) mBitmapHeight + maxHeight - 1) / maxHeight;
            if (count > 1) {
                super.setImageBitmap(null);
                mBitmaps = new Bitmap[count];
                for (int i = 0; i < count; i++) {
                    float h = mBitmapHeight - maxHeight * i > maxHeight ? maxHeight
                            : mBitmapHeight - maxHeight * i;
                    mBitmaps[i] = Bitmap.createBitmap(mBitmap, 0, maxHeight * i,
                            (int) mBitmapWidth, (int) h);
                }

                if (Build.VERSION.RELEASE.equals("5.1")) {
                    requestLayout();
                }
            } else {
                mBitmaps = null;
                super.setImageBitmap(mBitmap);
            }
            setScaleType(ImageView.ScaleType.MATRIX);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        Log.d("asmith", "requestLayout");
    }

    public Bitmap getImageBitmap() {
        return this.mBitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only real resizes after the first layout refit: clearing mIsCheckingSlide forces
        // fitImageToView to reset zoom and matrix.
        if (oldw > 0 && oldh > 0 && (w != oldw || h != oldh)) {
            mIsCheckingSlide = false;
            mWidth = w;
            mHeight = h;
            fitImageToView();

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("asmith", "onMeasure, " + this);
        // Runs fitImageToView on every measure pass; it refits only when not yet fitted or when
        // the bitmap size differs from the one last recorded by checkBtimapChanged, so later
        // passes keep the user's zoom.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Read here for fitImageToView's choice of fit axis.
        defaultOrientation = getResources().getConfiguration().orientation;

        fitImageToView();
    }

    /**
     * Bitmaps 150 px wide or less are shown at 1:1; others fit the view height in landscape and
     * the view width otherwise. Example: a 720-wide bitmap in a 1080 × 1920 portrait view fits at
     * 1.5.
     */
    private void fitImageToView() {
        float changedWidth;
        if (mBitmapWidth <= 150) {
            changedWidth = 1f;
        } else {
            float sizeX = mWidth / mBitmapWidth;
            float sizeY = mHeight / mBitmapHeight;
            changedWidth = (defaultOrientation == Configuration.ORIENTATION_LANDSCAPE) ? sizeY : sizeX;
        }

        if (!mIsCheckingSlide || checkBtimapChanged()) {
            mMinScale = mCurrentScale = 1f;

            mMatrix.reset();
            mIsCheckingSlide = true;
            mMatrix.setScale(changedWidth, changedWidth);

            // Leftover space is split into equal gaps used to centre the image, but a negative
            // horizontal gap, from an image wider than the view, is replaced by 0. Example: 720 ×
            // 800 at 1.5 gives 1080 × 1200 in a 1920-high view, a 360 vertical gap.
            mNonScaledHeight = mHeight - (mBitmapHeight * changedWidth);
            mNonScaledWidth = mWidth
                    - (mBitmapWidth * changedWidth);
            mNonScaledHeight = mNonScaledHeight / 2f;
            mNonScaledWidth = mNonScaledWidth / 2f;
            mMatrix.postTranslate(mNonScaledWidth > 0 ? mNonScaledWidth : 0,
                    mNonScaledHeight);

            // These base sizes times mCurrentScale give the on-screen size used by every clamp.
            mBaseScaledWidth = (mBitmapWidth * changedWidth);
            mBaseScaledHeight = (changedWidth * mBitmapHeight);

            updateBounds();
            setImageMatrix(mMatrix);
        }
    }

    private float mOldBitmapWidth;
    private float mOldBitmapHeight;

    /**
     * When the bitmap size differs from the last recorded one, records it, clears mIsCheckingSlide
     * and returns true; the first comparison is against 0, so it reports a change.
     */
    private boolean checkBtimapChanged() {
        boolean changed = mOldBitmapWidth != mBitmapWidth || mOldBitmapHeight != mBitmapHeight;
        if (changed) {
            mOldBitmapWidth = mBitmapWidth;
            mOldBitmapHeight = mBitmapHeight;

            mIsCheckingSlide = false;
        }
        return changed;
    }


    /**
     * Euclidean distance between the event's first two pointers.
     */
    private float getPointerDistance(TouchEventWrapper event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }


    /**
     * Writes into the given point; getMidpoint computes the same midpoint but returns a new
     * PointF.
     */
    private void computeMidpoint(PointF point, TouchEventWrapper event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    private PointF getMidpoint(TouchEventWrapper event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2, y / 2);
    }

    /**
     * Pinch zoom through the platform detector, following the inline ACTION_MOVE logic: clamp the
     * factor to the limits, pivot on the view centre while the image fits in one direction and on
     * the focus point otherwise, then pull back into range when shrinking.
     */
    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Zoom mode stops ACTION_MOVE from panning during the pinch.
            mMotionState = ZOOM;

            return true;
        }


        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning true while ZoomGestureGuard.isBlocked() reports the event handled, so the
            // detector discards the skipped change.
            if (ZoomGestureGuard.isBlocked()) {
                return true;
            }
            float mScaleFactor = detector.getScaleFactor();
            float origScale = mCurrentScale;
            mCurrentScale *= mScaleFactor;
            if (mCurrentScale > mMaxScale) {
                mCurrentScale = mMaxScale;
                mScaleFactor = mMaxScale / origScale;
            } else if (mCurrentScale < mMinScale) {
                mCurrentScale = mMinScale;
                mScaleFactor = mMinScale / origScale;
            }

            // Same margins as updateBounds computes.
            mActivatedMarginX = mWidth * mCurrentScale - mWidth - mNonScaledWidth * 2 * mCurrentScale;
            mActivatedMarginY = mHeight * mCurrentScale - mHeight - mNonScaledHeight * 2 * mCurrentScale;

            if ((mBaseScaledWidth * mCurrentScale <= mWidth)
                    || (mBaseScaledHeight * mCurrentScale <= mHeight)) {
                mMatrix.postScale(mScaleFactor, mScaleFactor, mWidth / 2, mHeight / 2);

                if (mScaleFactor < 1) {
                    mMatrix.getValues(mMatrixValues);
                    float x1 = mMatrixValues[2];
                    float y1 = mMatrixValues[5];

                    if (mScaleFactor < 1) {

                        // In the fits-in-one-direction case, shrinking pulls back only the axis
                        // still larger than the view: Y when the width fits, X otherwise.
                        if (Math.round(mBaseScaledWidth * mCurrentScale) < mWidth) {
                            if (y1 < -(mActivatedMarginY)) {
                                mMatrix.postTranslate(0, -(y1 + mActivatedMarginY));
                            } else if (y1 > 0) {
                                mMatrix.postTranslate(0, -y1);
                            }
                        } else {
                            if (x1 < -(mActivatedMarginX)) {
                                mMatrix.postTranslate(-(x1 + mActivatedMarginX), 0);
                            } else if (x1 > 0) {
                                mMatrix.postTranslate(-x1, 0);
                            }
                        }
                    }
                }
            } else {
                //以双点中点为中心计算缩放矩阵
                mMatrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());

                mMatrix.getValues(mMatrixValues);
                float x = mMatrixValues[2];
                float y = mMatrixValues[5];
                //缩小时把图像拉回边界内
                if (mScaleFactor < 1) {

                    if (x < -mActivatedMarginX) {
                        mMatrix.postTranslate(-(x + mActivatedMarginX), 0);
                    } else if (x > 0) {
                        mMatrix.postTranslate(-x, 0);
                    }

                    if (y < -mActivatedMarginY) {
                        mMatrix.postTranslate(0, -(y + mActivatedMarginY));
                    } else if (y > 0) {
                        mMatrix.postTranslate(0, -y);
                    }
                }
            }

            // Reapplies clamping and centring for the new scale; the touch listener applies the
            // matrix to the view after the detector returns.
            translateImage(0, 0);
            updateEdgeFlags();
            return true;
        }
    }

    /**
     * Returns false, cancelling any pending click, only when the image is zoomed, no pinch is
     * active, the right-edge flag is set and the move since the down point is more horizontal than
     * vertical; otherwise true, including while ZoomGestureGuard blocks. Example: 80 px right and
     * 20 px down gives slope 0.25; a purely vertical move gives an infinite or NaN slope and
     * returns true.
     */
    @Override
    public boolean checkRightEdgeTouch(MotionEvent event) {
        if (ZoomGestureGuard.isBlocked()) {
            return true;
        }
        if (!mIsStartFitting) {
            updateEdgeFlags();
            mIsStartFitting = true;
        }
        if (Math.abs((event.getY() - mLastDownPoint.y)
                / (event.getX() - mLastDownPoint.x)) < 1 && mIsAtRightEdge
                && mMotionState != ZOOM && !isNotZoomed()) {
            cancelPendingAction();
            return false;
        }
        return true;
    }


    /**
     * Mirror of checkRightEdgeTouch using the left-edge flag.
     */
    @Override
    public boolean checkLeftEdgeTouch(MotionEvent event) {
        if (ZoomGestureGuard.isBlocked()) {
            return true;
        }
        if (!mIsStartFitting) {
            updateEdgeFlags();
            mIsStartFitting = true;
        }

        if (Math.abs((event.getY() - mLastDownPoint.y)
                / (event.getX() - mLastDownPoint.x)) < 1 && mIsAtLeftEdge
                && mMotionState != ZOOM && !isNotZoomed()) {
            cancelPendingAction();
            return false;
        }
        return true;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // addVelocityTracking obtains a new tracker if touches arrive after the view is attached
        // again.
        releaseVelocityTracker();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void addVelocityTracking(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 回收速度追踪器
     */
    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
