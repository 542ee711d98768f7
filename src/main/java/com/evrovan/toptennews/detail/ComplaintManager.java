/*
 * Holds the user's complaint choices about a news item and reports them. It keeps two
 * label-to-selected maps and a free-text complaint: a built-in set of seven labels, and
 * server-supplied tags added unselected. Callers flip the flags through the maps the getters
 * return. submitFeedback joins the selected labels of each map into semicolon-terminated strings.
 * Selected server tags produce a ban pingback, a server request and removal of the item from the
 * current category. Selected built-in labels or free text produce a tip-off pingback.
 */
package com.evrovan.toptennews.detail;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.net.request.RequestSender;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.pingback.PingbackExport;

import java.util.List;

public class ComplaintManager {
	/**
	 * Free-text complaint. It is sent with the server-tag request, and when non-empty it triggers
	 * the tip-off pingback even with no label selected.
	 */
	private String mComplaints = "";
	/**
	 * Label to selected flag. getDefaultTags returns this map itself, so callers select labels by
	 * putting true into it.
	 */
	private ArrayMap<String, Boolean> defaultTags;
	private ArrayMap<String, Boolean> serverTags;

	public ArrayMap<String, Boolean> getServerTags() {
		return serverTags;
	}

	/**
	 * Creates the map on the first call, even for a null list, so getServerTags is non-null
	 * afterwards. Each name is added unselected, a name already present is reset to false, and
	 * earlier names are kept.
	 */
	public void setServerTags(List<String> serverTags) {
		if (this.serverTags == null) {
			this.serverTags = new ArrayMap<String, Boolean>();
		}
		if (serverTags != null) {
			for (String s : serverTags) {
				this.serverTags.put(s, false);
			}
		}
	}

	public ComplaintManager() {
		initDefaultTags();
	}

	public String getComplaints() {
		return mComplaints;
	}

	public void setComplaints(String complaints) {
		mComplaints = complaints;
	}

	public ArrayMap<String, Boolean> getDefaultTags() {
		return defaultTags;
	}

	/**
	 * Seeds the seven built-in labels, all unselected. It runs once, from the constructor.
	 */
	private void initDefaultTags() {
		if (defaultTags == null) {
			defaultTags = new ArrayMap<String, Boolean>();
		}
		defaultTags.put("广告", false);
		defaultTags.put("谣言", false);
		defaultTags.put("过时", false);
		defaultTags.put("重复", false);
		defaultTags.put("低俗色情", false);
		defaultTags.put("内容缺失、多余、错别字", false);
		defaultTags.put("文章质量差、标题党", false);
	}

	public void submit(OneNewsInfo info) {
		if (info != null) {
			submitFeedback(info, info.url);
		}
	}

	public void submitFeedback(OneNewsInfo news, String url) {
		if (news == null || TextUtils.isEmpty(url)) {
			return;
		}
		// Selected keys are joined with a semicolon after each; for example a=true, b=false,
		// c=true gives "a;c;". ArrayMap keeps keys in hash order, so this order can differ from
		// the order in which they were added.
		if (serverTags != null && serverTags.size() > 0) {
			StringBuilder banNewsSb = new StringBuilder();
			for (int i = 0; i < serverTags.size(); i++) {
				if (serverTags.valueAt(i)) {
					String k = serverTags.keyAt(i);
					if (!TextUtils.isEmpty(k)) {
						banNewsSb.append(k).append(";");
					}
				}
			}
			String serverTagsWhichSelected = banNewsSb.toString();
			// The ban is reported, the request sent and the item dropped from the current
			// category's list only when at least one server tag is selected. These steps use
			// news.url, not the url argument.
			if (!TextUtils.isEmpty(serverTagsWhichSelected)) {
				PingbackExport.pingBanNews(news, MainGlobals.getCategory(), serverTagsWhichSelected);
				RequestSender.sendRequest(news.url, serverTagsWhichSelected,
						MainGlobals.getCategory(), mComplaints);
				NewsDataManager.getInstance().removeNews(news, MainGlobals.getCategory());
			}
		}

		if (defaultTags != null && defaultTags.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < defaultTags.size(); i++) {
				if (defaultTags.valueAt(i)) {
					String k = defaultTags.keyAt(i);
					if (!TextUtils.isEmpty(k)) {
						sb.append(k).append(";");
					}
				}
			}

			String complaints = sb.toString();
			// Fires when a built-in label is selected or the free text is non-empty. The pingback
			// carries both, plus the url argument.
			if (!TextUtils.isEmpty(complaints) || !TextUtils.isEmpty(mComplaints)) {
				PingbackExport.pingArticleTipOff(sb.toString(), mComplaints, "", url, news);
			}
		}
	}
}
