/*
 * Asks the server for upgrade info, parses the JSON reply with Gson, and shows an update dialog
 * when the channel matches and the server's version code is higher than the installed one.
 * Accepting hands the APK URL to a new ApkDownloadUtils, which downloads and installs it. When no
 * update applies, a notice appears only if the context is the settings activity, so checks started
 * elsewhere stay silent.
 */
package app.search.sogou.sgappsearch.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;
import app.search.sogou.sgappsearch.model.UpgradeInfo;
import app.search.sogou.sgappsearch.module.main.request.SimpleRequest;
import app.search.sogou.sgappsearch.module.settings.SGAppSettingActivity;

import com.google.gson.Gson;

import org.json.JSONObject;

public class UpdateUtils {
	private Context context;
	public UpdateUtils(Context context){
		this.context = context;
	}
	
	
	
	public void checkUpdate() {
		SimpleRequest request = new SimpleRequest(RequestEnum.UPDATE);
		request.setCallback(new BaseRequest.RequestCallback() {
			
			@Override
			public void onRequestResponse(JSONObject responseData) {
				Gson gson = new Gson();
				UpgradeInfo info = gson.fromJson(responseData.toString(), UpgradeInfo.class);
				if (info != null) {
					handleUpgradeInfo(info);
				}
				
			}
			
			@Override
			public void onRequestError(int errorCode, String erorrMsg) {
				Logger.e("Update", "errorCode:" + errorCode + "|erorrMsg:" + erorrMsg);
				
			}
		});
		request.connect();
	}
	
	private void handleUpgradeInfo(UpgradeInfo info) {
		// Both tests must pass: a server version 12, an installed version 11 and channel * show
		// the dialog, while a server version 11 does not.
		if(isChannelMatch(info.channel) && isNewerVersion(info.versioncode)){
			showUpdateDialog(info);
		}else {
			if(context instanceof SGAppSettingActivity){
				new AlertDialog.Builder(context).setTitle("版本信息").setMessage(
						"已经是最新的版本了~").setNeutralButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										dialoginterface.dismiss();
						
									}
								}).show();
			}
		}
	}
	
	public void showUpdateDialog(final UpgradeInfo info) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("新版本" + info.versioncode);
		builder.setMessage(info.description);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {       
			public void onClick(DialogInterface dialog, int which) {
				ApkDownloadUtils apkDownloadUtils = new ApkDownloadUtils(context);
				apkDownloadUtils.startDownload(info.apk_url);
			}
		});
		builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The context is cast to Activity, so this needs an Activity context; an activity that is
		// finishing gets no dialog.
		if (context != null){
			Activity act=(Activity)context;
			if (!act.isFinishing()){
					builder.show();
			}
		}
	}
	
	public int getVersion() {
		// Stays -1 when the package info cannot be read, which makes any server version code of 0
		// or more count as newer.
		int mVersion = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			mVersion = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mVersion;
	}
	
	private boolean isNewerVersion(int newver) {
		return newver > getVersion() ? true : false;
	}
	
	private boolean isChannelMatch(String channel) {
		// An empty channel never matches and * matches every build; otherwise the server string
		// must contain this build's channel, so "a,b" matches channel a.
		return !TextUtils.isEmpty(channel) && ("*".equalsIgnoreCase(channel) || (channel != null && channel.contains(DeviceInfo2.getChannel())));
	}
}
