/*
 * Holds a row's view with its delegate and calls the delegate's initView exactly once, when the
 * holder is built.
 */
package com.evrovan.commonlib.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public ItemDelegate<T> delegate;

    public BaseViewHolder(View view, ItemDelegate<T> delegate) {
        super(view);
        this.delegate = delegate;
        delegate.initView();
    }
}
