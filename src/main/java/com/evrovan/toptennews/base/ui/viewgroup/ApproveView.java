/*
 * Like button built from an inflated icon, a floating text and a count label, and usable as a
 * Checkable. The children are looked up by id in onFinishInflate, so the view must be inflated
 * from XML with those children before any state method runs. A tap goes through performClick to
 * toggleApproved, which flips the icon highlight and the label check state, plays the animation,
 * moves the count by one and then notifies the ApproveListener. updateState sets the state and
 * count directly, with no animation and no callback.
 */
package com.evrovan.toptennews.base.ui.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.evrovan.toptennews.R;
import com.evrovan.toptennews.common.ui.view.CheckedTextView;
import com.evrovan.toptennews.common.ui.view.HighLightStateImageButton;

public class ApproveView extends FrameLayout implements Checkable {

    protected HighLightStateImageButton approveImage;

    protected TextView approveText;

    protected CheckedTextView likeCountView;

    /**
     * Displayed like count: updateState stores it as given, while toggles and setChecked move it
     * by one through updateCount.
     */
    private int approvedCount;

    protected ObjectAnimator translationAnimator;

    protected ObjectAnimator alphaAnimator;

    protected ObjectAnimator scaleXAnimator;

    protected ObjectAnimator scaleYAnimator;

    /**
     * 0 plays a grow-then-shrink bounce and 1 a shrink-then-recover; the value is set through
     * setAnimationType.
     */
    protected int mAnimationType;

    protected ApproveListener approveListener;

    /**
     * Both constructors leave the child fields null until onFinishInflate, so a view created
     * without inflated children cannot use the state methods.
     */
    public ApproveView(Context context) {
        super(context);

        setClickable(true);
    }

    public ApproveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClickable(true);
    }

    private void initView() {
        approveImage = (HighLightStateImageButton) findViewById(R.id.image_view);
        approveText = (TextView) findViewById(R.id.text_view);
        likeCountView = (CheckedTextView) findViewById(R.id.text_like_num);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Example: updateState(true, 5) highlights the icon and shows "5"; updateState(false, 0) shows
     * the placeholder text.
     */
    public void updateState(boolean isChecked, int cnt) {
        this.approvedCount = cnt;
        approveImage.setHighLighted(isChecked);
        likeCountView.setChecked(isChecked);
        if (approvedCount > 0) {
            likeCountView.setText(String.valueOf(this.approvedCount));
        } else {
            likeCountView.setText("赞");
        }
    }

    public int getApprovedCnt() {
        return approvedCount;
    }

    @Override
    public boolean performClick() {
        // Toggles before super runs the click listener, so an OnClickListener already sees the new
        // state.
        toggleApproved();
        return super.performClick();
    }

    @Override
    public boolean isChecked() {
        return approveImage.isHighLighted();
    }

    /**
     * Moves the count by one toward the new state even when the state was already that value, so
     * calling setChecked(true) twice adds 2. No animation plays and no listener fires.
     */
    @Override
    public void setChecked(boolean checked) {
        approveImage.setHighLighted(checked);
        likeCountView.setChecked(checked);
        updateCount();
    }

    @Override
    public void toggle() {
        toggleApproved();
    }

    private void toggleApproved() {
        if (approveImage.isHighLighted()) {
            approveImage.setHighLighted(false);
            likeCountView.setChecked(false);
            playApproveAnimation(false);
        } else {
            approveImage.setHighLighted(true);
            likeCountView.setChecked(true);
            playApproveAnimation(true);
        }

        updateCount();

        // Notifies after updateCount, so the reported count already includes this toggle.
        if (approveListener != null) {
            approveListener.onApproveChanged(this, approveImage.isHighLighted(),
                    approvedCount);
        }
    }

    private void playApproveAnimation(final boolean showText) {
        AnimatorSet set = new AnimatorSet();

        // Only types 0 and 1 build new scale animators; for type 0 the scale runs 1.0 to 1.5 to
        // 0.8 and back to 1.0.
        if (mAnimationType == 0) {
            scaleXAnimator = ObjectAnimator.ofFloat(approveImage, "scaleX", 1.0f,
                    1.5f, 0.8f, 1.0f);
            scaleYAnimator = ObjectAnimator.ofFloat(approveImage, "scaleY", 1.0f,
                    1.5f, 0.8f, 1.0f);
        } else if (mAnimationType == 1) {
            scaleXAnimator = ObjectAnimator.ofFloat(approveImage, "scaleX", 1.0f,
                    0.5f, 0.8f, 1.0f);
            scaleYAnimator = ObjectAnimator.ofFloat(approveImage, "scaleY", 1.0f,
                    0.5f, 0.8f, 1.0f);
        }
        // The text floats up 100 px while fading from 1.0 to 0.1 only when the item becomes
        // approved; unapproving only scales the icon.
        if (showText) {
            alphaAnimator = ObjectAnimator.ofFloat(approveText, "alpha", 1.0f, .1f);
            translationAnimator = ObjectAnimator.ofFloat(approveText,
                    "translationY", 0.0f, -100.0f);
            translationAnimator.setInterpolator(new DecelerateInterpolator());
            set.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator,
                    translationAnimator);
        } else {
            set.playTogether(scaleXAnimator, scaleYAnimator);
        }

        set.setDuration(500L);

        // The start and end callbacks disable the view for the 500 ms run, so taps cannot start an
        // overlapping toggle.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the text after every run, including unapprove runs where it was never
                // shown.
                approveText.setVisibility(View.INVISIBLE);
                setEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (showText)
                    approveText.setVisibility(View.VISIBLE);
                setEnabled(false);
            }
        });

        set.start();
    }

    public void setApproveCheckedListener(ApproveListener listener) {
        this.approveListener = listener;
    }

    /**
     * The count never drops below 0, so unchecking at 0 stays at 0. The label shows the count
     * while it is above 0, and the fixed placeholder text otherwise.
     */
    private void updateCount() {
        if (approveImage.isHighLighted()) {
            approvedCount++;
        } else {
            approvedCount--;
            if (approvedCount < 0) {
                approvedCount = 0;
            }
        }

        if (approvedCount > 0) {
            likeCountView.setText(String.valueOf(approvedCount));
        } else {
            likeCountView.setText("赞");
        }
    }

    public interface ApproveListener {
        void onApproveChanged(ApproveView v, boolean isChecked, int approvedCnt);
    }

    public void setAnimationType(int type) {
        mAnimationType = type;
    }

}
