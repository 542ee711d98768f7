package com.evrovan.reader.doggy;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.booklib.StorageUtils;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.page.view.menu.FontManager;
import com.evrovan.booklib.db.DaoManager;
import com.evrovan.bqdatacollect.BQAnalytics;
import com.evrovan.commonlib.util.DeviceUtils;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.reader.doggy.manager.ConfigCenter;
import com.evrovan.reader.doggy.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The reader's Application (the app's own Application extends it): database, storage, device info, reading engine,
 * fonts, ARouter with the app's route tables, analytics, the signed-in user and the remote config.
 */
public class SampleApplication extends Application {

    /** The modules whose generated route tables (com.alibaba.android.arouter.routes.ARouter$$Root$$NAME) the app holds: ARouter's own and the app's. */
    private static final String[] ROUTE_MODULES = {"arouterapi", "novel", "readerModule"};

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
        ConfigCenter.getInstance().update();
    }

    /**
     * ARouter finds route tables by scanning the APK's dex files or by its build plugin's registration. Neither
     * exists when the app runs on the JVM, so the tables are added by their generated names (ARouter's own
     * "arouterapi" tables included: its interceptor and autowired services) before ARouter.init, which then finds
     * its interceptor service among them.
     */
    private void initRouter() {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        for (String module : ROUTE_MODULES) {
            try {
                IRouteRoot root = (IRouteRoot) Class.forName("com.alibaba.android.arouter.routes.ARouter$$Root$$" + module)
                        .newInstance();
                root.loadInto(groups);
            } catch (ReflectiveOperationException | LinkageError e) {
                e.printStackTrace();
            }
        }
        for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
            try {
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().newInstance());
            } catch (ReflectiveOperationException | LinkageError e) {
                e.printStackTrace();
            }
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
