/*
 * Reports an action code on a news item, optionally with an extra integer value.
 */
package com.evrovan.toptennews.base.listener;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public interface NewsItemCallback {
    void onNewsItemAction(OneNewsInfo oneNewsInfo, int action);

    void onNewsItemAction(OneNewsInfo oneNewsInfo, int action, int value);
}
