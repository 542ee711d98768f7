/*
 * Shows short toasts through one shared Toast, so rapid calls from the same context replace the
 * visible text instead of queuing new toasts.
 */
package app.search.sogou.sgappsearch.common.utils;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtil2 {

    private static WeakReference<Context> contextRef = null;
    private static Toast toast = null;

    public static void showToast(Context context, int strResId) {
        if(null != context){
            showToast(context, context.getString(strResId));
        }
    }

    public static void showToast(Context context, String content) {
        showToastInternal(context, content, Toast.LENGTH_SHORT);
    }

    private static void showToastInternal(Context context, String content, int duration) {
        if (null != context) {
            // Any Throwable while building or showing the toast is swallowed, so callers never see
            // a failure.
            try {
                // reuse the toast while the same context is showing it
                if (contextRef == null || contextRef.get() == null || contextRef.get() != context || toast == null) {
                    contextRef = new WeakReference<Context>(context);
                    toast = Toast.makeText(context.getApplicationContext(), content, duration);
                } else {
                    toast.setText(content);
                }
                toast.show();
            } catch (Throwable e) {
            }
        }
    }

}
