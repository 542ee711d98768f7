/*
 * Header whose height is set from a pull distance and whose content follows a three-value state.
 * setPullHeight resizes the header and its inflated container and switches the guide text once the
 * pull reaches the trigger height. setHeaderState enters refreshing, which starts a looping
 * progress animation, and leaves refreshing for normal, which stops the loop, shows a result
 * message and plays a bounce on the tip text. When the bounce ends, the registered
 * TtAnimFinishCallback is told; both animators are cancelled on detach.
 */
package com.evrovan.toptennews.newslist.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.ui.view.RoundRectProgressBar;
import com.evrovan.toptennews.common.ui.skin.SkinManager;

public class NewsListViewHeader extends FrameLayout {

    public enum HeaderState {
        STATE_NORMAL,

        STATE_READY,

        STATE_REFRESHING
    }

    /**
     * Starts as STATE_READY, so a first setHeaderState(STATE_READY) does nothing and a first
     * STATE_NORMAL only records the state.
     */
    private HeaderState state = HeaderState.STATE_READY;

    RoundRectProgressBar progressBar;
    View pullRefreshCover;
    View fillAnimView;
    private TextView pullGuideView;
    private TextView refreshTipView;
    FrameLayout container;
    /**
     * Rebuilt by every playBounceAnimation call; onDetachedFromWindow cancels only the latest one.
     */
    AnimatorSet bounceAnimator;
    ValueAnimator progressAnimator;
    private TtAnimFinishCallback ttAnimFinishCallback;

    public NewsListViewHeader(final Context context) {
        super(context);
        init();
    }

    public NewsListViewHeader(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initContentView();
        reset();
    }

    public void setAnimFinishCallback(TtAnimFinishCallback animFinishCallback) {
        this.ttAnimFinishCallback = animFinishCallback;
    }

