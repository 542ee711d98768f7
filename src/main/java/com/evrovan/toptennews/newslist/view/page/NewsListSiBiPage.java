/*
 * News list page that differs from the shared base only by always resolving its activity type to
 * e_type_sibi, whatever type the host passes.
 */
package com.evrovan.toptennews.newslist.view.page;

import android.content.Context;
import android.util.AttributeSet;

import com.evrovan.toptennews.base.ui.activity.EnumActivityType;

public class NewsListSiBiPage extends TTNSNewsListBasePage {

    public NewsListSiBiPage(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewsListSiBiPage(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsListSiBiPage(final Context context) {
        super(context);
    }

    @Override
    protected EnumActivityType resolveActivityType(EnumActivityType activityType) {
        return EnumActivityType.e_type_sibi;
    }

}
