/*
 * Builds a toast from a custom layout, puts the given text in its message view, and shows it at
 * most once per ToastHelper.
 */
package com.evrovan.toptennews.common.ui.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.toptennews.R;

public class ToastHelper {
    private CustomToast toast;

    public static ToastHelper makeText(Context context, CharSequence text, int duration) {
        ToastHelper ret = new ToastHelper();
        ret.toast = new CustomToast(context, text);
        return ret;
    }

    public static ToastHelper makeText(Context context, CharSequence text) {
        ToastHelper ret = new ToastHelper();
        ret.toast = new CustomToast(context, text);
        return ret;
    }

    public static ToastHelper makeTextFromResource(Context context, int resourceId, int duration) {
        String s = context.getResources().getString(resourceId);
        return makeText(context, s, duration);
    }

    public void show() {
        if (toast != null) {
            toast.show();
            // Dropping the toast after showing it makes any further show call a no-op.
            toast = null;
        }
    }

    private static class CustomToast extends Toast {
        CustomToast(Context context, CharSequence text) {
            super(context);
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied; the toast's gravity below positions it.
            View view = LayoutInflater.from(context).inflate(R.layout.ttns_layout_custom_toast, null);
            TextView tv = (TextView) view.findViewById(R.id.message_text_view);
            tv.setText(text);
            setView(view);
            // FILL gravity with zero offsets stretches the toast view across the screen.
            setGravity(Gravity.FILL, 0, 0);
            setDuration(Toast.LENGTH_SHORT);
        }
    }
}
