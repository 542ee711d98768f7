package com.taltevel.common.imagecache.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.taltevel.common.imagecache.ImgSource;

/**
 * Marks where an image came from with a square in its top left corner: green from memory, blue from the disk
 * cache, orange from a custom disk cache, red from the network.
 */
public class DebugOverlayDrawable extends DelegateDrawable {

    private static final int[] COLORS = {Color.GREEN, Color.BLUE, 0xFFFF8800, Color.RED};

    private final Paint paint = new Paint();
    private final float size;

    public DebugOverlayDrawable(Drawable delegate, Resources resources, ImgSource source) {
        super(delegate);
        paint.setColor(COLORS[source.ordinal()]);
        size = 12 * (resources != null ? resources.getDisplayMetrics().density : 1f);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        canvas.drawRect(bounds.left, bounds.top, bounds.left + size, bounds.top + size, paint);
    }
}
