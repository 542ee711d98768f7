/*
 * Opens a settings screen where the user can manage this app. openAppDetail picks a route from the
 * brand reported by SystemPropUtils: on a matching brand it tries two vendor notification screens
 * in turn, starting each only if the package manager resolves its intent, then falls back to the
 * standard application-details screen. Every failure is swallowed, so callers learn nothing about
 * which screen opened.
 */
package com.evrovan.toptennews.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.util.List;

public class AppDetailUtils {
	
	public static void openAppDetail(Activity context) {
		if (SystemPropUtils.isOppoBrand()) {
			openOppoDetail(context);
		} else {
			openSystemAppDetail(context);
		}
	}
	
	private static void openOppoDetail(Activity context) {
		// The first resolvable vendor screen wins; the stock screen is reached only when both
		// return false.
		if (openColorOsDetail(context)) {
			return;
		}
		if (openOppoNotificationCenter(context)) {
			return;
		}
		openSystemAppDetail(context);
	}
	
	private static boolean openOppoNotificationCenter(Activity context) {
		boolean result = false;
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The package name is fixed here rather than read from the context; the label is empty
			// if getAppLabel fails.
			intent.putExtra("pkg_name", "com.evrovan.toptennews");
			intent.putExtra("app_name", getAppLabel(context));
			intent.putExtra("class_name", context.getClass().getName());
			ComponentName cn = new ComponentName("com.oppo.notification.center", "com.oppo.notification.center.AppDetailActivity");
			intent.setComponent(cn);
			intent.setAction("com.oppo.notification.center.app.detail");

			// Checking resolution first keeps a missing component from being started; result then
			// stays false so the caller moves on.
			if (canResolveIntent(intent, context)) {
				context.startActivity(intent);
				result = true;
			}
		} catch (Exception e) { }

		return result;
	}
	
	private static boolean openColorOsDetail(Activity context) {
		boolean result = false;
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("pkg_name", "com.evrovan.toptennews");
			intent.putExtra("app_name", getAppLabel(context));
			intent.putExtra("class_name", context.getClass().getName());
			ComponentName cn = new ComponentName("com.coloros.notificationmanager", "com.coloros.notificationmanager.AppDetailPreferenceActivity");
			intent.setComponent(cn);

			if (canResolveIntent(intent, context)) {
				context.startActivity(intent);
				result = true;
			}
		} catch (Exception e) { }
		return result;
	}
	
	public static void openSystemAppDetail(Activity context) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// SDK 9 and later use the public details action with a package: URI; the else branch
			// covers all older levels with the legacy InstalledAppDetails activity.
			if (android.os.Build.VERSION.SDK_INT >= 9) {
	            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
	            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
	        } else if(android.os.Build.VERSION.SDK_INT <= 8) {
	            intent.setAction(Intent.ACTION_VIEW);
	            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
	            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
	        }
			context.startActivity(intent);
		} catch (Exception e) { }
	}
	
	private static String getAppLabel(Activity context) {
		String label = "";
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo;
			appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
			label = appInfo.loadLabel(pm).toString();
		} catch (Exception e) {
			// ignore;
		}
		return label;
	}

	/**
	 * True only when at least one activity matches under MATCH_DEFAULT_ONLY; a null intent or any
	 * exception counts as false.
	 */
	private static boolean canResolveIntent(Intent intent, Context context) {
		try {
			if (intent != null) {
				List<ResolveInfo> list = context.getPackageManager()
						.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if (list.size() > 0) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
}
