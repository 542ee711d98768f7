/*
 * Implements PingbackService by forwarding each event name and news item to PingbackExport. The
 * context argument is unused and init does nothing, so no setup order matters here.
 */
package com.evrovan.toptennews.pingbackbridge;

import android.content.Context;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.StartActivityUtil;

public class PingbackServiceImpl implements PingbackService {
    public PingbackServiceImpl(){
    }

    @Override
    public void init(Context context){
    }

    @Override
    public void reportEvent(Context context, String name, OneNewsInfo data){
        PingbackExport.pingAnalytics(name, data);
    }

    @Override
    public void reportEventWithType(Context context,
                                    String name,
                                    OneNewsInfo data,
                                    StartActivityUtil.StartType startType){
        // The start type is passed through unchanged alongside the name and item.
        PingbackExport.pingAnalyticsWithType(name, data, startType);
    };
}
