/*
 * Holds one skin color entry: a SkinIndex key, an int value and a type tag that decides how the
 * value is read. The plain types hand the int back as an ARGB color through getColor. The two
 * color-state-list types treat the same int as a color resource id, which is resolved only when
 * getColorStateList2 is called.
 */
package com.evrovan.toptennews.common.ui.skin;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import com.evrovan.toptennews.main.MainGlobals;

public class ColorItem {
	
	public static final int TYPE_INT_COLOR_BG = 0;
	public static final int TYPE_INT_COLOR = 1;
	public static final int TYPE_COLORSTATELIST_COLOR = 3;
	public static final int TYPE_COLORSTATELIST_COLOR_HIGHTLIGHT = 6;
	public static final int TYPE_INT_COLOR2 = 2;
		
	private ColorStateList colorStateList = null;
    private int type;
    // a plain color value, or a color resource id for the color state list types
    private int color;
    
    private SkinIndex skinIndex;
    public ColorItem(SkinIndex skinIndex, int color, int type) {   	
        this.skinIndex = skinIndex;
        this.color = color;
        this.type = type;
    }
    
    public int getType() {
    	return type;
    }
    
    public int getColor() {
    	return color;
    }

    /**
     * For types 3 and 6, looks the id up through the global context's Resources on every call and
     * does not store the result. For any other type it returns the colorStateList field instead.
     */
    public ColorStateList getColorStateList2() {        
    	if( colorStateList == null ) {
    		if( (type == TYPE_COLORSTATELIST_COLOR) || (type == TYPE_COLORSTATELIST_COLOR_HIGHTLIGHT) ) {
	    		Resources resource = MainGlobals.getContext().getResources();
	    		return resource.getColorStateList(color);
    		} else {
    			return colorStateList;
    		}
    	}
    	return colorStateList;
    }
}
