/*
 * Carries a docid, pid and cid for the GUESSAPPS request type and copies each into the base
 * request's parameter object under keys of the same names.
 */
package app.search.sogou.sgappsearch.module.detail.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class GuessAppsRequest extends BaseRequest {
    private String docid;
    private String pid;
    private String cid;

    public GuessAppsRequest(String docid, String pid, String cid) {
        super(RequestEnum.GUESSAPPS);
        this.docid = docid;
        this.pid = pid;
        this.cid = cid;
    }

    @Override
    public void prepareParams(JSONObject params) {
        // A null params is skipped; the three puts share one try, so if one throws, the keys after
        // it are not written.
        if (params != null) {
            try {
                params.put("docid", docid);
                params.put("pid", pid);
                params.put("cid", cid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
