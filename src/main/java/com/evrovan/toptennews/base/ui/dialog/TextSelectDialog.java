/*
 * A centered dialog whose only customization is the layout it inflates, the comment list item
 * menu.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.common.ui.dialog.CenterDialog;

public class TextSelectDialog extends CenterDialog {

    public TextSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ttns_comment_list_item_menu;
    }
}
