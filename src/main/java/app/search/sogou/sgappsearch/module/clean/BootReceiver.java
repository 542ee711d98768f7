/*
 * Boot broadcast receiver whose handling is entirely that of TMSBootReceiver; the override only
 * calls the superclass.
 */
package app.search.sogou.sgappsearch.module.clean;

import android.content.Context;
import android.content.Intent;

import pelmelix.common.TMSBootReceiver;

public final class BootReceiver extends TMSBootReceiver {

    @Override
    public void doOnRecv(Context context, Intent intent) {
        super.doOnRecv(context, intent);
    }
}
