/*
 * Holds a context's WindowManager and default display metrics, loaded once in the constructor,
 * plus a Handler that runs show and dismiss callbacks passed in messages. The handler is created
 * without a Looper argument, so it binds to the looper of the constructing thread. It reaches this
 * object only through a weak reference.
 */
package com.evrovan.toptennews.common.ui.window;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class WindowCustom {
    
    private static final int MSG_SHOW = 69;
    private static final int MSG_DISMISS = 70;

    private Context mContext;
    private WindowManager mWindowManager;
    private DisplayMetrics displayMetrics;
    private Handler handler;

    private static final class MessageHandler extends Handler {

        private WeakReference<WindowCustom> windowRef;

        public MessageHandler(WindowCustom window) {
            windowRef = new WeakReference<WindowCustom>(window);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages delivered after this object has been garbage-collected are dropped instead
            // of running their callbacks.
            if (null == windowRef.get()) {
                return;
            }
            switch (msg.what) {
                // msg.obj must be a ShowCallback for MSG_SHOW and a DismissCallback for
                // MSG_DISMISS; otherwise the cast throws ClassCastException.
                case MSG_SHOW:
                    ((ShowCallback) msg.obj).onShow(windowRef.get());
                    break;
                case MSG_DISMISS:
                    ((DismissCallback) msg.obj).onDismiss(windowRef.get());
                    break;
                default:
                    break;
            }
        }
    }

    public interface ShowCallback {
        void onShow(WindowCustom windowCustom);
    }

    public interface DismissCallback {
        void onDismiss(WindowCustom windowCustom);
    }

    public WindowCustom(Context context) {
        mContext = context;
        init();
    }

    public Context getContext() {
        return mContext;
    }

    private void init() {
        // The service comes from the application context rather than the given one, while mContext
        // still keeps the given context.
        mWindowManager = (WindowManager) getContext()
                .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        handler = new MessageHandler(this);
    }

}
