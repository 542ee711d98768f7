/*
 * Builds the banner request for the LUNBO_APP endpoint and sends pid as a string value.
 */
package app.search.sogou.sgappsearch.module.app.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerRequest extends BaseRequest {

    private int pid;

    public BannerRequest(int pid) {
        super(RequestEnum.LUNBO_APP);
        this.pid = pid;
    }

    @Override
    public void prepareParams(JSONObject request) {
        // A JSONException is only printed, so the request then goes out without pid.
        try {
            request.put("pid", String.valueOf(pid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
