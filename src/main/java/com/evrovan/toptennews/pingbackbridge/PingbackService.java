/*
 * Contract for sending named analytics events about a news item, with a variant that also carries
 * how the article was started.
 */
package com.evrovan.toptennews.pingbackbridge;

import android.content.Context;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.utils.StartActivityUtil;

public interface PingbackService {
    void init(Context context);
    void reportEventWithType(Context context,
                             String name,
                             OneNewsInfo oneNewsInfo,
                             StartActivityUtil.StartType startType);
    void reportEvent(Context context, String name, OneNewsInfo data);
}
