/*
 * A FEEDBACK-kind request that carries a link string and a message, and writes them into the
 * outgoing JSON under linkInfo and content when the base class asks for its parameters.
 */
package app.search.sogou.sgappsearch.module.settings.feedback;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends BaseRequest {
	private String linkInfo;
	private String message;

	public FeedbackRequest(String linkInfo, String message) {
		super(RequestEnum.FEEDBACK);
		this.linkInfo = linkInfo;
		this.message = message;
	}

	@Override
	public void prepareParams(JSONObject object) {
		try {
			object.put("linkInfo", linkInfo);
			object.put("content", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
