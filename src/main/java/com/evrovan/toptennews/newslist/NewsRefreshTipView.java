/*
 * Floating refresh tip that slides and scales in on show() and out on dismiss(), dismissing itself
 * 30 seconds after the show animation finishes. The showing flag guards both calls; it is cleared
 * only when the hide animation ends, which then reports whether a click caused the dismissal to
 * the DismissEndListener. Touches left of the divider dim the text and refresh icon as press
 * feedback, while the close icon consumes its own touches and dismisses on release. Show, click
 * and dismiss actions are reported through PingbackExport.
 */
package com.evrovan.toptennews.newslist;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.DeviceUtils;

public class NewsRefreshTipView extends LinearLayout {
    private ImageView closeIcon;
    private ImageView refreshIcon;
    private TextView recommendText;
    private TextView clickText;
    private View divider;
    private Handler mHandler;
    private AnimationSet hideAnimation;
    private AnimationSet showAnimation;
    /**
     * True from a down on the close icon until it is released, cancelled or the finger leaves it.
     */
    private boolean closePressed;
    private boolean showing;
    /**
     * Stored in dismiss and read only when the hide animation ends.
     */
    private boolean dismissedByClick;
    /**
     * Margin in pixels that isInside adds around a view's bounds.
     */
    private int mTouchSlop;

    private DismissEndListener dismissListener;

    public NewsRefreshTipView(Context context) {
        this(context, null);
    }

    public NewsRefreshTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnDismissEndListener(DismissEndListener listener) {
        dismissListener = listener;
    }

    /**
     * Repeated calls while showing do nothing, so the animation isn't restarted and no second show
     * pingback is sent.
     */
    public void show() {
        if (!showing) {
            showing = true;
            startAnimation(showAnimation);
            PingbackExport.pingNewsRefreshTip(PingbackExport.NewsRefreshTipAction.Show);
        }
    }

    public void dismiss(boolean byClick) {
        // Skips when hidden or when the hide animation is already running. Clearing stops a show
        // animation midway, and removing callbacks cancels the pending auto-dismiss.
        if (showing && getAnimation() != hideAnimation) {
            clearAnimation();
            dismissedByClick = byClick;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            startAnimation(hideAnimation);

            PingbackExport.NewsRefreshTipAction action = byClick ?
                    PingbackExport.NewsRefreshTipAction.Click : PingbackExport.NewsRefreshTipAction.Dismiss;
            PingbackExport.pingNewsRefreshTip(action);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                setTextPressed(ev);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                resetAlpha();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!isInside(this, ev.getX(), ev.getY())) {
                    resetAlpha();
                }
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        LayoutInflater.from(getContext()).inflate(R.layout.ttns_news_refresh_tip, this, true);
        initView();
        initAnimations();
        initStyle();
    }

    private void initView() {
        recommendText = (TextView) findViewById(R.id.tv_rcmd);
        clickText = (TextView) findViewById(R.id.tv_click);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);

        divider = findViewById(R.id.divider);

        closeIcon = (ImageView) findViewById(R.id.iv_close);
        closeIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        pressCloseButton();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Dismisses only if the press is still valid, i.e. the finger did not
                        // leave the icon by more than the touch slop.
                        if (closePressed) {
                            dismiss(false);
                        }
                        releaseCloseButton();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        releaseCloseButton();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (!isInside(closeIcon, event.getX(), event.getY())) {
                            releaseCloseButton();
                        }
                        break;
                    }
                }

                // Consuming every event keeps close-icon touches from reaching this view's own
                // onTouchEvent.
                return true;
            }
        });
    }

    private void initAnimations() {
        // The division is integer, then halved again; e.g. a tip height of 81 px gives -81 / 2 =
        // -40, times 0.5 is -20.
        int yOffset = (int) (-getResources().getDimensionPixelOffset(R.dimen.news_refresh_tip_height) / 2 * 0.5f);

        initShowAnimation(yOffset);
        initHideAnimation(yOffset);
    }

    private void initShowAnimation(int yOffset) {
        showAnimation = new AnimationSet(true);
        // Grows from half size around the center, slides down from above by the top margin plus
        // yOffset (margin 30, yOffset -20 starts at -50), and fades from 0.75 to 1 over 400 ms;
        // fill-after keeps the final state.
        showAnimation.addAnimation(new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        showAnimation.addAnimation(new TranslateAnimation(0, 0, -getResources().
                getDimensionPixelOffset(R.dimen.news_refresh_tip_margin_top) + yOffset, 0));
        showAnimation.addAnimation(new AlphaAnimation(0.75f, 1));
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setDuration(400L);
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A fresh Handler per show holds the 30-second auto-dismiss, which dismiss cancels
                // through removeCallbacksAndMessages.
                mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(false);
                    }
                }, 30000L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void initHideAnimation(int yOffset) {
        // Mirrors the show animation: shrinks to half, moves up to the same starting offset and
        // fades from 0.75 to 0 over 200 ms, accelerating.
        hideAnimation = new AnimationSet(true);
        hideAnimation.addAnimation(new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        hideAnimation.addAnimation(new TranslateAnimation(0, 0, 0, -getResources().
                getDimensionPixelOffset(R.dimen.news_refresh_tip_margin_top) + yOffset));
        hideAnimation.addAnimation(new AlphaAnimation(0.75f, 0));
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        hideAnimation.setDuration(200L);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing showing here, not in dismiss, means show() has no effect until the hide
                // animation completes.
                showing = false;
                if (dismissListener != null) {
                    dismissListener.onDismissEnd(dismissedByClick);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void initStyle() {
        setBackgroundResource(R.drawable.ttns_bg_news_refresh_tip);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }

    private void setTextPressed(MotionEvent ev) {
        // Both coordinates are relative to this view, so only presses on the text side of the
        // divider dim.
        if (ev.getX() <= divider.getLeft()) {
            DeviceUtils.setAlpha(recommendText, 0.5f);
            DeviceUtils.setAlpha(clickText, 0.5f);
            DeviceUtils.setAlpha(refreshIcon, 0.5f);
        }
    }

    private void resetAlpha() {
        DeviceUtils.setAlpha(recommendText, 1);
        DeviceUtils.setAlpha(clickText, 1);
        DeviceUtils.setAlpha(refreshIcon, 1);
        // The close icon is reset too, since an up or cancel ends any close press.
        DeviceUtils.setAlpha(closeIcon, 1);
    }

    private void pressCloseButton() {
        closePressed = true;
        DeviceUtils.setAlpha(closeIcon, 0.5f);
    }

    private void releaseCloseButton() {
        closePressed = false;
        DeviceUtils.setAlpha(closeIcon, 1f);
    }

    private boolean isInside(View v, float x, float y) {
        // Coordinates are relative to v and the bounds grow by the slop on each side; with width
        // 100 and slop 8, x from -8 up to but not including 108 counts as inside.
        return !(x < -mTouchSlop
                || y < -mTouchSlop
                || x >= v.getRight() - v.getLeft() + mTouchSlop
                || y >= v.getBottom() - v.getTop() + mTouchSlop);
    }

    public interface DismissEndListener {
        void onDismissEnd(boolean byClick);
    }
}
