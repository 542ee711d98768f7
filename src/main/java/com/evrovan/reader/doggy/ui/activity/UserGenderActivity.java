/*
 * Gender choice screen where the first tap on either option decides the outcome. The tap stores 0
 * for boy or 1 for girl, records a tracking event and posts a GenderChangeEvent on RxBus. It then
 * runs an animation chain whose end routes to the main screen's bookstore tab and finishes this
 * activity. The "from" intent extra controls leaving: only "setting" shows the back arrow and lets
 * the back key close the screen. The selectionStarted flag keeps a second tap from starting
 * another animation and navigation.
 */
package com.evrovan.reader.doggy.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.util.RxBus;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.prefs.UserPrefs;
import com.evrovan.reader.doggy.event.GenderChangeEvent;
import com.evrovan.reader.doggy.ui.base.widget.TypeCheckBox;

public class UserGenderActivity extends BaseActivity {
    @BindView(R.id.type_boy_tcb)
    TypeCheckBox boyCheckBox;
    @BindView(R.id.type_girl_tcb)
    TypeCheckBox girlCheckBox;
    @BindView(R.id.choose_gender_tip_layout)
    RelativeLayout tipLayout;
    @BindView(R.id.welcome_tip)
    TextView welcomeText;
    @BindView(R.id.white_cover)
    View cover;
    @BindView(R.id.gender_back_iv)
    ImageView ivBack;

    private String fromSource;
    /**
     * Set by the first tap and never cleared, so every later tap on either option returns at once
     * for the life of the activity.
     */
    private boolean selectionStarted;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_gender;
    }

    @OnClick(R.id.type_boy_tcb)
    void selectedBoy() {
        if (selectionStarted) return;
        selectionStarted = true;
        // Boy is stored as 0; selectedGirl stores 1 through the same call.
        UserPrefs.setGender(0);
        animateSelection(boyCheckBox, girlCheckBox);
        EventTracker.recordEvent("js_1_1");
        // The event carries no payload, so subscribers learn only that a change happened.
        RxBus.getInstance().post(new GenderChangeEvent());
    }

    @OnClick(R.id.type_girl_tcb)
    void selectedGirl() {
        if (selectionStarted) return;
        selectionStarted = true;
        UserPrefs.setGender(1);
        animateSelection(girlCheckBox, boyCheckBox);
        EventTracker.recordEvent("js_1_2");
        RxBus.getInstance().post(new GenderChangeEvent());
    }

    @Override
    protected void initData() {
        // May be null; initView compares with "setting".equals, so a missing extra falls into the
        // no-back case.
        fromSource = getIntent().getStringExtra("from");
    }

    @Override
    protected void initView() {
        if ("setting".equals(fromSource)) {
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            ivBack.setVisibility(View.GONE);
        }
        // The welcome string resource is a format pattern whose placeholder receives the app name.
        welcomeText.setText(String.format(getResources().getString(R.string.welcome_to_app), getResources().getString(R.string.app_name)));
    }

    private void animateSelection(View animateView, View infadeView) {
        // 主界面居中
        ViewGroup parentLayout = (ViewGroup) (animateView.getParent());
        // Despite its name, y is the view's horizontal centre in parent coordinates; width / 2 is
        // integer division before widening to float. Example: left 40 and width 200 give 140; a
        // parent width of 600 gives half 300, so moveXOffset = -(140 - 300) = 160 and the view
        // slides 160 px right to sit centred.
        float y = animateView.getLeft() + animateView.getWidth() / 2;
        float moveXOffset = -(y - parentLayout.getWidth() / 2);

        // 缩放
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animateView, "scaleX", 1.1f, 1f);
        scaleXAnimator.setDuration(300L);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animateView, "scaleY", 1.1f, 1f);
        scaleYAnimator.setDuration(300L);

        // 透明度
        ObjectAnimator infadeAlpha = ObjectAnimator.ofFloat(infadeView, "alpha", 0f);
        infadeAlpha.setDuration(300L);
        ObjectAnimator infadeTipAlpha = ObjectAnimator.ofFloat(tipLayout, "alpha", 0f);
        infadeTipAlpha.setDuration(300L);
        // translationX is measured from the laid-out position, so animating to moveXOffset moves
        // the chosen option to the parent's horizontal centre.
        ObjectAnimator sceneInalpha = ObjectAnimator.ofFloat(animateView, "translationX", moveXOffset);
        sceneInalpha.setDuration(400L);

        // 出现
        ObjectAnimator welcomeAlphaAnim = ObjectAnimator.ofFloat(welcomeText, "alpha", 1f);
        welcomeAlphaAnim.setDuration(400L);
        ObjectAnimator coverAnim = ObjectAnimator.ofFloat(cover, "alpha", 1f);
        coverAnim.setStartDelay(400L);
        coverAnim.setDuration(400L);

        // 透明集合
        AnimatorSet alphaAnim = new AnimatorSet();
        alphaAnim.playTogether(infadeAlpha, infadeTipAlpha, sceneInalpha);

        AnimatorSet scaleAnim = new AnimatorSet();
        scaleAnim.playTogether(scaleXAnimator, scaleYAnimator);

        AnimatorSet mybir = new AnimatorSet();
        // Order: the 300 ms scale runs first, then the other option and tip fade while the chosen
        // view slides (the 400 ms slide is the longest), then the welcome text fades in for 400
        // ms, 1100 ms in total.
        mybir.play(alphaAnim).after(scaleAnim).before(welcomeAlphaAnim);

        AnimatorSet fadeInAll = new AnimatorSet();
        // The cover fades to opaque only after the chain above, after its own 400 ms delay. With
        // the 300 ms delay on the outer set, navigation starts about 300 + 1100 + 800 = 2200 ms
        // after the tap.
        fadeInAll.play(coverAnim).after(mybir);
        fadeInAll.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Android also calls onAnimationEnd after a cancel, so navigation happens even if
                // the animation is cancelled.
                navigateToMain();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        fadeInAll.setStartDelay(300L);
        fadeInAll.start();
    }

    private void navigateToMain() {
        // finish runs only in onArrival, so if routing to "/app/main" does not arrive, this screen
        // stays open, with selectionStarted still blocking further taps.
        ARouter.getInstance().build("/app/main").withString("tab", "bookstore").withTransition(R.anim.activity_fade_in, R.anim.activity_fade_out).navigation(this, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Outside the settings flow the back key does nothing, so a first-time user has to pick a
        // gender.
        if ("setting".equals(fromSource))
            super.onBackPressed();
    }
}
