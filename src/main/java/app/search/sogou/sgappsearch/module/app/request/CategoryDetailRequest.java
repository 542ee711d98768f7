/*
 * Builds the category detail request, carrying the category id, sub-category id and page number as
 * string parameters.
 */
package app.search.sogou.sgappsearch.module.app.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;
import app.search.sogou.sgappsearch.common.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetailRequest extends BaseRequest {

    private String cid;
    private String scid;
    private String pageNumber;

    public CategoryDetailRequest(String cid,String scid,String pageNumber) {
        super(RequestEnum.CATEGORY_DETAIL);
        this.cid = cid;
        this.scid = scid;
        this.pageNumber = pageNumber;
    }

    @Override public void prepareParams(JSONObject request) {
        try {
            // org.json's put removes the key when the value is null, so a null argument leaves
            // that parameter out instead of failing.
            request.put("cid", cid);
            request.put("scid", scid);
            request.put("pno", pageNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs cid and scid at error level each time parameters are prepared.
        Logger.e(this.getClass().getName(),"cid:"+cid+"|scid:"+scid);
    }
}