    private void initContentView() {
        // Zero height, so the header starts collapsed until setPullHeight gives it a size.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        container = (FrameLayout)inflater.inflate(R.layout.ttns_news_list_header, null);
        progressBar = (RoundRectProgressBar) container.findViewById(R.id.progress_view);
        progressBar.setMax(100, false);
        progressBar.setProgress(0, 5, true);
        fillAnimView = container.findViewById(R.id.fill_anim_view);
        pullGuideView = (TextView) container.findViewById(R.id.pull_guiding);
        SkinManager.applySkin(container);
        addView(container, params);
        refreshTipView = (TextView)container.findViewById(R.id.refresh_tip_text);
        pullRefreshCover = container.findViewById(R.id.pull_refresh_cover);
        progressAnimator = ValueAnimator.ofFloat(0, 1f);
        progressAnimator.setDuration(500);
        progressAnimator.setInterpolator(new LinearInterpolator());
        // Repeats until cancelled, which happens in setHeaderState and onDetachedFromWindow.
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.setRepeatMode(ValueAnimator.RESTART);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                // Maps each 500 ms pass of 0..1 onto bar progress modulo 100: value 0 gives 110 %
                // 100 = 10 and value 0.5 gives 160 % 100 = 60, so each cycle the bar climbs to 99,
                // wraps to 0 and rises back to 10.
                progressBar.setProgress((int)(100f * (1.1 + value)) % 100, 5, true);
            }
        });
    }

    /**
     * Hides the tip and fill views and shows the cover; init calls it, and so does setPullHeight
     * when the height reaches 0.
     */
    public void reset() {
        refreshTipView.setVisibility(View.INVISIBLE);
        fillAnimView.setVisibility(View.INVISIBLE);
        pullRefreshCover.setVisibility(View.VISIBLE);
    }

    public void hideRefreshViews() {
        refreshTipView.setVisibility(View.INVISIBLE);
        fillAnimView.setVisibility(View.INVISIBLE);
        pullRefreshCover.setVisibility(View.VISIBLE);
    }

    /**
     * Repeating the current state is ignored. Leaving STATE_REFRESHING for STATE_NORMAL needs a
     * String in args[0]: with no argument the lookup throws, and a non-String fails the cast. That
     * switch replaces the progress loop with the message and bounce. STATE_NORMAL from any other
     * state, and STATE_READY, only record the new state.
     */
    public void setHeaderState(final HeaderState state, final Object... args) {
        if (state != this.state) {
            switch (state) {
                case STATE_NORMAL:
                    if (this.state == HeaderState.STATE_REFRESHING) {
                        // means there is result of refresh, show new result
                        String message = (String) args[0];
                        refreshTipView.setText(message);
                        progressAnimator.cancel();
                        progressBar.clearAnimation();
                        pullRefreshCover.setVisibility(View.INVISIBLE);
                        playBounceAnimation();
                    }
                    break;
                case STATE_REFRESHING:
                    showRefreshing();
                    break;
                default:
            }
            this.state = state;
        }
    }

    /**
     * Can also be called directly, which starts the progress loop without changing the recorded
     * state.
     */
    public void showRefreshing() {
        pullRefreshCover.setVisibility(View.VISIBLE);
        refreshTipView.setVisibility(View.INVISIBLE);
        fillAnimView.setVisibility(View.INVISIBLE);
        pullGuideView.setText("推荐中");
        progressAnimator.start();
    }

    /**
     * Scales the tip from 0.85 up to 1.02 and back to 1 over 230 ms while fading alpha from 0.8 to
     * 1 over 260 ms, all starting together, so the set ends after 260 ms; the tip becomes visible
     * at the start and the finish callback, if set, runs at the end.
     */
    public void playBounceAnimation() {
        bounceAnimator = new AnimatorSet();
        bounceAnimator
                .play(ObjectAnimator.ofFloat(refreshTipView, "scaleX",
                        0.85f, 0.9f, 0.95f, 1f, 1.02f, 1f).setDuration(230))
                .with(ObjectAnimator
                        .ofFloat(refreshTipView, "scaleY",
                                0.85f, 0.9f, 0.95f, 1f, 1.02f, 1f)
                        .setDuration(230))
                .with(ObjectAnimator.ofFloat(refreshTipView, "alpha",
                        0.8f, 1f).setDuration(260));
        bounceAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
                refreshTipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                if (ttAnimFinishCallback != null) {
                    ttAnimFinishCallback.onAnimFinish();
                }
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        });
        bounceAnimator.start();
    }

    /**
     * Shows a message with the bounce whatever the header state, without touching the progress
     * loop.
     */
    public void showRefreshTip(String message) {
        refreshTipView.setText(message);
        refreshTipView.setVisibility(View.VISIBLE);
        playBounceAnimation();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A collapsed header hides its tip and fill views so they are not shown at the start of
        // the next pull.
        if (h == 0) {
            fillAnimView.setVisibility(View.INVISIBLE);
            refreshTipView.setVisibility(View.INVISIBLE);
            invalidate();
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stretches the inflated container over the whole header on every layout.
        container.layout(0, 0, getWidth(), getHeight());
    }

    /**
     * Negative heights clamp to 0, and 0 resets the views. The header's own layout params are
     * written too, so it must already have params from a parent. Progress is the ratio to
     * triggerHeight: a pull of 150 with trigger 100 gives 1.5 and the release text, while 60 gives
     * 0.6 and the pull text; with a trigger of 0, any positive pull gives infinity and the release
     * text.
     */
    public void setPullHeight(final int pullHeight, int triggerHeight) {
        int newHeight = pullHeight;
        if (newHeight < 0) {
            newHeight = 0;
        }
        if (newHeight == 0) {
            // reset when dropped
            reset();
        }
        container.getLayoutParams().height = newHeight;
        getLayoutParams().height = newHeight;
        container.requestLayout();
        float progress = (float)newHeight / triggerHeight;
        if (progress >= 1) {
            pullGuideView.setText("松开推荐");
        } else {
            pullGuideView.setText("下拉推荐");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The progress loop repeats indefinitely, so without this cancel it would keep updating
        // the bar after detach.
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    /**
     * Called from the bounce animation's end listener.
     */
    public interface TtAnimFinishCallback {
        void onAnimFinish();
    }
}
