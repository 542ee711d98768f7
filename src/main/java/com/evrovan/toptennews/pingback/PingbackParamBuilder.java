/*
 * Collects named pingback parameters into a SparseArray keyed by fixed private integer slots. Each
 * setter wraps its value with a string or int key name in a PingbackExtra and returns the builder
 * so calls chain. fillFromNewsInfo fills most slots from one news item in a single call, and
 * getParams hands the collected array to the caller. Setting the same slot again replaces the
 * earlier value rather than adding a second one.
 */
package com.evrovan.toptennews.pingback;

import android.util.SparseArray;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.model.pingback.param.IntParamKey;
import com.evrovan.toptennews.common.model.pingback.param.PingbackExtra;
import com.evrovan.toptennews.common.model.pingback.param.StringParamKey;
import com.evrovan.toptennews.utils.StartActivityUtil;

public final class PingbackParamBuilder {
	/**
	 * Holds one entry per slot; SparseArray walks its entries in ascending key order, so the slot
	 * numbers below also fix the order in which extras come out when iterated.
	 */
	final SparseArray<PingbackExtra> params = new SparseArray<PingbackExtra>();

	public PingbackParamBuilder setUrl(String value) {
		params.put(PARAM_KEY_URL, new PingbackExtra(new StringParamKey("url"), value));
		return this;
	}

	public PingbackParamBuilder setWapUrl(String value) {
		params.put(PARAM_KEY_WAP_URL, new PingbackExtra(new StringParamKey("wapurl"), value));
		return this;
	}

	public PingbackParamBuilder setArticleType(int type) {
		params.put(PARAM_KEY_ARTICLE_TYPE, new PingbackExtra(new IntParamKey("at"), type));
		return this;
	}

	public PingbackParamBuilder setAbout(int about) {
		params.put(PARAM_KEY_ABOUT, new PingbackExtra(new IntParamKey("about"), about));
		return this;
	}

	public PingbackParamBuilder setListId(String listId) {
		params.put(PARAM_KEY_LIST_ID, new PingbackExtra(new StringParamKey("listid"), listId));
		return this;
	}

	public PingbackParamBuilder setDocId(String docId) {
		params.put(PARAM_KEY_DOC_ID, new PingbackExtra(new StringParamKey("docid"), docId));
		return this;
	}

    public PingbackParamBuilder setSDocId(String sDocID) {
        params.put(PARAM_KEY_SDOC_ID, new PingbackExtra(new StringParamKey("sdocid"), sDocID));
        return this;
    }

    public PingbackParamBuilder setSDocTrans(String sDocTrans) {
        params.put(PARAM_KEY_SDOC_TRANS, new PingbackExtra(new StringParamKey("sdoctrans"), sDocTrans));
        return this;
    }

    public PingbackParamBuilder setRelatedDocId(String relatedDocID) {
        params.put(PARAM_KEY_RELATED_DOC_ID, new PingbackExtra(new StringParamKey("relateddocid"), relatedDocID));
        return this;
    }

    public PingbackParamBuilder setRelatedSDocId(String relatedSDocID) {
        params.put(PARAM_KEY_RELATED_SDOC_ID, new PingbackExtra(new StringParamKey("relatedsdocid"), relatedSDocID));
        return this;
    }

    public PingbackParamBuilder setRelatedSDocTrans(String relatedSDocTrans) {
        params.put(PARAM_KEY_RELATED_SDOC_TRANS, new PingbackExtra(new StringParamKey("relatedsdoctrans"), relatedSDocTrans));
        return this;
    }

	public PingbackParamBuilder setListIndex(int index) {
		params.put(PARAM_KEY_LIST_INDEX, new PingbackExtra(new IntParamKey("listindex"), index));
		return this;
	}

	public PingbackParamBuilder setDocIndex(int index) {
		params.put(PARAM_KEY_DOC_INDEX, new PingbackExtra(new IntParamKey("docindex"), index));
		return this;
	}

	/**
	 * Sends the text "tt" when the flag is true and "yk" when false, never the boolean itself.
	 */
	public PingbackParamBuilder setNewsType(boolean isTTNews) {
		params.put(PARAM_KEY_NEWS_TYPE, new PingbackExtra(new StringParamKey("nt"), isTTNews ? "tt" : "yk"));
		return this;
	}

	/**
	 * fillFromNewsInfo never calls this, so a refresh type must be set separately.
	 */
	public PingbackParamBuilder setRefreshType(int refreshType) {
		params.put(PARAM_KEY_REFRESH_TYPE, new PingbackExtra(new IntParamKey("refreshtype"), refreshType));
		return this;
	}

