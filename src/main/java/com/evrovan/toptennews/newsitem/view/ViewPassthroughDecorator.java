/*
 * A decorator that adds nothing: creating and binding both go straight to the wrapped renderer,
 * and with nothing wrapped no view is returned.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.view.View;

import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;

public class ViewPassthroughDecorator extends ForwardingItemDecorator {

    @Override
    public View createView(Activity context, OneNewsInfo info, NewsDisplayWrapperType wrapperType,
                           OnClickProvider onClickProvider) {
        return wrapped == null ? null : wrapped.createView(context, info, wrapperType, onClickProvider);
    }

}
