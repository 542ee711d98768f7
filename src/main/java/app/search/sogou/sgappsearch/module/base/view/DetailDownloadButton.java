/*
 * Renders a download action for one app detail: a text button over a progress bar whose label,
 * colours and click listener follow the app's state. setDetailInfo stores the Detail, draws the
 * first state through updateButtonState and registers with DownloadObserver; release unregisters.
 * Installed apps show open, apps with a tracked DownloadItem show running, paused, complete or
 * failed states, and anything else shows download. Observer callbacks post numbered Messages to
 * mainHandler instead of touching views, and each drawn state installs the click listener matching
 * its label.
 */
package app.search.sogou.sgappsearch.module.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.search.sogou.sgappsearch.NetworkDialogHelper;
import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.network.NetworkStatus;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.common.wedget.NetworkDialog;
import app.search.sogou.sgappsearch.model.Detail;
import app.search.sogou.sgappsearch.model.DownloadItem;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;

import java.io.FileNotFoundException;
import java.io.IOException;

public class DetailDownloadButton extends FrameLayout implements DownloadObserver.Listener {

    /**
     * Built per button in init from the application's content resolver and package name; every
     * start, pause, resume and restart goes through it.
     */
    public DownloadManager downloadManager;

    private TextView actionText;
    private ProgressBar progressBar;

    public LayoutInflater inflater;

    // Item Data
    public Detail detail;

    /**
     * Application context taken in init; setDetailInfo and release pass this same object to
     * DownloadObserver.getInstance.
     */
    private Context appContext;

    /**
     * Undoes the addListener in setDetailInfo; call it when the owning screen is torn down so no
     * further callbacks are posted for this view. appContext is set in init, so the check passes
     * for any constructed button.
     */
    public void release() {
        if (appContext != null) {
            Logger.v("DETAIL", "DetailFragment onDestory release");
            DownloadObserver.getInstance(appContext).removeListener(this);
        }
    }

    public DetailDownloadButton(Context context) {
        super(context);
        init();
    }

    public DetailDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailDownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all three constructors. The button starts with the download click handler, which
     * does nothing while detail is still null.
     */
    private void init() {
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the inflated root's layout_ attributes are not applied; addView below
        // gives it this FrameLayout's default params.
        View viewGroup = inflater.inflate(R.layout.detail_download_button,null);
        this.appContext = getContext().getApplicationContext();
        downloadManager = new DownloadManager(appContext.getContentResolver(), appContext.getPackageName());
        actionText = (TextView)viewGroup.findViewById(R.id.download_text);
        progressBar = (ProgressBar)viewGroup.findViewById(R.id.download_progress);
        actionText.setOnClickListener(getStartDownloadClickHandler());
        addView(viewGroup);
    }

    /**
     * Must run before updateButtonState can be used, since that method reads detail; pair each
     * call with release.
     */
    public void setDetailInfo(Detail detail) {
        this.detail = detail;
        updateButtonState();
        DownloadObserver.getInstance(appContext).addListener(this);
    }

    @Override
    public boolean performClick() {
        // Routes a click on the whole button to whichever listener actionText currently holds.
        return actionText.performClick();
    }

    /**
     * Needs detail set. Installation wins over any tracked download; otherwise a
     * DownloadObserver.items entry, keyed by package name, is copied into detail before drawing;
     * with neither the button offers a fresh download.
     */
    protected void updateButtonState() {
        if(LocalAppCenter.getInstance().hasInstalled(detail.packagename) != null) {
            actionText.setText(R.string.open);
            actionText.setOnClickListener(createOpenAppClickListener(detail.packagename));
        } else if (DownloadObserver.items.containsKey(detail.packagename)
                && DownloadObserver.items.get(detail.packagename)!=null) {
            detail.setDownloadItem(DownloadObserver.items.get(detail.packagename));
            updateDownloadView();
        } else {
            actionText.setText(R.string.download);
            actionText.setOnClickListener(getStartDownloadClickHandler());
        }
    }

