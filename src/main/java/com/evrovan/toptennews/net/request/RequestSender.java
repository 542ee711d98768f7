/*
 * Builds a request with NewsRequest.buildBanRequest from the four ids and the app-wide context,
 * then queues it with HttpRequest.enqueueAuto(1) without waiting for a result.
 */
package com.evrovan.toptennews.net.request;

import com.evrovan.toptennews.base.request.NewsRequest;
import com.evrovan.toptennews.common.model.httpclient.HttpRequest;
import com.evrovan.toptennews.main.MainGlobals;

public class RequestSender {
	public static void sendRequest(String primaryId, String secondaryId, String oid, String origin){
		NewsRequest request = new NewsRequest().buildBanRequest(MainGlobals.getContext(), primaryId, secondaryId, oid, origin);
		HttpRequest httpTask = new HttpRequest(request);
		httpTask.enqueueAuto(1);
	}
}
