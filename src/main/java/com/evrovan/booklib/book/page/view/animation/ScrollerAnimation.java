/*
 * Drives a horizontal scroll value from 0 to a set distance over a set duration and reports each
 * step to one listener. Callers set the distance and duration, register the listener, then call
 * startAnimation. Each queued message samples the Scroller, reports the current x and reposts
 * itself every 10 ms; once the scroll finishes, endAnimation is called instead. Messages run on
 * the Looper of the thread that created the object, because the implicit Handler constructor binds
 * to it.
 */
package com.evrovan.booklib.book.page.view.animation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

public class ScrollerAnimation extends Handler {
    private Context mContext;
    private Scroller mScroller;
    private static final int MSG_FLING = 1000;
    private static final long SPEED = 10;
    private ScrollerAnimationListener mScrollerAnimationListener;
    private int mDuration;
    private int mDistance;

    public ScrollerAnimation(Context context) {
        mContext = context;
        mScroller = new Scroller(mContext, new AccelerateDecelerateInterpolator());
    }

    private void startScroll() {
        mScroller.startScroll(0, 0, mDistance, 0, mDuration);
    }

    /**
     * The tick is only queued here, so when this is called on the Handler's own thread the scroll
     * has started before the first tick is handled.
     */
    public void startAnimation() {
        sendMessage(obtainMessage(MSG_FLING));
        startScroll();
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void addScrollerAnimationListener(ScrollerAnimationListener scrollerAnimationListener) {
        mScrollerAnimationListener = scrollerAnimationListener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FLING: {
                if (mScroller.isFinished()) {
                    if (mScrollerAnimationListener != null) {
                        mScrollerAnimationListener.endAnimation();
                        removeMessages(MSG_FLING);
                    }
                } else if (mScroller.computeScrollOffset()) {
                    if (mScrollerAnimationListener != null) {
                        mScrollerAnimationListener.updateAnimation(mScroller.getCurrX());
                    }
                    // Example: a distance of 300 over 400 ms gives roughly 40 updates, with x
                    // eased from 0 to 300.
                    sendMessageDelayed(obtainMessage(MSG_FLING), SPEED);
                }
                break;
            }
        }

    }

    public interface ScrollerAnimationListener {
        void updateAnimation(float posX);

        void endAnimation();
    }
}
