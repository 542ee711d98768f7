/*
 * A RecyclingImageView that loads its own image from a URL through ImageLoader and drives sibling
 * progress and retry layouts. Its custom target turns each loaded drawable back into a Bitmap and
 * passes it to setResultBmp. That method hides progress, marks the result as loaded and applies an
 * optional scale type and background. Placeholders and other non-loaded drawables go straight to
 * the view. A load error hides progress, shows the retry layout and notifies both error listeners,
 * and tapping retry reloads the same URL.
 */
package com.taltevel.common.zoomimagegroup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.taltevel.common.imagecache.ErrorType;
import com.taltevel.common.imagecache.ImageLoader;
import com.taltevel.common.imagecache.ImgSource;
import com.taltevel.common.imagecache.LoadListener;
import com.taltevel.common.imagecache.drawable.DelegateDrawable;
import com.taltevel.common.imagecache.resource.ImageResource;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.imagecache.target.RecyclingImageViewTarget;
import com.taltevel.common.imagecache.target.ViewTarget;

public class SelfDownloadImageView extends RecyclingImageView {

    protected Context mContext;
    protected RelativeLayout retryLayout;
    protected RelativeLayout progressLayout;
    protected String imageSrcUrl = null;
    protected String groupTag;

    protected LoadFailedListener errorCallback = null;
    private ImageDetailViewPagerAdapter.DownloadErrorListener errorListener = null;
    private ImageDetailViewPagerAdapter.HasDownloadImageListener downloadListener = null;
    protected ImageDetailViewPagerAdapter.PageResetListener resetListener = null;
    /**
     * True once a loaded bitmap has been shown; while it is set, setImageSrcUrl skips reloading
     * the same URL.
     */
    protected boolean resultLoaded = false;
    /**
     * Applied after a result is shown, but only when non-null.
     */
    private ScaleType resultScaleType = null;
    /**
     * Applied by setResultBmp only when non-negative; the default of -1 leaves the background
     * alone.
     */
    private int resultBackground = -1;
    protected int orientation = Configuration.ORIENTATION_UNDEFINED;
    protected int defaultOrientation = Configuration.ORIENTATION_UNDEFINED;

    public SelfDownloadImageView(Context context) {
        super(context);
        this.mContext = context;
    }

    public SelfDownloadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Records the orientation at each attach. The super call also lets the target resume any
        // pending request.
        orientation = getResources().getConfiguration().orientation;
    }

    public void setNormalProgressBarLayout(RelativeLayout progressLayout) {
        this.progressLayout = progressLayout;
    }

    public void setZoomImgRetryLayout(RelativeLayout retryLayout) {
        this.retryLayout = retryLayout;
        // The click handler uses progressLayout, so setNormalProgressBarLayout must have been
        // called before the retry layout can be tapped. The retry reaches the loader because
        // resultLoaded is still false after an error.
        this.retryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                setImageSrcUrl(imageSrcUrl);
            }
        });
    }

    private void hideProgress() {
        if (progressLayout != null && progressLayout.getVisibility() != View.GONE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    public String getImageSrcUrl() {
        return this.imageSrcUrl;
    }

    public void setDownLoadImageErrorListener(ImageDetailViewPagerAdapter.DownloadErrorListener listener) {
        this.errorListener = listener;
    }

    private boolean isUrlChanged(String newUrl) {
        // Example: null to "a" or "a" to null counts as a change; null to null and "a" to "a" do
        // not.
        if ((imageSrcUrl == null && newUrl != null) || (imageSrcUrl != null && !imageSrcUrl.equals(newUrl))) {
            return true;
        }
        return false;
    }

    public synchronized void setImageSrcUrl(final String url) {
        // Loads when no result is shown yet or the URL differs. The same URL after a successful
        // load does nothing, while the same URL after an error loads again.
        if (!resultLoaded || isUrlChanged(url)) {
            resultLoaded = false;
            imageSrcUrl = url;
            // Crop is disabled so ViewTarget shows the bitmap directly rather than inside a
            // TransitionDrawable, which extractBitmap does not unwrap.
            ImageLoader.load(url).setLoadFlags(true, false).setCropEnabled(false).into(this, new LoadListener() {
                @Override
                public void onSuccess(String url, ImgSource source) {
                    if (downloadListener != null) {
                        // Reports the current imageSrcUrl field rather than the url argument of
                        // the callback.
                        downloadListener.onImageDownloaded(imageSrcUrl);
                    }
                }

                @Override
                public void onCancel(String s) {

                }

                @Override
                public void onError(String s, ErrorType errorType) {
                    if (errorListener != null) {
                        // Uses the url captured when this load started, which may differ from
                        // imageSrcUrl if the URL has changed since.
                        errorListener.onDownloadError(url);
                    }
                    if (errorCallback != null) {
                        errorCallback.onLoadFailed(SelfDownloadImageView.this, url);
                    }
                    if (progressLayout != null) {
                        progressLayout.setVisibility(GONE);
                    }
                    if (retryLayout != null) {
                        retryLayout.setVisibility(VISIBLE);
                    }
                }
            });
        }
    }

    public void setGroupTag(String globalTag) {
        this.groupTag = globalTag;
    }

    protected void setResultBmp(Bitmap bmp) {
        hideProgress();
        // setImageBitmap goes through RecyclingImageView's override, so the target's request info
        // and task are cleared each time a result is shown. resultLoaded is set afterwards and
        // guards against reloading the same URL.
        setImageBitmap(bmp);
        resultLoaded = true;
        if (resultScaleType != null) {
            setScaleType(resultScaleType);
        }
        if (resultBackground >= 0) {
            setBackgroundColor(resultBackground);
        }
    }

    public void setHasDownloadImageListener(ImageDetailViewPagerAdapter.HasDownloadImageListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public interface LoadFailedListener {
        public void onLoadFailed(SelfDownloadImageView imgView, Object uri);
    }

    @Override
    protected ViewTarget<RecyclingImageView> createTarget() {
        return new RecyclingImageViewTarget(SelfDownloadImageView.this) {

            @Override
            public void onResourceReady(@NonNull ImageResource resource, ImgSource imgSource) {
                super.onResourceReady(resource, imgSource);
            }

            @Override
            protected void showDrawable(RecyclingImageView view, Drawable drawable, boolean isLoadedBitmap) {
                // Loaded bitmaps, including each GIF frame, go through setResultBmp. Placeholders
                // and null drawables go straight to the view without resetting the target.
                if (isLoadedBitmap) {
                    Bitmap bitmap = extractBitmap(drawable);
                    setResultBmp(bitmap);
                } else {
                    view.setImageDrawableFromLoader(drawable);
                }
            }

            Bitmap extractBitmap(Drawable drawable) {
                // Unwraps DelegateDrawable layers through getCurrent until a BitmapDrawable is
                // reached. Any other drawable gives null, and setResultBmp then clears the image.
                if (drawable instanceof DelegateDrawable) {
                    return extractBitmap(drawable.getCurrent());
                } else if (drawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable) drawable).getBitmap();
                } else {
                    return null;
                }
            }
        };
    }
}
