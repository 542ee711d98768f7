package app.search.sogou.sgappsearch.module.main.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONObject;

/**
 * A request of the given kind with no parameters of its own.
 */
public class SimpleRequest extends BaseRequest {

    public SimpleRequest(RequestEnum requestEnum) {
        super(requestEnum);
    }

    @Override
    public void prepareParams(JSONObject params) {
    }
}
