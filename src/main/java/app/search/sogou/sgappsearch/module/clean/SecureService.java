/*
 * Declares a service subclass of TMSService whose onCreate and onStart only pass straight to the
 * superclass.
 */
package app.search.sogou.sgappsearch.module.clean;

import android.content.Intent;

import pelmelix.common.TMSService;

public final class SecureService extends TMSService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
}
