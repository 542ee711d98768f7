package com.evrovan.reader.doggy.manager;

import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.net.XApi;
import com.evrovan.reader.doggy.net.KHostApi;
import com.evrovan.reader.doggy.net.model.ConfigInfo;
import com.evrovan.reader.doggy.prefs.AppPrefs;

/**
 * The reader's remote config: fetched once at start; the first-shelf books it names go to AppPrefs.
 */
public class ConfigCenter {
    private static final ConfigCenter instance = new ConfigCenter();
    private volatile ConfigInfo configInfo;

    public static ConfigCenter getInstance() {
        return instance;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public void update() {
        KHostApi.getService().getConfig()
                .compose(XApi.<ConfigInfo>getFlowableScheduler())
                .compose(XApi.<ConfigInfo>getApiTransformer())
                .subscribe(new ApiSubscriber<ConfigInfo>() {
                    @Override
                    protected void onSuccess(ConfigInfo info) {
                        configInfo = info;
                        AppPrefs.setInnerBooks(value(info.inner_book_boy), value(info.inner_book_girl),
                                value(info.inner_book_culling));
                    }

                    @Override
                    protected void onFail(NetError error) {
                    }
                });
    }

    private static String value(ConfigInfo.Config config) {
        return config == null || config.value == null ? "" : config.value;
    }
}
