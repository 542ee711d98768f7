/*
 * Defines a request bound to RequestEnum.RECOMMEND_FEED; prepareParams adds nothing to the JSON
 * object, so this request sends no parameters of its own.
 */
package app.search.sogou.sgappsearch.module.clean;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONObject;

public class RecommendRequest extends BaseRequest {
    public RecommendRequest() {
        super(RequestEnum.RECOMMEND_FEED);
    }

    @Override
    public void prepareParams(JSONObject jsonObject) {

    }
}
