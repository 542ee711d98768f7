/*
 * Builds the paged request for RequestEnum.FRAGMENT_RECOMMAND by writing a fixed page size and the
 * caller's page number into the JSON params given to prepareParams.
 */
package app.search.sogou.sgappsearch.module.recommend.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendRequest extends BaseRequest {

    private int psize = 10;
    /**
     * Stored as given, with no range check on zero or negative values.
     */
    private int pno;

    public RecommendRequest(int pno) {
        super(RequestEnum.FRAGMENT_RECOMMAND);
        this.pno = pno;
    }

    @Override
    public void prepareParams(JSONObject params) {
        try {
            params.put("psize", psize);
            params.put("pno", pno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
