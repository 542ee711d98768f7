/*
 * Stand-in for the platform sign-in and share SDKs (QQ, WeChat, the passport), which are outside code that cannot be
 * had and are not rebuilt. Signing in asks nothing: the platform's account is this device on that platform, and
 * the app's own login API (LoginApi, through server.base) verifies it and answers the passport user. A share is
 * kept as the last one of its platform and reported done.
 */
package com.evrovan.novel.loginsdk;

import android.app.Activity;

import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.novel.loginsdk.http.LoginApi;
import com.evrovan.novel.loginsdk.listener.AuthListener;
import com.evrovan.novel.loginsdk.listener.ShareListener;
import com.evrovan.novel.loginsdk.share_media.IShareMedia;
import com.evrovan.novel.loginsdk.utils.NetUtils;

import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

public class StandInSSOHandler extends SSOHandler {
    /** The last media shared to each platform. */
    public static final Map<PlatformType, IShareMedia> SHARED = new EnumMap<>(PlatformType.class);

    private final PlatformType type;

    public StandInSSOHandler(PlatformType type) {
        this.type = type;
    }

    @Override
    public void authorize(Activity activity, final AuthListener listener) {
        String eid = null, cuuid = null, version = null;
        PlatformConfig.Platform config = PlatformConfig.getPlatformConfig(type);
        if (config instanceof PlatformConfig.Sogou) {
            PlatformConfig.Sogou c = (PlatformConfig.Sogou) config;
            eid = c.eid; cuuid = c.cuuid; version = c.versioncode;
        } else if (config instanceof PlatformConfig.QQ) {
            PlatformConfig.QQ c = (PlatformConfig.QQ) config;
            eid = c.eid; cuuid = c.cuuid; version = c.versioncode;
        } else if (config instanceof PlatformConfig.Weixin) {
            PlatformConfig.Weixin c = (PlatformConfig.Weixin) config;
            eid = c.eid; cuuid = c.cuuid; version = c.versioncode;
        }
        String account = type.name().toLowerCase() + "-" + DeviceUtils2.getImei();
        LoginApi.getInstance().thirdPartyLoginVerify(account, "", eid, cuuid, version, new NetUtils.HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject user = new JSONObject(result);
                    if (user.optInt("status", -1) != 0) {
                        listener.onError(type, user.optInt("status"), user.optString("msg"));
                        return;
                    }
                    listener.onComplete(type, result, user.optString("uniqname"), user.optString("sgid"));
                } catch (Exception e) {
                    listener.onError(type, -1, String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                listener.onError(type, code, message);
            }
        });
    }

    @Override
    public void share(Activity activity, IShareMedia shareMedia, ShareListener listener) {
        SHARED.put(type, shareMedia);
        listener.onComplete(type);
    }
}
