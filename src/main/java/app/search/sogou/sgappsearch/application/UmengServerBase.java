package app.search.sogou.sgappsearch.application;

import android.content.Context;

import anet.channel.strategy.dispatch.HttpDispatcher;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.evrovan.commonlib.net.ServerBase;
import com.umeng.message.PushAgent;

/**
 * server.base for the Umeng push SDK, which keeps its hosts in its own jars: where the setting is given, the
 * HTTP-DNS schedule list it reads from its preferences names this machine, and its AMDC host lookups and HTTP-DNS
 * queries are switched off, so the SDK's names go to plain DNS lookups. Unset, the SDK stands as it is.
 */
final class UmengServerBase {

    private UmengServerBase() {
    }

    /** Called before UMConfigure.init; creates the PushAgent early, which the app makes right after. */
    static void apply(Context context) {
        if (System.getProperty(ServerBase.PROPERTY) == null) {
            return;
        }
        context.getSharedPreferences("httpdns_config_cache", Context.MODE_PRIVATE).edit()
                .putString("httpdns_server_ips", "127.0.0.1")
                .putLong("schedule_center_last_request_time", System.currentTimeMillis()).commit();
        HttpDispatcher.getInstance().setEnable(false);
        PushAgent.getInstance(context);
        HttpDns.getService(context, null).setDegradationFilter(new DegradationFilter() {
            @Override
            public boolean shouldDegradeHttpDNS(String host) {
                return true;
            }
        });
    }
}
