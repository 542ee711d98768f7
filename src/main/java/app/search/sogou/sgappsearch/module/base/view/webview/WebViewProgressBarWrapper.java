/*
 * Animates the width of a thin progress view across its container while a WebView page loads, then
 * sweeps it to full width and hides it. updateProgress takes the load progress and URL. Values
 * under 40 start a slow 30-second creep, and values of 40 or more run, once per URL, a short
 * 90-to-100 step that ends in a hide. setProgress holds the shared animator state:
 * progressAnimator exists while the bar creeps, and hideAnimator exists during the closing sweep,
 * when every further call is ignored.
 */
package app.search.sogou.sgappsearch.module.base.view.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.common.utils.Logger;

import java.util.LinkedList;

public class WebViewProgressBarWrapper {

    private static final String TAG = "WebViewProgressBarWrapper";
    private Activity mActivity;
    private View containerView;
    private View progressView;

    /**
     * URLs that have already started their finishing animation. A later 100 for a listed URL
     * removes it instead of animating again.
     */
    private LinkedList<String> pendingUrls = new LinkedList<String>();

    private boolean widthMeasured = false;
    private int viewWidth;
    private int marginPx;
    private float progressSpan;


    private FloatAnimator progressAnimator;
    private FloatAnimator hideAnimator;

    private int progressDuration = 30000;
    /**
     * About 0.0333 of the duration, so with 30000 ms the bar reaches 80% of its span after roughly
     * 1000 ms.
     */
    private float easeThreshold = 0.1f / 3.0f;

    private ProgressCallback listener;

    /**
     * Keeps the URL of a 100 update only when that call returned early. Each call that reaches the
     * end resets it to "", so a 100 is skipped only when it directly follows an early-returning
     * 100 for the same URL.
     */
    private String lastUrl = "";

    public WebViewProgressBarWrapper(Activity activity, View progressView, View containerView) {
        this.mActivity = activity;
        this.containerView = containerView;
        this.progressView = progressView;
    }

    public void hideProgress(){
        setProgress(-1);
    }

    public void updateProgress(final int progress, final String url) {
        Logger.v(TAG, "setProgress progress/url = " + progress +"/"+url);

        try {

            if (pendingUrls == null) {
                return;
            }

            if (url != null) {

                // Example: a 100 for a new URL "a" finds it not pending and lastUrl "". So "a" is
                // added, onPageLoadStart("a") fires, and the 50 ms step runs. A second 100 for "a"
                // finds it pending, removes it and returns. An update from 40 to 99 animates only
                // if the URL is not pending.
                if (progress >= 40) {
                    if(progress == 100){
                        String lastUrlTemp = lastUrl;
                        lastUrl = url;

                        if (pendingUrls.contains(url)) {
                            pendingUrls.remove(url);
                            return;
                        }

                        boolean isSameUrl = lastUrl.equals(lastUrlTemp);
                        if(isSameUrl){
                            return;
                        }
                    }else{
                        if (pendingUrls.contains(url)) {
                            return;
                        }
                    }

                    pendingUrls.add(url);

                    if(listener != null){
                        listener.onPageLoadStart(url);
                    }

                    FloatAnimator a = new FloatAnimator();
                    a.setInterpolator(new LinearInterpolator());
                    // Runs from 90 to 100 over 50 ms on a linear curve. setProgress uses the
                    // number only to tell -1 apart, so these updates at most start the creep, and
                    // the end call hides the bar.
                    a.setDuration(50);
                    a.setListener(new FloatAnimator.FloatAnimationListener() {
                        @Override public void onAnimationUpdate(float value) {
                            setProgress((int) (90 + 10 * value));
                        }

                        @Override public void onAnimationEnd() {
                            setProgress(-1);
                        }

                        @Override public void onAnimationStart() {
                            Logger.d(TAG,"onAnimationStart progress = " + progress+"url "+url);
                        }
                    });
                    a.start();
                } else {
                    // Below 40 the value is passed on, but as setProgress shows, it only starts
                    // the creep.
                    setProgress(progress);
                }

                // Reached only when no early return happened, which clears the duplicate marker.
                lastUrl = "";
            }
        } catch (Exception ex) {
            // Any exception is printed and swallowed, so the caller never sees a failure.
            ex.printStackTrace();
        }
    }