    protected void updateDownloadView() {
        DownloadItem downloadItem = detail.getDownloadItem();
        Logger.v("listadapter", "updateDownloadView " + downloadItem.mTitle);
        // Status values other than 1, 2, 4, 8 and 16 change nothing, leaving the previous label
        // and listener.
        switch (downloadItem.mStatus) {
            // 等待或下载中
            case 1:
            case 2:
                showDownloadLayout();
                // Progress is updated only for a positive total; otherwise the bar keeps whatever
                // it last showed. The secondary value runs 5 above the primary one.
                if ((downloadItem.mTotalBytes != 0) && (downloadItem.mTotalBytes > 0)) {
                    progressBar.setProgress(FormatUtils.percentage(downloadItem.mCurrentBytes, downloadItem.mTotalBytes));
                    progressBar.setSecondaryProgress(FormatUtils.percentage(downloadItem.mCurrentBytes, downloadItem.mTotalBytes) + 5);
                }
                actionText.setText(R.string.pause_download);
                actionText.setOnClickListener(createPauseClickListener(downloadItem));
                break;

            // 已暂停
            case 4:
                Logger.v("listadapter", "updateDownloadView STATUS_PAUSED");
                showDownloadLayout();
                if ((downloadItem.mTotalBytes != 0) && (downloadItem.mTotalBytes > 0)) {
                    progressBar.setProgress(FormatUtils.percentage(downloadItem.mCurrentBytes, downloadItem.mTotalBytes));
                    progressBar.setSecondaryProgress(FormatUtils.percentage(downloadItem.mCurrentBytes, downloadItem.mTotalBytes) + 5);
                }
                actionText.setText(R.string.resume_download);
                actionText.setOnClickListener(createResumeClickListener(downloadItem));
                break;

            // 下载完成
            case 8:
                // Complete and failed states hide the progress bar and restore the regular button
                // look.
                showAppSizeLayout();
                actionText.setOnClickListener(createOpenFileClickListener(downloadItem));
                actionText.setText(R.string.notification_download_complete);
                break;

            // 下载失败
            case 16:
                showAppSizeLayout();
                actionText.setText(R.string.retry_download);
                actionText.setOnClickListener(createRetryClickListener(downloadItem));
                break;
        }
    }

