/*
 * Sends one app's docid with the DETAIL request type, written under the key "docid" into the
 * parameter object the base request passes to prepareParams.
 */
package app.search.sogou.sgappsearch.module.detail.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailRequest extends BaseRequest {
    private String id;

    public DetailRequest(String id) {
        super(RequestEnum.DETAIL);
        this.id = id;
    }

    @Override
    public void prepareParams(JSONObject params) {
        // A null params object is skipped, and a JSONException is only printed, leaving params
        // without the docid.
        if (params != null) {
            try {
                params.put("docid", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
