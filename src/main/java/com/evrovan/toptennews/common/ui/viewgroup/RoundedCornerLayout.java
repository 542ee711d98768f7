/*
 * A RelativeLayout whose drawing is cut to a rectangle with rounded corners, using a radius read
 * from XML. The clip attribute chooses one of two paths at init time. One clips the canvas with a
 * rounded-rectangle path; the other draws the children into an offscreen bitmap and erases the
 * corners with a cached alpha mask. init creates only the objects its chosen path needs, so the
 * other path's objects stay null.
 */
package com.evrovan.toptennews.common.ui.viewgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.toptennews.R;

public class RoundedCornerLayout extends RelativeLayout {

    // Corner radius of the view
    private float mCornerRadius;

    private Bitmap cacheBitmap;
    private Paint mPaint;
    private Paint clearPaint;

    private Path clipPath;

    private boolean clipEnabled;


    public RoundedCornerLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes missing from XML fall back to the default style, and then to radius 0 with
        // clipping on.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.rounded_corner_relative_layout, 0, R.style.default_rounded_corner_relative_layout);
        if (a != null) {
            try {
                mCornerRadius = a.getDimensionPixelSize(R.styleable.rounded_corner_relative_layout_radius, 0);
                clipEnabled = a.getBoolean(R.styleable.rounded_corner_relative_layout_clip, true);
            } finally {
                a.recycle();
            }
        }
        if (clipEnabled) {
            // Path to clip the canvas
            clipPath = new Path();
        } else {
            // Paints to mask the corner
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        if (Build.VERSION.SDK_INT >= 11) {
            // setLayerType exists only from API 11 on, hence the version check.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // A ViewGroup that will not draw can be drawn through dispatchDraw alone, which skips this
        // class's draw override; clearing the flag keeps draw in the path.
        setWillNotDraw(false);
    }


    @Override
    public void draw(Canvas canvas) {
        if (!clipEnabled) {
            // A fresh full-size ARGB bitmap receives the children on every frame, so the corners
            // can be erased without touching the real canvas.
            Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas temp = new Canvas(bitmap);
            super.draw(temp);

            // The mask is built for the current canvas size and reused until that size changes.
            if (cacheBitmap == null || cacheBitmap.getWidth() != canvas.getWidth()
                    || cacheBitmap.getHeight() != canvas.getHeight()) {
                cacheBitmap = createMask(canvas.getWidth(), canvas.getHeight());
            }

            // CLEAR wipes the target wherever the mask is opaque, which is only outside the
            // rounded rectangle, leaving the corners transparent.
            temp.drawBitmap(cacheBitmap, 0f, 0f, clearPaint);

            canvas.drawBitmap(bitmap, 0f, 0f, mPaint);
        } else {
            // Draw directly on the canvas
            clipPath.addRoundRect(new RectF(canvas.getClipBounds()), mCornerRadius, mCornerRadius, Path.Direction.CW);
            // The rounded rectangle added just above spans the canvas's clip bounds, so a partial
            // redraw gets its corners rounded at that clip area.
            canvas.clipPath(clipPath);
            super.draw(canvas);
            // Resetting after each draw stops rectangles from piling up in the shared path across
            // frames.
            clipPath.reset();
        }
    }

    private Bitmap createMask(int width, int height) {
        // Builds an alpha mask that starts fully opaque and then has the rounded rectangle cleared
        // out of it, leaving only the corner areas opaque. With a radius of 0 the whole mask is
        // cleared, so no pixel of the content gets erased.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(new RectF(0, 0, width, height), mCornerRadius, mCornerRadius, paint);

        return mask;
    }

}
