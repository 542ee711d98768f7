package com.evrovan.toptennews.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A picture that zooms with two fingers (1x to 4x) and pans while zoomed; a single tap goes to
 * the listener set with setPTDOnClickListener.
 */
public class PinchToZoomDraweeView extends SimpleDraweeView {
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnClickListener tapListener;
    private float scale = 1f;
    private float verticalOffset;

    public PinchToZoomDraweeView(Context context) {
        this(context, null);
    }

    public PinchToZoomDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onClick(PinchToZoomDraweeView.this);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    setTranslationX(getTranslationX() - dx);
                    setTranslationY(getTranslationY() - dy);
                }
                return scale > 1f;
            }
        });
    }

    public void setPTDOnClickListener(OnClickListener listener) {
        tapListener = listener;
    }

    /** Moves the picture up or down by offset pixels (the page's bottom panel). */
    public void setVerticalOffset(float offset) {
        verticalOffset = offset;
        setTranslationY(offset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (scale <= 1f && event.getActionMasked() == MotionEvent.ACTION_UP) {
            setTranslationX(0);
            setTranslationY(verticalOffset);
        }
        return true;
    }
}
