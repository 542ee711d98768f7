/*
 * Builds the parameters of a paged list request of type LIST_ALL: the tab id and page number given
 * to the constructor go into the JSON object as tabId and pno, and the page size is always 20.
 */
package app.search.sogou.sgappsearch.module.category.list;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListRequest extends BaseRequest {

    private int pageNum;
    private int tabId;

    public CategoryListRequest(int tabId ,int pageNum) {
        super(RequestEnum.LIST_ALL);
        this.pageNum = pageNum;
        this.tabId = tabId;
    }

    @Override
    public void prepareParams(JSONObject jsonObject) {
        // A null object is left untouched, and a JSONException is only printed, so the request can
        // go out without some of these fields.
        if (jsonObject != null) {
            try {
                jsonObject.put("tabId", tabId);
                jsonObject.put("pno", pageNum);
                jsonObject.put("psize", 20);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
