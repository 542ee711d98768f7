/*
 * Fetches article content for a news item over HTTP and writes the returned "cont_trans" value
 * into that same item. A content-result pingback is sent after either success or failure.
 * loadDetail builds the request from its arguments, the current category and the item's tag.
 * DetailCallback holds the item so that the response updates it in place.
 */
package com.evrovan.toptennews.detail;

import android.content.Context;

import com.evrovan.http.callback.JsonCallback;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.request.NewsRequest;
import com.evrovan.toptennews.common.model.httpclient.HttpRequest;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.pingback.PingbackExport;

import okhttp3.Call;

import org.json.JSONObject;

public class DetailLoader {
	public static void loadDetail(final Context context, final String keyword, final String url, final String listid, 
			final String pageFrom, final String entryFrom, final String pageTo, final String from,
			final String entryTo, final OneNewsInfo info) {
		// The item supplies the request tag and receives the result, so nothing is sent without
		// it.
		if (info == null) {
			return;
		}
		
		NewsRequest request = new NewsRequest().buildContentRequest(context, keyword,
				url, MainGlobals.getCategory(), listid, pageFrom, entryFrom, pageTo, from, entryTo, info.tag);
		new HttpRequest(request,new DetailCallback(info)).enqueueAuto(1);
	}
	
	private static class DetailCallback extends JsonCallback
	{
		private OneNewsInfo newsInfo;
		public DetailCallback(OneNewsInfo newsInfo)
		{
			this.newsInfo = newsInfo;
		}
		
		@Override
		public void onResponse(Object response, int id) {
			super.onResponse(response, id);
			JSONObject json = (JSONObject) response;
			if (json != null && newsInfo != null) {
				// optString yields an empty string when the key is absent, so the field is
				// overwritten once any JSON object arrives.
				newsInfo.setContentPenetrate(json.optString("cont_trans"));
			}
			PingbackExport.pingGetContentResult(false, newsInfo.url, 0);
		}

		@Override
		public void onError(Call call, Throwable e) {
			super.onError(call, e);
			// Same pingback as on success, but with 1 as the last argument instead of 0.
			PingbackExport.pingGetContentResult(false, newsInfo.url, 1);
		}
	}
}
