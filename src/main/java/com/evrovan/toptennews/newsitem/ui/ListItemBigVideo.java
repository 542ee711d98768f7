/*
 * Video list row that, while inline play is enabled and the video container is not clickable,
 * drops a touch-down landing inside the container by returning false from the security touch
 * filter. Returning false makes the framework discard the event for the whole row. All other
 * events get the superclass's answer.
 */
package com.evrovan.toptennews.newsitem.ui;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.newsitem.view.VideoNewsItem;

public class ListItemBigVideo extends ListItemLayout {
    /**
     * The rectangle is reused across events so no allocation happens per touch.
     */
    private RectF touchBounds = new RectF();

    public ListItemBigVideo(Context context) {
        super(context);
    }

    public ListItemBigVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemBigVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListItemBigVideo(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onFilterTouchEventForSecurity(MotionEvent event) {
        boolean result = super.onFilterTouchEventForSecurity(event);
        if (result) {
            // A missing or differently typed holder, or a null container, throws here and is
            // caught, leaving the superclass result.
            try {
                VideoNewsItem.VideoHolder holder = (VideoNewsItem.VideoHolder)getTag(R.id.view_holder);
                if (holder.inlinePlayEnabled) {
                    if (!holder.container.isClickable() && event.getAction() == MotionEvent.ACTION_DOWN) {
                        int[] location = new int[]{0, 0};
                        holder.container.getLocationOnScreen(location);
                        // Both the bounds and getRawX/getRawY are in screen coordinates; for
                        // example, a 1080x600 container at (0, 300) covers y 300 to 900, so a down
                        // at raw y 500 is dropped.
                        touchBounds.left = location[0];
                        touchBounds.top = location[1];
                        touchBounds.right = touchBounds.left + holder.container.getWidth();
                        touchBounds.bottom = touchBounds.top + holder.container.getHeight();
                        if (touchBounds.contains(event.getRawX(), event.getRawY())) {
                            result = false;
                        }
                    }
                }
            } catch (Exception e) {
                //ignore exception
            }
        }
        return result;
    }
}