    protected void showDownloadLayout() {
        Logger.v("listadapter", "updateDownloadView showDownloadLayout");

        // Running and paused states show the progress bar and switch actionText to the item
        // colours.
        actionText.setTextColor(getResources().getColor(R.color.item_state_color));
        actionText.setBackgroundColor(getResources().getColor(R.color.common_item_background_color));
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void showAppSizeLayout() {
        Logger.v("listadapter", "updateDownloadView showAppSizeLayout");
        actionText.setBackgroundResource(R.drawable.common_button_bg);
        actionText.setTextColor(Color.WHITE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Each click logs the docid first, then starts a download only when connected; with no
     * connection nothing else happens. Network type 6 asks for confirmation first, and only
     * confirm disables the other setting and starts.
     */
    protected View.OnClickListener getStartDownloadClickHandler() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail != null) {
                    EventLogger.logDocShare(getContext(),detail.docid);
                    if (NetworkStatus.getInstance().isConnected()) {
                        if (NetworkStatus.getNetworkType(view.getContext()) == 6) {
                            NetworkDialogHelper.showNetworkDialog(view.getContext(), new NetworkDialog.CancelListener() {
                                @Override
                                public void confirm() {
                                    AppSettings.getInstance().disableOtherSetting();
                                    // The new item holds only the id and package name; status and
                                    // sizes arrive through later onItemChanged callbacks, which
                                    // match on that package name.
                                    DownloadItem item = new DownloadItem();
                                    item.mId = startDownload(detail.download_url, detail.packagename,
                                            detail.name, detail.logo_url, detail.docid);
                                    item.mDescription = detail.packagename;
                                    detail.setDownloadItem(item);
                                }

                                @Override
                                public void cancel() {}
                            });
                        }
                        else {
                            DownloadItem item = new DownloadItem();
                            item.mId = startDownload(detail.download_url, detail.packagename,
                                    detail.name, detail.logo_url, detail.docid);
                            item.mDescription = detail.packagename;
                            detail.setDownloadItem(item);
                        }
                    }
                }
            }
        };
    }

    /**
     * Turns "&amp;" back into "&" before parsing. The description holds the package name, which
     * onItemChanged and onItemDeleted match against mDescription. The title joins name, logo URL
     * and docid with ';'. Example: "Maps", "L", "7" give "Maps;L;7".
     */
    protected long startDownload(String url, String packagename, String name, String logo_url, String docid) {
        url = url.replace("&amp;", "&");
        Uri uri = Uri.parse(url);
        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "");
        request.setDescription(packagename);
        request.setTitle(name + ";" + logo_url + ";" + docid);
        // This id is what the pause, resume, retry and restart listeners later send back to
        // downloadManager.
        long downloadId = downloadManager.enqueue(request);
        return downloadId;
    }

    /**
     * This and the next two listeners act on the id captured when the state was drawn and do not
     * redraw; the label changes only when an observer message or updateButtonState redraws it.
     */
    protected View.OnClickListener createRetryClickListener(final DownloadItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadManager.restartDownload(item.mId);
            }
        };
    }

    protected View.OnClickListener createResumeClickListener(final DownloadItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadManager.resumeDownload(item.mId);
            }
        };
    }

    protected View.OnClickListener createPauseClickListener(final DownloadItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadManager.pauseDownload(item.mId);
            }
        };
    }

    protected View.OnClickListener createOpenFileClickListener(final DownloadItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri localUri = Uri.parse(item.mLocalUri);

                // Opening and closing a descriptor only checks that the file can still be read. A
                // missing file offers a restart and skips opening; other I/O errors are only
                // logged and the open still goes ahead.
                try {
                    appContext.getContentResolver().openFileDescriptor(localUri, "r").close();
                } catch (FileNotFoundException exc) {
                    showFileMissingDialog(item.mId, appContext.getResources().getString(R.string.dialog_file_missing_retry_body));
                    return;
                } catch (IOException exc) {
                    exc.printStackTrace();
                }

                SGSearchApplication.openDownloadedFile(item);
            }
        };
    }

    protected View.OnClickListener createOpenAppClickListener(final String packagename) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches by package name only; this listener is installed only when
                // LocalAppCenter reports the package as installed.
                SGSearchApplication.launchApp(packagename);
            }
        };
    }

    /**
     * Cancel just dismisses the dialog; the retry button restarts the download with the given id.
     */
    private void showFileMissingDialog(long id, String message) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.dialog_title_not_available)
                .setMessage(message)
                .setNegativeButton(R.string.cancel_running_download, null)
                .setPositiveButton(R.string.retry_download, createRestartListener(id))
                .show();
    }

    private DialogInterface.OnClickListener createRestartListener(final long id) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.v("notfound", "restart download id:" + id);
                downloadManager.restartDownload(id);
            }
        };
    }

    /**
     * Created with the no-argument Handler during construction, so it uses the looper of the
     * thread that builds this view. what 1 is a changed item, 2 a deleted item and 3 a removed
     * download.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                case 2:
                    handleDownloadMessage(message);
                    break;
                case 3:
                    handleRefreshMessage(message);
                    break;
            }
        }
    };

    /**
     * Only what 1 and 2 reach here, so obj is the posted DownloadItem.
     */
    private void handleDownloadMessage(Message message) {
        DownloadItem item = (DownloadItem)message.obj;
        switch (message.what) {
            // 下载项有变化
            case 1:
                // A changed item goes straight to updateDownloadView, skipping the installed check
                // in updateButtonState.
                detail.setDownloadItem(item);
                updateDownloadView();
                break;
            // 下载项被删除
            case 2:
                // After deletion updateButtonState re-reads the installed state and the observer
                // map, falling back to the download label.
                detail.setDownloadItem(null);
                updateButtonState();
                break;
        }
    }

    /**
     * The message content is unused; the whole state is simply re-read.
     */
    private void handleRefreshMessage(Message message) {
        updateButtonState();
    }

    @Override
    public void onItemChanged(DownloadItem item) {
        // Matches by package name because startDownload stores it as the request description;
        // items for other apps are dropped here.
        if (detail != null && detail.packagename.equals(item.mDescription)) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = item;
            mainHandler.sendMessage(message);
        }
    }

    @Override
    public void onDownloadRemoved(String pkg) {
        // Posts what 3; the package name rides along in obj, but handleRefreshMessage does not
        // read it.
        if (detail != null && detail.packagename.equals(pkg)) {
            Message message = Message.obtain();
            message.what = 3;
            message.obj = pkg;
            mainHandler.sendMessage(message);
        }
    }

    @Override
    public void onItemDeleted(DownloadItem item) {
        // Deletions post what 2, which clears the stored item before redrawing.
        if (detail != null && detail.packagename.equals(item.mDescription)) {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = item;
            mainHandler.sendMessage(message);
        }
    }
}