    /**
     * Treats -1 as hide and any other value as show. A show call starts the creeping animator only
     * if none exists, and the number itself never sets the width.
     */
    private void setProgress(final int progress){

        if (!widthMeasured) {
            //The view might not have been laid out yet when "setProgress" is invoked; in this case "viewWidth" would be 0
            viewWidth = containerView.getWidth();
            //If "viewWidth" is still zero, use the display width as a rough estimation
            if (viewWidth <= 0) {
                // The fallback width leaves widthMeasured false, so the next call measures the
                // container again.
                viewWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
            } else {
                widthMeasured = true;
            }
            marginPx = (int) FormatUtils.dpToPx(mActivity.getResources(), 12);
            // Example: a viewWidth of 1080 with 12 dp coming to 36 px gives a span of 1044, so the
            // bar runs from 36 px toward 1080 px.
            progressSpan = viewWidth - marginPx;
        }


        if (hideAnimator == null && progressView != null) {
            if (progress == -1) { //INVISIBLE
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                    progressAnimator = null;
                    // Hiding while the bar creeps cancels the creep without its end callback. A
                    // 150 ms sweep then runs from the current width out to viewWidth on the
                    // default curve. Example: a width of 500 out of 1080 gives a widthDelta of
                    // 580, so at value 0.5 the bar is 790 px wide.
                    hideAnimator = new FloatAnimator();
                    hideAnimator.setDuration(150);

                    int width = progressView.getWidth();
                    final int currentWidth = width;
                    final float widthDelta = viewWidth - currentWidth;

                    hideAnimator.setListener(new FloatAnimator.FloatAnimationListener() {

                        @Override public void onAnimationUpdate(float value) {
                            if (progressView != null) {
                                ViewGroup.LayoutParams params = progressView.getLayoutParams();
                                params.width = (int) (currentWidth + widthDelta * value);
                                progressView.setLayoutParams(params);
                            }
                        }

                        @Override public void onAnimationEnd() {
                            // Clearing hideAnimator lets setProgress act again on the next load.
                            hideAnimator = null;
                            if (progressView != null) {
                                progressView.setVisibility(View.INVISIBLE);
                            }
                            if(getListener() != null){
                                getListener().onProgressFinished();
                            }
                        }

                        @Override public void onAnimationStart() {
                            Logger.d(TAG,"onAnimationStart progress = " + progress+" PROGRESS_INVISIBLE");
                        }
                    });
                    hideAnimator.start();
                } else if (progressView != null) {
                    // Nothing was creeping, so the bar is hidden at once and onProgressFinished is
                    // not called.
                    progressView.setVisibility(View.INVISIBLE);
                }
            } else { //VISIBLE
                if (progressAnimator == null) {
                    progressAnimator = new FloatAnimator();
                    progressAnimator.setDuration(progressDuration);
                    // Fast start, then a slow crawl. Below easeThreshold the value is
                    // sqrt(x/threshold)*0.8, reaching 0.8 at the threshold, and above it the value
                    // rises linearly to about 0.96 at x = 1. Example: x = 0.0083, about 250 ms,
                    // gives sqrt(0.25)*0.8 = 0.4.
                    progressAnimator.setInterpolator(new Interpolator() {
                        @Override
                        public float getInterpolation(float x) {
                            if (x < easeThreshold) {
                                x = (float) (Math.sqrt(x / easeThreshold) * 0.8f);
                            } else {
                                x = (0.8f + (x - easeThreshold) / (1.0f - easeThreshold) * 0.15999997f);
                            }

                            return x;
                        }
                    });

                    progressAnimator.setListener(new FloatAnimator.FloatAnimationListener() {
                        @Override public void onAnimationUpdate(float value) {
                            if (progressView != null) {
                                ViewGroup.LayoutParams params = progressView.getLayoutParams();
                                // With the example numbers above, a value of 0.8 gives 36 + 835 =
                                // 871 px.
                                params.width = (int) (marginPx + (progressSpan * value));
                                progressView.setLayoutParams(params);
                            }
                        }

                        // Reached only if the 30 s creep runs out with no hide. Its last frame
                        // sent value 1, so the bar was full width before it vanishes.
                        @Override public void onAnimationEnd() {
                            progressAnimator = null;
                            if (progressView != null) {
                                progressView.setVisibility(View.INVISIBLE);
                            }

                            if(getListener() != null){
                                getListener().onProgressFinished();
                            }
                        }

                        @Override public void onAnimationStart() {
                            if (progressView != null) {
                                progressView.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    progressAnimator.start();
                }
            }
        }

    }

    public ProgressCallback getListener() {
        return listener;
    }

    public void setListener(ProgressCallback listener) {
        this.listener = listener;
    }

    public interface ProgressCallback{
        public void onPageLoadStart(String url);

        public void onProgressFinished();
    }
}
