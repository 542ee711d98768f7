package com.evrovan.udp.push.common;

import com.evrovan.commonlib.net.ServerBase;

/**
 * The push SDK's fixed settings and the hosts it talks to. Every host goes through {@link #url(String)}, so the
 * server.base setting can point the SDK at another machine.
 */
public class Constants {

    /** Debug builds log to logcat and keep the default crash handler. */
    public static final boolean DEBUG = false;

    /** The push server: the connection and every report go to paths under it (see ConnectionManager). */
    public static final String PUSH_URL = "https://push.acc.example/push/";

    /** The ping that counts messages (PingTask). */
    public static final String PING_URL = "https://ping.acc.example/pushsdk.gif?";

    public static String url(String url) {
        return ServerBase.rebase(url);
    }
}
