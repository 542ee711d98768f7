/*
 * Drives a float from 0 to 1 over a set duration and passes each interpolated value to a listener,
 * using a Handler loop of roughly 10 ms frames. start() posts message 0, which records the start
 * time and runs the first frame. Each frame then reposts message 1 until the elapsed fraction
 * passes 1 or cancel() clears the running flag. FrameHandler is created inside start(), so start()
 * needs a thread with a Looper, and every callback arrives on that thread.
 */
package app.search.sogou.sgappsearch.module.base.view.webview;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * 驱动Float类型的动画！
 */
public class FloatAnimator {
  private FloatAnimationListener listener;
  private long frameDelay = 10;
  private boolean running;
  private Interpolator mInterpolator;
  private long mDuration = 0;
  private float startValue = 0f;
  private float endValue = 1f;//结束值
  private long mStartTime;

  public Interpolator getInterpolator() {
    // With no interpolator set, accelerate-decelerate is used, and a new instance is created on
    // every frame.
    return mInterpolator == null
            ? new AccelerateDecelerateInterpolator()
            : mInterpolator;
  }

  public void setInterpolator(Interpolator interpolator) {
    mInterpolator = interpolator;
  }

  public void setListener(FloatAnimationListener listener) {
    this.listener = listener;
  }

  public void setDuration(long duration) {
    this.mDuration = duration;
  }

  public void start() {
    this.running = true;
    new FrameHandler().sendEmptyMessage(0);
  }

  public void cancel() {
    // Only stops the frame loop: the next pending message sees running as false and does not
    // reschedule, and onAnimationEnd is never called.
    this.running = false;
  }

  private void stepAnimation(long currentTime) {
    // Elapsed fraction of the duration. With a duration of 50 and 25 ms elapsed, x is 0.5, and a
    // linear interpolator gives 0.5. Once x is past 1, the final frame sends exactly endValue,
    // skipping the interpolator, and then ends.
    float x = (float) (currentTime - mStartTime) / (float) mDuration;
    if (x > 1) {
      running = false;
      fireUpdate(endValue);
      fireEnd();
    } else {
      float y = startValue + ((endValue - startValue) * getInterpolator().getInterpolation(x));
      fireUpdate(y);
    }
  }

  private void fireUpdate(float value) {
    if (listener != null) {
      listener.onAnimationUpdate(value);
    }
  }

  private void fireStart() {
    mStartTime = AnimationUtils.currentAnimationTimeMillis();
    if (listener != null) {
      listener.onAnimationStart();
    }
  }

  private void fireEnd() {
    if (listener != null) {
      listener.onAnimationEnd();
    }
  }

  private class FrameHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          if (FloatAnimator.this.running) {
            FloatAnimator.this.fireStart();
          }
          // falls through to run the first frame
        case 1:
          if (FloatAnimator.this.running) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            FloatAnimator.this.stepAnimation(time);
            // schedule the next frame, minus the time spent on this one
            long delay = Math.max(0, FloatAnimator.this.frameDelay
                    - (AnimationUtils.currentAnimationTimeMillis() - time));
            sendEmptyMessageDelayed(1, delay);
          }
          break;
        default:
          break;
      }
    }
  }

  public interface FloatAnimationListener {
    void onAnimationUpdate(float value);

    void onAnimationEnd();

    void onAnimationStart();
  }
}
