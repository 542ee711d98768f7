/*
 * Builds a paged subject list request and sends the page number under pno.
 */
package app.search.sogou.sgappsearch.module.app.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectRequest extends BaseRequest {

    private int pageNum;

    public SubjectRequest(int pageNum) {
        super(RequestEnum.SUBJECT);
        this.pageNum = pageNum;
    }

    @Override public void prepareParams(JSONObject request) {
        if (request != null) {
            try {
                request.put("pno", pageNum);
                // The page size is fixed at 20 items per request, so callers choose only the page
                // number.
                request.put("psize", 20);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
