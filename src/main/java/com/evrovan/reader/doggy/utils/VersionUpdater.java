/*
 * Decides from a cached update-check response whether a newer APK exists and starts the download
 * service. checkForUpdate reads the JSON stored in AppPrefs, parses it into a VersionBean, and
 * calls the callback when shouldUpdate finds a larger server version code. When the server version
 * is not newer, the APK for that version is deleted on a background thread. startUpdateService
 * passes the file name and both download URLs to UpdateService.
 */
package com.evrovan.reader.doggy.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrovan.booklib.FilePaths;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.util.DeviceUtils;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.reader.doggy.SampleApplication;
import com.evrovan.reader.doggy.model.VersionBean;
import com.evrovan.reader.doggy.model.VersionData;
import com.evrovan.reader.doggy.prefs.AppPrefs;
import com.evrovan.reader.doggy.service.UpdateService;

import java.io.File;

/**
 * @name VersionUpdater.java
 * @description 版本更新管理
 */
public class VersionUpdater {

    /**
     * For example version code 42 gives a name ending in "_42.apk", the same name used for
     * download and for deletion.
     */
    public static String getApkFileName(int versionCode) {
        return "PaoPaoReader_"+versionCode+ ".apk";
    }

    /**
     * 检查是否需要更新
     */
    public static void checkForUpdate(UpdateCallback callback) {
        DeviceUtils.getEid(SampleApplication.getInstance());
        DeviceUtils.getVersionName(SampleApplication.getInstance());
        Gson gson = new Gson();
        // Works only from the cached response; nothing is fetched here, and a blank cache means no
        // callback.
        if (!EmptyUtils.isBlank(AppPrefs.getCheckUpdateBean())) {
            VersionBean versionBean = gson.fromJson(AppPrefs.getCheckUpdateBean(), VersionBean.class);
            if (shouldUpdate(versionBean)&&callback!=null) {
                //有更新，执行更新操作
                callback.onUpdateAvailable(versionBean);
            }
        }
    }


    private static boolean shouldUpdate(VersionBean versionBean) {
        boolean flag = false;
        // Only a response with status "succ" and non-null data is considered.
        if (versionBean != null && ("succ".equals(versionBean.getStatus()) && versionBean.getData() != null)) {
            String verName = DeviceUtils.getVersionName(SampleApplication.getInstance()) + "";
            if (!TextUtils.isEmpty(verName) ) {
                int serverVersion = versionBean.getData().getVersionCode();
                // The local version name must be a plain integer string, or Integer.valueOf
                // throws. With local 105, a server 106 returns true, while a server 105 deletes
                // that version's APK.
                if ((Integer.valueOf(verName).intValue() < serverVersion) && (serverVersion != -1)){
                    flag = true;
                } else {
                    deleteOldApk(serverVersion);
                }
            }
        }
        return flag;
    }

    private static void deleteOldApk(final int versionCode) {
        // File deletion runs on its own thread, so the caller does not wait for it.
        new Thread() {
            @Override
            public void run() {
                String filepath = FilePaths.getVersionDir() + getApkFileName(versionCode);
                File file = new File(filepath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }.start();
    }

    /**
     * 开启更新服务
     *
     * @param versionBean 需要更新的相关信息
     */
    public static void startUpdateService(VersionBean versionBean) {
        if (versionBean == null || versionBean.getData() == null) {
            return;
        }
        final VersionData data = versionBean.getData();

        String pushFlag = data.getDownloadUrl1();
        int versionCode = data.getVersionCode();

        // The service starts only when the first download URL is non-empty.
        if (!TextUtils.isEmpty(pushFlag)) {
            Intent intent = new Intent(SampleApplication.getInstance(), UpdateService.class);
            intent.putExtra("fileName", getApkFileName(versionCode));
            intent.putExtra("updateUrl1", data.getDownloadUrl1());
            intent.putExtra("updateUrl2", data.getDownloadUrl2());
            intent.putExtra("show_notification", true);
            SampleApplication.getInstance().startService(intent);
        }

        // The event is recorded even when no download was started.
        EventTracker.recordEvent("js_10_1_2");
    }

    public interface UpdateCallback {
        void onUpdateAvailable(VersionBean versionBean);
    }

}
