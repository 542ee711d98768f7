/*
 * Defines a request bound to RequestEnum.PROMOTION that adds no parameters of its own, since
 * prepareParams leaves the JSON object untouched.
 */
package app.search.sogou.sgappsearch.module.clean;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONObject;

public class PromotionRequest extends BaseRequest {

    public PromotionRequest() {
        super(RequestEnum.PROMOTION);
    }

    @Override
    public void prepareParams(JSONObject jsonObject) {

    }
}
