/*
 * Adapts a subject's detail data to a RecyclerView: adapter position 0 shows the subject's big
 * title image, and every later position shows one AppInfo with a button that reflects its install
 * or download state. Download events reach the adapter through DownloadObserver callbacks, which
 * post messages to mainHandler. The handler finds the visible row tagged with the same package
 * name and redraws that row's button and progress. Clicks enqueue, pause, resume, retry, install
 * or open through the shared DownloadManager. The owner must call release() when the list goes
 * away, because the constructor registers the adapter with DownloadObserver.
 */
package app.search.sogou.sgappsearch.module.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import app.search.sogou.sgappsearch.common.wedget.DownloadAvoidButton;
import app.search.sogou.sgappsearch.common.wedget.NetworkDialog;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.DownloadItem;
import app.search.sogou.sgappsearch.model.SubjectDetailData;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Also acts as a DownloadObserver listener, so a live instance stays reachable from the observer
 * until release() removes it.
 */
public class SubjectDetailAdapter extends RecyclerView.Adapter<SubjectDetailAdapter.ViewHolder> implements DownloadObserver.Listener {


    /**
     * Layout used for every row except the title row; subclasses can change which layout is used
     * by overriding getItemLayoutId().
     */
    private int itemLayoutId = R.layout.list_item;

    /**
     * Application context taken from the RecyclerView, so activity launches from it need
     * FLAG_ACTIVITY_NEW_TASK and dialogs use the RecyclerView's own context instead.
     */
    protected Context context;

    /**
     * Only the value "update" changes behaviour: createActionListener then logs a package-download
     * event before starting the download.
     */
    protected String mode;

    private SubjectDetailData data;

    /**
     * Apps shown below the title row; the index in this list is always the adapter position minus
     * one.
     */
    protected List<AppInfo> dataList;


