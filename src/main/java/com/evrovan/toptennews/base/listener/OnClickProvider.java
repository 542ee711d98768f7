/*
 * Lets an object supply the click listener to attach to a view.
 */
package com.evrovan.toptennews.base.listener;

import android.view.View;

public interface OnClickProvider {
    View.OnClickListener getOnClickListener();
}
