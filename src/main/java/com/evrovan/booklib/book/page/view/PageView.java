/*
 * Hosts a sliding window of three pages (previous, current, next) and routes touch, key and
 * drawing work between them, the active BookAnimation and a pull-down bookmark label. The
 * PageAdapter supplies pages: init loads all three at once, and turnPage asks for one new page to
 * fill the slot that a turn vacates. updatePage then shifts the left, current and right references
 * so that only the current one carries the current flag. A downward drag on a qualifying page is
 * diverted from the animation into a label offset that dispatchDraw renders. On release that
 * offset animates back to zero and may toggle the page's bookmark.
 */
package com.evrovan.booklib.book.page.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.booklib.R;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.page.util.PageUtil;
import com.evrovan.booklib.book.page.view.animation.AutoReadAnimation;
import com.evrovan.booklib.book.page.view.animation.BookAnimation;
import com.evrovan.booklib.book.page.view.animation.ChainAnimation;
import com.evrovan.booklib.book.page.view.animation.CurlAnimation;
import com.evrovan.booklib.book.page.view.animation.NoAnimation;
import com.evrovan.booklib.book.page.view.page.BookPage;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.commonlib.log.Logger;

/**
 * 阅读页面的容器
 */
public final class PageView extends ViewGroup {

    /**
     * The bookmark background paint is filled with a dark colour and painted across the strip
     * revealed above the shifted page.
     */
    public static final String TAG = "PageView";
    private Paint mBackgroundPaint;

    private PageAdapter mAdapter;
    private BookAnimation mAnimation;

    private BookPage mCurrentView;
    private BookPage mLeftView;
    private BookPage mRightView;
    /**
     * The tap region that opens the menu is the middle third of the width and the band from 2/9 to
     * 7/9 of the height; it is rebuilt by init and onOrientationChange.
     */
    private Region mMenuRegion;

    /**
     * Down-event coordinates; checkMove, checkLabelEvent and the label offset all measure from
     * this point.
     */
    private float touchX, touchY;
    /**
     * Set once the label-or-not decision has been made for the current gesture, so checkLabelEvent
     * judges the direction only on the first move past the touch slop.
     */
    private boolean isLabel;
    private boolean isMove;
    private boolean isLabelEvent;

    /**
     * The label view is laid out only this tall (30dp); mLabelCriticalHeight (50dp) is the pull
     * distance past which releasing toggles the bookmark.
     */
    private int mLabelHeight;
    private int mLabelCriticalHeight = DeviceUtils2.dpToPx(50);
    private View mLabelView;
    /**
     * Half the vertical drag distance, so a 200px pull gives an offset of 100; it drives both the
     * page shift and the reveal of the label.
     */
    private float mLabelOffset;
    private ValueAnimator mLabelAnimator;
    private TextView mLabelText;
    private ImageView mLabelArrow;
    private boolean isOverHeight;
    private int mTouchSlop;
    /**
     * True once a synthetic ACTION_CANCEL has been sent to the animation for this gesture, which
     * keeps the following ACTION_UP from reaching it.
     */
    private boolean isCancelAnimation;
    private boolean isLabelAnimation;
    /**
     * Records whether the animation accepted ACTION_DOWN; later moves and the up event are
     * forwarded to the animation only while this stays true.
     */
    private boolean isAnimationConsume;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initLabel runs before any adapter is set, so the label view is always added as a child
        // before the pages, and removeAllPage keeps it.
        initKeyEvent();
        initLabel();
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 设置页面适配器
     */
    public void setAdapter(PageAdapter adapter) {
        // The adapter can be set only once, because init and the page window rely on a single
        // source of pages.
        if (mAdapter != null) {
            throw new IllegalStateException("PageAdapter has been set up");
        }
        mAdapter = adapter;
        mAdapter.addParent(this);
        init();
    }

