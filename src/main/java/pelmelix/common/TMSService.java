package pelmelix.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import pelmelix.common.utils.LogUtil;

/**
 * The SDK's background service. The app declares a subclass (SecureService) and hands its class to
 * PELMELIXContext.init, which starts it. It keeps the process alive while the SDK works; it offers
 * no binding.
 */
public class TMSService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("TMSService", "created");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtil.d("TMSService", "started " + startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
