/*
 * Draws a page-curl turn on a PageView using two full-screen bitmaps: the page being lifted (top)
 * and the page revealed under it (bottom), with the top one folded about a fixed right-hand corner
 * on every frame. Touch handling picks a zone on touch-down. Once the finger passes the touch
 * slop, it picks a direction and corner and fills both bitmaps; each later move sets mDragPoint
 * and invalidates. draw() runs calcPoints, calcPaths and drawContent in that order, because the
 * paths and clips read the points computed just before. On release, a tap or a volume key, a
 * ValueAnimator drives mDragPoint.x toward -mWidth or mWidth, and its end callback either turns
 * the page or only redraws, then clears both bitmaps.
 */
package com.evrovan.booklib.book.page.view.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.config.PageStyle;
import com.evrovan.booklib.book.page.util.PageUtil;
import com.evrovan.booklib.book.page.view.PageView;
import com.evrovan.commonlib.util.NetworkUtils;

/**
 * Listens to its own ValueAnimator for both per-frame updates and lifecycle events, so the fold
 * position and the gesture flags are driven by the touch handlers, the volume handlers and these
 * callbacks.
 */
public class CurlAnimation extends BaseAnimation implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Touch zones are thirds of the height; the CENTER type keeps the drag point on the bottom
     * edge so the fold turns the page sideways.
     */
    private static final int ANIMATION_TYPE_TOP = 0;
    private static final int ANIMATION_TYPE_CENTER = 1;
    private static final int ANIMATION_TYPE_BOTTOM = 2;
    private PageView mPageView;
    private Context mContext;
    private Bitmap mTopBitmap; //顶层bitmap
    private Bitmap mBottomBitmap; //底层Bitmap
    private GradientDrawable mShadowFromTop;
    private GradientDrawable mShadowFromBottom;
    private GradientDrawable mRightShadowTB;
    private GradientDrawable mRightShadowBT;
    private GradientDrawable mBottomShadowFromTop;
    private GradientDrawable mBottomShadowFromBottom;
    /**
     * Set from the touch-down zone. initPageMode forces CENTER for any backward turn, and
     * onAnimationUpdate changes mDragPoint.y only when the type is not CENTER.
     */
    private int mAnimationType; //动画类型
    /**
     * Used as the length of shadow strips so that, after the canvas is rotated, they still cross
     * the whole screen.
     */
    private int mDiagonalLength; //屏幕的对角长度
    private ValueAnimator mAnimator;
    /**
     *  翻页的起始坐标值
     */
    private float mTouchX;  //手指X坐标
    private float mTouchY;  //手指Y坐标
    /**
     * Set to mWidth and -mWidth in initAnimation: the drag x that lays the page flat at the right
     * edge, or sends the fold past the left edge.
     */
    private int mAnimationTurnPreviousEndValue; //上一页动画的最终坐标
    private int mAnimationTurnNextEndValue; //下一页动画的最终坐标

    /**
     * Tap areas that trigger a forward turn when click turning is enabled; they are rebuilt from
     * the view size in initClickRegion.
     */
    private Region mTurnNextRegionTop;  // 下一页动画中，右上角的点击区域
    private Region mTurnNextRegionCenter; // 下一页动画中，右侧中间的点击区域
    private Region mTurnNextRegionBottom; // 下一页动画中，右下角的点击区域
    /**
     * 主要点的坐标，用来计算绘制
     */
    private PointF mVertexPoint = new PointF();  //顶点的坐标
    /**
     * Current position of the folded corner. onActionMove can replace this object with a new
     * PointF, so a reference held elsewhere would go stale.
     */
    private PointF mDragPoint = new PointF();//拖动点的坐标
    private PointF mMidPoint = new PointF();//中间点
    /**
     * These lie where the perpendicular bisector of the drag–vertex segment meets the vertex's
     * horizontal edge (1) and vertical edge (2), and they serve as the quadTo control points of
     * the two fold curves.
     */
    private PointF mControlPoint1 = new PointF();//控制点,左上
    private PointF mControlPoint2 = new PointF();//控制点,右下
    /**
     * Each lies on the same page edge as its control point, pushed away from the vertex by half
     * the vertex-to-control distance.
     */
    private PointF mEndPoint1 = new PointF();//拖动点在曲线左侧的垂足
    private PointF mEndPoint2 = new PointF();//拖动点在曲线右侧的垂足
    /**
     * Intersections of the lines from the drag point through each control point with the line
     * through both end points.
     */
    private PointF mStartPoint1 = new PointF();//拖动点在曲线左侧的线条起点
    private PointF mStartPoint2 = new PointF();//拖动点在曲线右侧的线条起点
    /**
     * Midpoints of the two fold curves; they bound the flap back and set the shadow widths.
     */
    private PointF mLinePoint1 = new PointF();//曲线终点与贝塞尔控制点连线同线段的交点
    private PointF mLinePoint2 = new PointF();//曲线终点与贝塞尔控制点连线同线段的交点
    /**
     * 绘制需要的变量
     */
    private Path mTopPath = new Path();  //上面的区域
    /**
     * Full-screen rectangle, used in drawBottomPage to take the screen minus the top page and the
     * flap.
     */
    private Path mScreenPath = new Path();  //屏幕的区域
    /**
     * Triangle-like area showing the back of the lifted flap.
     */
    private Path mBackgroundPath = new Path();
    private Matrix mMatrix = new Matrix();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mLeftShadowPath = new Path();
    private Path mRightShadowPath = new Path();
    private Paint testPaint = new Paint();
    // important！This array length is 9, refer to {@link android.graphics.Matrix#getValues(float[])}
    float[] mMatrixArray = {0, 0, 0, 0, 0, 0, 0, 0, 1.0f};
    private int backGroundColor = Color.parseColor("#D3B386"); //画布的背景
    // 左右两侧阴影的宽度
    private double mLeftShadowWidth;
    private double mRightShadowWidth;
    /**
     * 标记位
     */
    private boolean isNext; // 是否是下一页
    /**
     * Makes initPageMode choose a direction and fill the bitmaps only once per gesture.
     */
    private boolean isOrient; //是否判断过isNext
    /**
     * Set by the first move past the slop or by the animator starting, and cleared when the
     * animator ends or is cancelled or the gesture is cancelled; while set, touch-downs are
     * ignored.
     */
    private boolean isAnimation; // 是否在动画中
    /**
     * True only while the animator runs; it disables the clamp in calcPoints so the fold can leave
     * the screen.
     */
    private boolean isPlaying;// 是否播放动画
    private boolean isCancelAnimation; // 是否播放取消动画
    /**
     * True when the vertex is the bottom-right corner; it chooses the outline in calcPaths and the
     * side each shadow is drawn on.
     */
    private boolean isBottom; //是否从下一页翻起

    /**
     * Start y for non-center animations, which slide the drag point from here to the top or bottom
     * edge.
     */
    private float mReleaseY; // MotionEvent.getY() when user release touch

    private ColorMatrixColorFilter mColorMatrixFilter; // 将Bitmap蒙上一层灰色

    public static final int DEFAULT_TURN_PAGE_ANIMATION_DURATION = 500;

    /**
     * init allocates the bitmaps at mWidth by mHeight, so those fields must already hold non-zero
     * sizes when this body runs.
     */
    public CurlAnimation(PageView pageView) {
        mPageView = pageView;
        mContext = pageView.getContext();
        init();
    }

    @Override
    public void draw(Canvas canvas) {
        calcPoints();
        calcPaths();
        drawContent(canvas);
    }

    /**
     * 初始化需要的参数
     */
    private void init() {
        mScreenPath.reset();
        mScreenPath.moveTo(0, 0);
        mScreenPath.lineTo(mWidth, 0);
        mScreenPath.lineTo(mWidth, mHeight);
        mScreenPath.lineTo(0, mHeight);
        mScreenPath.close();

        // Reallocated on every init, so a size change via onConfigChange gets bitmaps of the new
        // size; ARGB_4444 uses half the memory of ARGB_8888.
        mTopBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
        mBottomBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);

        ColorMatrix colorMatrix = new ColorMatrix();
        // Scales red, green and blue by 0.55 and adds 80, and scales alpha by 0.2. White 255
        // becomes about 220, black becomes 80, and full alpha becomes 51, giving the pale, faint
        // look of the flap back.
        float[] cm = { 0.55f, 0, 0, 0, 80.0f,
                0, 0.55f, 0, 0, 80.0f,
                0, 0, 0.55f, 0, 80.0f,
                0, 0, 0, 0.20f, 0};
        colorMatrix.set(cm);
        mColorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);

        initShadow();
        initAnimation();
        initClickRegion();
    }

    // 将一定范围内的点击事件看做为点击翻页
    private void initClickRegion() {
        mTurnNextRegionTop = new Region();
        mTurnNextRegionCenter = new Region();
        mTurnNextRegionBottom = new Region();
        // Integer thirds of the view. For 1080x1920 this gives top (720,0)-(1080,640), center
        // (720,640)-(1080,1280) and bottom (360,1280)-(1080,1920).
        float mTurnEdgeY_Y = mHeight/3;
        float mTurnEdgeY_X = mWidth/3;

        mTurnNextRegionTop.set((int) (mTurnEdgeY_X*2),0,mWidth, (int) mTurnEdgeY_Y);
        mTurnNextRegionCenter.set((int) (mTurnEdgeY_X*2),(int) mTurnEdgeY_Y, mWidth, (int) ( 2* mTurnEdgeY_Y));
        // Unlike the other two regions, the bottom region starts at one third of the width, so it
        // covers the right two thirds of the bottom band.
        mTurnNextRegionBottom.set((int) mTurnEdgeY_X,(int) (2* mTurnEdgeY_Y), mWidth, mHeight);
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // A new animator is created on every init, with this object attached as both its update
        // listener and its lifecycle listener.
        mAnimator = new ValueAnimator();
        mAnimator.setDuration(DEFAULT_TURN_PAGE_ANIMATION_DURATION);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(this);
        mAnimator.addListener(this);
        // A forward turn animates drag x to one page width past the left edge, so the whole page
        // is folded away before the end callback runs.
        mAnimationTurnNextEndValue = -mWidth;
        mAnimationTurnPreviousEndValue = mWidth;
    }

    /**
     * 初始化阴影
     */
    private void initShadow() {
        mDiagonalLength = (int)Math.hypot(mWidth, mHeight);
        int shadowColors[] = {0xcc111111, 0x00111111};

       mBottomShadowFromTop = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
       mBottomShadowFromTop.setShape(GradientDrawable.RECTANGLE);
       mBottomShadowFromTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);

       mBottomShadowFromBottom = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
       mBottomShadowFromBottom.setShape(GradientDrawable.RECTANGLE);
       mBottomShadowFromBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        int rightShadowColors[] = {0x00333333, 0xb0333333};

        mShadowFromTop = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, rightShadowColors);
        mShadowFromTop.setShape(GradientDrawable.RECTANGLE);
        mShadowFromTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        mShadowFromBottom = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, rightShadowColors);
        mShadowFromBottom.setShape(GradientDrawable.RECTANGLE);
        mShadowFromBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        int rightDeeperShadowColors[] = {0x00111111, 0x19111111};

        mRightShadowTB = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, rightDeeperShadowColors);
        mRightShadowTB.setShape(GradientDrawable.RECTANGLE);
        mRightShadowTB.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        mRightShadowBT = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, rightDeeperShadowColors);
        mRightShadowBT.setShape(GradientDrawable.RECTANGLE);
        mRightShadowBT.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    private void drawContent(Canvas canvas) {
        drawTopPage(canvas);
        // 绘制翻起页的背面
        drawTopBackground(canvas);
       //绘制底层
        drawBottomPage(canvas);
    }
    /**
     * 绘制背面的背景阴影
     */
    private void drawBackgroundShadow(Canvas canvas) {
        // 取中点到两个贝塞尔控制点的距离中较小的值作为阴影宽度
        int x = (int) (mEndPoint1.x + mControlPoint1.x) / 2;
        int y = (int) (mEndPoint2.y + mControlPoint2.y) / 2;
        float controlWidth = Math.min(Math.abs(x - mControlPoint1.x), Math.abs(y - mControlPoint2.y));

        // The names left and right are used here as vertical bounds: after the rotation, the strip
        // runs from the fold edge for one diagonal length.
        int left = (int) mEndPoint1.y;
        int right = left + mDiagonalLength;
        // Turns the canvas about mEndPoint1 so the strip lines up with the fold. The rotation is
        // not undone here; drawTopBackground's restore removes it.
        canvas.rotate((float) Math.toDegrees(Math.atan2(mControlPoint1.x - mVertexPoint.x, mControlPoint2.y - mVertexPoint.y)), mEndPoint1.x,
                      mEndPoint1.y);
        // For a bottom curl the strip sits on the left of the fold edge and stops 30 px short of
        // it; for a top curl it starts at the edge and extends right.
        if (isBottom){
            int l = (int) (mEndPoint1.x - controlWidth - 1);
            int r = (int) (mEndPoint1.x - 30);
                    /*
                    * 立竿见影 给人立体感----最关键
                    * */
            mShadowFromBottom.setBounds(l, left, r, right);
            mShadowFromBottom.draw(canvas);
        }else {
            int l = (int) (mEndPoint1.x - 1);
            int r = (int) (mEndPoint1.x + controlWidth + 1);
                    /*
                    * 立竿见影 给人立体感----最关键
                    * */
            mShadowFromTop.setBounds(l, left, r, right);
            mShadowFromTop.draw(canvas);
        }
    }

    private void drawBottomShadow(Canvas canvas) {
        // Called inside drawBottomPage's save and clip, so the shadow shows only on the revealed
        // page; the rotation is undone by that method's restore.
        int left = (int) mEndPoint1.y;

        int right = left + mDiagonalLength;
        canvas.rotate((float) Math.toDegrees(Math.atan2(mControlPoint1.x - mVertexPoint.x, mControlPoint2.y - mVertexPoint.y)), mEndPoint1.x,
                mEndPoint1.y);
        if (isBottom){
            // The shadow's width grows with how far the corner has been pulled: a quarter of the
            // drag-to-vertex distance.
            int l = (int) (mEndPoint1.x - PageUtil.calcDistance(mDragPoint,mVertexPoint)/4);
            int r = (int)(mEndPoint1.x);
            mBottomShadowFromBottom.setBounds(l, left, r, right);
            mBottomShadowFromBottom.draw(canvas);
        }else {
            int l = (int) (mEndPoint1.x );
            int r = (int)(mEndPoint1.x + PageUtil.calcDistance(mDragPoint,mVertexPoint)/4);
                    /*
                    * 立竿见影 给人立体感----最关键
                    * */
            mBottomShadowFromTop.setBounds(l, left, r, right);
            mBottomShadowFromTop.draw(canvas);
        }
    }

    /**
     * 绘制当前页
     */
    private void drawTopPage(Canvas canvas) {
        canvas.save();
        // Only the flat part of the current top page is drawn; the folded-away area is left for
        // the flap back and the revealed page.
        canvas.clipPath(mTopPath);
        canvas.drawBitmap(mTopBitmap, 0, 0, mPaint);

        canvas.restore();
    }

    /** 绘制顶部阴影 */
    private void drawTopShadow(Canvas canvas) {
        drawLeftShadow(canvas);
        drawRightShadow(canvas);
    }

    /** 绘制左侧阴影 */
    private void drawLeftShadow(Canvas canvas) {
        canvas.save();

        // The second clip intersects with the first, so the shadow appears only on the top page
        // and inside the thin wedge along the left fold curve.
        canvas.clipPath(mTopPath);
        canvas.clipPath(mLeftShadowPath, Region.Op.INTERSECT);

        // Rotates about control point 1 by the angle of the drag-to-control line, so a plain
        // axis-aligned gradient rectangle follows that line.
        canvas.rotate((float) Math.toDegrees(Math.atan2(mControlPoint1.x - mDragPoint.x, mDragPoint.y - mControlPoint1.y)),
                mControlPoint1.x, mControlPoint1.y);


        int left = (int) mControlPoint1.y;
        int right = (int) (mControlPoint1.y + mHeight);
        if (!isBottom){
            // For a top curl the gradient lies on the left of the control point, and for a bottom
            // curl on its right, each half the shadow width.
            int l = (int) (mControlPoint1.x - mLeftShadowWidth/2);
            int r = (int) (mControlPoint1.x);
            mShadowFromTop.setBounds(l, left, r, right);
            mShadowFromTop.draw(canvas);
        }else {
            int l = (int) (mControlPoint1.x);
            int r = (int) (mControlPoint1.x + mLeftShadowWidth/2);
            mShadowFromBottom.setBounds(l, left, r, right);
            mShadowFromBottom.draw(canvas);
        }

        canvas.restore();
    }

    /** 绘制右侧阴影 */
    private void drawRightShadow(Canvas canvas) {
        canvas.save();

        canvas.clipPath(mTopPath);
        canvas.clipPath(mRightShadowPath, Region.Op.INTERSECT);

        // Uses the angle of the line from control point 2 to the drag point, so the gradient's
        // long side follows the right fold curve.
        canvas.rotate((float) Math.toDegrees(Math.atan2(mDragPoint.y - mControlPoint2.y, mDragPoint.x - mControlPoint2.x)), mControlPoint2.x,
                      mControlPoint2.y);

        int left = (int) mControlPoint2.x;
        // The length is made far larger than the screen so the strip never ends visibly inside the
        // clip, whatever the rotation.
        int right = (int) (mControlPoint2.x + mDiagonalLength * 10);
        if (!isBottom) {
            int l = (int) (mControlPoint2.y - mRightShadowWidth/2);
            int r = (int) (mControlPoint2.y );
            mRightShadowTB.setBounds(left, l, right, r);
            mRightShadowTB.draw(canvas);
        }else {
            int l = (int) (mControlPoint2.y );
            int r = (int) (mControlPoint2.y + mRightShadowWidth/2);
            mRightShadowBT.setBounds(left, l, right, r);
            mRightShadowBT.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * 绘制翻起页的背面，背景色取当前页面样式的背景色
     */
    private void drawTopBackground(Canvas canvas) {
        canvas.save();
        // REVERSE_DIFFERENCE keeps the background path minus the current clip, so drawing is
        // limited to the part of the flap outside the flat top page.
        canvas.clipPath(mTopPath);
        canvas.clipPath(mBackgroundPath, Region.Op.REVERSE_DIFFERENCE);
        testPaint.setStyle(Paint.Style.FILL);
        PageStyle pageStyle = BookConfig.getPageConfig().getStyle();
        int backcolor =  pageStyle.getBackType() == 2 ? backGroundColor: pageStyle.getBackground() ;
        testPaint.setColor(backcolor);
        testPaint.setColorFilter(mColorMatrixFilter);
        testPaint.setColorFilter(null);
        // 给翻起页的背面蒙上一层灰色
        mPaint.setColorFilter(mColorMatrixFilter);
        // mControlPoint1 shares the vertex's y and mControlPoint2 shares its x, so f1 and f2 are
        // the x and y parts of the unit vector from control 1 to control 2, and f1² + f2² = 1.
        float dis = (float) PageUtil.calcDistance(mControlPoint1, mControlPoint2);
        float f1 = (mVertexPoint.x - mControlPoint1.x) / dis;
        float f2 = (mControlPoint2.y - mVertexPoint.y) / dis;

        // With f1² + f2² = 1, these entries form the standard reflection about a line through the
        // origin with direction (f1, f2), so the top page is mirrored across the fold line.
        mMatrixArray[0] = -(1 - 2 * f1 * f1);
        mMatrixArray[1] = 2 * f1 * f2;
        mMatrixArray[3] = 2 * f1 * f2;
        mMatrixArray[4] = (1 - 2 * f1 * f1);

        mMatrix.reset();
        mMatrix.setValues(mMatrixArray);
        // Shifting control point 1 to the origin before the reflection and back after it makes the
        // mirror axis pass through both control points instead of through (0,0).
        mMatrix.preTranslate(-mControlPoint1.x, -mControlPoint1.y);
        mMatrix.postTranslate(mControlPoint1.x, mControlPoint1.y);


        canvas.drawBitmap(mTopBitmap, mMatrix, mPaint);
        // Clearing the filter keeps the later mPaint draw of the bottom bitmap in drawBottomPage
        // at its normal colors.
        mPaint.setColorFilter(null);
        // Drawn while the flap clip and the save are still active, so the shadow stays on the flap
        // and its rotation is undone by the restore below.
        drawBackgroundShadow(canvas);
        canvas.restore();
    }

    /** 绘制下一页 */
    private void drawBottomPage(Canvas canvas) {
        canvas.save();
        // The clip is first the union of the flat top page and the flap, and then
        // REVERSE_DIFFERENCE with the screen leaves the screen minus both, which is the area where
        // the next page shows.
        canvas.clipPath(mTopPath);
        canvas.clipPath(mBackgroundPath, Region.Op.UNION);
        canvas.clipPath(mScreenPath, Region.Op.REVERSE_DIFFERENCE);
        canvas.drawBitmap(mBottomBitmap, 0, 0, mPaint);
        drawBottomShadow(canvas);
        canvas.restore();

    }

    /**
     * 检查当前模式是否允许翻页，比如加载错误的Bean应该不能允许翻页
     */
    private boolean checkPage(){
        // Touch-down is accepted only when there is a current page; a page whose type is 3 is also
        // refused unless a network is available.
        return mCurrentPage != null && (mCurrentPage.getPageType() != 3 || NetworkUtils.isNetworkAvailable(mPageView.getContext()));
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        boolean consume = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (checkPage() && onActionDown(event)) {
                    consume = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                consume = onActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
                consume = onActionUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only resets the flags and starts no animation, so the next
                // touch-down can choose a new direction.
                isAnimation = false;
                isNext = false;
                isOrient = false;
                break;
        }
        return consume;
    }

    private boolean onActionDown(MotionEvent event) {
        boolean consume = false;

        // While a drag or animation is under way, a new touch-down is not consumed and changes
        // nothing.
        if (isAnimation) {
        } else {
            isOrient = false;

            mTouchX = event.getX();
            mTouchY = event.getY();

            mDragPoint.x = -1;
            mDragPoint.y = -1;
            // Picks the zone by thirds of the height; on a 1920 px view, y up to 640 is TOP, up to
            // 1280 is CENTER, and anything lower is BOTTOM.
            if (mTouchY <=  mHeight / 3.0f) {
                mAnimationType = ANIMATION_TYPE_TOP;
            } else if (mTouchY <=  mHeight * (2.0f / 3.0f)) {
                mAnimationType = ANIMATION_TYPE_CENTER;
            } else {
                mAnimationType = ANIMATION_TYPE_BOTTOM;
            }

            consume = true;
        }

        return consume;
    }

    private boolean onActionMove(MotionEvent event) {
        boolean consume = true;
        PointF newPoint = new PointF(event.getX(), event.getY());


        if (!isAnimation) {
            // Until a move goes beyond the touch slop, it is swallowed without drawing. If the
            // finger lifts in this state, isAnimation is still false, so onActionUp treats the
            // gesture as a tap.
            double distance = PageUtil.calcDistance(newPoint, new PointF(mTouchX, mTouchY));
            int mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
            if (distance > mTouchSlop){
                // A false result means there is no page in that direction; the move is then not
                // consumed and nothing is drawn.
                if (!initPageMode(newPoint)){
                    return false;
                }
            }else {
                return consume;
            }
        }

        // Pinning y to mHeight - 1 instead of mHeight keeps the vertex-to-midpoint y difference at
        // 0.5 and not zero, which avoids a zero divisor in the mControlPoint2 formula.
        if (mAnimationType == ANIMATION_TYPE_CENTER){  //当前移动点在中间
            mDragPoint.x = newPoint.x;
            mDragPoint.y = mHeight - 1;
        }else {
            mDragPoint = newPoint;
        }

        // From here on, onActionUp treats the release as the end of a drag, not as a tap.
        isAnimation = true;
        mPageView.invalidate();
        return consume;
    }

    private boolean onActionUp(MotionEvent event) {
        boolean consume = false;
        mReleaseY = event.getY();
        if (isAnimation) {
            // A release right of the start cancels a forward turn but completes a backward one; a
            // release left of the start does the opposite.
            if (event.getX() > mTouchX) {
                if (isNext) {
                    playCancelAnimation();
                } else {
                    continueAnimation();
                }
            } else {
                if (isNext) {
                    continueAnimation();
                } else {
                    playCancelAnimation();
                }
            }
            consume = true;
        } else {
            // A tap starts a full turn from a set corner position, as if the page had already been
            // pulled in that far.
            if (BookConfig.isClickTurnPage()){
                int x = (int)event.getX(), y = (int)mReleaseY;
                // The previous-page region comes from the base class and is checked first, so it
                // takes priority where it overlaps a next-page region.
                if (mTurnPreviousRegion.contains(x, y)) {
                    mAnimationType = ANIMATION_TYPE_CENTER;
                    // Starting a backward turn at drag x 1 shows the previous page almost fully
                    // folded over the left edge, and the animator unrolls it to mWidth.
                    mDragPoint.x = 1;
                    mDragPoint.y = mHeight - 1;
                    isNext = false;
                    isBottom = true;
                    mVertexPoint.x = mWidth;
                    mVertexPoint.y = mHeight;
                    // cachePage needs isNext set above, because it decides which pages to draw
                    // into the two bitmaps.
                    if (!cachePage()) {
                        // 上一页不存在，表示已经是第一页
                        return false;
                    }
                    continueAnimation();
                    return true;
                }else if (mTurnNextRegionTop.contains(x, y)){
                    // A tap in the top region curls the top-right corner, starting 100 px in from
                    // the top and right edges.
                    mDragPoint.x = mWidth - 100;
                    mDragPoint.y = 100;
                    isNext = true;
                    isBottom = false;
                    mVertexPoint.x = mWidth;
                    mVertexPoint.y = 0;
                    if (!cachePage()) {
                        // 下一页不存在，表示已经是最后一页
                        return false;
                    }
                    continueAnimation();
                    return true;
                }else if (mTurnNextRegionCenter.contains(x, y)){
                    mAnimationType = ANIMATION_TYPE_CENTER;
                    mDragPoint.x = mWidth - 100;
                    mDragPoint.y = mHeight - 1;
                    isNext = true;
                    isBottom = true;
                    mVertexPoint.x = mWidth;
                    mVertexPoint.y = mHeight;
                    if (!cachePage()) {
                        // 下一页不存在，表示已经是最后一页
                        return false;
                    }
                    continueAnimation();
                    return true;
                }else if (mTurnNextRegionBottom.contains(x, y)){
                    consume = actionUpRightBottom();
                }
            }
        }

        return consume;
    }

    // 点击右下角的时候的处理
    private boolean actionUpRightBottom() {
        // Forward turn from the bottom-right corner, starting 100 px in from both edges; because
        // the animation type is left as it was, y may follow mReleaseY during the animation.
        mDragPoint.x = (mWidth - 100);
        mDragPoint.y = (mHeight - 100);
        isNext = true;
        isBottom = true;
        mVertexPoint.x = mWidth;
        mVertexPoint.y = mHeight;
        if (!cachePage()) {
            // 下一页不存在，表示已经是最后一页
            return false;
        }
        continueAnimation();
        return true;
    }

    /**
     * 调入需要的缓存，设置好各个缓存图层
     * @return true 可以翻页 false 不可以翻页
     */
    private boolean cachePage() {
        // The top bitmap always holds the page that moves and the bottom bitmap the page
        // underneath. A missing page leaves both bitmaps unchanged and returns false.
        if (isNext) {
            if (null == mNextPage) {
                // mNextPage不存在，表示已经是最后一页
                setMoveNext(true);
                return false;
            }

            // Each Canvas wraps the bitmap it is given, so the page draws directly into the cached
            // bitmap.
            Canvas cacheTopCanvas = new Canvas(mTopBitmap);
            mCurrentPage.draw(cacheTopCanvas);
            Canvas cacheBottomCanvas = new Canvas(mBottomBitmap);
            mNextPage.draw(cacheBottomCanvas);
        }  else {
            if (null == mPreviousPage) {
                // mPreviousPage不存在，表示已经是第一页
                setMoveNext(false);
                return false;
            }

            // When going back, the previous page is the one that unfolds over the current page, so
            // the roles of the two bitmaps are swapped.
            Canvas cacheTopCanvas = new Canvas(mTopBitmap);
            mPreviousPage.draw(cacheTopCanvas);
            Canvas cacheBottomCanvas = new Canvas(mBottomBitmap);
            mCurrentPage.draw(cacheBottomCanvas);
        }
        return true;
    }


    private void playCancelAnimation() {
        // The flag makes onAnimationEnd only redraw instead of turning the page.
        isCancelAnimation = true;
        if (isNext) {
            // A cancelled forward turn returns x to mWidth, which lays the page flat. For example,
            // on a 1080 px view a release at x 600 animates 600 to 1080 over 500 ms.
            mAnimator.setFloatValues(mDragPoint.x, mAnimationTurnPreviousEndValue);
        } else {
            mAnimator.setFloatValues(mDragPoint.x, mAnimationTurnNextEndValue);
        }
        mAnimator.start();
    }

    private void continueAnimation() {
        if (isNext) {
            // A completed forward turn goes from the current drag x to -mWidth; a backward turn
            // goes to mWidth.
            mAnimator.setFloatValues(mDragPoint.x, mAnimationTurnNextEndValue);
        } else {
            mAnimator.setFloatValues(mDragPoint.x, mAnimationTurnPreviousEndValue);
        }
        mAnimator.start();
    }

    /**
     * 确认是否是上一页，就是isOrient(是否判断过isNext)
     */
    private boolean initPageMode(PointF point) {
        if (isOrient){
            return true;
        }else {
            isOrient = true;
            // Moving left of the start point means a forward turn.
            isNext = point.x < mTouchX;

            // Only a forward drag that started in the top third curls the top-right corner. A
            // backward drag is forced to the bottom-right corner with CENTER behavior, and any
            // other forward drag uses the bottom-right corner with the zone it already had.
            if (mAnimationType == ANIMATION_TYPE_TOP && isNext){
                mVertexPoint.x = mWidth;
                mVertexPoint.y = 0;
                isBottom = false;
            }else if (isNext == false){
                mAnimationType = ANIMATION_TYPE_CENTER;
                mVertexPoint.x = mWidth;
                mVertexPoint.y = mHeight;
                isBottom = true;
            }else {
                mVertexPoint.x = mWidth;
                mVertexPoint.y = mHeight;
                isBottom = true;
            }
            // Resetting isOrient lets the next move past the slop try again, for example after a
            // page becomes available.
            if (!cachePage() ){
                isOrient = false;
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isTouchAnimation() {
        return isAnimation;
    }

    @Override
    public boolean isPlayAnimation() {
        return isPlaying;
    }


    @Override
    public int getType() {
        return 2;
    }

    @Override
    protected boolean onVolumeUp() {
        // Sets up the same state as a tap on the previous-page region. It returns true even at the
        // first page, after telling the view that there is no page.
        isNext = false;

        if (mPreviousPage == null) {
            // 上一页不存在，表示已经是第一页
            mPageView.onNoPage(false);
            return true;
        }else {
            mAnimationType = ANIMATION_TYPE_CENTER;
            mDragPoint.x = 1;
            mDragPoint.y = mHeight - 1;
            isNext = false;
            isBottom = true;
            mVertexPoint.x = mWidth;
            mVertexPoint.y = mHeight;
            cachePage();
            continueAnimation();
            return true;
        }
    }

    @Override
    protected boolean onVolumeDown() {
        // Mirrors a tap on the center next-page region, starting 100 px in from the right edge on
        // the bottom row.
        isNext = true;

        if (mNextPage == null) {
            // 下一页不存在，表示已经是最后一页
            mPageView.onNoPage(true);
            return true;
        }
        else {
            mAnimationType = ANIMATION_TYPE_CENTER;
            mDragPoint.x = mWidth - 100;
            mDragPoint.y = mHeight - 1;
            isNext = true;
            isBottom = true;
            mVertexPoint.x = mWidth;
            mVertexPoint.y = mHeight;
            cachePage();
            continueAnimation();
            return true;
        }

    }

    /**
     * 计算各个需要的点的值
     */
    private void calcPoints() {
        // Example: with vertex (1080,1920) and drag (600,1500), the midpoint is (840,1710).
        mMidPoint.x = (mDragPoint.x + mVertexPoint.x) / 2;
        mMidPoint.y = (mDragPoint.y + mVertexPoint.y) / 2;
        // Solving (P - M)·(V - M) = 0 with P.y = V.y gives this x. In the example, 840 - 210²/240
        // = 656.25.
        mControlPoint1.x = mMidPoint.x - (mVertexPoint.y - mMidPoint.y) * (mVertexPoint.y - mMidPoint.y) / (mVertexPoint.x - mMidPoint.x);
        mControlPoint1.y = mVertexPoint.y;
        mControlPoint2.x = mVertexPoint.x;
        // Same bisector condition with P.x = V.x. In the example, 1710 - 240²/210 ≈ 1435.7; the
        // divisor is zero when the drag point and the vertex share a y.
        mControlPoint2.y = mMidPoint.y - (mVertexPoint.x - mMidPoint.x) * (mVertexPoint.x - mMidPoint.x) /
                (mVertexPoint.y - mMidPoint.y);
        // In the example, mEndPoint1.x = 656.25 - 423.75/2 ≈ 444.4 and mEndPoint2.y ≈ 1435.7 -
        // 484.3/2 ≈ 1193.6.
        mEndPoint1.x = mControlPoint1.x - (mVertexPoint.x - mControlPoint1.x) / 2;
        mEndPoint1.y = mVertexPoint.y;

        mEndPoint2.x = mVertexPoint.x;
        mEndPoint2.y = mControlPoint2.y - (mVertexPoint.y - mControlPoint2.y) / 2;


        // While the finger drags, an end point left of x 0 pulls the drag point back toward the
        // vertex along the same line. For example, with mEndPoint1.x = -120 and mWidth = 1080, the
        // ratio 1080/1200 = 0.9 shrinks both the x and y offsets from the vertex to 90%, and all
        // points are then recomputed.
        if (mEndPoint1.x < 0 && isPlaying == false){
            mEndPoint1.x = mWidth - mEndPoint1.x;

            float dragX = Math.abs(mVertexPoint.x - mDragPoint.x);
            float vertexY = mWidth * dragX /mEndPoint1.x;
            mDragPoint.x = Math.abs(mVertexPoint.x - vertexY);


            float offsetY = Math.abs(mVertexPoint.x - mDragPoint.x);
            float absoluteY = Math.abs(mVertexPoint.y - mDragPoint.y);
            mDragPoint.y = Math.abs(mVertexPoint.y - absoluteY * offsetY / dragX);

            mMidPoint.x = (mDragPoint.x + mVertexPoint.x) / 2;
            mMidPoint.y = (mDragPoint.y + mVertexPoint.y) / 2;
            mControlPoint1.x = mMidPoint.x - (mVertexPoint.y - mMidPoint.y) * (mVertexPoint.y - mMidPoint.y) / (mVertexPoint.x - mMidPoint.x);
            mControlPoint1.y = mVertexPoint.y;
            mControlPoint2.x = mVertexPoint.x;
            mControlPoint2.y = mMidPoint.y - (mVertexPoint.x - mMidPoint.x) * (mVertexPoint.x - mMidPoint.x) /
                    (mVertexPoint.y - mMidPoint.y);
            mEndPoint1.x = mControlPoint1.x - (mVertexPoint.x - mControlPoint1.x) / 2;
            mEndPoint1.y = mVertexPoint.y;
            mEndPoint2.x = mVertexPoint.x;
            mEndPoint2.y = mControlPoint2.y - (mVertexPoint.y - mControlPoint2.y) / 2;
        }

        // The start points are where the straight edges of the folded corner meet the chord
        // between the two end points.
        mStartPoint1 = calcIntersectionPoint(mDragPoint, mControlPoint1, mEndPoint1, mEndPoint2);
        mStartPoint2 = calcIntersectionPoint(mDragPoint, mControlPoint2, mEndPoint1, mEndPoint2);

        // (P0 + 2·P1 + P2)/4 is a quadratic Bézier curve evaluated at t = 0.5, so these are the
        // midpoints of the curves drawn with quadTo in calcPaths.
        mLinePoint1.x = (mEndPoint1.x + 2 * mControlPoint1.x + mStartPoint1.x) / 4;
        mLinePoint1.y = (2 * mControlPoint1.y + mEndPoint1.y + mStartPoint1.y) / 4;
        mLinePoint2.x = (mEndPoint2.x + 2 * mControlPoint2.x + mStartPoint2.x) / 4;
        mLinePoint2.y = (mEndPoint2.y + 2 * mControlPoint2.y + mStartPoint2.y) / 4;
        // Each width is the distance from a curve midpoint to the drag-to-control line, which
        // gives the thickness of the curl on that side.
        mLeftShadowWidth = Line.create(mDragPoint, mControlPoint1).calcDistance(mLinePoint1);
        mRightShadowWidth = Line.create(mDragPoint, mControlPoint2).calcDistance(mLinePoint2);
    }

    private void calcPaths() {
        mTopPath.reset();
        // For a bottom curl, the outline runs along the top edge, down the right edge to
        // mEndPoint2, around the folded corner through the drag point, and back along the bottom
        // to (0, mHeight).
        if (isBottom){
            mTopPath.moveTo(0, 0);
            mTopPath.lineTo(mVertexPoint.x, 0);
            mTopPath.lineTo(mEndPoint2.x, mEndPoint2.y);
            mTopPath.quadTo(mControlPoint2.x, mControlPoint2.y, mStartPoint2.x, mStartPoint2.y);
            mTopPath.lineTo(mDragPoint.x, mDragPoint.y);
            mTopPath.lineTo(mStartPoint1.x, mStartPoint1.y);
            mTopPath.quadTo(mControlPoint1.x, mControlPoint1.y, mEndPoint1.x, mEndPoint1.y);
            mTopPath.lineTo(0, mVertexPoint.y);
            mTopPath.close();
        }else {
            // For a top curl, the corner is cut at the top-right and the outline returns along the
            // right and bottom edges.
            mTopPath.moveTo(0, 0);
            mTopPath.lineTo(mEndPoint1.x, mEndPoint1.y);
            mTopPath.quadTo(mControlPoint1.x, mControlPoint1.y, mStartPoint1.x, mStartPoint1.y);
            mTopPath.lineTo(mDragPoint.x, mDragPoint.y);
            mTopPath.lineTo(mStartPoint2.x, mStartPoint2.y);
            mTopPath.quadTo(mControlPoint2.x, mControlPoint2.y, mEndPoint2.x, mEndPoint2.y);
            mTopPath.lineTo(mVertexPoint.x, mHeight);
            mTopPath.lineTo(0,mHeight);
            mTopPath.close();
        }


        // Joins the two curve midpoints through the corner at the drag point, outlining the
        // visible back of the flap.
        mBackgroundPath.reset();
        mBackgroundPath.moveTo(mLinePoint1.x, mLinePoint1.y);
        mBackgroundPath.lineTo(mStartPoint1.x, mStartPoint1.y);
        mBackgroundPath.lineTo(mDragPoint.x, mDragPoint.y);
        mBackgroundPath.lineTo(mStartPoint2.x, mStartPoint2.y);
        mBackgroundPath.lineTo(mLinePoint2.x, mLinePoint2.y);
        mBackgroundPath.close();

        mLeftShadowPath.reset();
        // Both shadow wedges start half the wider shadow width left of the drag point, so each
        // wedge opens toward its control point.
        mLeftShadowPath.moveTo( (float)(mDragPoint.x - Math.max(mRightShadowWidth, mLeftShadowWidth) / 2), mDragPoint.y);
        mLeftShadowPath.lineTo(mLinePoint1.x, mLinePoint1.y);
        mLeftShadowPath.lineTo(mControlPoint1.x, mControlPoint1.y);
        mLeftShadowPath.lineTo(mDragPoint.x, mDragPoint.y);
        mLeftShadowPath.close();

        mRightShadowPath.reset();
        mRightShadowPath.moveTo( (float)(mDragPoint.x - Math.max(mRightShadowWidth, mLeftShadowWidth) / 2), mDragPoint.y);
        mRightShadowPath.lineTo(mControlPoint2.x, mControlPoint2.y);
        mRightShadowPath.lineTo(mDragPoint.x, mDragPoint.y);
        mRightShadowPath.close();
    }

    /**
     * 计算直线(point, point2)与直线(point3, point4)的交点坐标
     * @return 交点坐标
     */
    private PointF calcIntersectionPoint(PointF point, PointF point2,  PointF point3, PointF point4) {
        // Line-line intersection using 2x2 determinants: each coordinate is a cross-product
        // expression divided by the shared determinant of the two direction vectors.
        float x = ((point.x - point2.x ) * (point3.x * point4.y - point4.x * point3.y) - (point3.x - point4.x) * (point.x * point2.y -  point2.x * point.y)) /
                        ((point3.x - point4.x) * (point.y -  point2.y) - (point.x - point2.x) * (point3.y - point4.y));
        float y = ((point.y - point2.y) * (point3.x * point4.y - point4.x * point3.y) - (point.x * point2.y -  point2.x * point.y) * (point3.y - point4.y)) /
                        ((point.y - point2.y) * (point3.x - point4.x) - (point.x - point2.x) * (point3.y - point4.y));
        return new PointF(x, y);
    }


    // ==================== 监听回调 start ==========================
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator supplies only x. CENTER keeps the pinned y, and the other types move y
        // toward the vertex's edge.
        mDragPoint.x = (Float) animation.getAnimatedValue();
        if (mAnimationType != ANIMATION_TYPE_CENTER) {
            float currentFraction = animation.getAnimatedFraction();
            if (!isBottom){
                // Top curl: y shrinks linearly from the release y to 0. Bottom curl: y grows
                // toward mHeight; for example, mReleaseY 1500, mHeight 1920 and fraction 0.5 give
                // 1920 - 420·0.5 = 1710.
                mDragPoint.y =  mReleaseY * (1 - currentFraction);
            }else {
                mDragPoint.y = mHeight - ( (mHeight - mReleaseY) * (1 - currentFraction));
            }
        }
        mPageView.invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Setting isPlaying here turns off the drag clamp in calcPoints for the rest of the run.
        isAnimation = true;
        isPlaying = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        isAnimation = false;
        isOrient = false;
        isPlaying = false;
        // Only a completed turn moves the view to the new page; a cancelled one is redrawn in
        // place and the flag is cleared for the next run.
        if (!isCancelAnimation) {
            mPageView.turnPage(isNext);
        } else {
            mPageView.invalidate();

            isCancelAnimation = false;
        }
        // The bitmaps are wiped after each run; the next gesture's cachePage draws fresh pages
        // into them.
        PageUtil.clearCanvas(new Canvas(mTopBitmap));
        PageUtil.clearCanvas(new Canvas(mBottomBitmap));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Only the motion flags are cleared here, and no page turn is made.
        isAnimation = false;
        isPlaying = false;

    }


    @Override
    public void onConfigChange(){
        super.onConfigChange();
        // init reads mWidth and mHeight again, so the bitmaps, screen path, shadows, animator and
        // tap regions are rebuilt after the base class has handled the change.
        init();
    }

    /**
     * A line in slope-intercept form y = slope·x + intercept, used only to measure point-to-line
     * distances for the shadow widths.
     */
    static class Line {

        float slope; // 斜率k
        float intercept; // 截距b

        Line(float slope, float intercept) {
            this.slope = slope;
            this.intercept = intercept;
        }

        /**
         * 计算直线外一点到该直线的距离
         */
        double calcDistance(PointF point) {
            // Standard distance from a point to the line slope·x - y + intercept = 0: |slope·x - y
            // + intercept| / √(slope² + 1).
            return Math.abs((point.x * slope + point.y * -1 + intercept) / Math.sqrt(slope * slope + (-1) * (-1)));
        }

        static Line create(PointF source, PointF destination) {
            // Slope from the two points, then the intercept chosen so the line passes through the
            // source point.
            float slope = (source.y - destination.y) / (source.x - destination.x);
            float intercept = source.y - source.x * slope;
            return new Line(slope, intercept);
        }
    }

}
