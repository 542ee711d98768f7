/*
 * Turns the outcome of a share into a toast on the share sheet's context. Success and cancel show
 * fixed messages; an error shows the platform's message as received.
 */
package com.evrovan.reader.doggy.ui.view;

import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.novel.loginsdk.PlatformType;
import com.evrovan.novel.loginsdk.listener.ShareListener;
import com.evrovan.reader.doggy.R;

class ShareResultListener implements ShareListener {
    /**
     * Kept only to reach the share sheet, whose context every toast uses.
     */
    final ShareClickListener shareClickListener;

    ShareResultListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    @Override
    public void onComplete(PlatformType platformType) {
        ToastUtils.showToast(this.shareClickListener.shareSelectView.getContext(), this.shareClickListener.shareSelectView.getContext().getString(R.string.share_success));
    }

    @Override
    public void onError(PlatformType platformType, String message) {
        ToastUtils.showToast(this.shareClickListener.shareSelectView.getContext(), message);
    }

    @Override
    public void onCancel(PlatformType platformType) {
        ToastUtils.showToast(this.shareClickListener.shareSelectView.getContext(), this.shareClickListener.shareSelectView.getContext().getString(R.string.share_cancel));
    }
}
