package com.evrovan.novel.loginsdk.listener;

import com.evrovan.novel.loginsdk.PlatformType;

/**
 * The outcome of a share to a platform.
 */
public interface ShareListener {
    void onComplete(PlatformType type);

    void onError(PlatformType type, String message);

    void onCancel(PlatformType type);
}
