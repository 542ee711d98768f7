/*
 * Downloads advertised APKs into app-specific external storage, opens the system installer on
 * them, and reports ad tracking URLs at each step. A download starts directly from confirmDownload
 * on WiFi, or after DialogActivity sends its answer as a local broadcast. Ads with a package name
 * wait in pendingAds until a system package-added or package-replaced broadcast names that
 * package, which sends the final report and removes the ad. Both receivers are registered once,
 * when the singleton is built, and they share pendingAds with the download callbacks.
 */
package com.evrovan.novel.adsdk;

import app.search.sogou.sgappsearch.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrovan.novel.adsdk.model.AdResponse;
import com.taltevel.common.util.DisplayUtil;
import com.taltevel.common.async.http.core.HttpRequest;
import com.taltevel.common.async.http.core.HttpResult;
import com.taltevel.common.async.http.core.ResponseCallback;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDownloadManager {
    private volatile static AdDownloadManager instance;
    private Context mContext;
    private BroadcastReceiver packageReceiver;
    private BroadcastReceiver downloadReceiver;
    /**
     * Ads whose APK was downloaded and handed to the installer, waiting for the matching package
     * broadcast; ads without a package name are never added.
     */
    private List<AdResponse> pendingAds;

    /**
     * mContext is the context given to the first call; contexts passed in later calls are ignored.
     */
    public static AdDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdDownloadManager.class) {
                if (instance == null) {
                    instance = new AdDownloadManager(context);
                }
            }
        }
        return instance;
    }

    private AdDownloadManager(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        pendingAds = new LinkedList<>();
        // Matches the installed package against pendingAds. The first match reports event 3 to its
        // imageUrl addresses, as a JSON post for landing-type ads or as plain GETs otherwise, and
        // is then removed.
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                        || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        final String installedPkg = uri.getSchemeSpecificPart();
                        removeAd(new Matcher() {
                            @Override
                            public boolean matches(AdResponse ad) {
                                boolean result = false;
                                if (ad.getPackageName() != null && ad.getPackageName().equals(installedPkg)) {
                                    if (ad.isLandingType()) {
                                        reportEvent(ad.getImageUrl(), ad, 3);
                                    } else {
                                        reportUrls(ad.getImageUrl());
                                    }
                                    result = true;
                                }
                                return result;
                            }
                        });
                    }
                }
            }
        };
        IntentFilter packageFilter = new IntentFilter();
        // Package broadcasts carry a package: Uri, so without this scheme the filter would not
        // match them.
        packageFilter.addDataScheme("package");
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        mContext.registerReceiver(packageReceiver, packageFilter);

        // Dialog answers come through LocalBroadcastManager, so only senders within this app reach
        // downloadReceiver.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("com.evrovan.ad.DOWNLOAD_CONFIRM");
        downloadFilter.addAction("com.evrovan.ad.DOWNLOAD_CANCEL");
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // adId and url are handled separately. A cancel only removes the pending ad. A
                    // confirm passes a pending ad with that id to handleAd again, and if a url
                    // came along it also downloads and installs that file.
                    final String adId = extras.getString("adId");
                    final String adUrl = extras.getString("url");
                    if (!TextUtils.isEmpty(adId)) {
                        if ("com.evrovan.ad.DOWNLOAD_CANCEL".equals(action)) {
                            removeAd(new Matcher() {
                                @Override
                                public boolean matches(AdResponse ad) {
                                    return adId.equals(ad.getId());
                                }
                            });
                        } else if ("com.evrovan.ad.DOWNLOAD_CONFIRM".equals(action)) {
                            // Only the first pending ad with the id is handled.
                            for (AdResponse ad : pendingAds) {
                                if (adId.equals(ad.getId())) {
                                    handleAd(ad);
                                    break;
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(adUrl) && "com.evrovan.ad.DOWNLOAD_CONFIRM".equals(action)) {
                        downloadApk(adUrl);
                    }
                }
            }
        };
        localBroadcastManager.registerReceiver(downloadReceiver, downloadFilter);
    }

    /**
     * Ads without a download URL are ignored. Event 1 goes to the title addresses before the
     * download, and event 2 goes to the description addresses once a file arrives; here these
     * fields are used as '|'-separated report URLs.
     */
    private void handleAd(final AdResponse ad) {
        if (!TextUtils.isEmpty(ad.getDownloadUrl())) {
            if (ad.isLandingType()) {
                reportEvent(ad.getTitle(), ad, 1);
            } else {
                reportUrls(ad.getTitle());
            }
            downloadToCache(ad.getDownloadUrl(), new ResponseCallback<File>() {
                @Override
                public void onResult(HttpResult<File> result) {
                    if (result.isSuccess()) {
                        File file = result.body();
                        if (file != null) {
                            if (ad.isLandingType()) {
                                reportEvent(ad.getDescription(), ad, 2);
                            } else {
                                reportUrls(ad.getDescription());
                            }
                            onDownloadComplete(file, ad);
                        }
                    } else {
                        showToastRes(R.string.download_fail);
                    }
                }
            });
        }
    }

    /**
     * On WiFi (class 1) the APK is fetched at once. For any other class the user is asked first
     * through DialogActivity, whose answer comes back to downloadReceiver along with this url.
     */
    public void confirmDownload(String url) {
        int networkClass = AdUtils.getNetworkClass(mContext);
        // 1: WIFI, 2/3/4: 2G/3G/4G
        if (networkClass == 1) {
            downloadApk(url);
        } else {
            Intent intent = new Intent(mContext, DialogActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because mContext need not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);

            String netType;
            // Classes 2, 3 and 4 become labels such as 3G; every other value gets a fixed non-WiFi
            // label for the dialog text.
            if (networkClass == 2
                    || networkClass == 3
                    || networkClass == 4) {
                netType = networkClass + "G";
            } else {
                netType = "非WIFI";
            }
            intent.putExtra("netType", netType);
            mContext.startActivity(intent);
        }
    }

    /**
     * Plain URL downloads are installed right away and never join pendingAds.
     */
    private void downloadApk(String url) {
        if (!TextUtils.isEmpty(url)) {
            downloadToCache(url, new ResponseCallback<File>() {
                @Override
                public void onResult(HttpResult<File> result) {
                    if (result.isSuccess()) {
                        File file = result.body();
                        if (file != null) {
                            installApk(file);
                        }
                    } else {
                        showToastRes(R.string.download_fail);
                    }
                }
            });
        }
    }

    private void downloadToCache(String url, ResponseCallback<File> callback) {
        // Files go under an ad folder in app-specific external storage, named by the MD5 hash of
        // the URL.
        String downloadDir = mContext.getExternalFilesDir(null) + "/ad/";
        File downloadFile = new File(downloadDir, AdUtils.MD5(url) + ".apk");
        int count = 1;
        // Existing files are kept. If hash.apk and hash(1).apk both exist, the new download goes
        // to hash(2).apk, so repeated downloads of one URL do not overwrite each other.
        while (downloadFile.exists()) {
            downloadFile = new File(downloadDir, AdUtils.MD5(url) + "(" + (count++) + ").apk");
        }
        showToastRes(R.string.download_start);
        HttpRequest.get(url).downloadTo(downloadFile.getAbsolutePath()).execute(callback);
    }

    /**
     * Reports the icon addresses, then queues the ad for the package broadcast only when it names
     * a package, and finally opens the installer.
     */
    private void onDownloadComplete(File downloadFile, AdResponse ad) {
        reportUrls(ad.getIconUrl());
        if (!TextUtils.isEmpty(ad.getPackageName())) {
            pendingAds.add(ad);
        }
        installApk(downloadFile);
    }

    /**
     * Hands the file to the system package installer as a file Uri; if starting the installer
     * throws, the user is told where the file was saved instead.
     */
    private void installApk(File apkFile) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            String msg = "文件已下载到" + apkFile.getAbsolutePath();
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }

    private void reportUrls(String urls) {
        if (!TextUtils.isEmpty(urls)) {
            // The pipe is escaped because split takes a regex; 'a|b' yields two GET requests, one
            // to a and one to b.
            String[] array = urls.split("\\|");
            for (String url : array) {
                AdReporter.getInstance().sendGet(url, null);
            }
        }
    }

    /**
     * Posts one JSON body, built once from device and ad data, to each '|'-separated URL.
     * eventType is stored as a string, e.g. "2". The ad must hold at least one entry in ads,
     * because the first entry supplies device_id and extra.
     */
    private void reportEvent(String urls, AdResponse ad, int eventType) {
        if (!TextUtils.isEmpty(urls)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("event_type", "" + eventType);//打点类型
                jsonObject.put("device_id", ad.ads.get(0).deviceId);
                jsonObject.put("extra", ad.ads.get(0).extra);
                jsonObject.put("app_version", AdPrefs.getPref(mContext, "versioncode", ""));
                jsonObject.put("os_version", Build.VERSION.RELEASE);
                jsonObject.put("os_api",Build.VERSION.SDK_INT);
                jsonObject.put("nt", AdUtils.getNetworkTypeCode(mContext));
                jsonObject.put("display_density", AdUtils.getDensityName(mContext));
                jsonObject.put("mac", AdUtils.getMac(mContext));
                jsonObject.put("width", "" + DisplayUtil.getScreenWidth());
                jsonObject.put("height", "" + DisplayUtil.getScreenHeight());
                jsonObject.put("udid", AdPrefs.getPref(mContext, "imei", ""));
                jsonObject.put("openudid", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            }catch (JSONException e){
                // A failed put keeps the fields added so far, and that partial body is still sent.
                e.printStackTrace();
            }

            String[] array = urls.split("\\|");
            for (String url : array) {
                AdReporter.getInstance().sendPost(url, jsonObject);
            }
        }
    }

    private void showToastRes(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    private interface Matcher {
        boolean matches(AdResponse ad);
    }

    /**
     * Removes only the first ad the matcher accepts, then stops. The matcher is also called on
     * earlier ads, so any side effect in it must happen only on a match.
     */
    private void removeAd(Matcher matcher) {
        Iterator<AdResponse> it = pendingAds.iterator();
        while (it.hasNext()) {
            AdResponse ad = it.next();
            if (matcher.matches(ad)) {
                it.remove();
                break;
            }
        }
    }


}
