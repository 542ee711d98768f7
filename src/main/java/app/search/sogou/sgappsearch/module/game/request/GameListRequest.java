/*
 * Requests one page of a game list by putting the model id, the page number and a fixed page size
 * into the JSON parameters.
 */
package app.search.sogou.sgappsearch.module.game.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class GameListRequest extends BaseRequest{

	private int modelId;
	private int pageNum;
	
	public GameListRequest(int modelId, int pageNum) {
		super(RequestEnum.GAME);
		this.pageNum = pageNum;
		this.modelId = modelId;
	}
	
	@Override
	public void prepareParams(JSONObject params) {
		// A null params object is skipped, and 20 items per page are always requested.
		if(params != null) {
			try {
				params.put("modelId", modelId);
				params.put("pno", pageNum);
				params.put("psize", 20);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

}
