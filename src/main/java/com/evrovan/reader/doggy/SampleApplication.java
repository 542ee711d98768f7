package com.evrovan.reader.doggy;

import android.app.Application;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;
import com.evrovan.booklib.StorageUtils;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.page.view.menu.FontManager;
import com.evrovan.booklib.db.DaoManager;
import com.evrovan.bqdatacollect.BQAnalytics;
import com.evrovan.commonlib.net.ServerBase;
import com.evrovan.commonlib.net.XApi;
import com.evrovan.commonlib.util.DeviceUtils;
import com.evrovan.novel.loginsdk.http.LoginApiConsts;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.reader.doggy.manager.ConfigCenter;
import com.evrovan.reader.doggy.manager.UserManager;
import com.evrovan.reader.doggy.net.ReaderNetProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The reader's Application (the app's own Application extends it): database, storage, device info, reading engine,
 * fonts, ARouter with the app's route tables, analytics, the signed-in user (sent with the reader's requests), the
 * login API's address and the remote config.
 */
public class SampleApplication extends Application {

    /** The modules whose generated route tables (com.alibaba.android.arouter.routes.ARouter$$Root$$NAME) the app holds; "pay" is the pay module's stand-in. */
    private static final String[] ROUTE_MODULES = {"arouterapi", "novel", "readerModule", "pay"};

    private static SampleApplication instance;

    public static SampleApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DaoManager.getInstance().init(this);
        new StorageUtils().init(this);
        new DeviceUtils2().init(this);
        BookManager.getInstance().init(this, UserManager.getInstance().getUserInfoMap());
        FontManager.getInstance().init(this);
        initRouter();
        BQAnalytics.init(this, "reader", null, null);
        XApi.registerProvider(new ReaderNetProvider());
        LoginApiConsts.setPassportLoginVerify(ServerBase.rebase(LoginApiConsts.LOGIN));
        ConfigCenter.getInstance().update();
    }

    /**
     * ARouter finds route tables by scanning the APK's dex files or by its build plugin's registration, and keeps
     * the names it found in its cache for later starts of the same version. Neither a dex nor the plugin exists
     * when the app runs on the JVM, so the cache is given the generated tables' names (ARouter's own, whose
     * interceptor service its init looks up, and the app's modules) before ARouter starts.
     */
    private void initRouter() {
        Set<String> tables = new HashSet<>();
        for (String module : ROUTE_MODULES) {
            for (String kind : new String[] {"Root", "Providers"}) {
                String table = "com.alibaba.android.arouter.routes.ARouter$$" + kind + "$$" + module;
                try {
                    Class.forName(table, false, getClassLoader());
                    tables.add(table); // ARouter stops loading tables at the first name that does not load
                } catch (ClassNotFoundException e) {
                    // a module whose tables this build does not hold
                }
            }
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, MODE_PRIVATE).edit()
                    .putStringSet(Consts.AROUTER_SP_KEY_MAP, tables)
                    .putString(Consts.LAST_VERSION_NAME, info.versionName)
                    .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                    .commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ARouter.init(this);
    }

    /**
     * The common parameters of the reader's pages (versioncode, eid, ppid, sgid, cuuid), beginning with "&" to
     * follow a query, else with "?".
     */
    public static String buildUrlParams(boolean appendToQuery) {
        Map<String, String> params = new HashMap<>();
        params.put("versioncode", "1067");
        params.put("eid", DeviceUtils.getEid(instance));
        params.put("ppid", UserManager.getInstance().getUserId());
        params.put("sgid", UserManager.getInstance().getSgid());
        params.put("cuuid", DeviceUtils2.getImei());
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(builder.length() == 0 ? (appendToQuery ? "&" : "?") : "&")
                    .append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
