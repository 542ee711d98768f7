package com.evrovan.toptennews.detail.web;

import android.view.View;
import android.view.animation.Animation;

import com.evrovan.toptennews.base.listener.KeywordCallback;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.ui.animation.ViewCollapser;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.net.request.RequestSender;
import com.evrovan.toptennews.pingback.PingbackExport;

import java.util.List;

/**
 * Collapses the anchor view once "unlike" keywords are picked. The pingback and request are sent
 * only after the collapse animation ends.
 */
public class PingbackOnAnimEnd implements KeywordCallback{
	private String mCategory;
	private OneNewsInfo newsInfo;
	private View anchorView;
	public PingbackOnAnimEnd(View anchorView, String category, OneNewsInfo newsInfo) {
		this.anchorView = anchorView;
		this.mCategory = category;
		this.newsInfo = newsInfo;
	}

	@Override
	public void onKeywordsSelected(final List<String> keywords, final String method, String unlikeText) {
		Animation.AnimationListener mAnimListenr = new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Keywords joined with ";": ["a","b"] gives "a;b". A null or empty list gives "".
				String kford = "";
				if (keywords != null) {
					boolean first = true;
					for (String keyword : keywords) {
						if (!first) {
							kford += ";";
						}
						first = false;
						kford += keyword;
					}
				}
				// The pingback uses the global category; the request uses the category given at
				// construction.
				PingbackExport.pingBanNews(newsInfo, MainGlobals.getCategory(), kford);
				RequestSender.sendRequest(newsInfo.url, kford, mCategory, method);
			}
		};
		ViewCollapser.collapse(anchorView, mAnimListenr);
	}
	
}
