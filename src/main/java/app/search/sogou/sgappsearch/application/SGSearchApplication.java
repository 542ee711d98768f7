/*
 * Application entry point that sets up SDKs and shared services, and offers static helpers that
 * reach the app through the stored instance. onCreate runs the Pelmelix and Umeng setup in every
 * process. It does the rest (push, lifecycle tracking, networking, Fresco, the download and
 * app-status centers, shortcuts) only in the process named app.search.sogou.sgappsearch. About 3.8
 * seconds later, on the main handler, it requests popup recommendations and, when a docid asset
 * exists, fetches that app's detail and queues its download. Both steps are gated by an
 * AppSettings flag, which the check then turns off. The static helpers depend on instance having
 * been set in onCreate.
 */
package app.search.sogou.sgappsearch.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter;
import app.search.sogou.sgappsearch.common.appstatus.UpdateAppCenter;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.NetworkStatus;
import app.search.sogou.sgappsearch.common.network.RequestManager;
import app.search.sogou.sgappsearch.common.utils.AssetReader;
import app.search.sogou.sgappsearch.common.utils.DeviceInfo2;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.common.utils.PackageInstaller;
import app.search.sogou.sgappsearch.common.utils.ShortcutHelper;
import app.search.sogou.sgappsearch.common.utils.ToastUtil2;
import app.search.sogou.sgappsearch.model.Detail;
import app.search.sogou.sgappsearch.model.DownloadItem;
import app.search.sogou.sgappsearch.model.PopupRecommendApps;
import app.search.sogou.sgappsearch.model.Rank;
import app.search.sogou.sgappsearch.module.clean.SecureService;
import app.search.sogou.sgappsearch.module.detail.request.DetailRequest;
import app.search.sogou.sgappsearch.module.main.request.RecommendRequest;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;
import app.search.sogou.sgappsearch.push.UmengPushReceiveService;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.gson.Gson;
import com.evrovan.reader.doggy.SampleApplication;
import com.evrovan.toptennews.main.AppInitializer;
import com.evrovan.toptennews.main.AppConfigBuilder;
import com.evrovan.udp.push.PushManager;
import com.evrovan.udp.push.util.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONObject;

import pelmelix.common.ITMSApplicaionConfig;
import pelmelix.common.PELMELIXContext;

public class SGSearchApplication extends SampleApplication {

    /**
     * Created only in the main process, so it stays null in every other process.
     */
    private List<Activity> activities;

