/*
 * Builds the HTTPS request that reports an appraisal action, such as "like" or "undolike", on an
 * article. It carries the doc id, page url, list id, device maker and network type. The
 * constructor only stores values; buildRequest must run before sending, and it returns this so it
 * can be chained, as DetailModel.submitAction does.
 */
package com.evrovan.toptennews.detail.comment;

import com.evrovan.toptennews.base.domain.DomainConfig;
import com.evrovan.toptennews.base.request.NewsRequest;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.utils.DeviceUtils;
import com.evrovan.toptennews.utils.network.NetworkUtils;

public class CommentAppraiseRequest extends NewsRequest {
	private String docId;
	private String pageUrl;
	private String listId;
	private String mAction;

	public CommentAppraiseRequest(String docId, String pageUrl, String listId, String action) {
		super();
		this.docId = docId;
		this.pageUrl = pageUrl;
		this.listId = listId;
		mAction = action;
	}

	public CommentAppraiseRequest buildRequest() {
		setScheme("https://");
		setUrl(DomainConfig.getDomain(10));
		putString("docid", docId);
		putString("url", pageUrl);
		putString("listid", listId);
		putString("action", mAction);
		putString("mn", DeviceUtils.getManufacturer());
		putString("cmd", "docappraise");
		putString("nt", getNetworkType());

		addCommonParams(MainGlobals.getContext());
		return this;
	}

	/**
	 * Returns "wifi" when Wi-Fi is connected, otherwise the text form of the mobile network type.
	 */
	private String getNetworkType() {
		if (!NetworkUtils.isWifiConnected(MainGlobals.getContext())) {
			return NetworkUtils.getMobileType(MainGlobals.getContext()).toString();
		} else {
			return "wifi";
		}
	}
	

}
