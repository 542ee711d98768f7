package com.taltevel.common.imagecache;

/**
 * Logging hooks that discard every message.
 */
public class Logger {

    /**
     * No-op info-level logging hook.
     */
    static public void info(String message) {
    }

    /**
     * No-op warning-level logging hook.
     */
    static public void warn(String message) {
    }
}
