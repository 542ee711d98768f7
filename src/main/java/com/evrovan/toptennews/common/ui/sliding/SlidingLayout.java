package com.evrovan.toptennews.common.ui.sliding;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe-back: wraps the activity's content; a fling to the right that starts near the left edge
 * tells the listener to close the activity.
 */
public class SlidingLayout extends FrameLayout {
    public interface OnFinishListener {
        void onFinish(Activity activity);
    }

    private final Activity activity;
    private final GestureDetector detector;
    private boolean slideEnable;
    private OnFinishListener listener;

    public SlidingLayout(final Activity activity) {
        super(activity);
        this.activity = activity;
        detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (e1 != null && slideEnable && listener != null && e1.getX() < getWidth() / 4f
                        && e2.getX() - e1.getX() > getWidth() / 3f && Math.abs(vx) > Math.abs(vy)) {
                    listener.onFinish(activity);
                    return true;
                }
                return false;
            }
        });
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() > 0) {
            android.view.View content = decor.getChildAt(0);
            decor.removeView(content);
            addView(content);
            decor.addView(this);
        }
    }

    public void setSlideEnable(boolean enable) {
        slideEnable = enable;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
