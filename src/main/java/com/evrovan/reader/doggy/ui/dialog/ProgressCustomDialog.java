/*
 * Dialog subclass whose constructor only passes the context on to the platform Dialog.
 */
package com.evrovan.reader.doggy.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import java.lang.ref.WeakReference;

public class ProgressCustomDialog extends Dialog {

    private static WeakReference<ProgressCustomDialog> instanceRef = null;

    public ProgressCustomDialog(Context context) {
        super(context);
    }

}
