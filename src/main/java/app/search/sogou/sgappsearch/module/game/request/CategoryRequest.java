/*
 * Category request that sends the pid given at construction as its single JSON parameter.
 */
package app.search.sogou.sgappsearch.module.game.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryRequest extends BaseRequest{

	private int pid;
	
	public CategoryRequest(int pid) {
		super(RequestEnum.CATEGORY);
		this.pid = pid;
	}
	
	@Override
	public void prepareParams(JSONObject params) {
		// A failed put is only printed, so the request goes out without pid.
		try {
			params.put("pid", this.pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
