/*
 * Stand-in for BasePopup's popup base class (razerdp.basepopup.BasePopupWindow, its 2.x-style API); BasePopup is
 * served only as an AndroidX 3.x build, which dropped this API. It runs on a real PopupWindow that fills the
 * activity's window: the subclass makes the content view, names the view that dismisses it when clicked and the
 * view that plays the show and exit animations (the whole content view when it names none).
 */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private static final int DEFAULT_DURATION = 300;

    private final Context context;
    private final View popupView;
    private final View animaView;
    private final PopupWindow popupWindow;

    public BasePopupWindow(Context context) {
        this.context = context;
        popupView = onCreatePopupView();
        animaView = initAnimaView();
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /** The content view of the popup; called once, from the constructor. */
    public abstract View onCreatePopupView();

    /** The view that closes the popup when clicked, or null. */
    public abstract View getClickToDismissView();

    /** The view that plays the animations, or null for the whole content view. */
    public abstract View initAnimaView();

    /** The animation played when the popup shows, or null. */
    protected abstract Animation initShowAnimation();

    /** The animation played before the popup closes, or null. */
    protected Animation initExitAnimation() {
        return null;
    }

    public Context getContext() {
        return context;
    }

    public View findViewById(int id) {
        return popupView.findViewById(id);
    }

    /** Whether the back key closes the popup (it then takes the key focus); off by default. */
    public void setBackPressEnable(boolean backPressEnable) {
        popupWindow.setFocusable(backPressEnable);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showPopupWindow() {
        Context base = context;
        while (!(base instanceof Activity) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (!(base instanceof Activity) || popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(((Activity) base).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        Animation showAnimation = initShowAnimation();
        if (showAnimation != null) {
            animatedView().startAnimation(showAnimation);
        }
    }

    public void dismiss() {
        if (!popupWindow.isShowing()) {
            return;
        }
        Animation exitAnimation = initExitAnimation();
        if (exitAnimation == null) {
            popupWindow.dismiss();
            return;
        }
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popupWindow.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animatedView().startAnimation(exitAnimation);
    }

    /** Moves the animated view vertically from start to end pixels. */
    protected Animation getTranslateVerticalAnimation(int start, int end, int durationMillis) {
        Animation animation = new TranslateAnimation(0, 0, start, end);
        animation.setDuration(durationMillis);
        return animation;
    }

    /** Moves the animated view vertically from start to end, in parts of its parent's height. */
    protected Animation getTranslateVerticalAnimation(float start, float end, int durationMillis) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, start, Animation.RELATIVE_TO_PARENT, end);
        animation.setDuration(durationMillis);
        return animation;
    }

    /** Grows the animated view from its centre (in) or shrinks it there (out). */
    protected Animation getDefaultScaleAnimation(boolean in) {
        float from = in ? 0f : 1f;
        float to = in ? 1f : 0f;
        Animation animation = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DEFAULT_DURATION);
        return animation;
    }

    private View animatedView() {
        return animaView != null ? animaView : popupView;
    }
}
