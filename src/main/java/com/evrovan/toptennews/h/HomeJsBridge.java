/*
 * Gives a page shown in a base activity a small JavaScript interface. Only the "onClickNewsItem"
 * command acts: its JSON parameter is parsed as a news item under the "推荐" channel, the detail
 * page is opened for it, and a news click is reported through PingbackExport with the item's url.
 * Other commands, the callback argument and the two hot-read methods have no effect.
 */
package com.evrovan.toptennews.h;

import android.webkit.JavascriptInterface;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsparser.NewsParserFactory;
import com.evrovan.toptennews.base.ui.activity.TTNSBaseActivity;
import com.evrovan.toptennews.detail.DetailRouter;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeJsBridge {
    /**
     * Used as the context for the detail page and for the IMEI lookup.
     */
    TTNSBaseActivity activity;

    public HomeJsBridge(TTNSBaseActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public boolean SendMessage(final String cmd, final String param, final String callback) {
        switch (cmd){
            case "onClickNewsItem":
                try {
                    JSONObject paramJson = new JSONObject(param);
                    OneNewsInfo newsInfo = NewsParserFactory.getInstance().parse("推荐", paramJson, "推荐", 0);
                    DetailRouter.openDetail(activity, newsInfo);
                    PingbackExport.pingTagSearchPageAction(PingbackExport.TagPageAction.ClickNews, newsInfo.url, false);
                } catch (JSONException ignore) {
                }

                break;
            default:
        }
        return true;
    }

    @JavascriptInterface
    public void SendMessage(String cmd, String param) {
        SendMessage(cmd, param, null);
    }

    @JavascriptInterface
    public void SendMessage(String cmd) {
        SendMessage(cmd, null, null);
    }

    @JavascriptInterface
    public String getIMEI() {
        // Without an activity the page gets an empty string.
        return activity != null ? DeviceUtils.getImei(activity) : "";
    }

    @JavascriptInterface
    public void showHotRedPoint() {
    }

    @JavascriptInterface
    public void openHotReadDetail(String title) {
    }
}
