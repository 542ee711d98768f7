/*
 * Pairs a SkinIndex key with a drawable resource id and a type tag. The tag is only handed back
 * through getType, so acting on it is left to the calling code.
 */
package com.evrovan.toptennews.common.ui.skin;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.evrovan.toptennews.main.MainGlobals;

public class DrawableItem {
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_BITMAP_COLOR_FILL = 7;
    public static final int TYPE_BITMAP_COLOR = 5;
    
    private int resourceId;
    private int type;
    private SkinIndex skinIndex;

    public DrawableItem(SkinIndex skinIndex, int resourceId, int type) {
        this.skinIndex = skinIndex;
        this.resourceId = resourceId;
        this.type = type;
    }
    
    /**
     * Resolves the stored id through the global context on each call, so that context must be set
     * before the first call. The type tag plays no part in the lookup.
     */
    public Drawable getDrawable() {
        Resources rsrcs = MainGlobals.getContext().getResources();
        
        return rsrcs.getDrawable(resourceId);
    }
    
    public int getResourceId() {
        return resourceId;
       
    }
    
    public int getType() {
        return type;
    }
}
