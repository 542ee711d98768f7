/*
 * Fresco SimpleDraweeView that sizes itself to its image. Each URI load gets a listener that sets
 * the view's aspect ratio from the decoded image's width and height, first for any intermediate
 * image and again for the final one. Only the setImageURI(Uri, Object) overload is routed this
 * way.
 */
package com.evrovan.toptennews.common.ui.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class WrapContentDraweeView extends SimpleDraweeView {
    /**
     * One listener is shared by every controller this view builds; both callbacks end in
     * applyAspectRatio, and the Animatable of an animated image is ignored.
     */
    private final ControllerListener controllerListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
            onImageSetAnimated(id, (ImageInfo) imageInfo, anim);
        }

        @Override
        public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
            onImageSet(id, (ImageInfo) imageInfo);
        }

        public void onImageSet(String id, @Nullable ImageInfo imageInfo) {
            applyAspectRatio(imageInfo);
        }

        public void onImageSetAnimated(
                String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            applyAspectRatio(imageInfo);
        }
    };

    public WrapContentDraweeView(Context context) {
        super(context);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyle, int defStyle1) {
        super(context, attrs, defStyle, defStyle1);
    }

    public WrapContentDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Passing the current controller as the old one lets the builder reuse it rather than
        // start from nothing on each call.
        setController(((PipelineDraweeControllerBuilder)getControllerBuilder())
                .setControllerListener(controllerListener)
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .build());
    }

    void applyAspectRatio(@Nullable ImageInfo imageInfo) {
        if (imageInfo !=null) {
            // Width divided by height: an 800 by 400 image gives 2.0, so with the width fixed the
            // view's height becomes half its width. Null info, which the callbacks allow, leaves
            // the ratio unchanged.
            float ratio = (float) imageInfo.getWidth() / imageInfo.getHeight();
            setAspectRatio(ratio);
        }
    }
}
