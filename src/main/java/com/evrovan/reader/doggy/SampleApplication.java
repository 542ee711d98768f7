package com.evrovan.reader.doggy;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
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
import java.util.Map;

/**
 * The reader's Application (the app's own Application extends it): database, storage, device info, reading engine,
 * fonts, ARouter with the app's route tables, analytics, the signed-in user (sent with the reader's requests), the
 * login API's address and the remote config.
 */
public class SampleApplication extends Application {

    /** The modules whose generated route tables (com.alibaba.android.arouter.routes.ARouter$$Root$$NAME) the app holds. */
    private static final String[] ROUTE_MODULES = {"novel", "readerModule"};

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
     * ARouter finds route tables by scanning the APK's dex files or by its build plugin's registration. Neither
     * exists when the app runs on the JVM, so the tables are also added here by their generated names, through
     * ARouter's public addRouteGroup.
     */
    private void initRouter() {
        ARouter.init(this);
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
        for (Class<? extends IRouteGroup> group : groups.values()) {
            try {
                ARouter.getInstance().addRouteGroup(group.newInstance());
            } catch (ReflectiveOperationException | LinkageError e) {
                e.printStackTrace();
            }
        }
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
