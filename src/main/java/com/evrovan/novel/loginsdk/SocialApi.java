package com.evrovan.novel.loginsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrovan.novel.loginsdk.listener.AuthListener;
import com.evrovan.novel.loginsdk.listener.ShareListener;
import com.evrovan.novel.loginsdk.share_media.IShareMedia;

import java.util.EnumMap;
import java.util.Map;

/**
 * Sign-in and share through a platform's SSOHandler (the platform SDKs' stand-in). A platform without a handler
 * reports an error.
 */
public class SocialApi {
    private static SocialApi instance;
    private final Map<PlatformType, SSOHandler> handlers = new EnumMap<>(PlatformType.class);

    private SocialApi(Context context) {
        for (PlatformType type : PlatformType.values()) {
            handlers.put(type, new StandInSSOHandler(type));
        }
    }

    public static synchronized SocialApi get(Context context) {
        if (instance == null) {
            instance = new SocialApi(context.getApplicationContext());
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, PlatformType type, AuthListener listener) {
        SSOHandler handler = handlers.get(type);
        if (handler == null) {
            listener.onError(type, -1, "不支持的登录方式");
        } else {
            handler.authorize(activity, listener);
        }
    }

    public void doShare(Activity activity, PlatformType type, IShareMedia media, ShareListener listener) {
        SSOHandler handler = type == null ? null : handlers.get(type);
        if (handler == null) {
            listener.onError(type, "不支持的分享方式");
        } else {
            handler.share(activity, media, listener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SSOHandler handler : handlers.values()) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }
}
