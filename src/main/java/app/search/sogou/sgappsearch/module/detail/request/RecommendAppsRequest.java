/*
 * Sends one pid with the RECOMMENDAPPS request type, written under the key "pid" into the
 * parameter object the base request hands to prepareParams.
 */
package app.search.sogou.sgappsearch.module.detail.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAppsRequest extends BaseRequest {
    private String pid;    

    public RecommendAppsRequest(String pid) {
        super(RequestEnum.RECOMMENDAPPS);
        this.pid = pid;
    }

    @Override
    public void prepareParams(JSONObject params) {
        // Nothing is written when params is null; a JSONException is printed and swallowed.
        if (params != null) {
            try {
                params.put("pid", pid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
