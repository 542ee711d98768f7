/*
 * Describes a suggestion lookup tied to RequestEnum.SUGGESTION, putting the typed query under the
 * key query in the request's JSON parameters.
 */
package app.search.sogou.sgappsearch.module.search.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionRequest extends BaseRequest {
    private String query;

    public SuggestionRequest(String query) {
        super(RequestEnum.SUGGESTION);
        this.query = query;
    }

    /**
     *   查询联想词
     *   1	query	  查询关键词	String
     */
    @Override
    public void prepareParams(JSONObject jsonObject) {
        // A null object leaves the parameters untouched; a JSONException is printed and swallowed
        // rather than passed to the caller.
        if (jsonObject != null) {
            try {
                jsonObject.put("query", query);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
    }
}
