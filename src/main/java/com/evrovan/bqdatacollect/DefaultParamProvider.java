package com.evrovan.bqdatacollect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The common parameters that every upload carries when the app sets no ParamProvider of its own:
 * the user id, the app's version, the channel and the device.
 */
class DefaultParamProvider implements BQAnalytics.ParamProvider {

	@Override
	public Map<String, String> getParams() {
		Context context = BQAnalytics.getApplicationContext();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", BQStorage.getInstance(context).getUserId());
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		params.put("version", version == null ? "" : version);
		params.put("channel", BQAnalytics.getChannel());
		params.put("model", Build.MODEL);
		params.put("os", String.valueOf(Build.VERSION.SDK_INT));
		return params;
	}
}