    /**
     * Built at class load with the no-argument constructor, so it binds to the looper of the
     * thread that loads the class. what == 1 shows the missing-file toast that openFile and
     * openDownloadedFile request. Other codes are ignored.
     */
    private static Handler mainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        ToastUtil2.showToast(instance, R.string.dialog_file_missing_body);
                        break;
                    default:
                        break;
                }
            }
        };
    };

    /**
     * Counts activities between onStart and onStop. The 0→1 and 1→0 transitions mark the app
     * entering and leaving the foreground for push reporting.
     */
    private int startedActivityCount = 0;

    /**
     * Assigned in onCreate. The static helpers below dereference it, so they must not run before
     * then.
     */
    private static SGSearchApplication instance = null;

    /**
     * Filled by the Umeng register callback. It stays null until registration succeeds.
     */
    private static String deviceToken;

    public static String getDeviceToken(){
        return deviceToken;
    }

    /**
     * Scans the running processes for the given pid and returns that process's name. It returns
     * null when the list is unavailable or no entry matches. onCreate uses this to tell the main
     * process from the others.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
    
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initPelmelix();
        initUmeng();
        // A null process name fails the equalsIgnoreCase check, so the block is skipped just as it
        // is in a secondary process.
        String processName = getProcessName(this.getApplicationContext(), android.os.Process.myPid());
        if ("app.search.sogou.sgappsearch".equalsIgnoreCase(processName)) {

            initPush();

            registerLifecycleCallbacks();

            activities = new ArrayList<Activity>();

            // Set up here, before the delayed recommend and detail requests posted below are sent.
            RequestManager.init(this.getApplicationContext());
            // 图片缓存
            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                    .setDownsampleEnabled(true)
                    .build();
            Fresco.initialize(this, config);
            NetworkStatus.getInstance().refreshNetworkState(this);
            DownloadObserver.getInstance(this);
            LocalAppCenter.getInstance().init(this);
            UpdateAppCenter.getInstance().refreshUpdateInfos(this);
            // 添加桌面快捷方式
            initUtils();

            // Delayed 3800 ms on the main handler. requestPopupRecommend runs before
            // startDownloadCheck turns the setting off, so both read the same flag value.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestPopupRecommend();
                    startDownloadCheck();
                }
            }, 3800);

            // All the optional features of this SDK are switched off in its config.
            AppInitializer.init2(new AppConfigBuilder().appId("YOUR_APP_ID").context(this)
                    .enableCrashReport(false).enableDiskCache(false).enableStatistics(false).enableAds(false).enableUpdate(false).build());
        }
    }

    /**
     * Runs in every process, before the process-name check. Registration is asynchronous, so
     * deviceToken is only set later in onSuccess. Mi and Huawei registration follow the Umeng push
     * setup.
     */
    private void initUmeng(){
        UmengServerBase.apply(this);
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, "YOUR_UMENG_APPKEY"
                , DeviceInfo2.readChannelFromMetaData(this), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(true);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.e("push", "Umeng deviceToken:" + deviceToken);
                // Writes the static field through the outer reference. Until this runs,
                // getDeviceToken returns null.
                SGSearchApplication.this.deviceToken = deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("push", "fail:" + s + "|" + s1);
            }
        });
        mPushAgent.setPushIntentServiceClass(UmengPushReceiveService.class);
        MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        HuaWeiRegister.register(this);
    }

    /**
     * Enables the push service and its alarm switch before initializing with the channel, then
     * reports one launch.
     */
    private void initPush(){
        PushManager.setServiceEnabled(this, true);

        PreferencesUtil.setAlermSwitch(this, true);

        PushManager.initWithChannel(this, DeviceInfo2.getChannel());
        /**
         * 每次app启动时调用
         */
        PushManager.reportActivity(this);
    }

    private void registerLifecycleCallbacks(){
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The first start after every activity has stopped (count 0→1) reports the app as
                // active.
                startedActivityCount++;
                if (startedActivityCount == 1) {
                    PushManager.reportActivity(activity.getApplicationContext());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The last stop (count back to 0) reports the app as inactive. Switching
                // activities starts the new one before the old one stops, so the count goes 1→2→1
                // and nothing is reported.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    PushManager.reportInActivity(activity.getApplicationContext());
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
        });
    }

    /**
     * 初始化tmsdk
     */
    private void initPelmelix() {
        PELMELIXContext.setPELMELIXLogEnable(true);
        PELMELIXContext.setAutoConnectionSwitch(true);
        // The config callback returns a copy of the defaults unchanged, so no setting is
        // overridden.
        PELMELIXContext.init(this, SecureService.class, new ITMSApplicaionConfig() {

            @Override
            public HashMap<String, String> config(Map<String, String> defaults) {
                HashMap<String, String> res = new HashMap<String, String>(
                        defaults);
                return res;

            }
        });
    }

    /**
     * Works only while the AppSettings flag is on. It sends a RecommendRequest with arguments 7
     * and 9. A non-empty Rank is turned into a PopupRecommendApps (with 7) and stored as a string.
     */
    private void requestPopupRecommend() {
        if(AppSettings.getInstance().isSettingOn()) {
            RecommendRequest recommendRequest = new RecommendRequest(7, 9);
            recommendRequest.setCallback(new BaseRequest.RequestCallback() {

                @Override
                public void onRequestResponse(JSONObject data) {
                    Gson gson = new Gson();
                    Rank filter = gson.fromJson(data.toString(), Rank.class);

                    // Missing or empty data returns early, leaving the previously stored string in
                    // place.
                    if (filter == null || filter.data == null || filter.data.size() == 0) {
                        return;
                    }

                    PopupRecommendApps apps = new PopupRecommendApps(filter, 7);
                    AppSettings.getInstance().setStoredString(apps.toString());
                }

                @Override
                public void onRequestError(int errorCode, String erorrMsg) {
                    // Errors are only logged and nothing is retried.
                    Logger.e("PopupRecommendRequest", "errorCode:" + errorCode + "|erorrMsg:" + erorrMsg);
                }
            });
            recommendRequest.connect();
        }
    }

    /**
     * 初始化小功能
     */
    private void initUtils(){
        ShortcutHelper.addSearchShortcut(this);
        ShortcutHelper.addCleanShortcut(this);
        ShortcutHelper.addNovelShortcut(this);
    }

    /**
     * When the flag is on, it logs an app start, then reads the docid asset on a new thread. With
     * a docid it logs an exposure and fetches the detail; without one it logs a session end.
     */
    private void startDownloadCheck(){
        if(AppSettings.getInstance().isSettingOn()) {
            EventLogger.logAppStart(getApplicationContext());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String docid = AssetReader.readAssetAsString("docid");
                    if (!TextUtils.isEmpty(docid)) {
                        EventLogger.logDocExpose(getApplicationContext(), docid);
                        fetchDetail(docid);
                    }else {
                        EventLogger.logSessionEnd(getApplicationContext());
                    }
                }
            }).start();
        }
        // Runs whether or not the flag was on. The check therefore fires at most once until
        // something turns the flag back on.
        AppSettings.getInstance().turnSettingOff();
    }

    /**
     * Parses the response into Detail and starts a download only for a non-null result. Request
     * errors are sent to both EventLogger and Logger.
     */
    private void fetchDetail(String docid) {
        DetailRequest request = new DetailRequest(docid);
        request.setCallback(new BaseRequest.RequestCallback() {

            @Override
            public void onRequestResponse(JSONObject data) {
                Gson gson = new Gson();
                Detail detail = gson.fromJson(data.toString(), Detail.class);
                if(detail != null){
                    startDownload(detail);
                }
            }

            @Override
            public void onRequestError(int errorCode, String erorrMsg) {
                EventLogger.logError(getApplicationContext(), erorrMsg);
                Logger.e("TAG", "errorCode:" + errorCode + "|erorrMsg:" + erorrMsg);
            }
        });
        request.connect();
    }

    private void startDownload(Detail detail){
        try{
            Uri downloadUri = Uri.parse(URLDecoder.decode(detail.download_url, "UTF-8"));
            DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(downloadUri);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "");
            request.setDescription(detail.packagename);
            //设置下载apk的名字、logo和docid
            request.setTitle(detail.name + ";" + detail.logo_url + ";" + detail.docid);

            // This is the app's own DownloadManager, built from the content resolver and package
            // name. It is not android.app.DownloadManager.
            DownloadManager manager = new DownloadManager(getContentResolver(), getPackageName());
            manager.enqueue(request);
            EventLogger.logDocCollect(getApplicationContext(), detail.docid);

            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an activity.
            Intent intent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
            Logger.v("copy", "start download list onRequestResponse");
        } catch (UnsupportedEncodingException e){
            EventLogger.logError(getApplicationContext(), e.getMessage());
        } catch (NumberFormatException e){
            EventLogger.logError(getApplicationContext(), e.getMessage());
        }
    }

    /**
     * Looks up the package, queries its MAIN/LAUNCHER activities, and starts the first match in a
     * new task. An unknown package or one with no launcher entry shows the cannot_open_app toast
     * instead.
     */
    public static void launchApp(String packagename) {
        try {
            PackageInfo pi = instance.getPackageManager().getPackageInfo(
                    packagename, 0);
            Intent resolveIntent = new Intent("android.intent.action.MAIN",
                    null);
            resolveIntent.addCategory("android.intent.category.LAUNCHER");
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps = instance.getPackageManager().queryIntentActivities(
                    resolveIntent, 0);

            // Only the first resolved launcher activity is used, even if there are several.
            if (apps.iterator().hasNext()) {
                ResolveInfo ri = apps.iterator().next();
                if (ri != null) {
                    String pkg = ri.activityInfo.packageName;
                    String className = ri.activityInfo.name;

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = new ComponentName(pkg, className);
                    intent.setComponent(cn);
                    instance.startActivity(intent);
                }
            } else {
                ToastUtil2.showToast(instance, R.string.cannot_open_app);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtil2.showToast(instance, R.string.cannot_open_app);
        }
    }

    public static String getFailureReason(DownloadItem item){
        String result = null;
        switch (item.mReason) {
            case 1006:
                result = (isExternalPath(item.mLocalUri))
                        ? instance.getResources().getString(R.string.dialog_insufficient_space_on_external)
                        : instance.getResources().getString(R.string.dialog_insufficient_space_on_cache);
                break;

            case 1007:
                result = instance.getResources().getString(R.string.dialog_media_not_found);
                break;

            case 1008:
                result = instance.getResources().getString(R.string.dialog_cannot_resume);
                break;

            case 1009:
                result = (isExternalPath(item.mLocalUri))
                        ? instance.getResources().getString(R.string.dialog_file_already_exists)
                        : instance.getResources().getString(R.string.dialog_failed_body);
                break;

            default:
                result = instance.getResources().getString(R.string.dialog_failed_body);
                break;
        }

        return result;
    }

    /**
     * When the path doesn't exist, it posts message 1 to show the missing-file toast. Otherwise it
     * hands the path to PackageInstaller.
     */
    public static void openFile(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            mainHandler.sendEmptyMessage(1);
            return;
        }

        PackageInstaller.installApk(instance, fileName);
    }

    public static void openDownloadedFile(DownloadItem item) {
        Uri fileUri = Uri.parse(item.mLocalUri);
        ParcelFileDescriptor f = null;
        try {
            // Opening the descriptor only checks that the URI still resolves.
            // FileNotFoundException shows the toast and stops, while a failure to close still goes
            // on to install.
            f =
                    instance.getContentResolver().openFileDescriptor(fileUri, "r");
            f.close();
        } catch (FileNotFoundException fnfe) {
            mainHandler.sendEmptyMessage(1);
            return;
        } catch (IOException ex) {
            // 关闭失败时忽略,继续安装
        }
        PackageInstaller.installApk(instance, fileUri.getPath());
    }

    public static boolean isExternalPath(String fileUri) {
        boolean result = false;

        if (fileUri != null) {
            // Get Uri, path, scheme
            Uri uri = Uri.parse(fileUri);
            String scheme = uri.getScheme();
            String path = uri.getPath();

            boolean isFileScheme = scheme.equals("file");
            if (isFileScheme) {
                String sdCardRoot = Environment.getExternalStorageDirectory().getPath();
                if (path.startsWith(sdCardRoot)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * External storage root plus /download, for example /storage/emulated/0/download.
     */
    public static String getDownloadDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/download";
    }
    
    /**
     * Returns the instance stored by onCreate, or null if onCreate has not run yet.
     */
    public static SGSearchApplication getInstance2(){
        return instance;
    }
}
