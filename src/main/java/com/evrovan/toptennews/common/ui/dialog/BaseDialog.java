/*
 * Base for dialogs whose content view is inflated from a subclass layout, sized into the window
 * from the layout root's width and height, placed by a subclass gravity, and animated on show and
 * dismiss. Construction runs init, which sets up the window, the content view and the animations
 * in that order. When a dismiss animation exists, dismiss only starts it; the real Dialog
 * dismissal follows when the animation's end listener posts dismissRunnable, with the dismissing
 * flag and the shared Handler linking these steps.
 */
package com.evrovan.toptennews.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.ui.skin.SkinManager;

public abstract class BaseDialog extends Dialog {
    private static final String TAG = BaseDialog.class.getSimpleName();

    private View mContentView;
    private Animation showAnimation;
    private Animation dismissAnimation;

    private final Handler mHandler = new Handler();

    /**
     * True from the start of a dismiss animation until dismissRunnable has closed the dialog;
     * repeated dismiss calls in that span do not restart the sequence.
     */
    private boolean dismissing;

    public BaseDialog(Context context) {
        this(context, R.style.dialog_common_style);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * Returns null when no Activity is found in the context's wrapper chain.
     */
    protected Activity getActivity() {
        Context context = getContext();
        // Unwraps base contexts until an Activity is found or a context that is not a
        // ContextWrapper is reached.
        while (context instanceof ContextWrapper) {
            if (context instanceof  Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract int getGravity();

    protected abstract Animation createShowAnimation();

    protected abstract Animation createDismissAnimation();

    public View getContentView() {
        return mContentView;
    }

    @Override
    public final void show() {
        Logger.d(TAG, "show start");
        // already showing
        if (isShowing()) {
            Logger.d(TAG, "show end : isShowing() || mAnimatingShow");
            return;
        }

        // Runs before super.show, so a subclass can fill its views before the window appears and
        // the show animation starts.
        onPreShow();

        super.show();
        if (showAnimation != null) {
            mContentView.startAnimation(showAnimation);
        }
        Logger.d(TAG, "show end");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.d(TAG, "onWindowFocusChanged " + hasFocus);
    }
    /**
     * 需要注意，对话框消失是播放完动画消失
     */
    @Override
    public final void dismiss() {
        // 先去掉动画在消失
        if (null != dismissAnimation) {
            // 如果没有在dissmiss
            if (!dismissing) {
                //动画开始
                dismissing = true;
                // Clears any running show animation so the dismiss animation replaces it; the 30
                // ms delayed runnable then starts the dismiss animation again if none is attached
                // to the view by then.
                mContentView.clearAnimation();
                mContentView.startAnimation(dismissAnimation);
                mHandler.postDelayed(animationEndRunnable, 30);
                Logger.d(TAG, "dissmiss : startAnimation");
            } else {
                // 是不是开始的动画被执行了
                if (null == mContentView.getAnimation()) {
                    // A second dismiss call during dismissal only restarts the animation when the
                    // view has none attached.
                    mContentView.startAnimation(dismissAnimation);
                }

                Logger.d(TAG, "dissmiss : animation is ended" + dismissAnimation.hasEnded());
                Logger.d(TAG, "dissmiss : animation is started" + dismissAnimation.hasStarted());
                Logger.d(TAG, "dissmiss : animating is running end " + mContentView.getAnimation());
            }
        } else {
            // Without a dismiss animation the dialog closes at once, and any pending retry
            // runnable is dropped so it cannot fire later.
            mHandler.removeCallbacks(animationEndRunnable);
            superDismiss();
            Logger.d(TAG, "dissmiss : super dissmiss");
        }
    }

    protected void onPreShow() {

    }

    /**
     * The one place that calls Dialog.dismiss, used by both the immediate path and
     * dismissRunnable.
     */
    protected void superDismiss() {
        super.dismiss();
    }



    // 用于remove mHandler的回调 请注意
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes pending posts of itself and the retry runnable before dismissing, then
            // clears dismissing so a later show and dismiss animate again.
            mHandler.removeCallbacks(dismissRunnable);
            mHandler.removeCallbacks(animationEndRunnable);
            superDismiss();
            dismissing = false;
            Logger.d(TAG, "listenerDissmiss : handler finish");
        }
    };

    /**
     * Posted once, 30 ms after a dismiss starts; it does not repost itself.
     */
    private final Runnable animationEndRunnable = new Runnable() {
        @Override
        public void run() {
            // 动画需要播放，但是没有播放
            if (dismissing && mContentView != null) {
                if (null == mContentView.getAnimation()) {
                    mContentView.startAnimation(dismissAnimation);
                }
            }
        }
    };

    /**
     * Called from the constructors, so getGravity, getLayoutResId and the animation factories run
     * before any subclass field initializer. initWindow comes first; initContentView needs the
     * window's decor view and attributes.
     */
    protected void init() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        initWindow();
        initContentView();
        initAnimation();
    }

    /**
     * Inflates with the decor view as parent but unattached, so the layout root keeps its own
     * LayoutParams; their width and height are copied into the window attributes.
     */
    private void initContentView() {
        // 加载布局
        mContentView = LayoutInflater.from(getContext())
                .inflate(getLayoutResId(), (ViewGroup)getWindow().getDecorView(), false);
        SkinManager.applySkin(mContentView);

        // 设置对话框的宽高
        ViewGroup.LayoutParams viewLayoutParams = mContentView.getLayoutParams();
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        if (null == windowLayoutParams) {
            throw new RuntimeException("WindowLayoutParams为空");
        }
        if (null != viewLayoutParams) {
            // For example, a root with MATCH_PARENT width and a fixed 300 px height gives a window
            // that is MATCH_PARENT wide and 300 px high.
            if (viewLayoutParams.width
                    == ViewGroup.LayoutParams.MATCH_PARENT) {//-1
                windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else if (viewLayoutParams.width
                    == ViewGroup.LayoutParams.WRAP_CONTENT) {//-2
                windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                windowLayoutParams.width = viewLayoutParams.width;
            }
            if (viewLayoutParams.height
                    == ViewGroup.LayoutParams.MATCH_PARENT) {//-1
                windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else if (viewLayoutParams.height
                    == ViewGroup.LayoutParams.WRAP_CONTENT) {//-2
                windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                windowLayoutParams.height = viewLayoutParams.height;
            }
        } else {
            // A root without LayoutParams gives a window that wraps its content in both
            // directions.
            windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        setContentView(mContentView, viewLayoutParams);
    }

    protected void initWindow() {
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            windowLayoutParams.gravity = getGravity();
            window.setAttributes(windowLayoutParams);
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
    }

    private void initAnimation() {
        // Only the dismiss animation gets this listener; the show animation has none.
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Also set when the animation is started by the retry runnable or by a repeated
                // dismiss.
                dismissing = true;
                Logger.d(TAG, "listenerDissmiss : start");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.d(TAG, "listenerDissmiss : end");
                // Dismissal is posted to the Handler rather than done inside the animation
                // callback, so it runs as a later message on the Handler's looper.
                mHandler.post(dismissRunnable);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        showAnimation = createShowAnimation();
        dismissAnimation = createDismissAnimation();
        if (null != dismissAnimation) {
            dismissAnimation.setAnimationListener(listener);
        }
    }
}
