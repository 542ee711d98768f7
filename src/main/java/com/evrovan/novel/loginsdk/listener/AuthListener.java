package com.evrovan.novel.loginsdk.listener;

import com.evrovan.novel.loginsdk.PlatformType;

/**
 * The outcome of a sign-in with a platform: the passport JSON, the user name and the sgid.
 */
public interface AuthListener {
    void onComplete(PlatformType type, String json, String username, String sgid);

    void onError(PlatformType type, int errcode, String errMsg);

    void onCancel(PlatformType type);
}
