/*
 * Drives a single download from one button. Tapping it starts the download through the app's
 * DownloadManager or, once a download item is known, offers the action that fits its status: retry
 * or delete on failure, resume or delete when paused, pause or cancel while running, and open when
 * done. Progress arrives through DownloadObserver, whose onItemChanged callback stores the latest
 * item and rewrites the button and status text. onCreate registers the observer listener and a
 * broadcast receiver and starts DownloadService, and onDestroy unregisters both. The dialog
 * listeners act on whatever item is stored at the moment they are tapped.
 */
package app.search.sogou.sgappsearch.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.download.DownloadService;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.common.utils.ToastUtil2;
import app.search.sogou.sgappsearch.model.DownloadItem;

import com.umeng.message.PushAgent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;

public class DownloadActivity extends Activity implements View.OnClickListener, DownloadObserver.Listener{

    private static final String TAG = "DownloadActivity";
    /**
     * Created in onCreate from the content resolver and package name; every enqueue, pause,
     * resume, restart and remove goes through it.
     */
    private DownloadManager downloadManager;
    private Button qqButton;
    private TextView qqStatusView;
    private BroadcastReceiver downloadReceiver;
    private final String downloadUrl = "http://wap.appsearch.example/app/redir.jsp?appdown=1&u=0Gd8piB6093-W-QPHXpNcQJvLH6U5CYdWOmKBYdEfwLN6dJHIa_ZhQ..&wapgameid=-2942590212281033444&w=1901";
    /**
     * Last item reported to onItemChanged, or null until the first report; onClick and every
     * dialog listener read it.
     */
    private DownloadItem downloadItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        PushAgent.getInstance(this).onAppStart();
        // Registered before the service starts and removed again in onDestroy, so the observer
        // stops calling back into a destroyed activity.
        DownloadObserver.getInstance(this).addListener(this);
        startDownloadService();
        downloadManager = new DownloadManager(getContentResolver(), getPackageName());
        qqButton = (Button) findViewById(R.id.download_qq);
        qqButton.setOnClickListener(this);
        qqStatusView = (TextView) findViewById(R.id.download_qq_tv);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ToastUtil2.showToast(DownloadActivity.this, "download clicked");
            }
        };
        // Only shows a toast when a download notification is clicked; onDestroy must unregister
        // it, as it does, or the activity leaks the receiver.
        this.registerReceiver(downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"));
    }

    @Override
    protected void onDestroy() {
        this.unregisterReceiver(downloadReceiver);
        DownloadObserver.getInstance(this).removeListener(this);
        super.onDestroy();
    }

    private void startDownloadService(){
        Intent intent = new Intent();
        intent.setClass(this, DownloadService.class);
        startService(intent);
    }

    /**
     * Picks one of two remove overloads: a finished (successful or failed) download whose local
     * file lies under external storage goes through the array form, and every other case through
     * the single-id form.
     */
    private void removeDownload(){
        // successful or failed
        final boolean isComplete = downloadItem.mStatus == 8 ||
                downloadItem.mStatus == 16;
        final String localUri = downloadItem.mLocalUri;
        if (isComplete && localUri != null &&  Uri.parse(localUri).getPath().startsWith(Environment.
                getExternalStorageDirectory().getPath())){
            downloadManager.remove(new long[]{downloadItem.mId});
        }else{
            downloadManager.remove(downloadItem.mId);
        }
    }
    @Override
    public void onClick(View v) {
        // Because onItemChanged stores every reported item, this acts on whichever download
        // changed last; any status outside the listed cases starts a new download.
        if (downloadItem != null){
            Logger.v(TAG, "check download status");
            //check download status, do corresponding action
            switch (downloadItem.mStatus){
                case 16: // failed
                    showErrorDialog(getErrorMessage(downloadItem.mReason));
                    break;
                case 4: // paused
                    // isWaitingForNetwork checks for reason 3; that case gets a keep-queued or
                    // remove dialog, while any other pause reason gets the resume or delete
                    // dialog.
                    if (isWaitingForNetwork()){//暂停并等待网络，表现为可点击状态(排队)
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.dialog_title_queued_body)
                                .setMessage(R.string.dialog_queued_body)
                                .setPositiveButton(R.string.keep_queued_download, null)
                                .setNegativeButton(R.string.remove_download, createCancelListener())
                                .show();
                    }else{//用户请求暂停
                        showQueuedDialog();
                    }
                    break;
                case 2: // running
                case 1: // pending
                    showRunningDialog();
                    break;
                case 8: // successful
                    openDownloadedFile();
                    break;
                default:
                    enqueueDownload(downloadUrl, "com.tecent.qq");
            }
        }else{
            Logger.v(TAG, "start new download");
            enqueueDownload(downloadUrl, "com.tecent.qq");
        }
    }

    /**
     * Maps a failure reason code to a message, and the space and file-exists cases also check
     * where the stored item's file lives. For example, reason 1006 with a file URI under external
     * storage gives the external-space message, while any other location gives the cache-space
     * message. Unknown reasons fall back to the generic failure text.
     */
    private String getErrorMessage(int reason) {
        switch (reason){
            case 1006: // insufficient space
                if (isExternalUri(downloadItem.mLocalUri)){
                    return getString(R.string.dialog_insufficient_space_on_external);
                }
                return getString(R.string.dialog_insufficient_space_on_cache);
            case 1007: // device not found
                return getString(R.string.dialog_media_not_found);
            case 1008: // cannot resume
                return getString(R.string.dialog_cannot_resume);
            case 1009: // file already exists
                if (isExternalUri(downloadItem.mLocalUri)){
                    return getString(R.string.dialog_file_already_exists);
                }
                return getFailedMessage();
            default:
                return getFailedMessage();
        }
    }

    private String getFailedMessage() {
        return getString(R.string.dialog_failed_body);
    }

    /**
     * True only for a file-scheme URI whose path starts with the external storage directory, and
     * null gives false. For example, a content-scheme URI is false even if it points at the same
     * file.
     */
    private boolean isExternalUri(String uriString) {
        if (uriString == null) {
            return false;
        }
        Uri uri = Uri.parse(uriString);
        return uri.getScheme().equals("file")
                && uri.getPath().startsWith(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Opening a read descriptor and closing it at once only proves the file is still there: a
     * FileNotFoundException skips the viewer and shows the missing-file dialog instead. If no app
     * handles the MIME type, a toast is shown.
     */
    private void openDownloadedFile() {
        Uri localUri = Uri.parse(downloadItem.mLocalUri);

        try {
            // have a look if the file can be opened, by opening the downloaded file
            ParcelFileDescriptor input = getContentResolver().openFileDescriptor(localUri, "r");
            try {
                input.close();
            } catch (IOException exc) {
            }

            // start the normal viewer for that kind of file
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(localUri, downloadItem.mMimeType);
            // Read permission is granted so the viewer app can open the URI, and the viewer is
            // started in a new task.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exc) {
                Toast.makeText(this, R.string.download_no_application_title,
                        Toast.LENGTH_LONG).show();
            }
        } catch (FileNotFoundException exc) {
            Log.d(TAG, "Failed to open download " + downloadItem.mId, exc);
            showErrorDialog(getString(R.string.dialog_file_missing_body));
        }
    }

    /**
     * Shared by failed downloads and missing files: the negative button removes the download and
     * the positive one asks the manager to restart it.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_not_available).setMessage(message)
                .setNegativeButton(R.string.delete_download, createCancelListener())
                .setPositiveButton(R.string.retry_download, createRetryListener())
                .show();
    }

    private DialogInterface.OnClickListener createRetryListener() {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downloadManager.restartDownload(downloadItem.mId);
            }
        };
    }

    private boolean isWaitingForNetwork() {
        return downloadItem.mReason == 3;
    }

    /**
     * The destination is the public Downloads directory with an empty file name, and the package
     * name is stored as the description. onItemChanged matches on that description to decide
     * whether to update the QQ views.
     */
    private void enqueueDownload(String url, String packageName){
        Uri uri = Uri.parse(url);
        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "");
        request.setDescription(packageName);
        downloadManager.enqueue(request);
    }

    /**
     * Runs for every item the observer reports and always replaces the stored item, even when its
     * description does not match and nothing on screen changes.
     */
    @Override
    public void onItemChanged(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
        Logger.v(TAG, "downloadChanged " +
                "item:"+downloadItem.mId +
                " mPackageName:"+downloadItem.mDescription +
                " mCurrentBytes:"+downloadItem.mCurrentBytes +
                " mTotalBytes:" +downloadItem.mTotalBytes+
                " mStatus:"+downloadItem.mStatus);
        String percent = "error";
        if (downloadItem.mTotalBytes > 0){
            // The ratio is rounded half up to two decimals, then scaled to a percent: 1234 of 5000
            // bytes gives 0.2468, which rounds to 0.25 and is shown as "25.00 %". A total of zero
            // or less leaves the text as "error".
            BigDecimal ratio = new BigDecimal(downloadItem.mCurrentBytes).divide(new BigDecimal(downloadItem.mTotalBytes), 2, BigDecimal.ROUND_HALF_UP);
            BigDecimal result = ratio.multiply(new BigDecimal(100));
            percent = result+" %";
        }
        String info = "ID:"+downloadItem.mId+" packageName:"+ downloadItem.mDescription+
                " percent:"+percent+
                " status:"+downloadItem.mStatus;
        if ("com.tecent.qq".equals(downloadItem.mDescription)){
            qqButton.setText("QQ"+getStatusText(downloadItem.mStatus));
            qqStatusView.setText(info);
        }
    }

    /**
     * Uses the same status codes as onClick, and any other code yields the literal "unknown".
     */
    public String getStatusText(int statusCode) {
        String text;
        switch (statusCode) {
            case 1:
                text = getResources().getString(R.string.download_status_pending);
                break;
            case 2:
                text= getResources().getString(R.string.download_status_running);
                break;
            case 4:
                text = getResources().getString(R.string.download_status_paused);
                break;
            case 8:
                text = getResources().getString(R.string.download_status_successful);
                break;
            case 16:
                text = getResources().getString(R.string.download_status_failed);
                break;
            default:
                text = "unknown";
                break;
        }
        return text;
    }
    /**
     * Removal notices are ignored; the screen changes only through onItemChanged.
     */
    @Override
    public void onDownloadRemoved(String filepath) {

    }


    private void showRunningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.download_running).setMessage(R.string.dialog_running_body)
                .setNegativeButton(R.string.cancel_running_download, createCancelListener())
                .setPositiveButton(R.string.pause_download, createPauseListener())
                .show();
    }

    /**
     * Like the other listener factories, this reads downloadItem when the button is tapped, so it
     * acts on the item stored at that moment rather than the one stored when the dialog was built.
     */
    private DialogInterface.OnClickListener createPauseListener() {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downloadManager.pauseDownload(downloadItem.mId);
            }
        };
    }

    private DialogInterface.OnClickListener createCancelListener() {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                removeDownload();
            }
        };
    }
    /**
     * Shown for a pause that is not waiting on the network, offering delete or resume.
     */
    private void showQueuedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.download_queued).setMessage(R.string.dialog_paused_body)
                .setNegativeButton(R.string.delete_download, createCancelListener())
                .setPositiveButton(R.string.resume_download, createResumeListener())
                .show();
    }

    private DialogInterface.OnClickListener createResumeListener() {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downloadManager.resumeDownload(downloadItem.mId);
            }
        };
    }

    @Override
    public void onItemDeleted(DownloadItem downloadItem) {

    }
}
