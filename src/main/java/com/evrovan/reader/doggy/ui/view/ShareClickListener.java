/*
 * Routes share-sheet taps to a social share call, and the detail page's title-bar action to that
 * page's share method. Each tap except cancel emits its view id on an RxJava io thread to a
 * consumer built around this listener, with errors sent to ErrorConsumer. handleShare maps a view
 * id to a platform, attaches a cover thumbnail for the two WEIXIN targets, logs an analytics
 * event, and starts the share with a ShareResultListener that reports the outcome.
 */
package com.evrovan.reader.doggy.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.novel.loginsdk.PlatformType;
import com.evrovan.novel.loginsdk.SocialApi;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.manager.ImageLoader2;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Handles every button in the share sheet. Cancel dismisses the popup, and the other buttons pass
 * their id into handleShare.
 * Title bar right action: calls share on the given detail view, which asks the presenter to share.
 */
class ShareClickListener implements View.OnClickListener, TitleBar.RightClickListener {
    /**
     * Set in handleShare; a share starts only while it is non-null.
     */
    PlatformType platformType;
    /**
     * Each instance sets only one of shareSelectView and view, depending on its constructor, so it
     * serves only the matching click path.
     */
    final ShareSelectView shareSelectView;
    private final StoreBookDetailView view;

    ShareClickListener(ShareSelectView shareSelectView) {
        this.shareSelectView = shareSelectView;
        this.view = null;
    }

    private ShareClickListener(StoreBookDetailView view) {
        this.shareSelectView = null;
        this.view = view;
    }

    public static TitleBar.RightClickListener create(StoreBookDetailView view) {
        return new ShareClickListener(view);
    }

    /**
     * Title-bar path. It relies on the view passed to create.
     */
    @Override public void onClick() {
        view.share();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share_cancel) {
            this.shareSelectView.popupWindow.dismiss();
        } else {
            // The id is boxed and emitted on the io scheduler, so the consumer built from this
            // listener receives it off the main thread. Errors go to ErrorConsumer.
            Observable.just(Integer.valueOf(view.getId())).subscribeOn(Schedulers.io()).subscribe(IndexConsumer.create(this), ErrorConsumer.getInstance());
        }
    }

    /**
     * The two WEIXIN targets load the cover URL as a bitmap and set it as the share thumbnail; QQ
     * and QZONE share without one. Every case logs the same event name with a distinct value from
     * 0 to 3.
     */
    final void handleShare(Integer num) throws Exception {
        if (num.intValue() == R.id.share_weixin_relativelayout) {
            this.platformType = PlatformType.WEIXIN;
            Bitmap bitmap = ImageLoader2.getInstance(this.shareSelectView.getContext()).loadBitmap(this.shareSelectView.shareMedia.getCoverUrl(), 90, 120);
            this.shareSelectView.shareMedia.setThumb(bitmap);
            EventTracker.onEvent("mj_11_2", "0");
        } else if (num.intValue() == R.id.share_friend_circle_relativelayout) {
            this.platformType = PlatformType.WEIXIN_CIRCLE;
            Bitmap bitmap = ImageLoader2.getInstance(this.shareSelectView.getContext()).loadBitmap(this.shareSelectView.shareMedia.getCoverUrl(), 90, 120);
            this.shareSelectView.shareMedia.setThumb(bitmap);
            EventTracker.onEvent("mj_11_2", "1");
        } else if (num.intValue() == R.id.share_qzone_relativelayout) {
            this.platformType = PlatformType.QZONE;
            EventTracker.onEvent("mj_11_2", "3");
        } else if (num.intValue() == R.id.share_qq_relativelayout) {
            this.platformType = PlatformType.QQ;
            EventTracker.onEvent("mj_11_2", "2");
        }
        if (this.platformType != null) {
            // The share sheet's context is cast to Activity, so the sheet must be created in an
            // Activity. ShareResultListener reports the result.
            SocialApi.get(this.shareSelectView.mContext).doShare((Activity) this.shareSelectView.mContext, this.platformType, this.shareSelectView.shareMedia, new ShareResultListener(this));
        }
    }

    /**
     * Does nothing with the throwable, so any error passed here is dropped.
     */
    static void ignoreError(Throwable th) throws Exception {
    }
}
