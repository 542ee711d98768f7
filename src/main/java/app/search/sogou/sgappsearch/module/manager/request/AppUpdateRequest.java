/*
 * Builds the CHECKUPDATE request, whose only body field "apks" carries the packages string given
 * to the constructor.
 */
package app.search.sogou.sgappsearch.module.manager.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用更新请求
 */
public class AppUpdateRequest extends BaseRequest {

    /**
     * Sent exactly as given; callers decide its format.
     */
    private String apks;

    public AppUpdateRequest(String packages) {
        super(RequestEnum.CHECKUPDATE);
        this.apks = packages;
    }


    @Override
    public void prepareParams(JSONObject body) {
        try {
            // A null apks removes the key rather than adding one, and with a fixed non-null key a
            // string value does not make put throw.
            body.put("apks",apks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