    /**
     * 设置Page动画
     */
    public void setBookAnimation(int type) {
        // Requesting the type already active keeps the same animation instance and only rebinds
        // the three pages to it.
        if (mAnimation != null && mAnimation.getType() == type) {
            mAnimation.addPage(mLeftView, mCurrentView, mRightView);
        } else if (type == 1) {
            mAnimation = new ChainAnimation(this);
            mAnimation.addPage(mLeftView, mCurrentView, mRightView);
        } else if (type == 2) {
            mAnimation = new CurlAnimation(this);
            mAnimation.addPage(mLeftView, mCurrentView, mRightView);
        } else if (type == 0) {
            mAnimation = new NoAnimation(this);
            mAnimation.addPage(mLeftView, mCurrentView, mRightView);
        } else {
            // For an unknown type the current animation is kept; a NoAnimation is created only
            // when there is none, so mAnimation is never left null.
            if (mAnimation == null) {
                mAnimation = new NoAnimation(this);
                mAnimation.addPage(mLeftView, mCurrentView, mRightView);
            }
            Logger.e("Unknown animation type " + type);
        }
    }


    private void initKeyEvent() {
        // Key event
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        if (!requestFocus()) {
            Logger.w("Request focus fail, check whether parent view block "
                    + "its descendants from getting focus");
        }
    }

