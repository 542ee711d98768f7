/*
 * Builds the URL query strings sent with pingbacks. An instance pairs a PingbackIndex with a fixed
 * list of PingbackParam items, and buildPingbackQuery joins each item, rendered with its value,
 * plus any non-empty extras into one '&'-separated string. The static buildCommonParams is
 * separate: it reads device, network, configuration, location, cell and push-ID data from app-wide
 * singletons on each call and encodes them into a second query string. Instances hold no mutable
 * state apart from the public pingbackIndex field; every common parameter is computed fresh.
 */
package com.evrovan.toptennews.base.pingback;

import com.evrovan.toptennews.common.model.HidUtils;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evrovan.toptennews.base.level.LevelStore;
import com.evrovan.toptennews.base.session.SessionState;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.common.model.InstallationId;
import com.evrovan.toptennews.common.model.pingback.param.PingbackExtra;
import com.evrovan.toptennews.common.model.pingback.params.PingbackParam;
import com.evrovan.toptennews.main.AppInitializer;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.utils.AppInfo2;
import com.evrovan.toptennews.utils.CellUtils;
import com.evrovan.toptennews.utils.DeviceIdentity;
import com.evrovan.toptennews.utils.DeviceUtils;
import com.evrovan.toptennews.utils.StringUtils;
import com.evrovan.toptennews.utils.configs.Config;
import com.evrovan.toptennews.utils.configs.MemConfig;
import com.evrovan.toptennews.utils.defake.DeviceHardware;
import com.evrovan.toptennews.utils.network.NetworkUtils;

