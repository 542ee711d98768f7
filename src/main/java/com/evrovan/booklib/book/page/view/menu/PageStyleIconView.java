/*
 * Draws a square swatch whose drawable or colour content is clipped to a circle, adding two
 * concentric rings when it is marked as chosen. Measuring always gives equal sides, and onDraw
 * rasterizes the content into a new bitmap and masks it round on every frame. Content comes from
 * setContent, setContentColor or setContentResource, and each of these invalidates the view only
 * when something actually changes.
 */
package com.evrovan.booklib.book.page.view.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.commonlib.util.DeviceUtils2;

public class PageStyleIconView extends View {
    private Drawable mContent;
    private int mContentResource;
    private boolean isChoose;
    private Paint mPaint;
    private int mOuterBoundColor, mOuterBoundWidth;
    private int mInnerBoundColor, mInnerBoundWidth;
    /**
     * Used for the side length whenever the parent does not give an exact size.
     */
    private int mDefaultSize = DeviceUtils2.dpToPx(36);
    private Bitmap mBitmap;

    public void setChoose(boolean choose) {
        if (isChoose != choose) {
            isChoose = choose;
            invalidate();
        }
    }

    public PageStyleIconView(Context context) {
        this(context, null);
    }

    public PageStyleIconView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageStyleIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setContentColor(int color) {
        if (mContent instanceof ColorDrawable) {
            ((ColorDrawable) mContent.mutate()).setColor(color);
            mContentResource = 0;
            invalidate();
        } else {
            setContent(new ColorDrawable(color));
        }
    }

    public void setContent(Drawable drawable) {
        // Null and the current instance are ignored. Registering the callback lets the drawable's
        // own invalidations redraw this view.
        if (drawable != null && mContent != drawable) {
            mContent = drawable;
            mContent.setCallback(this);
            invalidate();
        }
    }

    public void setContentResource(int resId) {
        if (resId == 0 || resId != mContentResource) {
            // For resId 0, setContent receives null and ignores it, so the old content stays while
            // the stored id becomes 0.
            setContent(resId != 0 ? getContext().getResources().getDrawable(resId) : null);
            mContentResource = resId;
        }
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mOuterBoundColor = Color.parseColor("#FF453C");
        mOuterBoundWidth = DeviceUtils2.dpToPx(1);
        mInnerBoundColor = Color.parseColor("#242424");
        mInnerBoundWidth = DeviceUtils2.dpToPx(3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getSize(widthMeasureSpec);
        int height = getSize(heightMeasureSpec);
        // For example, an exact width of 48dp with an AT_MOST height gives a height of 36dp and so
        // a 36dp square.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    // Only an exact spec is honoured; anything else uses the default size
    private int getSize(int measureSpec) {
        int size;
        int mode = MeasureSpec.getMode(measureSpec);
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                size = mDefaultSize;
                break;
            case MeasureSpec.AT_MOST:
                size = mDefaultSize;
                break;
            case MeasureSpec.EXACTLY:
                size = MeasureSpec.getSize(measureSpec);
                break;
            default:
                size = mDefaultSize;
        }
        return size;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int size = getWidth();
        int center = size / 2;
        canvas.drawBitmap(getCircleBitmap(drawableToBitmap(mContent, size)), 0, 0, mPaint);
        if (isChoose) {
            mPaint.setColor(mOuterBoundColor);
            mPaint.setStrokeWidth(mOuterBoundWidth);
            // The radius is inset by half the stroke because strokes are centred on the path. With
            // a side of 108px and a 3px outer ring the radius is 53, and a 9px inner ring at
            // radius 54-3-4=47 runs from 42.5 to 51.5, right against the outer ring.
            canvas.drawCircle(center, center, center - mOuterBoundWidth / 2, mPaint);
            mPaint.setColor(mInnerBoundColor);
            mPaint.setStrokeWidth(mInnerBoundWidth);
            canvas.drawCircle(center, center, center - mOuterBoundWidth - mInnerBoundWidth / 2, mPaint);
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable, int size) {
        // A new bitmap is allocated on every draw, sized to the current width.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }


    // Clips the bitmap to a circle by drawing it over a round mask with SRC_IN
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // -1 is opaque white; any opaque colour would serve, because only the mask's alpha matters
        // under SRC_IN.
        final int color = -1;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        // A corner radius at least half the side turns the rounded rectangle into a full circle.
        final float roundPx = bitmap.getWidth();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
        return output;
    }

}
