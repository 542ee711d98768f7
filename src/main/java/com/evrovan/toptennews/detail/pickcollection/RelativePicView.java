/*
 * Shows one related picture set as a tile made of an image, a title and a cover view found after
 * inflation. After each measure the cover is sized to full width and 60% of the tile's height.
 * setNewsPicInfo fills the image and title, and playClickAnimation runs the click animation on the
 * image and reports through the caller's listener.
 */
package com.evrovan.toptennews.detail.pickcollection;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsPicInfo;

public class RelativePicView extends FrameLayout {

    private View coverView;
    private TextView titleView;
    private SimpleDraweeView imageView;

    public RelativePicView(Context context) {
        super(context);
    }

    public RelativePicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativePicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Remeasures the cover after the frame so its exact size wins over its layout params: a
        // 300×200 tile gets a 300×120 cover.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (coverView != null) {
            coverView.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int)(getMeasuredHeight() * 0.6f), MeasureSpec.EXACTLY)
            );
        }
    }

    @Override
    protected void onFinishInflate() {
        // The three fields stay null unless the view is inflated with children whose ids are
        // cover, text and img.
        super.onFinishInflate();

        coverView = findViewById(R.id.cover);
        titleView = (TextView) findViewById(R.id.text);
        imageView = (SimpleDraweeView) findViewById(R.id.img);
    }

    /**
     * Only the first image URL is used, so imageUrl must have at least one element. An empty URL
     * or title leaves what the view showed before, so a reused tile keeps its old image or text.
     */
    public void setNewsPicInfo(OneNewsPicInfo oneNewsInfo) {
        if (oneNewsInfo == null)
            return;

        if (!TextUtils.isEmpty(oneNewsInfo.imageUrl[0])) {
            imageView.setImageURI(Uri.parse(oneNewsInfo.imageUrl[0]));
        }

        if (!TextUtils.isEmpty(oneNewsInfo.title)) {
            titleView.setText(oneNewsInfo.title);
        }
    }

    /**
     * Without an image view nothing runs and the listener is never called.
     */
    public void playClickAnimation(Animation.AnimationListener listener) {
        if (imageView != null) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.ttns_relative_pic_click_anim);
            anim.setAnimationListener(listener);
            imageView.startAnimation(anim);
        }
    }
}
