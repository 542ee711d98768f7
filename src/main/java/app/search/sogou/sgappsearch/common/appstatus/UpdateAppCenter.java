/*
 * Holds the server's list of available app updates and tells registered listeners when it changes.
 * refreshUpdateInfos sends each cached local app's package name and version code to the server and
 * stores the parsed answer. filterDeviceInfos later prunes entries that no longer apply, using
 * LocalAppCenter as the source of installed versions. Ignored apps are not held here: each call
 * reads them back from shared preferences as a JSON list.
 */
package app.search.sogou.sgappsearch.common.appstatus;

import android.content.Context;
import android.content.SharedPreferences;

import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter.DeviceAppInfo;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.UpdateAppInfo;
import app.search.sogou.sgappsearch.model.UpdateAppInfo.UpdateAppItem;
import app.search.sogou.sgappsearch.module.manager.request.AppUpdateRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class UpdateAppCenter {

    /**
     * Gson uses these field names as JSON keys when it serialises the request, for example
     * {"package_name":"com.example","version_code":3}, so renaming them changes what the server
     * receives.
     */
    private class AppUpdateInfo {
        public String package_name;
        public int version_code;
    }
    /**
     * app update change notify
     */
    public interface AppUpdateListener {
        void appUpdated();
        void checkUpdate();
    }

    private static UpdateAppCenter instance = null;

    private UpdateAppInfo updateAppInfo;

    /**
     * A plain list: a listener registered twice is called twice, and removeListener drops one
     * occurrence per call.
     */
    private List<AppUpdateListener> listeners = new ArrayList<AppUpdateListener>();

    private List<AppInfo> ignoredAppList;
    public void registListener(AppUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AppUpdateListener listener) {
        listeners.remove(listener);
    }

    private void notifyAppUpdated() {
        Iterator<AppUpdateListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().appUpdated();
        }
    }

    private void notifyCheckUpdate() {
        Iterator<AppUpdateListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().checkUpdate();
        }
    }

    private UpdateAppCenter() {

    }

    public static UpdateAppCenter getInstance() {
        if (instance == null) {
            instance = new UpdateAppCenter();
        }
        return instance;
    }

    /**
     * Drops an update entry when its package is no longer in the local cache, or when the
     * installed versionCode already reaches the offered one. For example, installed 5 with offered
     * 5 is removed, while offered 6 is kept. Listeners get appUpdated once per removed entry, not
     * once per pass.
     */
    public void filterDeviceInfos() {
        if (updateAppInfo == null || updateAppInfo.data == null) {
            return;
        }
        Iterator<UpdateAppItem> iterator = updateAppInfo.data.iterator();
        while (iterator.hasNext()) {
            UpdateAppItem item = iterator.next();
            DeviceAppInfo deviceAppInfo = LocalAppCenter.getInstance().hasInstalled(item.package_name);
            if (deviceAppInfo == null) {
                iterator.remove();
                notifyAppUpdated();
                continue;
            }

            if (deviceAppInfo.versionCode >= item.version_code) {
                iterator.remove();
                notifyAppUpdated();
            }
        }
    }

    /**
     * LocalAppCenter's list must be built first (by init, addDeviceAppInfo or
     * removeDeviceAppInfo), because getLocalAppList returns null before that.
     */
    public void refreshUpdateInfos(Context context) {
        List<AppUpdateInfo> appUpdateInfos = new ArrayList<AppUpdateInfo>();
        Iterator<DeviceAppInfo> iterator = LocalAppCenter.getInstance().getLocalAppList().iterator();
        while (iterator.hasNext()) {
            DeviceAppInfo info = iterator.next();
            AppUpdateInfo appUpdateInfo = new AppUpdateInfo();
            appUpdateInfo.package_name = info.packageName;
            appUpdateInfo.version_code = info.versionCode;
            appUpdateInfos.add(appUpdateInfo);
        }

        String updateInfo = new Gson().toJson(appUpdateInfos);
        Logger.v("update", "update infos:" + updateInfo);
        AppUpdateRequest appUpdateRequest = new AppUpdateRequest(updateInfo);
        appUpdateRequest.setCallback(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestResponse(JSONObject response) {
                Gson gson = new Gson();
                Logger.v("update", "result:" + response.toString());
                // Each response replaces the previous update info entirely; checkUpdate listeners
                // fire only when the new data list is non-empty.
                updateAppInfo = gson.fromJson(response.toString(), UpdateAppInfo.class);
                if (updateAppInfo == null || updateAppInfo.data == null) {
                } else {
                    if(updateAppInfo.data.size()>0){
                       notifyCheckUpdate(); 
                    }
                }
            }

            @Override
            public void onRequestError(int status, String errMsg) {
            }
        });
        appUpdateRequest.connect();
    }

    public List<AppInfo>  getUpdateApps() {
        return AppInfo.from(updateAppInfo);
    }

    public List<AppInfo> getIgnoredApps() {
        // Reads the "ignoreUpdateList" entry of the private "data" preferences; a missing entry
        // gives the empty string, which is passed to getList.
        SharedPreferences preferences = SGSearchApplication.getInstance().getSharedPreferences("data",Context.MODE_PRIVATE);
        String ignoreList =  preferences.getString("ignoreUpdateList", "");
        ignoredAppList = getList(ignoreList);
        return ignoredAppList;
    }

    private List<AppInfo> list ;

    /**
     * Parses a JSON array into AppInfo objects and stores the result in list. If Gson throws, the
     * exception is printed and the list stored earlier is returned instead.
     */
    @SuppressWarnings("unchecked")
    public  List<AppInfo> getList(String json) {
                try {
                    list = new Gson().fromJson(json,
                            new TypeToken<List<AppInfo>>(){}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
        return list;
    }
}
