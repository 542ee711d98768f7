/*
 * Picks a news item's wrapper type from its commercial flag and article type.
 */
package com.evrovan.toptennews.newsitem.wrapper;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo.ArticleType;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;

public class WrapperTypeResolver {

	public static NewsDisplayWrapperType resolveWrapperType(OneNewsInfo oneNewsInfo) {
		if (null == oneNewsInfo) {
			return NewsDisplayWrapperType.wrapper_none;
		}
		// Commercial0, Commercial2, ADOpenVideo and ADDownLoadVideo get the action wrapper and
		// Commercial1 the no-action one; any other commercial type falls through to wrapper_none.
		if (oneNewsInfo.isCommercial()) {
			if (oneNewsInfo.articleType == ArticleType.Commercial0 
					|| oneNewsInfo.articleType == ArticleType.Commercial2 
					|| oneNewsInfo.articleType == ArticleType.ADOpenVideo 
					|| oneNewsInfo.articleType == ArticleType.ADDownLoadVideo) {
				return NewsDisplayWrapperType.wrapper_ad_with_action;
			} else if (oneNewsInfo.articleType == ArticleType.Commercial1) {
				return NewsDisplayWrapperType.wrapper_ad_no_action;
			}
		}
		return NewsDisplayWrapperType.wrapper_none;
	}
}
