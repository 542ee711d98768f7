/*
 * Centered dialog that asks the user to confirm something over a mobile network, wiring its
 * confirm and cancel buttons in onPreShow and passing each click to a ConfirmCallback.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;
import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.common.ui.dialog.CenterDialog;

public class MobileNetworkComfirmDialog extends CenterDialog implements View.OnClickListener {

    private ConfirmCallback confirmCallback;

    public MobileNetworkComfirmDialog(Context context) {
        super(context);
    }

    public void setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ttns_mobile_network_confirm;
    }

    @Override
    protected void onPreShow() {
        super.onPreShow();

        findViewById(R.id.confirm_download).setOnClickListener(this);
        findViewById(R.id.cancel_download).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Without a callback, clicks do nothing; with one, only the two button ids are forwarded,
        // and this method does not dismiss the dialog.
        if (confirmCallback != null) {
            int id = view.getId();
            if (id == R.id.confirm_download) {
                confirmCallback.onConfirm();
            } else if (id == R.id.cancel_download) {
                confirmCallback.onCancel();
            }
        }
    }

    /**
     * Receives the user's choice: onConfirm for the confirm button, onCancel for the cancel
     * button.
     */
    public interface ConfirmCallback {
        public void onConfirm();
        public void onCancel();
    }
}
