/*
 * Stand-in for AndPermission's permission request; AndPermission is served only as an AndroidX build, which the support-library code cannot use. start() answers from the permission state that Android
 * reports for the app: the granted callback gets every permission when all are granted, else the denied callback
 * gets the ones that are not.
 */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {

    private final Context context;
    private List<String> permissions = new ArrayList<String>();
    private Action grantedAction;
    private Action deniedAction;

    PermissionRequest(Context context) {
        this.context = context;
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = Arrays.asList(permissions);
        return this;
    }

    public PermissionRequest onGranted(Action grantedAction) {
        this.grantedAction = grantedAction;
        return this;
    }

    public PermissionRequest onDenied(Action deniedAction) {
        this.deniedAction = deniedAction;
        return this;
    }

    public void start() {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            if (grantedAction != null) {
                grantedAction.onAction(new ArrayList<String>(permissions));
            }
        } else if (deniedAction != null) {
            deniedAction.onAction(denied);
        }
    }
}
