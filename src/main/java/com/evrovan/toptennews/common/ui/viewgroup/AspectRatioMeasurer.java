/*
 * Rewrites a layout's width and height measure specs so that the free side follows a
 * width-to-height ratio. readAttributes loads the ratio, its bounds and which side is fixed, and
 * setRatio and setRatioDisabled change them at run time. measure then returns the adjusted pair of
 * specs for the caller to measure with.
 */
package com.evrovan.toptennews.common.ui.viewgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View.MeasureSpec;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.common.log.Logger;

public class AspectRatioMeasurer {
    private static final String TAG = AspectRatioMeasurer.class.getSimpleName();
    private float aspectRatio;
    private float maxAspectRatio;
    private float minAspectRatio;
    private boolean fixedWidth;
    
    private boolean ratioDisabled;
    
    /**
     * When this is zero or more, measure uses it in place of the ratio-derived height.
     * readAttributes sets it to -1, so readAttributes should run before measure; the field's
     * default of 0 would otherwise be taken as a cached height.
     */
    private int cachedSize;
    
    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        a.getIndexCount();
        
        // A ratio of 0, the default, makes measure return the specs unchanged. Both bounds default
        // to the ratio itself, which pins the height to a single value.
        aspectRatio = a.getFloat(R.styleable.RatioFrameLayout_aspectRatio2, 0);
        fixedWidth = a.getBoolean(R.styleable.RatioFrameLayout_fixed_width, true);
        maxAspectRatio = a.getFloat(R.styleable.RatioFrameLayout_maxAspectRatio, aspectRatio);
        minAspectRatio = a.getFloat(R.styleable.RatioFrameLayout_minAspectRatio, aspectRatio);

        a.recycle();
        
        ratioDisabled = false;
        cachedSize = -1;
    }
    
    public void setRatio(float ratio) {
        // A bound that still equals the old ratio was never set apart from it, so it follows the
        // new ratio. For example, ratio 1.5, max 1.5, min 1.2 and setRatio(2) give max 2 and min
        // 1.2.
        if (maxAspectRatio == aspectRatio) {
            maxAspectRatio = ratio;
        }
        if (minAspectRatio == aspectRatio) {
            minAspectRatio = ratio;
        }
        aspectRatio = ratio;
    }
    
    public void setRatioDisabled(boolean disabled) {
        ratioDisabled = disabled;
    }
    
    public Pair<Integer, Integer> measure(int widthMeasureSpec, int heightMeasureSpec) {
        int wmode = MeasureSpec.getMode(widthMeasureSpec);
        int hmode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        
        Logger.d(TAG, String.format("Measure spec: AT_MOST : 0x%08X, EXACTLY: 0x%08X, UNSPECIFIED: 0x%08X, hmode : 0x%08X, wmode: 0x%08X, height : %d, width : %d", 
                MeasureSpec.AT_MOST, MeasureSpec.EXACTLY, MeasureSpec.UNSPECIFIED, hmode, wmode, height, width));
        
        if (!ratioDisabled && aspectRatio > 0) {
            if (fixedWidth) {
                // Each value is width over ratio, rounded by adding 0.5 and truncating, so the
                // largest ratio gives the smallest height. For example, width 1080 with max 2.0,
                // min 1.2 and ratio 1.5 gives bounds 540 and 900 and a height of 720.
                int heightMin = (int) (width / maxAspectRatio + 0.5);
                int heightMax = (int) (width / minAspectRatio + 0.5);
                int childHeight = cachedSize >= 0 ? cachedSize : (int) (width / aspectRatio + 0.5);
                
                if (childHeight > heightMax) {
                    childHeight = heightMax;
                } else if (childHeight < heightMin) {
                    childHeight = heightMin;
                }
                // The computed height takes the mode of the fixed width
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, wmode);
            } else {
                // This is height times ratio, rounded the same way; height 600 and ratio 1.5 give
                // width 900.
                width = (int) (height * aspectRatio + 0.5);
                // The computed width takes the mode of the fixed height
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, hmode);
            }
        }
        
        return new Pair<Integer, Integer>(widthMeasureSpec, heightMeasureSpec);
    }
}
