package com.evrovan.toptennews.common.ui.viewgroup;

import android.view.View;
import android.view.ViewGroup;

/** The items of a LinedLayout: how many, and the view of each. */
public abstract class BaseListAdapter2 {
    public abstract int getCount();

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
