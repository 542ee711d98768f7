/*
 * Builds the body of a ranking page request. RankActivity passes its ranking id and page number,
 * and prepareParams writes them as modelId and pno next to a fixed page size of 20. It skips a
 * null parameter object and only prints a JSON error.
 */
package app.search.sogou.sgappsearch.module.rank.request;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class RankRequest extends BaseRequest{

	private int modelId;

	private int pageNum;

	public RankRequest(int modelId ,int pageNum) {
		super(RequestEnum.RANK);
		this.pageNum = pageNum;
		this.modelId = modelId;
	}

	@Override
	public void prepareParams(JSONObject param) {
		if(param != null){
			try {
				param.put("modelId" ,modelId);
				param.put("pno" ,pageNum);
				param.put("psize" ,20);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
