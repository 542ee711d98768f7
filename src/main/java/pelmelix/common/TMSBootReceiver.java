package pelmelix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the SDK's service again after the device boots, when auto connection is on.
 */
public class TMSBootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        doOnRecv(context, intent);
    }

    public void doOnRecv(Context context, Intent intent) {
        Class<? extends TMSService> service = PELMELIXContext.getServiceClass();
        if (service != null && PELMELIXContext.isAutoConnection()) {
            context.startService(new Intent(context, service));
        }
    }
}
