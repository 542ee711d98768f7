/*
 * Inflates one list row from getLayoutId and keeps the view and its context so subclasses can look
 * up child views with findView.
 */
package com.evrovan.commonlib.base.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseItemDelegate<T> implements ItemDelegate<T> {

    private View view;
    private Context context;

    @Override
    public View createView(final ViewGroup container) {
        this.view = LayoutInflater.from(container.getContext())
                .inflate(getLayoutId(), container, false);
        this.context = container.getContext();
        return this.view;
    }

    protected Context getContext(){
        return this.context;
    }

    protected abstract @LayoutRes
    int getLayoutId();

    /**
     * Works only after createView has run; the result is cast unchecked to whatever type the
     * caller assigns it to.
     */
    protected <V extends View> V findView(@IdRes int id) {
        return (V)view.findViewById(id);
    }

    @Override
    public void onClick() {
        // 覆写此函数以支持item点击
    }
}
