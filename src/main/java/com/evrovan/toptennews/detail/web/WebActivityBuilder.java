package com.evrovan.toptennews.detail.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.detail.DetailActivity;

/**
 * Collects the WebActivity launch extras. String fields left null are omitted from the intent.
 */
public class WebActivityBuilder {
	
	private OneNewsInfo newsInfo;
	private String url;
	private String docId;
	private String subject;
	private String time;
	private String source;
	private String wapUrl;
	private String title;
	private String sourceId;
	private String topic;
	private String refer;
	private int webStyle;
	private boolean jtcFlag;
	private boolean ulaEnabled;
	private String m_strContent;
	private EnumActivityType listType;
	private NewsDisplayType displayType;
	private long cmtCount = 0; // 0 means no comment count
	private long groupId = 0;
	private long itemId = 0;
	private String label;
	private DetailActivity.NewsType newsType = DetailActivity.NewsType.YK;
	private boolean unusedFlag = false;
	private boolean unlockScreen;
	
	public WebActivityBuilder() {}

	public WebActivityBuilder setNewsInfo(OneNewsInfo newsInfo) {
		this.newsInfo = newsInfo;
		return this;
	}
	
	public WebActivityBuilder setLabel(String label) {
		this.label = label;
		return this;
	}
	
	public WebActivityBuilder setTopic(String topic) {
		this.topic = topic;
		return this;
	}
	
	public WebActivityBuilder setRefer(String refer) {
		this.refer = refer;
		return this;
	}
	
	public WebActivityBuilder setWebStyle(int style) {
		this.webStyle = style;
		return this;
	}
	
	public WebActivityBuilder setUlaEnabled(boolean enable) {
		this.ulaEnabled = enable;
		return this;
	}
	
	public WebActivityBuilder setDisplayType(NewsDisplayType dType) {
		this.displayType = dType;
		return this;
	}
	
	public WebActivityBuilder setUrl(String url) {
		this.url = url;
		return this;
	}
	
	public WebActivityBuilder setSubject(String subject) {
		this.subject = subject;
		return this;
	}
	
	public WebActivityBuilder setContent(String content) {
		this.m_strContent = content;
		return this;
	}
	
	public WebActivityBuilder setTime(String time) {
		this.time = time;
		return this;
	}
	
	public WebActivityBuilder setSource(String source) {
		this.source = source;
		return this;
	}
	
	public WebActivityBuilder setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
		return this;
	}
	
	public WebActivityBuilder setTitle(String title) {
		this.title = title;
		return this;
	}
	
	public WebActivityBuilder setSourceId(String sourceId) {
		this.sourceId = sourceId;
		return this;
	}
	
	public WebActivityBuilder setListType(EnumActivityType type) {
		this.listType = type;
		return this;
	}
	
	/**
	 * Null values are skipped, so the receiver sees the extra as absent.
	 */
	private static void putIfNotNull(Intent intent, String value, String name) {
		if (value != null) {
			intent.putExtra(name, value);
		}
	}
	
	public void launch(Context context) {
		
		Intent intent = new Intent(context, WebActivity.class);
		// The news object travels through PendingNewsHolder, not the intent, so it must be set
		// before startActivity.
		PendingNewsHolder.setPendingNewsInfo(newsInfo);
		intent.putExtra("web_st", webStyle);
		intent.putExtra("jtc", jtcFlag);
		intent.putExtra("ula", ulaEnabled);
		
		putIfNotNull(intent, url, "url");
		putIfNotNull(intent, docId, "docid");
		putIfNotNull(intent, subject, "subject");
		putIfNotNull(intent, m_strContent, "content");
		putIfNotNull(intent, time, "time");
		putIfNotNull(intent,source, "source");
		putIfNotNull(intent, wapUrl, "wapurl");
		putIfNotNull(intent, title, "title");
		putIfNotNull(intent, sourceId, "sourceID");
		putIfNotNull(intent, label, "label");
		putIfNotNull(intent, topic, "topic");
		putIfNotNull(intent, refer, "refer");
		// Put unconditionally, unlike the strings above.
		intent.putExtra("list_type", listType);
		intent.putExtra("ctype", displayType);
		
		// Zero counts and ids are left out, so zero and absent read the same to the receiver.
		if (cmtCount != 0) {
			intent.putExtra("cmt_count", cmtCount);
		}
		if (groupId != 0) {
			intent.putExtra("group_id", groupId);
		}
		if (itemId != 0) {
			intent.putExtra("item_id", itemId);
		}
		
		// Topic is sent twice, under "topic" and "news_bucket".
		putIfNotNull(intent, topic, "news_bucket");
		
		// Sent as an ordinal: reordering NewsType constants changes what the receiver decodes.
		intent.putExtra("news_type", newsType.ordinal());
		
		// Only true is ever written.
		if (unlockScreen) {
			intent.putExtra("unlock_screen", true);
		}
		
		context.startActivity(intent);
		// The slide transition applies only when launched from an Activity.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.ttns_slide_right_in,
					R.anim.ttns_slide_left_out);
		}
		
	}

}
