/*
 * Decides whether a URL should count as external: it returns false for null or empty input and for
 * each listed scheme or prefix, and true for anything else, so "mailto:x" is external.
 */
package app.search.sogou.sgappsearch.module.base.view.webview;

import android.text.TextUtils;

import app.search.sogou.sgappsearch.common.utils.Logger;

public class ExternalUrlChecker {
	
	/**
	 * 判断一个URL是否外部链接
	 */
	public static boolean isExternalUrl(String url){
		Logger.d("OpenExternalApp", "url :" + url);
		if(TextUtils.isEmpty(url)){//URL为空，视为内部链接
			return false;
		}else if(url.startsWith("wtai://wp/mc;")){
			return false;
		}else if(url.startsWith("tel:")){
			return false;
		}else if(url.matches("^(https?|ftp)://.*")){//以http/https/ftp开头的协议，视为内部链接
			return false;
		}else if(url.equalsIgnoreCase("about:blank")){
			return false;
		}else if (url.startsWith("file://")) {
			return false;
		}else if (url.startsWith("sogoucreditsutil://opencreditscenter")) {
			return false;
		}
		return true;
	}

}