    private DownloadManager downloadManager;
    private RecyclerView recyclerView;
    /**
     * Filled from recyclerView the first time a download status message arrives, then only
     * consulted for its scroll state.
     */
    private RecyclerView cachedRecyclerView;
    private ItemSelectListener listener;
    /**
     * Built without an explicit Looper, so messages run on the thread that created the adapter;
     * observer callbacks may come from elsewhere and are funnelled here before touching views.
     * Message codes come from the callbacks below: 1 from onItemChanged, 2 from onItemDeleted and
     * 3 from onDownloadRemoved.
     */
    private Handler mainHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    onDownloadStatusChanged(msg);
                    break;
                case 2:
                    onDownloadStatusChanged(msg);
                    break;
                case 3:
                    onPackageRemoved(msg);
                    break;
            }
        }
    };

    public void setItemSelectListener(ItemSelectListener listener){
        this.listener = listener;
    }
    /**
     * Drops pending handler messages first so no queued update runs against the cleared fields.
     * The inner block only runs while context is set, so a second call only clears the queue.
     * Afterwards dataList is null, so the adapter must not be bound or counted again.
     */
    public void release(){
        mainHandler.removeCallbacksAndMessages(null);
        if (context != null) {
            DownloadObserver.getInstance(context).removeListener(this);
            listener = null;
            context = null;
            downloadManager = null;
        }

        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
    }
    public int getItemLayoutId(){
        return itemLayoutId;
    }

    /**
     * Handles a removed package: forgets any DownloadItem held for it, then redraws the matching
     * visible row with updateButtonState.
     */
    private void onPackageRemoved(Message msg) {

        Logger.v("localapp", "packageName:" + msg.obj + " remove");
        String packageName = (String) msg.obj;
        clearDownloadItem(packageName);

        // Only attached children are searched, so an app that is scrolled off screen is redrawn
        // later by bindItem instead; with several matches the last one wins.
        int childCount = recyclerView.getChildCount();
        int position = -1;
        int childIndex = -1;
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);

            if (child.getTag(R.id.tag_download_packagename) != null && packageName.equals((String) child.getTag(R.id.tag_download_packagename)) ) {
                Logger.v("itemposition", "childIndex:"+ i +" position:"+ child.getTag(R.id.tag_adapter_position)+ "scrollStatus:" + recyclerView.getScrollState());
                position = (int)child.getTag(R.id.tag_adapter_position);
                childIndex = i;
            }
        }
        // The childIndex bound is checked again because the child count may differ from the loop's
        // snapshot by the time this runs.
        if (position >= 0 && childIndex >= 0 && childIndex < recyclerView.getChildCount()) {
            final ViewHolder holder = (ViewHolder)recyclerView.getChildViewHolder(recyclerView.getChildAt(childIndex));
            // adapter positions are shifted by one for the title item
            updateButtonState(holder, dataList.get(position - 1));
        }
    }
    /**
     * Shared by change (what 1) and delete (what 2) messages; a delete first clears the stored
     * DownloadItem so a later rebind does not show stale progress.
     */
    private void onDownloadStatusChanged(Message msg) {
        DownloadItem downloadItem = (DownloadItem)msg.obj;
        if (msg.what == 2) {
            clearDownloadItem(downloadItem.mDescription);
        }
        if (cachedRecyclerView == null) {
            cachedRecyclerView = recyclerView;
        }
        Logger.v("downloaddelete", "checkUpdateDownloadStatus");
        // While the list is scrolling, updates whose status is 2 are dropped; all others, and
        // every update while idle, go on to redraw the row.
        if (cachedRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && downloadItem.mStatus == 2) {
            Logger.v("downloaddelete", "checkUpdateDownloadStatus return");
            return;
        } else {
            Logger.v("updatestatus", "update:" + downloadItem);
            int childCount = recyclerView.getChildCount();
            int position = -1;
            int childIndex = -1;
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);


                if (child.getTag(R.id.tag_download_packagename) != null) {
                    String tagPackageName = (String)child.getTag(R.id.tag_download_packagename);
                    Logger.v("updatestatus", "tag packageName:" + tagPackageName);

                    // mDescription holds the package name, since both enqueueDownload and
                    // createActionListener set the description to info.packagename, which is what
                    // lets a download be matched to a row tag.
                    if (tagPackageName.equals(downloadItem.mDescription)) {
                        Logger.v("itemposition", "childIndex:"+ i +" position:"+ child.getTag(R.id.tag_adapter_position)+ "scrollStatus:" + recyclerView.getScrollState());
                        position = (int)child.getTag(R.id.tag_adapter_position);
                        childIndex = i;
                    }
                }
            }
            if (position >= 0 && childIndex >= 0 && childIndex < recyclerView.getChildCount()) {
                final ViewHolder holder = (ViewHolder)recyclerView.getChildViewHolder(recyclerView.getChildAt(childIndex));
                // A changed item redraws progress from the item itself, while a deleted one falls
                // back to updateButtonState so the row shows open, another known download or plain
                // download.
                switch (msg.what) {
                    case 1:
                        updateDownloadView(holder, downloadItem);
                        break;
                    case 2:
                        Logger.v("downloaddelete", "checkUpdateDownloadStatus  updateSimpleView");
                        // adapter positions are shifted by one for the title item
                        updateButtonState(holder, dataList.get(position - 1));
                        break;
                }

            } else {
                Logger.v("downloaddelete", "checkUpdateDownloadStatus  position return");
            }
        }
    }
    /**
     * Keeps the application context rather than the activity's and registers for download events
     * straight away, so release() must follow.
     */
    public SubjectDetailAdapter(RecyclerView recyclerView, SubjectDetailData data, DownloadManager downloadManager){
        this.data = data;
        this.dataList = data.data_list;
        this.recyclerView = recyclerView;
        this.downloadManager = downloadManager;
        context = recyclerView.getContext().getApplicationContext();
        DownloadObserver.getInstance(context).addListener(this);


    }
    /**
     * Each position gets its own view type, so a holder is only recycled for the same position;
     * this keeps the title layout from being reused for app rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    /**
     * The position parameter receives the view type, which equals the adapter position: 0 inflates
     * the title layout, and any other value, for example 3, inflates getItemLayoutId().
     */
    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int position){
        View rowView;
        if (position == 0) {
            rowView = LayoutInflater.from(context).inflate(R.layout.subject_title_item, viewGroup, false);
        } else {
            rowView = LayoutInflater.from(context).inflate(getItemLayoutId(), viewGroup, false);
        }
        ViewHolder holder = new ViewHolder(rowView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * The title row binds only its image; other rows read dataList at position - 1, so position 1
     * shows the first app.
     */
    public void bindItem(ViewHolder holder, int position) {
        if (position == 0) {
            ((SimpleDraweeView)holder.itemView.findViewById(R.id.title_imv)).setImageURI(Uri.parse(data.big_image_url));
        } else {

            final AppInfo info = dataList.get(position - 1);
            // The download count is followed by a fixed suffix string in the UI text.
            holder.downloadCountView.setText(info.getDown_num() + "下载");
            holder.name.setText(info.name);
            // Falls back to info.detail when man_description is null or empty.
            if (!TextUtils.isEmpty(info.man_description)) {
                holder.descriptionView.setText(info.man_description);
            } else {

                holder.descriptionView.setText(info.detail);
            }
            holder.sizeView.setText(info.getKsize());
            holder.iconView.setImageURI(Uri.parse(info.logo_url));

            // Set before the state check below, which may replace it with a pause, resume, retry,
            // install or open listener.
            holder.actionButton.setOnClickListener(createActionListener(holder, info));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("docid", info.docid);
                    context.startActivity(intent);
                }
            });
            // Resets the row to the size layout first, since a recycled holder may still show the
            // download layout from a previous bind.
            showAppSizeLayout(holder);

            // The tags are what onPackageRemoved and onDownloadStatusChanged use to find this row
            // by package name and map it back to a dataList index.
            bindItemTags(holder, info, position);
            // The app's own DownloadItem is used only when the app is not installed and
            // DownloadObserver has no entry for its package; otherwise updateButtonState decides
            // from the installed state and the observer's entry.
            if (info.getDownloadItem() != null && LocalAppCenter.getInstance().hasInstalled(info.packagename) == null
                    && DownloadObserver.items.get(info.packagename) == null) {
                updateDownloadView(holder, info.getDownloadItem());
            } else {
                updateButtonState(holder, info);
            }

        }

    }

    /**
     * The two values computed first only feed the log line; the decision below reads
     * DownloadObserver.items again.
     */
    protected void updateButtonState(ViewHolder holder, AppInfo info) {
        Boolean contains = DownloadObserver.items.containsKey(info.packagename);

        Boolean isNull = DownloadObserver.items.get(info.packagename) == null;

        Logger.v("downloaditemsmap",info.packagename + " contains:" + contains + " isNull:" + isNull);

        // Checks run in order, so an installed app shows open even if a download entry still
        // exists. A non-null observer entry is copied onto info before drawing progress. A key
        // mapped to null, or no key, falls back to the download button.
        if (LocalAppCenter.getInstance().hasInstalled(info.packagename) != null) {
            Logger.v("downloaddelete", "checkUpdateDownloadStatus  updateSimpleView open!!!!!!!!!!!!!");
            holder.actionButton.setText(R.string.open);
            holder.actionButton.setOnClickListener(createOpenListener(info.packagename));
        } else if (DownloadObserver.items.containsKey(info.packagename) && DownloadObserver.items.get(info.packagename) != null) {
            info.setDownloadItem(DownloadObserver.items.get(info.packagename));
            Logger.v("downloaddelete", "checkUpdateDownloadStatus  updateSimpleView updateDownloadView!!!!!!!!!!!!!");
            updateDownloadView(holder, info.getDownloadItem());
        } else {
            Logger.v("downloaddelete", "checkUpdateDownloadStatus  updateSimpleView set download!!!!!!!!!!!!!");
            showAppSizeLayout(holder);
            holder.actionButton.setText(R.string.download);
            holder.actionButton.setOnClickListener(createActionListener(holder, info));
        }
    }
    /**
     * Clears every AppInfo with this package, not just the first; apps whose packagename is null
     * are skipped and an unknown name changes nothing.
     */
    private void clearDownloadItem(String packageName) {
        for (AppInfo info : dataList) {
            if (info.packagename != null && info.packagename.equals(packageName)) {
                info.setDownloadItem(null);
            }
        }
    }

    private void bindItemTags(ViewHolder holder, AppInfo info, int position) {
        // Stores the adapter position, not the dataList index, so readers subtract one.
        holder.itemView.setTag(R.id.tag_adapter_position,position);
        holder.itemView.setTag(R.id.tag_download_packagename, info.packagename);
        // Stores null when no download has been started, so a row recycled from another app does
        // not keep that app's id.
        holder.itemView.setTag(R.id.tag_download_id, info.getDownloadItem() == null ? null : info.getDownloadItem().mId);

    }

    protected void showDownloadLayout(ViewHolder holder) {
        Logger.v("listadapter", "updateDownloadView showDownloadLayout");
        holder.appSizeLayout.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.VISIBLE);
    }

    protected void showAppSizeLayout(ViewHolder holder) {
        Logger.v("listadapter", "updateDownloadView showAppSizeLayout");
        holder.appSizeLayout.setVisibility(View.VISIBLE);
        holder.downloadLayout.setVisibility(View.GONE);
    }
    /**
     * Statuses other than the ones listed leave the row and its button as they were.
     */
    protected void updateDownloadView(final ViewHolder holder, DownloadItem item) {
        Logger.v("downloaditemsmap", "updateDownloadView " + item);

        switch (item.mStatus) {
            // Status 1 has no body and falls through to status 2, so both draw the progress layout
            // with a pause button.
            case 1:

            case 2:
                showDownloadLayout(holder);
                holder.downloadedSizeView.setText(FormatUtils.formatSize(item.mCurrentBytes, true));
                holder.totalSizeView.setText("/" + FormatUtils.formatSize(item.mTotalBytes, true));

                // Progress is only set when the total is known to be positive, so percentage is
                // never called with a zero total. For 30 of 100 bytes the bar shows 30 with a
                // secondary mark at 35.
                if (item.mTotalBytes > 0) {
                    holder.progressBar.setProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes));
                    holder.progressBar.setSecondaryProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes) + 5);
                }
                holder.actionButton.setText(R.string.pause_download);
                holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.DOWNLOADING);
                holder.actionButton.setOnClickListener(createPauseListener(item));
                break;
            // Same progress drawing as above, but the button resumes the download by id.
            case 4:
                Logger.v("listadapter", "updateDownloadView STATUS_PAUSED");
                showDownloadLayout(holder);
                holder.downloadedSizeView.setText(FormatUtils.formatSize(item.mCurrentBytes, true));
                holder.totalSizeView.setText("/" + FormatUtils.formatSize(item.mTotalBytes, true));
                if (item.mTotalBytes > 0) {

                    holder.progressBar.setProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes));
                    holder.progressBar.setSecondaryProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes) + 5);
                }
                holder.actionButton.setText(R.string.resume_download);
                holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.RESUME);
                holder.actionButton.setOnClickListener(createResumeListener(item));

                break;
            // Shows the size layout and a retry button that restarts the download under the same
            // id.
            case 16:
                showAppSizeLayout(holder);
                holder.actionButton.setText(R.string.retry_download);
                holder.actionButton.setOnClickListener(createRetryListener(item));
                holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.RESUME);
                break;
            // Shows the size layout with an install button built from the item's local file.
            case 8:
                showAppSizeLayout(holder);
                holder.actionButton.setOnClickListener(createInstallListener(item));
                holder.actionButton.setText(R.string.notification_download_complete);
                holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.INSTALL);

                break;
        }
    }
    /**
     * One extra item for the title row: five apps give a count of 6.
     */
    @Override
    public int getItemCount() {
        return dataList.size() + 1;
    }
    /**
     * The observer callbacks only wrap their argument in a Message, leaving all view work to
     * mainHandler.
     */
    @Override
    public void onItemChanged(DownloadItem item) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = item;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onDownloadRemoved(String packageName) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = packageName;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onItemDeleted(DownloadItem item) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = item;
        mainHandler.sendMessage(msg);
    }

    /**
     * Notifies the ItemSelectListener with the docid before the network check, so it fires even
     * when there is no connection, in which case nothing is downloaded. The row is not redrawn
     * here; its progress appears once the observer reports the new item.
     */
    protected View.OnClickListener createActionListener(final ViewHolder holder, final AppInfo info) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!TextUtils.isEmpty(mode) && "update".equals(mode)) {
                    EventLogger.logPackageDownload(holder.itemView.getContext(), info.packagename);
                }
                if (SubjectDetailAdapter.this.listener != null) {
                    listener.onDocIdSelected(info.docid);
                }
                if (NetworkStatus.getInstance().isConnected()) {
                    int networkStatus = NetworkStatus.getNetworkType(v.getContext());

                    // For network type 6 the download only starts after the user confirms the
                    // dialog, and confirming also calls disableOtherSetting; cancelling starts
                    // nothing.
                    if (networkStatus == 6) {
                        NetworkDialogHelper.showNetworkDialog(v.getContext(), new NetworkDialog.CancelListener() {
                            @Override
                            public void cancel() {
                            }

                            @Override
                            public void confirm() {
                                AppSettings.getInstance().disableOtherSetting();
                                DownloadItem item = new DownloadItem();
                                item.mId = enqueueDownload(info.download_url, info.packagename, info.name, info.logo_url,info.docid);
                                item.mDescription = info.packagename;

                                info.setDownloadItem(item);
                                holder.itemView.setTag(R.id.tag_download_id, item.mId);
                                holder.itemView.setTag(R.id.tag_download_packagename, item.mDescription);
                            }
                        });
                    } else {
                        // A local DownloadItem carrying only the new id and package name is stored
                        // on info and tagged on the row, so later observer messages for this
                        // package find the same row.
                        DownloadItem item = new DownloadItem();
                        item.mId = enqueueDownload(info.download_url, info.packagename, info.name, info.logo_url,info.docid);
                        item.mDescription = info.packagename;
                        info.setDownloadItem(item);
                        holder.itemView.setTag(R.id.tag_download_id, item.mId);
                        holder.itemView.setTag(R.id.tag_download_packagename, item.mDescription);
                    }

                }
            };
        };
    }

    /**
     * Returns the id the DownloadManager assigns, which the pause, resume, retry and install
     * listeners later pass back.
     */
    protected long enqueueDownload(String downloadUrl, String packageName, String description,String logo_url, String docid) {
        // Turns escaped ampersands in the URL into plain ones before parsing, so the query
        // parameters reach the request as separate parameters.
        downloadUrl = downloadUrl.replace("&amp;", "&");
        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(uri);

        // An empty file name is passed, leaving the file name to the DownloadManager.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "" );
        request.setDescription(packageName);
        // Packs name, logo URL and docid into the title joined by ";", for example name "Maps",
        // logo "L" and docid "42" become "Maps;L;42".
        request.setTitle(description + ";" + logo_url + ";" + docid);
        long id = downloadManager.enqueue(request);
        return id;
    }
    protected View.OnClickListener createRetryListener(final DownloadItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadManager.restartDownload(item.mId);
            }
        };
    }
    protected View.OnClickListener createResumeListener(final DownloadItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadManager.resumeDownload(item.mId);
            }
        };
    }

    protected View.OnClickListener createPauseListener(final DownloadItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadManager.pauseDownload(item.mId);
            }
        };
    }
    /**
     * Checks that the downloaded file can still be opened before handing the item to
     * SGSearchApplication.openDownloadedFile.
     */
    protected View.OnClickListener createInstallListener(final DownloadItem item) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(item.mLocalUri);
                // check that the downloaded file still exists
                try {
                    // Opening the descriptor only tests that the file exists; it is closed at
                    // once.
                    recyclerView.getContext().getContentResolver().openFileDescriptor(uri, "r").close();
                } catch (FileNotFoundException exc) {
                    // A missing file offers a retry dialog and stops here; any other IOException
                    // is ignored and the install still proceeds.
                    showRetryDialog(item.mId, recyclerView.getContext().getResources()
                            .getString(R.string.dialog_file_missing_retry_body));
                    return;
                } catch (IOException e) {
                }

                SGSearchApplication.openDownloadedFile(item);
            }
        };
    }

    protected View.OnClickListener createOpenListener(final String packageName) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SGSearchApplication.launchApp(packageName);
            }
        };
    }

    /**
     * Uses the RecyclerView's context because an AlertDialog needs a window, which the application
     * context held in context does not provide. The negative button only dismisses the dialog.
     */
    private void showRetryDialog(long id, String message) {
        new AlertDialog.Builder(recyclerView.getContext())
                .setTitle(R.string.dialog_title_not_available)
                .setMessage(message)
                .setNegativeButton(R.string.cancel_running_download,
                        null)
                .setPositiveButton(R.string.retry_download,
                        createRetryDialogListener(id)).show();
    }

    /**
     * The positive dialog button restarts the same download id rather than enqueueing a new
     * request.
     */
    private DialogInterface.OnClickListener createRetryDialogListener(final long id) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.v("notfound", "restart download id:" +id);
                downloadManager.restartDownload(id);
            }
        };
    }
    /**
     * Looks up every field in both layouts; views absent from the title layout stay null, which is
     * why bindItem touches only title_imv at position 0.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView iconView;
        public TextView downloadCountView;
        public TextView name;
        public TextView descriptionView;
        public TextView sizeView;
        public TextView totalSizeView;
        public TextView tagView;
        public TextView rankNumView;
        public TextView downloadedSizeView;
        public ProgressBar progressBar;
        public DownloadAvoidButton actionButton;
        public View downloadLayout;
        public View appSizeLayout;

        public ViewHolder(View v){
            super(v);
            iconView = (SimpleDraweeView)v.findViewById(R.id.icon);
            name = (TextView) v.findViewById(R.id.name);
            sizeView = (TextView)v.findViewById(R.id.size);
            downloadCountView = (TextView)v.findViewById(R.id.download_count);
            descriptionView = (TextView)v.findViewById(R.id.des);
            downloadedSizeView = (TextView)v.findViewById(R.id.downloaded_size);
            totalSizeView = (TextView)v.findViewById(R.id.total_size);
            progressBar = (ProgressBar)v.findViewById(R.id.download_progress);
            actionButton = (DownloadAvoidButton)v.findViewById(R.id.click);
            downloadLayout = v.findViewById(R.id.app_download_layout);
            appSizeLayout = v.findViewById(R.id.app_size_layout);
            tagView = (TextView)v.findViewById(R.id.tag);
            rankNumView = (TextView)v.findViewById(R.id.rank_num);
        }
    }

    /**
     * Told the docid each time an app row's download button is tapped.
     */
    public interface ItemSelectListener{
        public void onDocIdSelected(String docId);
    }


}
