/*
 * Describes a paged search call tied to RequestEnum.SEARCH, adding the query text and the page
 * number to the request's JSON parameters.
 */
package app.search.sogou.sgappsearch.module.search.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends BaseRequest {
    private String query;
    private int pageNum;

    public SearchRequest(String query, int page) {
        super(RequestEnum.SEARCH);
        this.query = query;
        pageNum = page;
    }

    /**
     *   取得第page页的查询结果。
     *   1	query	    查询关键词	    String
     *   2	pno	        查询页数	        Int
     *
     */
    @Override
    public void prepareParams(JSONObject jsonObject) {
        // A null object gets nothing added; a JSONException is only printed, so the request goes
        // on with whatever keys were already put.
        if (jsonObject != null) {
            try {
                jsonObject.put("query", query);
                // The page number is sent exactly as given, under the key pno.
                jsonObject.put("pno", pageNum);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
    }
}
