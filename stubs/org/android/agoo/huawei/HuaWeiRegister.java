/*
 * Stand-in for Umeng push's Huawei channel (org.android.agoo.huawei.HuaWeiRegister); the vendor-channel module is
 * not served by any registry. Vendor push is a service of the device: here registering does nothing.
 */
package org.android.agoo.huawei;

import android.content.Context;

public final class HuaWeiRegister {

    private HuaWeiRegister() {
    }

    public static void register(Context context) {
    }
}
