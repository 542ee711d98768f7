package com.taltevel.common.util;

public class DeviceUtils {

    private static final long LARGE_MEMORY = 64L * 1024 * 1024;

    /**
     * True when the app's heap may grow past 64 MB.
     */
    public static boolean isLargeMemoryDevice() {
        return Runtime.getRuntime().maxMemory() > LARGE_MEMORY;
    }
}
