/*
 * Backs a RecyclerView list of AppInfo rows whose action button follows each app's download and
 * install state. Download events from the shared DownloadObserver arrive through the Listener
 * callbacks, become Messages, and are handled on the thread that built the adapter. There the
 * visible child whose tagged package name matches is found and its holder is redrawn. Binding
 * chooses between the download view (progress, pause, resume, install, retry) and the simple view
 * (open or download) from the row's DownloadItem, LocalAppCenter and DownloadObserver.items.
 * Button clicks enqueue, pause, resume or restart downloads through the DownloadManager, and
 * release detaches the adapter from the observer.
 */
package app.search.sogou.sgappsearch.module.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.NetworkDialogHelper;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.network.NetworkStatus;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.common.wedget.DownloadAvoidButton;
import app.search.sogou.sgappsearch.common.wedget.NetworkDialog;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.DownloadItem;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DownloadObserver.Listener {

    /**
     * Held by reference, not copied, so appendData and release change the caller's list; indexes
     * into it are the adapter positions stored in row tags.
     */
    protected List<AppInfo> dataList;
    /**
     * List whose visible children are searched for matching rows and whose context hosts the retry
     * dialog.
     */
    private RecyclerView recyclerView;
    private DownloadManager downloadManager;
    private OnDocidSelectedListener listener;
    /**
     * Optional; when unset, onDownloadStatusChanged falls back to recyclerView for its
     * scroll-state check.
     */
    private RecyclerView attachedRecyclerView;
    /**
     * Set only by the four-argument constructor; "update" and "rubbish" choose which event the
     * download button logs.
     */
    protected String mode;
    private   int itemLayoutId = R.layout.list_item;

    /**
     * Layout inflated for every row; ViewHolder looks up fixed view IDs in it, and any ID the
     * layout lacks leaves that field null.
     */
    public int getItemLayoutId() {
        return itemLayoutId;
    }

    /**
     * Unregisters from the shared DownloadObserver so no more callbacks reach this adapter, and
     * empties the data list, which is the caller's own list.
     */
    public void release() {
        if (dataList != null) {
            dataList.clear();
        }
        DownloadObserver.getSharedInstance().removeListener(this);
        listener = null;
        downloadManager = null;
    }

    /**
     * Told the docid of a row whose download button is tapped, before any network check.
     */
    public interface OnDocidSelectedListener {

        void onDocidSelected(String docid);
    }

    public void setListener(OnDocidSelectedListener listener) {
        this.listener = listener;
    }


    public void setAttachedRecyclerView(RecyclerView recyclerView) {
        this.attachedRecyclerView = recyclerView;
    }

    /**
     * A null list is ignored; otherwise rows are appended and the whole list rebinds, so dataList
     * must already be non-null.
     */
    public void appendData(List<AppInfo> list) {
        if (list != null) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Created with no Looper, so it runs on the thread that built the adapter and all view updates
     * happen there. Here what 1 comes from onItemChanged, 2 from onItemDeleted and 3 from
     * onDownloadRemoved.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                    onDownloadStatusChanged(msg);
                    break;
                case 3:
                    onPackageRemoved(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles a removed package by finding the visible row tagged with that package name, clearing
     * its AppInfo's DownloadItem and redrawing it as a simple row. Rows not attached to the list
     * are not touched here.
     */
    private void onPackageRemoved(Message msg) {
            Logger.v("localapp", "packageName:" + msg.obj + " remove");
            String packageName = (String) msg.obj;
            int childCount = recyclerView.getChildCount();
            int position = -1;
            int childIndex = -1;
            // If several children carry the same package name, the last one in child order wins.
            for (int i = 0; i < childCount; i++) {
                View view = recyclerView.getChildAt(i);
                if (view.getTag(R.id.tag_download_packagename) == null) {
                    continue;
                }
                if (packageName.equals((String) view.getTag(R.id.tag_download_packagename))) {
                    Logger.v("itemposition", "childIndex:" + i + " position:" + view.getTag(R.id.tag_adapter_position) + "scrollStatus:" + recyclerView.getScrollState());
                    // The adapter position that setItemTags stored when the row was bound.
                    position = (int) view.getTag(R.id.tag_adapter_position);
                    childIndex = i;
                }
            }

            // A value of -1 in either index means no visible row matched, so nothing is redrawn.
            if (position >= 0 &&  childIndex >= 0 && childIndex < recyclerView.getChildCount()) {
                ViewHolder holder = (ViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(childIndex));
                // The tag can outlive the data, for example after release empties the list, so the
                // position is bounds-checked.
                if(position < dataList.size()) {
                    dataList.get(position).setDownloadItem(null);
                    updateSimpleView(holder, dataList.get(position));
                }
            }
    }

    /**
     * Redraws the visible row whose package-name tag equals item.mDescription, which
     * enqueueDownload sets to the package name. With what 1 the row shows the item's download
     * state; with what 2 it is rebuilt from its AppInfo.
     */
    private void onDownloadStatusChanged(Message msg) {

            DownloadItem item = (DownloadItem) msg.obj;
            // Falls back to recyclerView when no separate list was attached, so the scroll check
            // below has a view to ask.
            if (attachedRecyclerView == null) {
                attachedRecyclerView = recyclerView;
            }

            Logger.v("downloaddelete", "checkUpdateDownloadStatus");
            // While the list is scrolling, updates whose item status is 2 are dropped without
            // touching any row.
            if (attachedRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && item.mStatus == 2) {
                Logger.v("downloaddelete", "checkUpdateDownloadStatus return");
                return;
            }
            Logger.v("updatestatus", "update:" + item);

            int childCount = recyclerView.getChildCount();
            int position = -1;
            int childIndex = -1;
            for (int i = 0; i < childCount; i++) {
                View view = recyclerView.getChildAt(i);
                if (view.getTag(R.id.tag_download_packagename) == null) {
                    continue;
                }
                String packageName = (String) view.getTag(R.id.tag_download_packagename);
                Logger.v("updatestatus", "tag packageName:" + packageName);
                if (packageName.equals(item.mDescription)) {
                    Logger.v("itemposition", "childIndex:" + i + " position:" + view.getTag(R.id.tag_adapter_position) + "scrollStatus:" + recyclerView.getScrollState());
                    position = (int) view.getTag(R.id.tag_adapter_position);
                    childIndex = i;
                }
            }

            if (position >= 0 && childIndex >= 0 && childIndex < recyclerView.getChildCount()) {
                ViewHolder holder = (ViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(childIndex));
                // Example: a match at position 5 with what 1 draws the item's progress, while what
                // 2 ignores the item and rebuilds from dataList.get(5), re-reading LocalAppCenter
                // and DownloadObserver.items.
                switch (msg.what) {
                    case 1:
                        updateDownloadView(holder, item);
                        break;
                    case 2: {
                        if (position < dataList.size()) {
                            updateSimpleView(holder, dataList.get(position));
                        }
                        break;
                    }
                    default:
                        break;
                }
            }else {
                Logger.v("downloaddelete", "checkUpdateDownloadStatus  position return");
            }
    }

    /**
     * Registers with the shared DownloadObserver at once; release is what unregisters it.
     */
    public ListAdapter(RecyclerView recyclerView, List<AppInfo> dataList, DownloadManager downloadManager) {
        this.dataList = dataList;
        this.recyclerView = recyclerView;
        this.downloadManager = downloadManager;
        DownloadObserver.getSharedInstance().addListener(this);
    }

    /**
     * Same as the three-argument form, and also stores the mode that picks the event logged on
     * download clicks.
     */
    public ListAdapter(RecyclerView recyclerView, List<AppInfo> dataList, DownloadManager downloadManager, String mode) {
        this(recyclerView, dataList, downloadManager);
        this.mode = mode;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position; onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(this.getItemLayoutId(), viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Fills the text and icon, makes the row open DetailActivity with its docid, tags the row,
     * then picks the button state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {

        final ViewHolder holder = (ViewHolder) itemHolder;
        final AppInfo info = dataList.get(position);
        holder.downloadCountText.setText(info.getDown_num() + "下载");
        holder.name.setText(info.name);
        // Falls back to detail when man_description is null or empty.
        if (!TextUtils.isEmpty(info.man_description)) {
            holder.descriptionText.setText(info.man_description);
        } else {
            holder.descriptionText.setText(info.detail);
        }
        holder.sizeText.setText(info.getKsize());
        holder.iconView.setImageURI(Uri.parse(info.logo_url));
        holder.actionButton.setOnClickListener(createDownloadClickListener(holder, info));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toDetail = new Intent(v.getContext(), DetailActivity.class);
                // NEW_TASK lets startActivity work from whatever context the view holds, including
                // one that is not an Activity.
                toDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                toDetail.putExtra("docid", info.docid);
                v.getContext().startActivity(toDetail);
            }
        });

        // Starts from the size layout; updateDownloadView swaps in the progress layout when the
        // state needs it.
        showAppSizeLayout(holder);
        // The download handlers find this row only through these tags.
        setItemTags(holder, info, position);

        // The row's own DownloadItem is shown only when the app is not installed and the observer
        // has no non-null item for the package. Otherwise updateSimpleView decides, preferring
        // installed, then the observer's item, then a plain download button.
        if (info.getDownloadItem() != null && LocalAppCenter.getInstance().hasInstalled(info.packagename) == null
                && DownloadObserver.items.get(info.packagename) == null) {
            updateDownloadView(holder, info.getDownloadItem());
        }else {
            updateSimpleView(holder, info);
        }
    }

    /**
     * Chooses the button from the current state: an installed app gets Open; otherwise a non-null
     * entry in DownloadObserver.items is shown as a download; otherwise the size line and a
     * Download button appear.
     */
    protected void updateSimpleView(ViewHolder holder, AppInfo info) {

        Logger.v("downloaditemsmap", info.packagename +" contains:"+DownloadObserver.items.containsKey(info.packagename)+ " isNull:"+(DownloadObserver.items.get(info.packagename) == null));

        if(LocalAppCenter.getInstance().hasInstalled(info.packagename) != null){
            Logger.v("downloaddelete", "checkUpdateDownloadStatus  updateSimpleView open!!!!!!!!!!!!!");

            holder.actionButton.setText(R.string.open);
            holder.actionButton.setOnClickListener(createOpenClickListener(info.packagename));
            holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.OPEN);
        }else if(DownloadObserver.items.containsKey(info.packagename) && DownloadObserver.items.get(info.packagename) != null){
            // Copies the observer's item onto the AppInfo so later binds and taps use it.
            info.setDownloadItem(DownloadObserver.items.get(info.packagename));
            Logger.v("downloaddelete", "checkUpdateDownloadStatus  updateSimpleView updateDownloadView!!!!!!!!!!!!!");
            updateDownloadView(holder, info.getDownloadItem());
        }else {
            Logger.v("downloaddelete", "checkUpdateDownloadStatus  updateSimpleView set download!!!!!!!!!!!!!");
            showAppSizeLayout(holder);
            holder.actionButton.setText(R.string.download);
            holder.actionButton.setOnClickListener(createDownloadClickListener(holder, info));
            holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.NORMAL);
        }
    }

    /**
     * Tags the row with its adapter position, package name and download id, which is null when
     * there is no DownloadItem. The handlers match on the package name and read the position back
     * as an int.
     */
    protected void setItemTags(ViewHolder holder, AppInfo info, int position){
        holder.itemView.setTag(R.id.tag_adapter_position, position);
        holder.itemView.setTag(R.id.tag_download_packagename, info.packagename);
        holder.itemView.setTag(R.id.tag_download_id, info.getDownloadItem() == null ? null : info.getDownloadItem().mId);
    }

    /**
     * The progress layout and the size layout are never both visible; this helper and
     * showAppSizeLayout swap them.
     */
    protected void showDownloadLayout(ViewHolder holder){
        Logger.v("listadapter","updateDownloadView showDownloadLayout");
        holder.sizeLayout.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.VISIBLE);
    }

    protected void showAppSizeLayout(ViewHolder holder){
        Logger.v("listadapter","updateDownloadView showAppSizeLayout");

        holder.sizeLayout.setVisibility(View.VISIBLE);
        holder.downloadLayout.setVisibility(View.GONE);
    }

    /**
     * Draws a DownloadItem by status: 1 and 2 show progress with a pause action, 4 shows progress
     * with a resume action, 8 shows the size line with an install action, and 16 shows it with a
     * retry action. Any other status leaves the row as it was.
     */
    protected void updateDownloadView(ViewHolder holder, DownloadItem item) {

        Logger.v("downloaditemsmap","updateDownloadView "+item);
        switch (item.mStatus) {
            case 1:
            case 2:
                showDownloadLayout(holder);

                holder.downloadedSizeText.setText(FormatUtils.formatSize(item.mCurrentBytes, true));
                holder.totalSizeText.setText("/" + FormatUtils.formatSize(item.mTotalBytes, true));
                // The bars are left unchanged when the total size is not positive. The secondary
                // bar is set five above the primary, so a percentage of 40 gives 45.
                if (item.mTotalBytes > 0) {
                    holder.downloadProgress.setProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes));
                    holder.downloadProgress.setSecondaryProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes) + 5);
                }
                holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.DOWNLOADING);
                holder.actionButton.setOnClickListener(createPauseClickListener(item));
                break;
            case 4:
                Logger.v("listadapter","updateDownloadView STATUS_PAUSED");

                showDownloadLayout(holder);
                holder.downloadedSizeText.setText(FormatUtils.formatSize(item.mCurrentBytes, true));
                holder.totalSizeText.setText("/" + FormatUtils.formatSize(item.mTotalBytes, true));
                if (item.mTotalBytes > 0) {
                    holder.downloadProgress.setProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes));
                    holder.downloadProgress.setSecondaryProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes) + 5);
                }
                holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.RESUME);
                holder.actionButton.setOnClickListener(createResumeClickListener(item));
                break;
            case 8:
                showAppSizeLayout(holder);
                holder.actionButton.setOnClickListener(createInstallClickListener(item));
                holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.INSTALL);
                break;
            case 16:
                showAppSizeLayout(holder);
                holder.actionButton.setOnClickListener(createRetryClickListener(item));
                holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.FAILED);
                break;
            default:

                break;

        }
    }


    /**
     * Reads dataList directly; after release empties it the list shows zero rows.
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Each observer callback only posts a Message with its payload, and the view work runs later
     * in mainHandler.
     */
    @Override
    public void onItemChanged(DownloadItem item) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = item;
        mainHandler.sendMessage(msg);
    }

    /**
     * what 3 carries the package name rather than a DownloadItem.
     */
    @Override
    public void onDownloadRemoved(String packageName) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = packageName;
        mainHandler.sendMessage(msg);
    }

    /**
     * what 2 sends the item, but the handler redraws the row from its AppInfo.
     */
    @Override
    public void onItemDeleted(DownloadItem item) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = item;
        mainHandler.sendMessage(msg);
    }

    /**
     * Looks up all row views once per holder; an ID missing from the inflated layout leaves its
     * field null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iconView;
        public TextView name;
        public TextView sizeText;
        public TextView downloadCountText;

        public TextView descriptionText;
        public ImageView moreDescriptionIcon;
        public ImageView pickUpIcon;

        public TextView downloadedSizeText;
        public TextView totalSizeText;
        public ImageView updateMoreIcon;
        public ProgressBar downloadProgress;
        public DownloadAvoidButton actionButton;
        public View downloadLayout;
        public View sizeLayout;
        public TextView tagText;
        public TextView rankText;
        public TextView blankView;



        public ViewHolder(View itemView) {
            super(itemView);

            iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            name  = (TextView)itemView.findViewById(R.id.name);
            sizeText  = (TextView)itemView.findViewById(R.id.size);
            downloadCountText  = (TextView)itemView.findViewById(R.id.download_count);

            descriptionText  = (TextView)itemView.findViewById(R.id.des);
            moreDescriptionIcon  = (ImageView)itemView.findViewById(R.id.more_description);
            pickUpIcon  = (ImageView)itemView.findViewById(R.id.pick_up_des);

            updateMoreIcon  = (ImageView)itemView.findViewById(R.id.update_more_selector);

            downloadedSizeText  = (TextView)itemView.findViewById(R.id.downloaded_size);
            totalSizeText  = (TextView)itemView.findViewById(R.id.total_size);
            downloadProgress = (ProgressBar) itemView.findViewById(R.id.download_progress);
            actionButton = (DownloadAvoidButton) itemView.findViewById(R.id.click);
            downloadLayout = itemView.findViewById(R.id.app_download_layout);
            sizeLayout = itemView.findViewById(R.id.app_size_layout);
            tagText = (TextView) itemView.findViewById(R.id.tag);
            rankText = (TextView) itemView.findViewById(R.id.rank_num);
            blankView = (TextView) itemView.findViewById(R.id.blank_2);
        }
    }

    /**
     * Builds the Download action: it logs by mode, notifies the docid listener, and enqueues only
     * when NetworkStatus reports a connection, so a tap while offline does nothing more. The new
     * DownloadItem holds just the id and package name and is stored on the AppInfo and in the row
     * tags so status updates can find the row.
     */
    protected View.OnClickListener createDownloadClickListener(final ViewHolder holder, final AppInfo info) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(mode) && "update".equals(mode)) {
                    EventLogger.logPackageDownload(holder.itemView.getContext(), info.packagename);
                } else if (!TextUtils.isEmpty(mode) && "rubbish".equals(mode)) {
                    EventLogger.logPackageOpen(holder.itemView.getContext(), info.packagename);
                }

                if (listener != null) {
                    listener.onDocidSelected(info.docid);
                }
                if (NetworkStatus.getInstance().isConnected()) {
                    // network type 6 asks the user before downloading
                    if (NetworkStatus.getNetworkType(v.getContext()) == 6) {
                        // Confirming calls disableOtherSetting and then enqueues; cancelling
                        // enqueues nothing.
                        NetworkDialogHelper.showNetworkDialog(v.getContext(), new NetworkDialog.CancelListener() {
                            @Override
                            public void confirm() {
                                AppSettings.getInstance().disableOtherSetting();
                                DownloadItem item = new DownloadItem();
                                item.mId = enqueueDownload(info.download_url, info.packagename, info.name, info.logo_url, info.docid);
                                item.mDescription = info.packagename;
                                info.setDownloadItem(item);
                                holder.itemView.setTag(R.id.tag_download_id, item.mId);
                                holder.itemView.setTag(R.id.tag_download_packagename, item.mDescription);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    } else {
                        DownloadItem item = new DownloadItem();
                        item.mId = enqueueDownload(info.download_url, info.packagename, info.name, info.logo_url, info.docid);
                        item.mDescription = info.packagename;
                        info.setDownloadItem(item);
                        holder.itemView.setTag(R.id.tag_download_id, item.mId);
                        holder.itemView.setTag(R.id.tag_download_packagename, item.mDescription);
                    }
                }
            }
        };
    }

    /**
     * Queues one download into the public Downloads directory with an empty file name and returns
     * the id that DownloadManager.enqueue gives back. The description is the package name, which
     * later matches the row tag. The title joins name, icon URL and docid with ';', for example
     * "Foo;icon.png;42".
     */
    protected long enqueueDownload(String url, String appPackageName, String appName, String iconUrl, String docid) {
        // The URL may carry HTML-escaped ampersands. For example, "a?x=1&amp;y=2" becomes
        // "a?x=1&y=2".
        url = url.replace("&amp;", "&");
        Uri srcUri = Uri.parse(url);
        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(srcUri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "");
        request.setDescription(appPackageName);
        request.setTitle(appName + ";" + iconUrl + ";" + docid);
        return downloadManager.enqueue(request);
    }

    /**
     * Each button factory captures its item and acts on item.mId when tapped; this one restarts
     * the download.
     */
    protected View.OnClickListener createRetryClickListener(final DownloadItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
                downloadManager.pauseDownload(item.mId);
            }
        };
    }

    /**
     * Before installing, opens the local file read-only to check that it exists. A
     * FileNotFoundException shows a retry dialog instead, while any other IOException is ignored
     * and installation goes ahead.
     */
    protected View.OnClickListener createInstallClickListener(final DownloadItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean missingFile = false;
                final Uri pathUri = Uri.parse(item.mLocalUri);
                try {
                    ParcelFileDescriptor pfd = SGSearchApplication.getInstance2().getContentResolver().openFileDescriptor(pathUri, "r");
                    pfd.close();
                } catch (FileNotFoundException ex) {
                    missingFile = true;

                } catch (IOException ex2) {

                }
                if (missingFile) {
                    showRetryDialog(item.mId, SGSearchApplication.getInstance2().getResources().getString(R.string.dialog_file_missing_retry_body));
                    return;
                }

                SGSearchApplication.openDownloadedFile(item);
            }
        };
    }

    /**
     * Open launches the installed app by its package name.
     */
    protected View.OnClickListener createOpenClickListener(final String packageName) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SGSearchApplication.launchApp(packageName);
            }
        };
    }

    /**
     * Uses recyclerView's context. The negative button has no listener, so it only dismisses,
     * while the positive button restarts downloadId.
     */
    private void showRetryDialog(final long downloadId, String message) {
        new AlertDialog.Builder(recyclerView.getContext())
                .setTitle(R.string.dialog_title_not_available)
                .setMessage(message)
                .setNegativeButton(R.string.cancel_running_download, null)
                .setPositiveButton(R.string.retry_download, this.createRetryDownloadListener(downloadId))
                .show();
    }

    private DialogInterface.OnClickListener createRetryDownloadListener(final long downloadId) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.v("notfound","restart download id:"+downloadId);
                downloadManager.restartDownload(downloadId);
            }
        };
    }

}