    private void initLabel() {
        // Label
        mLabelAnimator = new ValueAnimator();
        mLabelAnimator.setInterpolator(new LinearInterpolator());
        mLabelAnimator.setDuration(300);
        // On start, a release beyond the critical height flips the bookmark: it is removed if the
        // page has one and added otherwise. This happens at the start so the page state changes
        // while the label slides back.
        mLabelAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isLabelAnimation = true;
                if (isOverHeight) {
                    if (mCurrentView.hasLabel()) {
                        mCurrentView.onLabelChange(false, false);
                    } else {
                        mCurrentView.onLabelChange(true, false);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isLabelAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isLabelAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Each animation frame writes the new offset and redraws, so dispatchDraw keeps taking the
        // label branch until the offset reaches 0.
        mLabelAnimator.addUpdateListener(animation -> {
            mLabelOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        mLabelView = LayoutInflater.from(getContext()).inflate(R.layout.reader_label, this, false);
        mLabelText = (TextView) mLabelView.findViewById(R.id.label_text);
        addView(mLabelView);
        mLabelHeight = DeviceUtils2.dpToPx(30);
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(Color.parseColor("#242424"));
        mLabelArrow = (ImageView) mLabelView.findViewById(R.id.label_arrow);
    }

    /**
     * Rebuilds the whole window from the adapter. Old pages are removed but the label view stays,
     * then left, right and current are added in that order.
     */
    private void init() {
        removeAllPage();
        BookPage[] pages = mAdapter.initViews();
        mLeftView = pages[0];
        mCurrentView = pages[1];
        mRightView = pages[2];
        setCurrentView();

        if (mLeftView != null)
            addView((View) mLeftView);
        if (mRightView != null)
            addView((View) mRightView);
        if (mCurrentView != null) {
            addView((View) mCurrentView);
            resetCurrentFLag();

            int sWidth = BookConfig.getPageConfig().getScreenWidth();
            int sHeight = BookConfig.getPageConfig().getScreenHeight();

            mMenuRegion = new Region();
            // 计算 Menu 点击区域
            Rect rect = new Rect(sWidth / 3, 2 * sHeight / 9, sWidth / 3 * 2, 7 * sHeight / 9);
            mMenuRegion.set(rect);

            // An animation of type 10 (the type isAutoRead checks) survives a reload unless the
            // new current page has page type 3. If it survives, it is rebound and restarted after
            // 200ms; otherwise the configured animation is installed.
            if (mAnimation == null || mAnimation.getType() != 10
                    || mCurrentView.getPageType() == 3) {
                setBookAnimation(BookConfig.getAnimationType());
            } else {
                mAnimation.addPage(mLeftView, mCurrentView, mRightView);
                postDelayed(() -> {
                    if (mAnimation instanceof AutoReadAnimation) {
                        ((AutoReadAnimation) mAnimation).startAnimation();
                    }
                }, 200);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == mLabelView) {
                child.layout(l, t, r, mLabelHeight);
            } else {
                child.layout(l, t, r, b);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Draws the background over the strip from 0 to mLabelOffset, then the label, then the current
     * page shifted down by the offset. Flag 2 is set on the page only for this shifted draw;
     * dispatchDraw clears it on the normal path.
     */
    private void onLabelEvent(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), mLabelOffset, mBackgroundPaint);
        drawLabel(canvas);
        canvas.save();
        canvas.translate(0, mLabelOffset);
        mCurrentView.setFlag(2);
        mCurrentView.draw(canvas);
        canvas.restore();
        // While the label slides back on a page that has a bookmark, the bookmark marker is also
        // drawn at the top right over the shifted page.
        if (isLabelAnimation && mCurrentView.hasLabel()) {
            PageUtil.drawBookLabel(canvas, getWidth() - BookConfig.LABEL_WIDTH - BookConfig.LABEL_RIGHT_MARGIN, 0, true);
        }
    }

    private void drawLabel(Canvas canvas) {
        canvas.save();
        // The label hangs above the top edge until the offset reaches its height. Example: height
        // 90px and offset 30 gives a translate of -60, so only the lower 30px of the label shows.
        if (mLabelOffset < mLabelHeight) {
            canvas.translate(0, -(mLabelHeight - mLabelOffset));
        }
        // Hint text and arrow update only while the finger is down. Once the release animation
        // starts they are frozen, so the text does not flip back as the offset shrinks below the
        // critical height.
        if (!isLabelAnimation) {
            // isOverHeight latches: pulling back up below the critical height in the same gesture
            // does not clear it, only resetTouchEvent does.
            if (mLabelOffset >= mLabelCriticalHeight && !isOverHeight) {
                isOverHeight = true;
            }
            if (mCurrentView.hasLabel()) {
                if (isOverHeight) {
                    mLabelText.setText("松手删除书签");
                    mLabelArrow.setImageResource(R.drawable.label_arrow_up);
                } else {
                    mLabelText.setText("下拉删除书签");
                    mLabelArrow.setImageResource(R.drawable.label_arrow_down);
                }
                PageUtil.drawBookLabel(canvas, getWidth() - BookConfig.LABEL_WIDTH - BookConfig.LABEL_RIGHT_MARGIN, 0, true);
            } else {
                if (isOverHeight) {
                    mLabelText.setText("松手添加书签");
                    mLabelArrow.setImageResource(R.drawable.label_arrow_up);
                } else {
                    mLabelText.setText("下拉添加书签");
                    mLabelArrow.setImageResource(R.drawable.label_arrow_down);
                }
                PageUtil.drawBookLabel(canvas, getWidth() - BookConfig.LABEL_WIDTH - BookConfig.LABEL_RIGHT_MARGIN, 0, false);
            }
        } else {
            // During the release animation on a page without a bookmark, the marker is drawn only
            // if the bookmark is being added.
            if (!mCurrentView.hasLabel() && isOverHeight) {
                PageUtil.drawBookLabel(canvas, getWidth() - BookConfig.LABEL_WIDTH - BookConfig.LABEL_RIGHT_MARGIN, 0, false);
            }
        }
        mLabelView.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing has a priority order: a running touch animation draws everything, then a pulled
        // label, and otherwise only the current page draws, so the neighbour pages never draw here
        // directly.
        if (mAnimation.isTouchAnimation()) {
            mAnimation.draw(canvas);
        } else if (isLabelEvent && mLabelOffset > 0) {
            onLabelEvent(canvas);
        } else if (!EmptyUtils.isNull(mCurrentView)) {
            mCurrentView.clearFlag(2);
            mCurrentView.draw(canvas);
        }
    }

    /**
     * Called on every ACTION_DOWN to clear all per-gesture state and set the label's resting hint
     * from whether the current page already has a bookmark.
     */
    private void resetTouchEvent() {

        isMove = false;
        isCancelAnimation = false;
        isLabelEvent = false;
        isLabel = false;
        mLabelOffset = 0;
        isOverHeight = false;
        if (mCurrentView.hasLabel()) {
            mLabelText.setText("下拉删除书签");
            mLabelArrow.setImageResource(R.drawable.label_arrow_up);
        } else {
            mLabelText.setText("下拉添加书签");
            mLabelArrow.setImageResource(R.drawable.label_arrow_down);
        }
    }

    private void checkMove(float touchX2, float touchY2) {
        if (!isMove) {
            // Once the finger has moved at least the system touch slop from the down point, isMove
            // latches true for the rest of the gesture.
            isMove = PageUtil.calcDistance(new PointF(touchX, touchY), new PointF(touchX2, touchY2)) >= mTouchSlop;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Touches are swallowed while the label or a page animation is still running, so a new
        // gesture cannot interleave with it.
        if (isLabelAnimation || mCurrentView == null || mAnimation.isPlayAnimation()) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
            resetTouchEvent();
            isAnimationConsume = mAnimation.onTouch(event);
        } else if (action == MotionEvent.ACTION_MOVE) {
            float touchX2 = event.getX();
            float touchY2 = event.getY();
            checkMove(touchX2, touchY2);
            // Pull-to-bookmark is checked only on page type 2 and never during auto read.
            if (mCurrentView.getPageType() == 2 && !isAutoRead()) {
                checkLabelEvent(touchX2, touchY2, event);
            }
            if (isAnimationConsume && !isLabelEvent) {
                if (!mAnimation.onTouch(event)) {
                    isAnimationConsume = false;
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // If the animation had the gesture and gives up on ACTION_UP without any movement, the
            // touch is treated as a tap. If the animation refused the gesture but the finger
            // moved, the adapter is told there is no page in the direction the animation reports.
            if (isAnimationConsume && !isLabelEvent && !isCancelAnimation) {
                if (!mAnimation.onTouch(event) && !isMove) {
                    onClickEvent(event);
                }
            } else if (!isAnimationConsume && isMove) {
                onNoPage(mAnimation.isMoveNext());
            }
            // After a label pull the offset animates from its current value back to 0 over 300ms;
            // otherwise one redraw settles the page.
            if (isLabelEvent && mLabelOffset > 0) {
                mLabelAnimator.setFloatValues(mLabelOffset, 0);
                mLabelAnimator.start();
            } else {
                invalidate();
            }
        }
        return true;
    }

    private boolean isADPage() {
        PageManager pageManager = PageManager.getInstance();
        // True only when the page manager's current page has page type 4; a tap in the menu region
        // then does not open the menu.
        return pageManager != null && pageManager.getCurrentPage() != null && pageManager.getCurrentPage().getPageType() == 4;
    }

    private void onClickEvent(MotionEvent e) {
        if (mMenuRegion.contains((int) e.getX(), (int) e.getY())) {
            if (!isADPage()) {
                mAdapter.displayMenu();
            }
        } else if (BookConfig.isClickTurnPage() || mAnimation.getType() == 0) {
            if (mAnimation.getClickRegion(true).contains((int) e.getX(), (int) e.getY())) {
                onNoPage(true);
            } else {
                onNoPage(false);
            }
        }
    }

    private void checkLabelEvent(float touchX2, float touchY2, MotionEvent e) {
        if (isMove && !isLabel) {
            // The gesture counts as a bookmark pull only if it started below y=100, stayed within
            // the touch slop horizontally and moved down beyond the slop. isLabel then stops later
            // moves from reclassifying the gesture.
            if (Math.abs(touchX2 - touchX) <= mTouchSlop && touchY2 > touchY && Math.abs(touchY2 - touchY) > mTouchSlop && touchY > 100) {
                isLabelEvent = true;
            }
            isLabel = true;
        }
        if (isLabelEvent) {
            // A copy of the event with ACTION_CANCEL is sent to the animation once, so a page drag
            // it already began is abandoned before the label takes over.
            if (!isCancelAnimation && isAnimationConsume) {
                MotionEvent copyEvent = MotionEvent.obtain(e);
                copyEvent.setAction(MotionEvent.ACTION_CANCEL);
                mAnimation.onTouch(copyEvent);
                isCancelAnimation = true;
            }
            mLabelOffset = (float) ((touchY2 - touchY) * 0.5);
            invalidate();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The current page gets first refusal on key events; only if it declines and volume-key
        // turning is enabled does the animation handle the key.
        if (mCurrentView.dispatchKeyEvent(event)) {
            return true;
        }
        if (BookConfig.isVolumeTurnPage()) {
            return mAnimation.onKey(event);
        }
        return false;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 执行翻页操作
     */
    public void turnPage(boolean isNext) {
        // The current reference moves to the target neighbour before the adapter is asked. If a
        // page comes back it is restored, and updatePage performs the real rotation; otherwise it
        // stays on the neighbour.
        BookPage oldView = mCurrentView;
        if (isNext) {
            if (mRightView != null)
                mCurrentView = mRightView;
        } else {
            if (mLeftView != null)
                mCurrentView = mLeftView;
        }

        BookPage view = mAdapter.getView(isNext);
        if (view != null) {
            mCurrentView = oldView;
            updatePage(view, isNext);
            mAnimation.addPage(mLeftView, mCurrentView, mRightView);
            addAnimation();
        } else {
            // A null page from the adapter means there is nothing further in that direction.
            setLastPageAnimation(isNext);
        }
        setCurrentView();
    }

    private void setCurrentView() {
        if (mCurrentView != null)
            mCurrentView.setCurrent(true);
        if (mRightView != null)
            mRightView.setCurrent(false);
        if (mLeftView != null)
            mLeftView.setCurrent(false);
    }

    private void setLastPageAnimation(boolean isNext) {
        // Only a forward turn on the last page of the last chapter takes effect here. It leaves
        // auto read, then rebinds the animation with no right page so there is nothing to turn to.
        if (isNext && BookManager.getInstance().isLastPageInLastChapter()) {
            if (mAnimation.getType() == 10) {
                resetReadAnimation();
            }
            mAnimation.addPage(mLeftView, mCurrentView, null);
        }
    }

    /**
     * Auto read restarts its animation after 200ms with the new pages; other animations just
     * redraw.
     */
    private void addAnimation() {
        mAnimation.addPage(mLeftView, mCurrentView, mRightView);
        if (mAnimation.getType() == 10) {
            postDelayed(() -> {
                if (mAnimation instanceof AutoReadAnimation) {
                    ((AutoReadAnimation) mAnimation).startAnimation();
                }
            }, 200);
        } else {
            invalidate();
        }
    }

    /**
     * Example for next: old left is removed, old current becomes left, old right becomes current,
     * and the new view becomes right. Nothing changes if the page being moved into the centre is
     * null.
     */
    private void updatePage(BookPage view, boolean isNext) {
        if (isNext) {
            if (mRightView != null) {
                if (mLeftView != null)
                    removeViewInLayout((View) mLeftView);
                mLeftView = mCurrentView;
                mCurrentView = mRightView;
                mRightView = view;
                addView((View) mRightView);
                resetCurrentFLag();
            }
        } else {
            if (mLeftView != null) {
                if (mRightView != null)
                    removeViewInLayout((View) mRightView);
                mRightView = mCurrentView;
                mCurrentView = mLeftView;
                mLeftView = view;
                addView((View) mLeftView);
                resetCurrentFLag();
            }
        }
    }

    /**
     * Logs each present page of the window with its position label.
     */
    private void pageLog() {
        if (mLeftView != null) {
            mLeftView.log("PageView Left");
        }

        if (mCurrentView != null) {
            mCurrentView.log("PageView Current");
        }

        if (mRightView != null) {
            mRightView.log("PageView Right");
        }
    }

    /**
     * 刷新当前页
     */
    void refresh() {
        mAdapter.refreshData();
        init();
    }

    /**
     * Recomputes the menu region from the current screen size with the same formula as init. It
     * then notifies the animation and the parent, which must be a ReaderContentView, otherwise the
     * cast throws.
     */
    public void onOrientationChange() {
        int sWidth = BookConfig.getPageConfig().getScreenWidth();
        int sHeight = BookConfig.getPageConfig().getScreenHeight();
        mMenuRegion = new Region();
        // 计算 Menu 点击区域
        Rect rect = new Rect(
                sWidth / 3,
                2 * sHeight / 9,
                sWidth / 3 * 2,
                7 * sHeight / 9);
        mMenuRegion.set(rect);
        mAnimation.onConfigChange();
        ReaderContentView parent = (ReaderContentView) getParent();
        parent.onOrientationChange();
    }

    public void onChapterChanged(boolean isNext) {
        ReaderContentView parent = (ReaderContentView) getParent();
        parent.chapterChanged(isNext);
    }

    /**
     * The current page is reconfigured in place. Each neighbour is replaced by the adapter's fresh
     * view only if a neighbour was present, so an edge of the book stays an edge.
     */
    public void onConfigChange() {
        mCurrentView.onConfigChange();
        BookPage[] pages = mAdapter.initViews();
        if (mLeftView != null) {
            removeViewInLayout((View) mLeftView);
            mLeftView = pages[0];
            if (mLeftView != null)
                addView((View) mLeftView);
        }
        if (mRightView != null) {
            removeViewInLayout((View) mRightView);
            mRightView = pages[2];
            if (mRightView != null)
                addView((View) mRightView);
        }
        mAnimation.onConfigChange();
        mAnimation.addPage(mLeftView, mCurrentView, mRightView);
        invalidate();
    }

    /**
     * Removal is done in a second pass because removing children inside the indexed loop would
     * shift later indices. The label view's slot stays null and is skipped.
     */
    private void removeAllPage() {
        int childCount = getChildCount();
        View[] views = new View[childCount];
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != mLabelView) {
                views[i] = child;
            }
        }
        for (View view : views) {
            if (view != null) {
                removeViewInLayout(view);
            }
        }
    }

    public void onNoPage(boolean isNext) {
        mAdapter.onNoPage(isNext);
    }

    /**
     * 页面书签变更
     */
    public void onLabelChange(boolean isAdd) {
        mCurrentView.onLabelChange(isAdd, true);
    }

    /**
     * 开始自动阅读
     */
    public void startAutoRead() {
        // Auto read needs a next page; with none it shows a toast and returns without changing the
        // animation.
        if (mRightView == null) {
            ToastUtils.showToast(getContext(), "已经是最后一页");
            return;
        }
        // An existing type 10 animation is reused; anything else is replaced by a new
        // AutoReadAnimation bound to the current window.
        if (mAnimation == null || mAnimation.getType() != 10) {
            mAnimation = new AutoReadAnimation(this);
            mAnimation.addPage(mLeftView, mCurrentView, mRightView);
        }
        ((AutoReadAnimation) mAnimation).startAnimation();
    }

    /**
     * 是否处在自动阅读状态
     */
    public boolean isAutoRead() {
        return mAnimation != null && mAnimation.getType() == 10;
    }

    /**
     * 自动阅读状态暂停
     */
    public void onAutoReadPause() {
        mAdapter.pauseAutoRead();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In auto read every touch goes straight to the animation, bypassing onTouchEvent, the
        // label pull and the child views.
        if (isAutoRead()) {
            mAnimation.onTouch(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 重置阅读动画
     */
    public void resetReadAnimation() {
        // Has effect only while in auto read; it restores the animation type from the
        // configuration and redraws.
        if (mAnimation.getType() == 10) {
            setBookAnimation(BookConfig.getAnimationType());
            invalidate();
        }
    }

    /**
     * 退出自动阅读状态
     */
    public void quitAutoRead() {
        mAdapter.quitAutoRead();
    }

    /**
     * Exactly the current page carries FLAG_CURRENT; both neighbours have it cleared.
     */
    private void resetCurrentFLag() {
        // The flag is recomputed from the three references after every change to the window, so a
        // page that slid out of the centre loses it.
        if (mLeftView != null) {
            mLeftView.clearFlag(BookPage.FLAG_CURRENT);
        }
        if (mCurrentView != null) {
            mCurrentView.setFlag(BookPage.FLAG_CURRENT);
        }
        if (mRightView != null) {
            mRightView.clearFlag(BookPage.FLAG_CURRENT);
        }
    }
}