	public PingbackParamBuilder setListTrans(String listTrans) {
		params.put(PARAM_KEY_LIST_TRANS, new PingbackExtra(new StringParamKey("listtrans"), listTrans));
		return this;
	}

	public PingbackParamBuilder setDocTrans(String docTrans) {
		params.put(PARAM_KEY_DOC_TRANS, new PingbackExtra(new StringParamKey("doctrans"), docTrans));
		return this;
	}

	public PingbackParamBuilder setContentTrans(String contentTrans) {
		params.put(PARAM_KEY_CONTENT_TRANS, new PingbackExtra(new StringParamKey("contentrans"), contentTrans));
		return this;
	}

    public PingbackParamBuilder setNewsDisType(int newsDisType) {
        params.put(PARAM_KEY_NEWS_DISPLAY_TYPE, new PingbackExtra(new IntParamKey("newsdistype"), newsDisType));
        return this;
    }

	/**
	 * A null item leaves the builder untouched and still returns it, so chained calls keep
	 * working.
	 */
	public PingbackParamBuilder fillFromNewsInfo(OneNewsInfo newsInfo) {
		if (newsInfo != null) {
			// Article and display types go out as enum ordinals, so reordering those enums changes
			// the sent numbers.
			setArticleType(newsInfo.articleType.ordinal());
			// The about slot is always set to the user-start entry's ordinal here, whatever the
			// item.
			setAbout(StartActivityUtil.StartType.UserStart.ordinal());
			setUrl(newsInfo.url);
			setListId(newsInfo.getListID());
			setListTrans(newsInfo.listPenetrate);
			setDocId(newsInfo.getDocID());
            setSDocId(newsInfo.sDocID);
            setSDocTrans(newsInfo.sDocTrans);
			setDocIndex(newsInfo.docIndex);
			setDocTrans(newsInfo.docPenetrate);
			// The item's flagged value decides the "tt" or "yk" news type.
			setNewsType(newsInfo.flagged);
			// The list index slot is filled from the item's pageID.
			setListIndex(newsInfo.pageID);
			setContentTrans(newsInfo.getContentPenetrate());
			setWapUrl(newsInfo.wapUrl);
            setNewsDisType(newsInfo.displayType.ordinal());
            // Related ids are added only for commercial items that carry related news; otherwise
            // those three slots keep whatever an earlier call set.
            if (newsInfo.isCommercial() && newsInfo.relatedNewsInfo != null) {
                setRelatedDocId(newsInfo.relatedNewsInfo.docID);
                setRelatedSDocId(newsInfo.relatedNewsInfo.sDocID);
                setRelatedSDocTrans(newsInfo.relatedNewsInfo.sDocTrans);
            }
		}
		return this;
	}

	/**
	 * Returns the builder's own array, so later setter calls on this builder still change what the
	 * caller holds.
	 */
	public SparseArray<PingbackExtra> getParams() {
		return params;
	}

	/**
	 * Slot numbers must stay distinct, or one setter would overwrite another's entry; they cover 0
	 * through 18 with no gaps or duplicates, though not in declaration order.
	 */
	private static final int PARAM_KEY_ARTICLE_TYPE = 1;
	// 顶层页面入口
	private static final int PARAM_KEY_ABOUT = 2;
	private static final int PARAM_KEY_LIST_ID = 3;
	private static final int PARAM_KEY_DOC_ID = 4;
	private static final int PARAM_KEY_LIST_INDEX = 5;
	private static final int PARAM_KEY_DOC_INDEX = 6;
	// list页对应的,穿透参数
	private static final int PARAM_KEY_LIST_TRANS = 7;
	// news穿透参数
	private static final int PARAM_KEY_DOC_TRANS = 8;
	// 标识新闻类型
	private static final int PARAM_KEY_NEWS_TYPE = 9;
	private static final int PARAM_KEY_REFRESH_TYPE = 11;
	// 内容穿透参数
	private static final int PARAM_KEY_CONTENT_TRANS = 10;
	// 文章url
	private static final int PARAM_KEY_URL = 0;
    // 新闻显示样式，单图、组图等
    private static final int PARAM_KEY_NEWS_DISPLAY_TYPE = 13;
	// 文章的wap地址
	private static final int PARAM_KEY_WAP_URL = 12;

    /**
     * Sub-document and related-news slots continue after 13, the highest of the earlier slots.
     */
    private static final int PARAM_KEY_SDOC_ID = 14;
    private static final int PARAM_KEY_SDOC_TRANS = 15;
    private static final int PARAM_KEY_RELATED_DOC_ID = 16;
    private static final int PARAM_KEY_RELATED_SDOC_ID = 17;
    private static final int PARAM_KEY_RELATED_SDOC_TRANS = 18;
}
