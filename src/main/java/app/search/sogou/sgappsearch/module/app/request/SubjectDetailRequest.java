/*
 * Builds the subject detail request and sends the subject id as the numeric "sid" parameter.
 */
package app.search.sogou.sgappsearch.module.app.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectDetailRequest extends BaseRequest{
    private int subjectId;

    public SubjectDetailRequest(int sid) {
        super(RequestEnum.SUBJECTDETAIL);
        subjectId = sid;
    }

    @Override
    public void prepareParams(JSONObject request) {
        // A null request object is skipped, and a JSONException is only printed, which leaves sid
        // unset.
        if (request != null) {
            try {
                request.put("sid", subjectId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
