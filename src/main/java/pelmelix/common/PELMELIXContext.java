package pelmelix.common;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import pelmelix.common.utils.LogUtil;

/**
 * Holds the application context, the service class and the settings of the SDK. init starts the
 * service when auto connection is on.
 */
public final class PELMELIXContext {
    private static Context applicationContext;
    private static Class<? extends TMSService> serviceClass;
    private static Map<String, String> settings = new HashMap<>();
    private static boolean autoConnection;

    private PELMELIXContext() {
    }

    public static boolean init(Context context, Class<? extends TMSService> service, ITMSApplicaionConfig config) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        serviceClass = service;
        if (config != null) {
            settings = config.config(new HashMap<>(settings));
        }
        if (autoConnection && service != null) {
            applicationContext.startService(new Intent(applicationContext, service));
        }
        return true;
    }

    public static void setPELMELIXLogEnable(boolean enable) {
        LogUtil.setEnabled(enable);
    }

    public static void setAutoConnectionSwitch(boolean on) {
        autoConnection = on;
    }

    static boolean isAutoConnection() {
        return autoConnection;
    }

    static Class<? extends TMSService> getServiceClass() {
        return serviceClass;
    }

    public static Context getApplicaionContext() {
        return applicationContext;
    }
}
