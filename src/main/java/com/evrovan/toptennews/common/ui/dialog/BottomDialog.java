/*
 * Dialog base anchored to the bottom of the window and stretched across its width, using the
 * bottom show and dismiss animation resources; subclasses still supply the layout.
 */
package com.evrovan.toptennews.common.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evrovan.toptennews.R;

public abstract class BottomDialog extends BaseDialog {

    public BottomDialog(Context context) {
        super(context);
    }

    public BottomDialog(Context context,
                        int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getGravity() {
        // Read by BaseDialog.initWindow during construction, so it must not depend on subclass
        // fields.
        return Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
    }

    @Override
    protected Animation createShowAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.ttns_dialog_bottom_show);
    }

    @Override
    protected Animation createDismissAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.ttns_dialog_bottom_dismiss);
    }
}
