package app.search.sogou.sgappsearch.common.wedget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before a download on a mobile network: confirm goes on with it, cancel drops it.
 */
public class NetworkDialog {

    public interface CancelListener {
        void confirm();

        void cancel();
    }

    private final AlertDialog.Builder builder;
    private CancelListener cancelListener;

    public NetworkDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public NetworkDialog setMessage(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public NetworkDialog setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public void show() {
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelListener != null) {
                    cancelListener.confirm();
                }
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
            }
        }).show();
    }
}
