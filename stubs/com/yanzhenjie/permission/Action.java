/*
 * Stand-in for AndPermission's callback (com.yanzhenjie.permission.Action); AndPermission is served only as an AndroidX build, which the support-library code cannot use.
 */
package com.yanzhenjie.permission;

import java.util.List;

public interface Action {

    void onAction(List<String> permissions);
}
