/*
 * Keeps the local app cache, the pending updates and the downloads in step with package install
 * and removal broadcasts. The package name is cut from the intent's data string. An added package
 * is recorded in LocalAppCenter before UpdateAppCenter re-filters its update list, because that
 * filter looks packages up in LocalAppCenter; a removed package is dropped from the cache.
 */
package app.search.sogou.sgappsearch.common.appstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.utils.Logger;

public class AppChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "AppChangeReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {

        Logger.v(TAG, "AppChangeReceiver :" + intent.getAction());
        if (intent != null) {
            String packageName = intent.getDataString();
            // Package broadcasts carry data like "package:com.example.app"; everything after the
            // first colon is kept, which gives "com.example.app".
            if(packageName.contains(":")){
                packageName = packageName.substring(packageName.indexOf(":") + 1);
            }
            if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
                Logger.v("install", "ACTION_PACKAGE_ADDED :" + packageName);
                LocalAppCenter.getInstance().addDeviceAppInfo(context, packageName);
                UpdateAppCenter.getInstance().filterDeviceInfos();
                DownloadObserver.getInstance(context).deleteDownload(packageName);
            }

            if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
                Logger.v(TAG, "ACTION_PACKAGE_REMOVED :" + packageName);
                LocalAppCenter.getInstance().removeDeviceAppInfo(context, packageName);
            }
            // Runs for every broadcast this receiver gets, whatever its action, including replaced
            // packages.
            DownloadObserver.getInstance(context).notifyDownloadRemoved(packageName);
            if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
                Logger.v(TAG, "ACTION_PACKAGE_REPLACED :" + packageName);

            }
        }

    }
}
