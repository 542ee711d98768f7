/*
 * Non-focusable popup window that closes on outside touches; it keeps its context and an anchor
 * rectangle but sets no content.
 */
package com.evrovan.toptennews.base.ui.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.PopupWindow;

public class CommentGuidePopup extends PopupWindow {

    private Context mContext;
    Rect anchorRect = new Rect();

    public CommentGuidePopup(Context context) {

        super(context);

        mContext = context;
        
        setFocusable(false);

        setOutsideTouchable(true);

        // A background drawable is needed for outside touches to dismiss a PopupWindow on older
        // Android.
        setBackgroundDrawable(new BitmapDrawable());

    }

    
}
