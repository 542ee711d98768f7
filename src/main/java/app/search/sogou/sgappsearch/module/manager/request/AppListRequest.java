/*
 * Request of type DOWNLOAD_RECOMMEND sent with an empty body, since prepareParams adds no fields.
 */
package app.search.sogou.sgappsearch.module.manager.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONObject;

public class AppListRequest extends BaseRequest {
    public AppListRequest() {
        super(RequestEnum.DOWNLOAD_RECOMMEND);
    }

    @Override
    public void prepareParams(JSONObject body) {

    }
}
