/*
 * Assembles the query parameters for requests to the news servers on top of RequestBuilder. Each
 * build method picks a host from DomainConfig by index, adds the shared device and client
 * parameters through addCommonParams, and then adds a "cmd" value and its own fields. The named
 * setters pass their key to checkKeyAbsent before storing it; putString, putInt and
 * addDeviceParams write to the parameters without that call. Because every build method calls
 * addCommonParams, running two build methods on the same instance passes keys such as "api" and
 * "imei" to checkKeyAbsent a second time.
 */
package com.evrovan.toptennews.base.request;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.toptennews.base.domain.DomainConfig;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.common.model.request.RequestBuilder;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.utils.CellUtils;
import com.evrovan.toptennews.utils.DeviceIdentity;
import com.evrovan.toptennews.utils.DeviceUtils;

public class NewsRequest extends RequestBuilder<NewsRequest> {

    public NewsRequest setApi(int api) {
        checkKeyAbsent("api");
        params.put("api", api);
        return this;
    }

    public NewsRequest setLabel(String label) {
        checkKeyAbsent("label");
        params.put("label", label);
        return this;
    }

    public NewsRequest setTopic(String topic) {
        checkKeyAbsent("topic");
        params.put("topic", topic);
        return this;
    }

    public NewsRequest setScreenHeight(String h) {
        checkKeyAbsent("h");
        params.put("h", h);
        return this;
    }

    public NewsRequest setFrom(String froms) {
        checkKeyAbsent("from");
        params.put("from", froms);
        return this;
    }

    public NewsRequest setUrl2(String url) {
        checkKeyAbsent("url");
        params.put("url", url);
        return this;
    }

    public NewsRequest setImei(String imei) {
        checkKeyAbsent("imei");
        params.put("imei", imei);
        return this;
    }

    public NewsRequest setSkinMode(SkinManager.SkinMode mode) {
        // "mode" is sent only as "night" for night mode. Any other skin mode leaves the key out
        // entirely.
        if (mode == SkinManager.SkinMode.NIGHT_MODE) {
            checkKeyAbsent("mode");
            params.put("mode", "night");
        }
        return this;
    }

    public NewsRequest setFontSize(int fontSize) {
        checkKeyAbsent("fontsize");
        params.put("fontsize", fontSize);
        return this;
    }

    public NewsRequest setRefer(String refer) {
        checkKeyAbsent("refer");
        params.put("refer", refer);
        return this;
    }

    public NewsRequest setPhone(int phoneMode) {
        checkKeyAbsent("phone");
        params.put("phone", phoneMode);
        return this;
    }

    public NewsRequest setSimpleJson(int simplejonMode) {
        checkKeyAbsent("simplejson");
        params.put("simplejson", simplejonMode);
        return this;
    }

    public NewsRequest buildContentRequest(Context context, String url, String topic, String label,
                                 String from, String refer,
                                 String listid, String docid,
                                 String ltrans, String dtrans, int newstag) {
        // Only the content request sets the scheme here; the other requests use whatever scheme
        // the builder already holds.
        setScheme("https://");
        // The host comes from DomainConfig by index: content uses 4, video 6, ban 1, channel list
        // 3 and blacklist 2.
        setUrl(DomainConfig.getDomain(4));
        addCommonParams(context);
        putInt("words", 1);
        putString("cmd", "getcontent");
        setSkinMode(SkinManager.getSkinMode());
        setFontSize(SkinManager.getFontSize());
        // The "url" parameter carries the article address, which is separate from setUrl, which
        // chooses the request host.
        setUrl2(url);
        setTopic(topic);
        setLabel(label);
        setFrom(from);
        setRefer(refer);
        putString("listid", listid);
        putString("docid", docid);

        putInt("ad", 2);
        putInt("newstag", newstag);

        // The phone model, base-station id and Android id are added only to content requests.
        putString("pn", DeviceUtils.getPhoneModel());
        putInt("jcid", CellUtils.getBaseStationId());
        putString("aid", DeviceUtils.getAndroidId(context));

        // ltrans and dtrans are sent only when they are non-null and non-empty; otherwise the keys
        // are left out.
        if (!TextUtils.isEmpty(ltrans)) {
            putString("ltrans", ltrans);
        }
        if (!TextUtils.isEmpty(dtrans)) {
            putString("dtrans", dtrans);
        }
        return this;
    }

    public NewsRequest buildVideoRequest(
            Context context,
            String url,
            int at,
            String about,
            String label,
            String listid,
            String docid,
            String ltrans,
            String dtrans) {
        setUrl(DomainConfig.getDomain(6));
        addCommonParams(context);
        putString("cmd", "playvideo");
        // Video requests send a fixed topic instead of taking one from the caller.
        setTopic("\u89c6\u9891");
        putInt("playtype", 0);
        putInt("at", at);
        setUrl2(url);
        putInt("action", 0);
        putString("about", about);
        setLabel(label);
        putString("listid", listid);
        putString("docid", docid);

        // As in the content request, empty or null ltrans and dtrans values are omitted.
        if (!TextUtils.isEmpty(ltrans)) {
            putString("ltrans", ltrans);
        }
        if (!TextUtils.isEmpty(dtrans)) {
            putString("dtrans", dtrans);
        }
        return this;
    }

    public NewsRequest buildBanRequest(
            Context context,
            String url,
            String rz,
            String froms,
            String complaints) {
        setUrl(DomainConfig.getDomain(1));
        addCommonParams(context);
        putString("cmd", "bannews");
        putString("rz", rz);
        putString("froms", froms);
        putString("complaints", complaints);
        // The reported article goes into "url", next to the reason and complaint text.
        setUrl2(url);
        return this;
    }

    public NewsRequest buildChannelListRequest(Context context) {
        setUrl(DomainConfig.getDomain(3));
        addCommonParams(context);
        putString("cmd", "getchlist");
        return this;
    }

    public NewsRequest buildBlacklistRequest(Context context, int lastindex) {
        setUrl(DomainConfig.getDomain(2));
        addCommonParams(context);
        putString("cmd", "blacklist");
        // The caller's lastindex is passed through unchanged, so the server can continue the
        // blacklist from that position.
        putInt("lastindex", lastindex);
        return this;
    }

    // Parameters describing the device and client, shared by every request
    public NewsRequest addCommonParams(Context context) {
        String h = String.valueOf(DeviceUtils.getScreenHeight(context));
        String imei = DeviceUtils.getImei(context);
        String v = DeviceUtils.getAppVersion(context);
        String r = DeviceUtils.getResolution();
        String r1 = DeviceUtils.getDensity();
        // "api" is filled with NewsDataManager.PRELOAD_COUNT rather than a per-request value.
        setApi(NewsDataManager.PRELOAD_COUNT);
        // The screen height is sent as a string, converted above with String.valueOf.
        setScreenHeight(h);
        setImei(imei);
        setPhone(1);
        setSimpleJson(1);
        putString("v", v);
        putString("r", r);
        putString("r1", r1);
        putString("mid", DeviceIdentity.getMid());
        putString("xid", DeviceIdentity.getXid());
        putString("sys", "android");
        putInt("clab", CloudConfigs.getInt(CloudConfigIndex.LAB_RES));
        putString("pkg", MainGlobals.getContext().getPackageName());

        // Further device fields are written straight into params by DeviceUtils, so they do not go
        // through checkKeyAbsent.
        DeviceUtils.addDeviceParams(MainGlobals.getContext(), params);

        return this;
    }

}
