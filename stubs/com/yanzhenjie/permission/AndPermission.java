/*
 * Stand-in for AndPermission's entry point (com.yanzhenjie.permission.AndPermission); AndPermission is served only as an AndroidX build, which the support-library code cannot use.
 */
package com.yanzhenjie.permission;

import android.content.Context;

public final class AndPermission {

    private AndPermission() {
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }
}
