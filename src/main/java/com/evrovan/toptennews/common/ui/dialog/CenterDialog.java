/*
 * Dialog base centered in both directions, using the center show and dismiss animation resources;
 * subclasses supply the layout.
 */
package com.evrovan.toptennews.common.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evrovan.toptennews.R;

public abstract class CenterDialog extends BaseDialog {
    public CenterDialog(Context context) {
        super(context);
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    }

    @Override
    protected Animation createShowAnimation() {
        // Loaded during BaseDialog construction; the dismiss animation returned below also
        // receives BaseDialog's end listener, which closes the dialog.
        return AnimationUtils.loadAnimation(getContext(), R.anim.ttns_dialog_center_show);
    }

    @Override
    protected Animation createDismissAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.ttns_dialog_center_dismiss);
    }
}
