/*
 * Reports whether the app may post notifications by querying the app-ops service through
 * reflection for the post-notification operation. Below SDK 19, and whenever any reflective step
 * fails, the answer defaults to true.
 */
package com.evrovan.toptennews.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationOpsChecker {
    public static boolean isPostNotificationAllowed(Context context) {
        boolean allow = true;
        if (Build.VERSION.SDK_INT >= 19) {
            String CHECK_OP_NO_THROW = "checkOpNoThrow";
            String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class<?> appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                // The op code is read from a static field, so the object passed to get is ignored.
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
                int value = (int)opPostNotificationValue.get(Integer.class);
                // checkOpNoThrow returns a mode for this uid and package; only 0, the allowed
                // mode, counts as permitted, so ignored or errored modes give false.
                allow = ((int)checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg) == 0);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException e) {
                // Do nothing
            } catch (Exception e) {
                // Do nothing
            }
        }
        return allow;
    }
}