import java.net.Proxy;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PingbackQueryBuilder {

    /**
     * Adds key to keySet; a null set is accepted and left untouched.
     */
    void addKey(String key, Set<String> keySet) {
        if (keySet != null)
            keySet.add(key);
    }

    public final PingbackParam[] items;
    public PingbackIndex pingbackIndex;

    /**
     * The item list passed here fixes how many values buildPingbackQuery must receive, and in what
     * order.
     */
    public PingbackQueryBuilder(PingbackIndex index, PingbackParam... items) {
        this.pingbackIndex = index;
        this.items = items;
    }

    /**
     * Values pair with items by position: values[i] is rendered by items[i]. A length mismatch
     * throws a RuntimeException naming the index's ordinal. Extras may be null.
     */
    public String buildPingbackQuery(Object[] values, SparseArray<PingbackExtra> extras) {
        if (values.length != items.length)
            throw new RuntimeException("PingbackIndex: " + pingbackIndex.ordinal() + ":" + "Pingback的Key和Value的个数必须相同");

        // 收集公共参数与本次参数的 key
        Set<String> validKey = new HashSet<>();
        addKey("hid", validKey);
        addKey("cid", validKey);
        addKey("v", validKey);
        addKey("r", validKey);
        addKey("r1", validKey);
        addKey("ts", validKey);
        addKey("src", validKey);
        addKey("currentLabel", validKey);
        addKey("imei", validKey);
        addKey("sn", validKey);
        addKey("mn", validKey);
        addKey("pn", validKey);
        addKey("aid", validKey);
        addKey("pf", validKey);
        addKey("sv", validKey);
        addKey("cv", validKey);
        addKey("sr", validKey);
        addKey("ds", validKey);
        addKey("dsv", validKey);
        addKey("exp", validKey);
        addKey("tt_proxy", validKey);
        addKey("simu", validKey);
        addKey("pg", validKey);
        addKey("expn", validKey);
        addKey("logname", validKey);
        addKey("logid", validKey);

        StringBuilder query = new StringBuilder();
        // Every item is rendered, even when the value is null. Each piece is followed by '&', so
        // the separator is removed at the end rather than tracked per step.
        for (int i = 0; i < items.length; i++) {
            addKey(items[i].key, validKey);
            query.append(items[i].toString(values[i])).append("&");
        }

        // SparseArray is walked by position, so extras come out in ascending key order. Null
        // entries and extras that render as an empty string add nothing.
        if (extras != null) {
            for (int i = 0; i < extras.size(); i++) {
                PingbackExtra extra = extras.valueAt(i);
                if (extra != null) {
                    addKey(extra.param.key, validKey);
                    String extraStr = extra.toString();
                    if (!TextUtils.isEmpty(extraStr)) {
                        query.append(extraStr).append("&");
                    }
                }
            }
        }

        // Drops the single trailing '&'. If items render as k=1 and m=2, the builder holds
        // "k=1&m=2&" and the result is "k=1&m=2". With no items and no usable extras, the result
        // is the empty string.
        if (query.length() > 0) {
            return query.substring(0, query.length() - 1);
        }
        return query.toString();
    }

    private static String getNetType() {
        String type;
        // Reports "wifi" when the session state is enabled. Otherwise it reports the mobile type
        // string from NetworkUtils.
        if (SessionState.getInstance().isEnabled()) {
            type = "wifi";
        } else {
            type = NetworkUtils.getMobileType(MainGlobals.getContext()).toString();
        }
        return type;
    }

    /**
     * Returns an empty string when no init params are available or when reading them throws. The
     * result therefore never breaks the common query.
     */
    private static String getLocationParams() {
        String params = "";
        try {
            AppInitializer.InitParams locationInfo = AppInitializer.getParams();
            if (locationInfo != null) {
                // 经纬度放大 100000 倍后取整
                params = String.format(Locale.US, "&loclat=%d&loclon=%d&loctype=%d", (long) (locationInfo.latitude * 100000.0), (long) (locationInfo.longitude * 100000.0), locationInfo.code);
            } else {
                params = "";
            }
        } catch (Exception e) {
            // do nothing
        }
        return params;
    }

    /**
     * A null value yields "key=" with an empty value. Every call appends a trailing '&', so
     * consecutive calls chain directly. It returns the same builder it was given.
     */
    public static StringBuilder appendParam(StringBuilder builder, String key, Object value) {
        String valueString = "";
        if (value != null) {
            valueString = StringUtils.urlEncodeOrEmpty(value.toString(), "UTF-8");
        }
        return builder.append(key).append("=").append(valueString).append("&");
    }

    public static String buildCommonParams() {
        Context context = MainGlobals.getContext().getApplicationContext();
        String cid = Config.getInstance().getString(Config.ConfigIndex.Conf_Push_Client_ID);
        String hid = HidUtils.getHid(context);
        String deviceExtra = DeviceUtils.getExtraParams(MainGlobals.getContext());
        // The '&' prefix is added only when device extras exist, so an empty result adds nothing.
        String extraParam = !TextUtils.isEmpty(deviceExtra) ? "&" + deviceExtra : "";
        int dataSourceCfg = CloudConfigs.getInt(CloudConfigIndex.DataSource);
        int labResult = CloudConfigs.getInt(CloudConfigIndex.LAB_RES);
        String ttnsProxy = "no";
        // tt_proxy stays "no" unless proxying is on. When it is, the value takes the form
        // address:port@TYPE, where the stored type is an ordinal into Proxy.Type (DIRECT, HTTP,
        // SOCKS). For example, port 8080 with type 1 gives "host:8080@HTTP". The stored type must
        // be 0 to 2, or the array lookup throws.
        if (MemConfig.getInstance().getBoolean(MemConfig.MemConfigIndex.ToutiaoViaProxy)) {
            ttnsProxy = String.format(Locale.US, "%s:%d@%s",
                    MemConfig.getInstance().getString(MemConfig.MemConfigIndex.ToutiaoProxyAddr),
                    MemConfig.getInstance().getInt(MemConfig.MemConfigIndex.ToutiaoProxyPort),
                    Proxy.Type.values()[MemConfig.getInstance().getInt(MemConfig.MemConfigIndex.ToutiaoProxyType)].toString()
            );
        }

        StringBuilder params = new StringBuilder();

        PingbackQueryBuilder.appendParam(params, "hid", hid);
        PingbackQueryBuilder.appendParam(params, "nhid", InstallationId.getInstallationId(context));
        PingbackQueryBuilder.appendParam(params, "cid", cid);
        PingbackQueryBuilder.appendParam(params, "v", DeviceUtils.getAppVersion(context));
        PingbackQueryBuilder.appendParam(params, "r", DeviceUtils.getResolution());
        PingbackQueryBuilder.appendParam(params, "r1", DeviceUtils.getDensity());
        PingbackQueryBuilder.appendParam(params, "src", "sdk");
        PingbackQueryBuilder.appendParam(params, "imei", DeviceUtils.getImei(context));
        PingbackQueryBuilder.appendParam(params, "sn", DeviceUtils.getSerialNumber());
        PingbackQueryBuilder.appendParam(params, "mn", DeviceUtils.getManufacturer());
        PingbackQueryBuilder.appendParam(params, "pn", DeviceUtils.getPhoneModel());
        PingbackQueryBuilder.appendParam(params, "aid", DeviceUtils.getAndroidId(context));
        PingbackQueryBuilder.appendParam(params, "nets", getNetType());
        PingbackQueryBuilder.appendParam(params, "imsi", DeviceUtils.getImsi(context));
        PingbackQueryBuilder.appendParam(params, "cpun", DeviceHardware.getCpuName());
        PingbackQueryBuilder.appendParam(params, "memt", DeviceHardware.getTotalMemory(context));
        PingbackQueryBuilder.appendParam(params, "board", DeviceHardware.getBoard());
        // The boolean refresh-button setting is sent as 1 or 0.
        PingbackQueryBuilder.appendParam(params, "refreshrb", CloudConfigs.getBoolean(CloudConfigIndex.REFRESH_BTN) ? 1 : 0);
        PingbackQueryBuilder.appendParam(params, "btylevel", LevelStore.getLevel());
        PingbackQueryBuilder.appendParam(params, "btytemp", LevelStore.getPrevLevel());
        PingbackQueryBuilder.appendParam(params, "routermac", DeviceUtils.getRouterMac(context));
        PingbackQueryBuilder.appendParam(params, "sigstrength", MainGlobals.getBatteryLevel());
        PingbackQueryBuilder.appendParam(params, "pf", "android");
        PingbackQueryBuilder.appendParam(params, "source_from", NewsDataManager.getInstance().getPageType());
        PingbackQueryBuilder.appendParam(params, "sv", Build.VERSION.RELEASE);
        PingbackQueryBuilder.appendParam(params, "cv", System.getProperty("os.version"));
        PingbackQueryBuilder.appendParam(params, "sr", String.format(Locale.US, "%d*%d", DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight()));
        PingbackQueryBuilder.appendParam(params, "ds", labResult);
        // dsv, src and pf are constants. They do not depend on the device or on configuration.
        PingbackQueryBuilder.appendParam(params, "dsv", 5);
        PingbackQueryBuilder.appendParam(params, "exp", MemConfig.getInstance().getInt(MemConfig.MemConfigIndex.ContentExpChannel));
        PingbackQueryBuilder.appendParam(params, "tt_proxy", ttnsProxy);
        PingbackQueryBuilder.appendParam(params, "simu", dataSourceCfg);
        PingbackQueryBuilder.appendParam(params, "pg", CloudConfigs.getInt(CloudConfigIndex.PLAY_GROUP));
        PingbackQueryBuilder.appendParam(params, "expn", CloudConfigs.getString(CloudConfigIndex.GROUP_NAME));
        PingbackQueryBuilder.appendParam(params, "mid", DeviceIdentity.getMid());
        PingbackQueryBuilder.appendParam(params, "xid", DeviceIdentity.getXid());
        PingbackQueryBuilder.appendParam(params, "appid", AppInfo2.getAppId());
        // Location, cell and device-extra fragments are appended as-is, with no URL encoding by
        // appendParam.
        params.append(getLocationParams())
                .append(CellUtils.buildCellQuery())
                .append(extraParam);

        String xiaomiId = Config.getInstance().getString(Config.ConfigIndex.Conf_Push_XiaoMi_Id);
        String umengId = Config.getInstance().getString(Config.ConfigIndex.Conf_Push_UMeng_Id);
        String oppoId = Config.getInstance().getString(Config.ConfigIndex.Conf_Push_Oppo_Id);
        String huaweiId = Config.getInstance().getString(Config.ConfigIndex.Conf_Push_Huawei_Id);
        String flymeId = Config.getInstance().getString(Config.ConfigIndex.Conf_Push_Flyme_Id);
        // Push IDs are inserted with %s without URL encoding. A null ID is written as the text
        // "null".
        params.append(String.format(Locale.getDefault(), "&umid=%s&xmid=%s&oppoid=%s&hwid=%s&flymeid=%s", umengId, xiaomiId, oppoId, huaweiId, flymeId));
        return params.toString();
    }

    /**
     * The instance form is the same as the static call. It does not include this builder's items.
     */
    public String getParams() {
        return buildCommonParams();
    }
}
