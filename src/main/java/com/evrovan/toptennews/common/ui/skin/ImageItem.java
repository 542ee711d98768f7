/*
 * Builds the bitmap for one skin image, taken either from a drawable resource id or from an asset
 * path, and optionally recolors it with a single fill color.
 */
package com.evrovan.toptennews.common.ui.skin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.evrovan.toptennews.main.MainGlobals;

import java.io.IOException;
import java.io.InputStream;

public class ImageItem {
	private SkinIndex skinIndex;
	private String path;
	private int id = -1;
	/**
	 * The value 0xFFFF00AA means "no tint"; getBitmap recolors the image only when fillColor holds
	 * some other value.
	 */
	private int fillColor = 0xFFFF00AA;
	
	public ImageItem(SkinIndex skinIndex, String path) {
		this.skinIndex = skinIndex;
		this.path = path;
	}
	
	public Bitmap getBitmap() {
		Bitmap ret = null;
		Resources resources = MainGlobals.getContext().getResources();
		Bitmap tempBitmap = null;
		if (null != resources) {
			// An id of -1 selects the asset path instead. A resource bitmap is copied as mutable
			// so that setPixel below can change it, and a null decode or a null config makes the
			// method return null.
			if (id != -1) {
				tempBitmap = BitmapFactory.decodeResource(resources, id);
				if (null == tempBitmap) {
					return ret;
				}
				Bitmap.Config config = tempBitmap.getConfig();
				if (config == null) {
					return ret;
				}
				ret = tempBitmap.copy(config, true);
			} else {
				// An empty path yields null, which is what happens for SkinConfig's single image
				// entry.
				if (path.length() > 0) {
					try {
						InputStream is = resources.getAssets().open(path);
				    	ret = BitmapFactory.decodeStream(is);
				    	is.close();
					} catch (IOException e) {
						// unreadable asset: no bitmap
					}
				}
			}	
			
			// Keeps each pixel's alpha and replaces its RGB with the fill color's, skipping fully
			// transparent pixels. For example, pixel 0x80123456 with fill 0xFF00FF00 becomes
			// 0x8000FF00.
			if (fillColor != 0xFFFF00AA && null != ret) {
				for (int i = 0; i < ret.getHeight(); ++i) {
					for (int j = 0; j < ret.getWidth(); ++j) {
						int color = ret.getPixel(j, i);
						if (Color.alpha(color) > 0) {
							int newColor = Color.argb(Color.alpha(color), Color.red(fillColor), 
								Color.green(fillColor), Color.blue(fillColor));
							ret.setPixel(j, i, newColor);
						}	
					}
				}
			}
		}	
		return ret;
	}
	
	public int getResourceId() {
		return id;
	}
}
