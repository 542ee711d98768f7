package app.search.sogou.sgappsearch.module.main.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the apps of the popup recommendation: one page (pno) of the model given by modelId.
 */
public class RecommendRequest extends BaseRequest {

    private int modelId;

    private int pageNum;

    public RecommendRequest(int modelId, int pageNum) {
        super(RequestEnum.POPUP_RECOMMEND);
        this.modelId = modelId;
        this.pageNum = pageNum;
    }

    @Override
    public void prepareParams(JSONObject param) {
        try {
            param.put("modelId", modelId);
            param.put("pno", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
