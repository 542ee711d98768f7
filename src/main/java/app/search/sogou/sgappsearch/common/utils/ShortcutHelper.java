/*
 * Asks the home launcher to create desktop shortcuts into the app by broadcasting the
 * INSTALL_SHORTCUT intent. Before doing so it checks the launcher's favorites table for a shortcut
 * with the same title. Each add method skips certain devices and builds the intent the shortcut
 * will launch. It then wraps that intent with a name, an icon and a no-duplicate flag, and logs
 * any exception instead of throwing it.
 */
package app.search.sogou.sgappsearch.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.module.clean.CleanMemoryActivity;
import app.search.sogou.sgappsearch.module.main.MainActivity;

public class ShortcutHelper {
	
	public static boolean hasShortcut(Context mContext, String title) {
		boolean result = false;

		String uriStr = null;
		// Below API 8 the favorites are queried under the older launcher authority; a null cursor
		// counts as not found.
		if (getSdkInt() < 8) {
			uriStr = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		Uri CONTENT_URI = Uri.parse(uriStr);
		Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, null,
				"title=?", new String[] { title }, null);
		// Any matching row means a shortcut with this exact title exists; the cursor is closed on
		// both paths.
		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			result = true;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			result = false;
		}
		return result;
		
	}
	
	
	public static void addSearchShortcut(Context context) {
		
		// Skipped entirely on one manufacturer's devices, matched exactly against
		// Build.MANUFACTURER.
		if("Xiaomi".equals(Build.MANUFACTURER))  
			return;
		
		String shortcut  = "搜狗搜索高速版";
		
		// The lookup uses this fixed title, but the shortcut is named from the app_name resource,
		// so the check finds it only when both texts are the same.
		if (hasShortcut(context, shortcut))
			return;
		
		try {
			Intent shortCut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");

			ShortcutIconResource iconRes = ShortcutIconResource.fromContext(
					context, R.drawable.ic_launcher);
			Intent intent = new Intent(context.getApplicationContext(),
					MainActivity.class);
			intent.setAction("app.search.sogou.sgappsearch.startup");
			shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
							context.getString(R.string.app_name));
			shortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					iconRes);
			// Asks the launcher not to add a second shortcut for the same target.
			shortCut.putExtra("duplicate", false); 
			shortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			context.sendBroadcast(shortCut);
			
		} catch (Exception e) {
			Logger.e("ShortCut", e.getMessage());
		}
	}
	
	public static void addCleanShortcut(Context context) {
		if("R821T".equals(Build.DEVICE))
			return;
		// Below API 14 nothing is added; the launch intent also uses FLAG_ACTIVITY_CLEAR_TASK,
		// which the platform added in API 11.
		if(Build.VERSION.SDK_INT < 14){
			return;
		}
		String shortcut = "一键加速";
		if(hasShortcut(context, shortcut)){
			return;
		}
		try{
			Intent shortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			ShortcutIconResource iconRes = ShortcutIconResource.fromContext(context, R.drawable.short_cut_icon);
			Intent intent = new Intent(context.getApplicationContext(),CleanMemoryActivity.class);
			intent.setAction("app.search.sogou.sgappsearch.clean");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// The clean screen starts as a new, cleared task instead of stacking on a task of the
			// app that is already open.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					shortcut);
			shortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					iconRes);
			shortCut.putExtra("duplicate", false); 
			shortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			context.sendBroadcast(shortCut);
		}catch(Exception e){
			Logger.e("ShortCut", e.getMessage());
		}
	}
	
	public static void addNovelShortcut(Context context){
		if("Xiaomi".equals(Build.MANUFACTURER)) 
			return;
		
		String shortcut  = "免费小说";
		
		if (hasShortcut(context, shortcut))
			return;
		
		try {
			Intent shortCut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");

			ShortcutIconResource iconRes = ShortcutIconResource.fromContext(
					context, R.drawable.duoduo);
			Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
			intent.setAction("app.search.sogou.sgappsearch.startup");
			// The search shortcut uses the same action and activity, so this extra and the flags
			// are what set this launch intent apart from it.
			intent.putExtra("source", "shortcut");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
							"免费小说");
			shortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					iconRes);
			shortCut.putExtra("duplicate", false); 
			shortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			context.sendBroadcast(shortCut);
			
		} catch (Exception e) {
			Logger.e("ShortCut", e.getMessage());
		}
	}
	
	
	private static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}
}
