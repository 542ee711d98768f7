/*
 * Bare popup window that keeps its context and an empty anchor rectangle, adding no content or
 * behaviour.
 */
package com.evrovan.toptennews.base.ui.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.widget.PopupWindow;

public class HatePopup extends PopupWindow {
	private Context mContext;
	Rect anchorRect = new Rect();

	public HatePopup(Context context) {
		super(context);
		mContext = context;
	}
}
