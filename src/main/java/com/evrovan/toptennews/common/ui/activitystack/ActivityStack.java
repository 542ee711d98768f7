/*
 * Keeps a process-wide list of activities: push records one, pop removes one and can finish it
 * first, and contains checks membership. The singleton instance and the static Stack are both
 * created lazily on first use, the stack only by push.
 */
package com.evrovan.toptennews.common.ui.activitystack;

import android.app.Activity;

import com.evrovan.toptennews.common.log.Logger;

import java.util.Stack;

public class ActivityStack {

    private static ActivityStack instance = null;

    /**
     * Stays null until the first push; before that, pop and contains throw inside their try
     * blocks, so pop only finishes the activity and contains returns false.
     */
    private static Stack<Activity> activityStack = null;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void pop(Activity activity, boolean finishActivity) {
        if (activity == null) {
            return;
        }
        Logger.i("pop", "dev.user pop:" + activity.getClass().toString());
        try {
            if (finishActivity) {
                activity.finish();
            }
            activityStack.remove(activity);
        } catch (Exception ex) {
            // DO NOTHING
        }
    }

    public boolean contains(Activity activity) {
        boolean result = false;
        try {
            result = activityStack.contains(activity);
        } catch (Exception ex) {
            // DO NOTHING
        }

        return result;
    }

    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        Logger.i("push", "dev.user push:" + activity.getClass().toString());
        activityStack.add(activity);
    }
}
