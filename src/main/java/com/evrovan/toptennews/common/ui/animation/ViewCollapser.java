/*
 * Shrinks a view's layout height to nothing over 300 ms, then hides it and posts a
 * DialogDismissEvent on the default EventBus; an optional listener is attached to the animation.
 */
package com.evrovan.toptennews.common.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.evrovan.toptennews.event.DialogDismissEvent;

import org.greenrobot.eventbus.EventBus;

public final class ViewCollapser {
    public static void collapse(final View view, Animation.AnimationListener listener) {
        final int height = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    DialogDismissEvent event = new DialogDismissEvent();
                    EventBus.getDefault().post(event);
                } else {
                    // The height is captured from the measured height at the start: for 200 px at
                    // interpolatedTime 0.25 this sets 200 - 50 = 150.
                    view.getLayoutParams().height = height - (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            // True because every frame changes the view's layout height.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (listener != null) {
            a.setAnimationListener(listener);
        }
        a.setDuration(300);
        view.startAnimation(a);
    }
}
