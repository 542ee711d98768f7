/*
 * Reports connectivity in two ways. A singleton caches Wi-Fi and mobile state until
 * refreshNetworkState runs again, and static helpers query ConnectivityManager live on each call.
 * isConnected and showNetworkToast read only the cached flags, so callers refresh first to get a
 * current answer.
 */
package app.search.sogou.sgappsearch.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.ToastUtil2;

/**
 * Singleton object which keeps the last refreshed connection state.
 */
public class NetworkStatus {
    private static NetworkStatus instance = new NetworkStatus();
    /**
     * Both flags start false, so isConnected reports no connection until the first successful
     * refresh.
     */
    private boolean wifiConnected;
    private boolean mobileConnected;

    public static NetworkStatus getInstance() {
        return instance;
    }

    private NetworkStatus() {
    }

    public void refreshNetworkState(Context context) {
        // If a lookup throws, for instance on a null NetworkInfo, any flag not yet assigned keeps
        // its earlier value.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            wifiConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            mobileConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        return wifiConnected || mobileConnected;
    }


    public void showNetworkToast(Context context) {
        if (!isConnected()) {
            ToastUtil2.showToast(context, R.string.generic_no_internet);
        } else {
            ToastUtil2.showToast(context, R.string.generic_has_internet);
        }
    }

    /**
     * 查看网络是否已连接或正在连接，
     *
     * @param context 上下文
     * @return true：已连接 ，false ：未连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // A CONNECTING network counts as available here, unlike getNetworkType, which
                    // requires the active network to be connected.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED || info[i].getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 返回当前网络类型
     *
     * @param context 上下文
     * @return 1：未连接，5：wifi，6：移动网络，0：其他
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // A network that exists but is not yet connected also gives 1; a connected type other than
        // Wi-Fi or mobile, such as ethernet, gives 0.
        if (activeNetInfo == null || !activeNetInfo.isConnected()) {
            return 1;
        }
        String name = activeNetInfo.getTypeName();
        if (name.equalsIgnoreCase("WIFI")) {
            return 5;
        } else if (name.equalsIgnoreCase("MOBILE")) {
            return 6;
        }

        return 0;
    }
}
