package com.taltevel.common.zoomimagegroup;

/**
 * Says whether zoom gestures are blocked; nothing in the app blocks them.
 */
public class ZoomGestureGuard {

    public static boolean isBlocked() {
        return false;
    }
}
