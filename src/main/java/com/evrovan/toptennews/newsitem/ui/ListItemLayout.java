/*
 * Every ACTION_UP passing through the row stores its raw screen position in ClickState before
 * normal dispatch, and subclasses such as the video and single-image rows inherit this behaviour.
 */
package com.evrovan.toptennews.newsitem.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.evrovan.toptennews.state.ClickState;

/**
 * Base layout for news list items; records the screen position of touch-up events.
 */
public class ListItemLayout extends LinearLayout {

    private static final String TAG = ListItemLayout.class.getSimpleName();

    public ListItemLayout(Context context) {
        super(context);
    }

    public ListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ListItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ListItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // The float coordinates are truncated to int, so 540.7 becomes 540.
                ClickState.setListState((int)ev.getRawX(), (int)ev.getRawY());
                break;
        }
        // The event is never consumed here, so child views still receive it.
        return super.dispatchTouchEvent(ev);
    }
}
