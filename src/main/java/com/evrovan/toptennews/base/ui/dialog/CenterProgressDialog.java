/*
 * Abstract base for centered progress dialogs that adds nothing to CenterDialog but a constructor.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;

import com.evrovan.toptennews.common.ui.dialog.CenterDialog;

public abstract class CenterProgressDialog extends CenterDialog {

    public CenterProgressDialog(Context context) {
        super(context);
    }
}
