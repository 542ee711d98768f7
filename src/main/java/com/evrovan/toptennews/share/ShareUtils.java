/*
 * Hands a news item to another component by intent. buildShareInfo copies the item's title, URL
 * and first image URL into a TTNSShareInfo, together with an empty summary and a platform code.
 * share puts that object into an Intent with a custom action. It starts the activity only when the
 * package manager resolves a default handler, so nothing happens when no handler exists.
 */
package com.evrovan.toptennews.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.TTNSShareInfo;

public class ShareUtils {
	private Context mContext;

	public ShareUtils(Context context) {
		mContext = context;
	}

	public void share(OneNewsInfo nInfo, int id, int platform) {
		if (nInfo == null) {
			return;
		}
		TTNSShareInfo shareInfo = buildShareInfo(nInfo, id, platform);

		Intent intent = new Intent();
		intent.setAction("com.evrovan.ttns.share.ACTION_INFO");
		intent.putExtra("ttns_share_key", shareInfo);

		PackageManager pm = mContext.getPackageManager();
		ResolveInfo ri = pm.resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (ri != null) {
			mContext.startActivity(intent);
		}
	}

	private TTNSShareInfo buildShareInfo(OneNewsInfo nInfo, int id, int platform) {
		TTNSShareInfo shareInfo = new TTNSShareInfo();
		// A platform of -1 means the code is taken from the pressed button's view id; an
		// unrecognized id leaves the platform unset.
		if (platform != -1) {
			shareInfo.setPlatform(platform);
		} else {
			if (id == R.id.btn_weibo) {
				shareInfo.setPlatform(0);
			} else if (id == R.id.btn_weixinpengyou) {
				shareInfo.setPlatform(1);
			} else if (id == R.id.btn_pengyouquan) {
				shareInfo.setPlatform(2);
			} else if (id == R.id.btn_qq) {
				shareInfo.setPlatform(3);
			} else if (id == R.id.btn_qzone) {
				shareInfo.setPlatform(4);
			}
		}
		shareInfo.setTitle(nInfo.title);
		shareInfo.setUrl(nInfo.url);
		shareInfo.setImage(nInfo.imageUrl[0]);
		shareInfo.setSummary("");
		return shareInfo;
	}

}
