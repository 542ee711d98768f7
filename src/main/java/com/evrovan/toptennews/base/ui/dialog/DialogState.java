/*
 * Holds a single process-wide boolean flag in a static field.
 */
package com.evrovan.toptennews.base.ui.dialog;

public class DialogState {
    public static boolean enabled;

}
