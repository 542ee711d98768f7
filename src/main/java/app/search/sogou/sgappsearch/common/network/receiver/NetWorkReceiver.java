/*
 * A broadcast receiver that, for any intent it is registered for, asks the shared NetworkStatus
 * instance to re-read the network state from the given context.
 */
package app.search.sogou.sgappsearch.common.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.search.sogou.sgappsearch.common.network.NetworkStatus;

public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        NetworkStatus.getInstance().refreshNetworkState(context);

    }
}
