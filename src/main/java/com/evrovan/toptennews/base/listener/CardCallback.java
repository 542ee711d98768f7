/*
 * An item callback that can also expand a card or have its expanded state set.
 */
package com.evrovan.toptennews.base.listener;

public interface CardCallback extends NewsItemCallback {
    void onExpand();

    void setExpanded(boolean expanded);
}
