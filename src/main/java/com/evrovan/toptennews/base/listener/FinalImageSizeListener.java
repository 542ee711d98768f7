/*
 * Image controller listener that widens its view to fit a loaded image at a set height and queues
 * timing pingbacks. onSubmit records the start time. onFinalImageSet then resizes the view and
 * queues the elapsed time, while onFailure queues the recorded start time instead. The start time
 * is the only state the callbacks share, so onSubmit has to run first for the elapsed value to
 * mean anything.
 */
package com.evrovan.toptennews.base.listener;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptennews.pingback.PingbackBuffer;

public class FinalImageSizeListener extends BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> {
    private SimpleDraweeView mImageView;
    private long mStartTime;
    /**
     * Set from the constructor's targetHeight argument and used as the height the image is fitted
     * to.
     */
    private float mTargetWidth;

    public FinalImageSizeListener(SimpleDraweeView imageView, float targetHeight) {
        this.mImageView = imageView;
        this.mTargetWidth = targetHeight;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        super.onSubmit(id, callerContext);
        this.mStartTime = System.currentTimeMillis();
        PingbackBuffer.getInstance().queueDocPingback(this.mStartTime);
    }

    @Override
    public void onFinalImageSet(String id, @Nullable com.facebook.imagepipeline.image.ImageInfo imageInfo, @Nullable Animatable animatable) {
        // A null image info leaves the view size unchanged and queues no pingback.
        if (imageInfo != null) {
            com.facebook.imagepipeline.image.QualityInfo qualityInfo = imageInfo.getQualityInfo();
            com.facebook.common.logging.FLog.d("Final image received! Size %d x %d", "Quality level %d, good enough: %s, full quality: %s", Integer.valueOf(imageInfo.getWidth()), Integer.valueOf(imageInfo.getHeight()), Integer.valueOf(qualityInfo.getQuality()), Boolean.valueOf(qualityInfo.isOfGoodEnoughQuality()), Boolean.valueOf(qualityInfo.isOfFullQuality()));
            // Scale the width so the image keeps its aspect ratio at the target height
            float width = (this.mTargetWidth / ((float) imageInfo.getHeight())) * ((float) imageInfo.getWidth());
            ViewGroup.LayoutParams params = this.mImageView.getLayoutParams();
            // The 0.5 rounds to the nearest pixel. For example, a target of 100 and a 200x400
            // image give 50, so 50 plus the horizontal padding.
            params.width = (int) (width + 0.5f + ((float) this.mImageView.getPaddingLeft()) + ((float) this.mImageView.getPaddingRight()));
            this.mImageView.setLayoutParams(params);
            PingbackBuffer.getInstance().queueListPingback(System.currentTimeMillis() - this.mStartTime);
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        PingbackBuffer.getInstance().queueRefreshPingback(this.mStartTime);
    }
}
