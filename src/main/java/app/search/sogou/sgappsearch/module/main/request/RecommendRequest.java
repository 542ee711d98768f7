package app.search.sogou.sgappsearch.module.main.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the apps of the popup recommendation: the first page of the model given by modelId, count (psize) apps long.
 */
public class RecommendRequest extends BaseRequest {

    private int modelId;

    private int count;

    public RecommendRequest(int modelId, int count) {
        super(RequestEnum.POPUP_RECOMMEND);
        this.modelId = modelId;
        this.count = count;
    }

    @Override
    public void prepareParams(JSONObject param) {
        try {
            param.put("modelId", modelId);
            param.put("pno", 1);
            param.put("psize", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
