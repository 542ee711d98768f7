/*
 * Shows short toasts through one shared Toast. The first call creates it from the application
 * context, and later calls only replace its text and show it again, so rapid messages replace one
 * another rather than queue.
 */
package com.evrovan.commonlib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 单例模式 ＝＝＝》 相同的内容 连续的 toast
 * 是 一个对象重用
 *
 */
public class ToastUtils {
    private static Toast toast = null;

    /**
     * 显示Toast
     *
     * @param message
     *            内容
     */
    public static void showToast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public static void showToastRes(Context context, int strId) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), strId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(strId);
        }
        toast.show();
    }
}
