/*
 * Supplies ViewPager pages for an image gallery. Each page is inflated from a layout, and its
 * TouchImageView is wired to the page's progress and retry layouts and to the listeners. The image
 * URL comes from the page's Bundle under "preview_image". When a page becomes primary, the pager's
 * current zoom child is switched to it, the previous child's zoom is reset, and listeners are
 * told. getItemPosition forces every page to be rebuilt whenever the data changes.
 */
package com.taltevel.common.zoomimagegroup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taltevel.common.R;

import java.util.List;

/**
 * ViewPager 使用的Adapter
 *
 */
public class ImageDetailViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    // 图片列表
    public List<Bundle> imageBundles;
    // 当前显示的图片有变化时的回调
    private PageSelectedListener pageSelectedListener = null;
    // 下载图片错误回调
    private DownloadErrorListener errorListener = null;
    // 页面滑动到某一个图片的回调
    private HasDownloadImageListener hasDownloadImageListener = null;
    private boolean isReady = false;
    protected String pendingUrl = null;
    protected String groupTag;
    private boolean isDirty = false;

    public ImageDetailViewPagerAdapter(Context ctx) {
        mContext = ctx;

    }

    @Override
    public int getCount() {
        // With no bundle list the pager still shows one page; instantiateItem inflates it, but
        // bindImage leaves it without a URL.
        return imageBundles == null ? 1 : imageBundles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so equality is enough.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so
        // a changed bundle list is rebound.
        return POSITION_NONE; // 刷新child
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        TouchImageView touchImg = null;
        if (object instanceof FrameLayout) {
            FrameLayout imgLayout = (FrameLayout) object;
            // Expects the container to be a ViewPagerEx2 and the page's first child to be a
            // TouchImageView. Otherwise touchImg stays null, the pager's current view is kept and
            // pageSelectedListener is not called.
            ZoomChild preChild = ((ViewPagerEx2) container).getCurrentView();
            if (imgLayout != null && imgLayout.getChildCount() > 0
                    && imgLayout.getChildAt(0) instanceof TouchImageView) {
                touchImg = (TouchImageView) imgLayout.getChildAt(0);
                ((ViewPagerEx2) container).setCurrentView(touchImg);
            }
            if (hasDownloadImageListener != null) {
                hasDownloadImageListener.onPrimaryImageChanged(touchImg);
            }

            // 消除上一张多指缩放对当前的影响
            if (preChild != null && preChild instanceof TouchImageView) {
                // The previous page's zoom is reset only when it is a different view, so repeated
                // calls for the same page keep its zoom.
                if(!preChild.equals(touchImg)){
                    ((TouchImageView) preChild).reset();
                }
            }
        }
        // 图片可见的回调接口
        if (pageSelectedListener != null && imageBundles != null && position >= 0
                && position < imageBundles.size() && touchImg != null) {
            pageSelectedListener.onPageSelected(position, imageBundles.get(position), touchImg);
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        Bundle imageInfo = null;
        if (imageBundles != null && position >= 0 && position < imageBundles.size()) {
            imageInfo = imageBundles.get(position);
        }
        // Inflated without a parent; the view is added to the container below, at index 0.
        View view = LayoutInflater.from(mContext).inflate(R.layout.image_detail_view_item, null, false);

        view.setTag(position);
        RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.pb_loading_layout);
        RelativeLayout retryLayout = (RelativeLayout) view.findViewById(R.id.zoom_img_retry_layout);
        TouchImageView imgView = (TouchImageView) view.findViewById(R.id.gallerySubImage);
        imgView.setNormalProgressBarLayout(progressLayout);
        imgView.setZoomImgRetryLayout(retryLayout);
        if (errorListener != null) {
            imgView.setDownLoadImageErrorListener(errorListener);
        }
        if (hasDownloadImageListener != null) {
            imgView.setHasDownloadImageListener(hasDownloadImageListener);
        }

        bindImage(position, imgView);

        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // 绑定图片信息
    public void bindImage(int position, TouchImageView imgView) {
        // Out-of-range positions leave the view untouched. Otherwise the view is tagged with its
        // position and loaded from the Bundle's "preview_image" string, which is null if the key
        // is absent.
        if (imageBundles != null && position >= 0 && position < imageBundles.size()) {
            imgView.setTag(position);
            Bundle imgInfos = imageBundles.get(position);
            String url = imgInfos.getString("preview_image");
            imgView.setGroupTag(groupTag);
            imgView.setImageSrcUrl(url);
        }
    }

    /**
     * Called when image load error.
     */
    public interface DownloadErrorListener {
        public void onDownloadError(Object url);
    }

    public interface PageSelectedListener {
        public void onPageSelected(int index, Bundle imgBundle, TouchImageView imageView);
    }

    /**
     * 当前显示的大图变化以及大图下载完成的接口
     */
    public interface HasDownloadImageListener {
        public void onPrimaryImageChanged(TouchImageView imgView);

        public void onImageDownloaded(String url);
    }

    public interface PageResetListener {
        public void onReset();
    }

}
