/*
 * Shows a popup with four share targets and a cancel button for one book, and shares a web page
 * about that book through SocialApi. A tap on a target maps its view id to a code from 0 to 3.
 * onShare then emits that code on an io thread, where handleShare builds a ShareWebMedia from the
 * book and picks the PlatformType and image for the code. The share listener shows a toast for
 * success, error or cancel and dismisses the popup. contentView is filled by onCreatePopupView and
 * read by the dismiss, animation and click-binding methods.
 */
package com.evrovan.reader.doggy.ui.dialog;

import io.reactivex.schedulers.Schedulers;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.evrovan.booklib.db.dao.Book;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.novel.loginsdk.PlatformType;
import com.evrovan.novel.loginsdk.SocialApi;
import com.evrovan.novel.loginsdk.listener.ShareListener;
import com.evrovan.novel.loginsdk.share_media.ShareWebMedia;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.config.ApiUrls;
import com.evrovan.reader.doggy.manager.ImageLoader2;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import razerdp.basepopup.BasePopupWindow;

public class BookSharePopup extends BasePopupWindow implements View.OnClickListener {

    private View contentView;

    private Activity activity;
    private Book mBook;

    /**
     * book may be null; then no click listeners are bound, so neither the targets nor cancel
     * respond to taps.
     */
    public BookSharePopup(Activity activity, Book book) {
        super(activity);
        // Lets the back key dismiss the popup.
        setBackPressEnable(true);

        this.activity = activity;
        this.mBook = book;
        if (book != null) {
            // bindClickListeners checks contentView for null, so listeners are bound only if the
            // view was already inflated when this constructor body runs.
            bindClickListeners();
        }
    }

    @Override
    protected Animation initShowAnimation() {
        // Vertical translate animation played when the popup opens, applied to the view returned
        // by initAnimaView.
        return getTranslateVerticalAnimation(500, 0, 300);
    }

    @Override
    public View getClickToDismissView() {
        // Taps on the click_to_dismiss view close the popup.
        return contentView.findViewById(R.id.click_to_dismiss);
    }

    /**
     * This is the only place contentView is set. getClickToDismissView(), initAnimaView() and
     * bindClickListeners all read it, so this must run before them.
     */
    @Override
    public View onCreatePopupView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_share_book, null);
        return contentView;
    }

    @Override
    public View initAnimaView() {
        return contentView.findViewById(R.id.popup_anima);
    }

    private void bindClickListeners() {

        if (contentView != null) {
            contentView.findViewById(R.id.rl_share_to_wx).setOnClickListener(this);
            contentView.findViewById(R.id.rl_share_to_wx_line).setOnClickListener(this);
            contentView.findViewById(R.id.rl_share_to_qq).setOnClickListener(this);
            contentView.findViewById(R.id.rl_share_to_qq_zone).setOnClickListener(this);
            contentView.findViewById(R.id.share_cancel).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        // Codes: 0 is rl_share_to_wx, 1 is rl_share_to_wx_line, 2 is rl_share_to_qq and 3 is
        // rl_share_to_qq_zone. handleShare maps them to WEIXIN, WEIXIN_CIRCLE, QQ and QZONE.
        if (v.getId() == R.id.rl_share_to_wx) {

            onShare(0);
        } else if (v.getId() == R.id.rl_share_to_wx_line) {
            onShare(1);
        } else if (v.getId() == R.id.rl_share_to_qq) {

            onShare(2);
        } else if (v.getId() == R.id.rl_share_to_qq_zone) {

            onShare(3);
        } else if (v.getId() == R.id.share_cancel) {
            dismiss();
        }

    }


    private void onShare(final int shareTarget) {

        // subscribeOn(Schedulers.io()) runs handleShare on an io thread, so the blocking cover
        // bitmap load and the doShare call happen off the caller's thread. The single emitted
        // value is shareTarget itself.
        Observable.just(shareTarget).subscribeOn(Schedulers.io()).subscribe(
                new Consumer<Integer>() {
                    @Override
                    public void accept(Integer target) throws Exception {
                        handleShare(target);
                    }

                    public void handleShare(Integer target) throws Exception {
                        // Without a book there is nothing to share, so it toasts share_fail and
                        // stops before any SDK call.
                        if (mBook == null) {

                            ToastUtils.showToast(getContext(), getContext().getString(R.string.share_fail));
                            return;
                        }

                        ShareWebMedia mMedia = new ShareWebMedia();
                        mMedia.setTitle(mBook.getName());
                        mMedia.setDescription(mBook.getIntro());
                        mMedia.setWebPageUrl(ApiUrls.copyrightShareUrl + mBook.getBookId());

                        PlatformType mPlatformType = null;
                        // Both WEIXIN targets attach a bitmap loaded from the cover with the sizes
                        // 90 and 120, while the QQ targets pass the cover URL instead. The
                        // branches read the captured shareTarget, which equals target.
                        if (shareTarget == 1) {
                            mPlatformType = PlatformType.WEIXIN_CIRCLE;
                            mMedia.setThumb(ImageLoader2.getInstance(getContext()).loadBitmap(mBook.getCover(), 90, 120));
                        } else if (shareTarget == 0) {
                            mPlatformType = PlatformType.WEIXIN;
                            mMedia.setThumb(ImageLoader2.getInstance(getContext()).loadBitmap(mBook.getCover(), 90, 120));
                        } else if (shareTarget == 3) {
                            mPlatformType = PlatformType.QZONE;
                            mMedia.setCoverUrl(mBook.getCover());
                        } else if (shareTarget == 2) {
                            mPlatformType = PlatformType.QQ;
                            mMedia.setCoverUrl(mBook.getCover());
                        } else {
                            // Codes outside 0 to 3 never come from onClick; here they log the code
                            // and toast share_fail.
                            Logger.w("Unknown platform " + shareTarget);
                            ToastUtils.showToast(getContext(), getContext().getString(R.string.share_fail));
                        }
                        // Every outcome of the share shows a toast and then dismisses the popup.
                        // onError shows the message text passed in by the SDK.
                        SocialApi.get(getContext()).doShare(activity, mPlatformType, mMedia, new ShareListener() {
                            @Override
                            public void onComplete(PlatformType platformType) {
                                ToastUtils.showToast(getContext(), getContext().getString(R.string.share_success));
                                dismiss();
                            }

                            @Override
                            public void onError(PlatformType platformType, String message) {
                                ToastUtils.showToast(getContext(), message);
                                dismiss();
                            }

                            @Override
                            public void onCancel(PlatformType platformType) {
                                ToastUtils.showToast(getContext(), getContext().getString(R.string.share_cancel));
                                dismiss();
                            }
                        });
                    }


                }
                ,
                new Consumer<Throwable>() {
                    // Receives any exception thrown by handleShare and takes no action on it.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }
        );
    }


}
