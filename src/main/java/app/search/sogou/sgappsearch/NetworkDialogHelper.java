/*
 * Shows a NetworkDialog in the given context, with the APP_ID_QQ string as its message and the
 * caller's cancel listener attached.
 */
package app.search.sogou.sgappsearch;

import android.content.Context;

import app.search.sogou.sgappsearch.common.wedget.NetworkDialog;

public class NetworkDialogHelper {
    public static void showNetworkDialog(Context context, NetworkDialog.CancelListener cancelListener){
        new NetworkDialog(context).setMessage(R.string.APP_ID_QQ).setCancelListener(cancelListener).show();
    }
}
