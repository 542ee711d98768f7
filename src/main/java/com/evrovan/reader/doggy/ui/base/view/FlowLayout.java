package com.evrovan.reader.doggy.ui.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The reader's name for the app store's flow layout (rows of tags that wrap), which it is; its LayoutParams too.
 */
public class FlowLayout extends app.search.sogou.sgappsearch.module.base.view.FlowLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
