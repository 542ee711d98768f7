/*
 * Base for per-platform login handlers. Every method has an empty body, so a subclass overrides
 * only the steps it supports and calls to the rest do nothing.
 */
package com.evrovan.novel.loginsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrovan.novel.loginsdk.listener.AuthListener;
import com.evrovan.novel.loginsdk.listener.ShareListener;
import com.evrovan.novel.loginsdk.share_media.IShareMedia;

public abstract class SSOHandler {

    public void onCreate(Context context, PlatformConfig.Platform config){}
    public void authorize(Activity activity, AuthListener listener){}
    public void share(Activity activity, IShareMedia shareMedia, ShareListener listener){}
    /**
     * Empty by default; a handler that starts another activity overrides this to receive that
     * activity's result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){}

}
