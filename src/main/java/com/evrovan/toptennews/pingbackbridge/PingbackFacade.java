/*
 * Front for analytics events about news items. init fetches the shared PingbackService from
 * PingbackServiceHolder and initializes it, and each report method forwards one named event to it.
 * init must run before any report: until then the service is null and reports are silently
 * dropped. Items whose articleType is UpdatePos are never reported.
 */
package com.evrovan.toptennews.pingbackbridge;

import android.content.Context;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.utils.StartActivityUtil;

public class PingbackFacade {
    private static PingbackFacade instance = null;

    public static PingbackFacade getInstance(){
        if(instance == null){
            synchronized (PingbackFacade.class){
                if(instance == null){
                    instance = new PingbackFacade();
                }
            }
        }
        return instance;
    }

    /**
     * Null until init is called, and stays null if the holder returns none.
     */
    private PingbackService service;

    public void init(Context context){
        service = PingbackServiceHolder.getInstance();
        if(service != null) {
            service.init(context);
        }
    }

    public void reportClick(Context context, OneNewsInfo data) {
        if(data == null || service == null){
            return;
        }

        if (data.articleType != OneNewsInfo.ArticleType.UpdatePos) {
            service.reportEvent(context,"click_item",data);
        }
    }

    public void reportShow(Context context, OneNewsInfo data){
        if(data == null || service == null){
            return;
        }

        if (data.articleType != OneNewsInfo.ArticleType.UpdatePos) {
            service.reportEvent(context, "show_in_list", data);
        }
    }

    public void reportReadComplete(Context context,
                                   OneNewsInfo oneNewsInfo,
                                   StartActivityUtil.StartType startType) {
        if(oneNewsInfo == null || service == null){
            return;
        }

        if(oneNewsInfo.articleType != OneNewsInfo.ArticleType.UpdatePos){
            service.reportEventWithType(context, "new_read_complete", oneNewsInfo, startType);
        }
    }
}
