/*
 * Stand-in for Umeng push's Xiaomi channel (org.android.agoo.xiaomi.MiPushRegistar); the vendor-channel module is
 * not served by any registry. Vendor push is a service of the device: here registering does nothing.
 */
package org.android.agoo.xiaomi;

import android.content.Context;

public final class MiPushRegistar {

    private MiPushRegistar() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
