/*
 * Shows recommended apps in a RecyclerView grid, each cell with icon, name, download count, size
 * and a state button that opens, downloads, pauses, resumes, retries or installs the app. The
 * constructor registers the adapter with the shared DownloadObserver, and its three callbacks post
 * messages to mainHandler. mainHandler finds the attached cell whose package-name tag matches and
 * redraws only that cell's button and progress bar. bindItemView writes the position and
 * package-name tags those searches rely on, and the download click rewrites them when a download
 * starts; release() unregisters from the observer.
 */
package app.search.sogou.sgappsearch.module.detail.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.search.sogou.sgappsearch.NetworkDialogHelper;
import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.network.NetworkStatus;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.common.utils.ToastUtil2;
import app.search.sogou.sgappsearch.common.wedget.NetworkDialog;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.DownloadItem;
import app.search.sogou.sgappsearch.module.base.SuperListAdapter;
import app.search.sogou.sgappsearch.module.base.listener.OnItemClickListener;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;

import com.facebook.drawee.view.SimpleDraweeView;

public class RecommendAppsAdapter extends SuperListAdapter implements DownloadObserver.Listener{

    /**
     * The list this adapter feeds; the refresh methods walk its attached children to find the cell
     * to redraw.
     */
    private RecyclerView recyclerView;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the adapter. Codes 1 and 2 both go to refreshDownloadStatus, which tells them apart
     * again; code 3 carries a package-name String; any other code is ignored.
     */
    private Handler mainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                    refreshDownloadStatus(msg);
                    break;
                case 3:
                    refreshItemByPackage(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The listener gets the app's docid when its download button is tapped, before the network
     * check, so it fires even when nothing is enqueued.
     */
    public void setDocIdSelectListener(DocIdSelectListener listener){
        this.listener  = listener;
    }

    /**
     * Built only when the constructor gets a non-null context, and set to null by release();
     * enqueueDownload and the pause, resume and retry listeners call through it.
     */
    private DownloadManager downloader;
    private DocIdSelectListener listener;

    /**
     * The context is only checked for null; the download manager uses the application singleton's
     * content resolver and package name. With a null context recyclerView stays unset and the
     * adapter is never added to the observer.
     */
    public RecommendAppsAdapter(Context context, RecyclerView recyclerView){
        if (context != null){
            downloader = new DownloadManager(SGSearchApplication.getInstance2().getContentResolver(), SGSearchApplication.getInstance2().getPackageName());
            this.recyclerView = recyclerView;
            DownloadObserver.getSharedInstance().addListener(this);
        }
    }

    /**
     * 下载记录移除后，按包名刷新对应可见item的状态
     */
    private void refreshItemByPackage(Message msg){
        // Both indices start at -1 and change only on a match, so -1 means no attached cell shows
        // this package; if several children match, the last one scanned wins. Example: six
        // attached children where child 3 carries the package tag and position 12 give childIndex
        // 3 and tagPosition 12.
        int childIndex, tagPosition = -1;
        String tagPackageName, packageName = (String) msg.obj;
        int childCount = recyclerView.getChildCount();
        childIndex = tagPosition;
        for (int i = 0; i < childCount; i++){
            View child = recyclerView.getChildAt(i);
            if (child.getTag(R.id.tag_download_packagename) != null){
                tagPackageName = (String) child.getTag(R.id.tag_download_packagename);
                if (packageName.equals(tagPackageName)){
                    // The position tag is the adapter position recorded by bindItemTags when the
                    // cell was last bound.
                    int position = (Integer)child.getTag(R.id.tag_adapter_position);
                    tagPosition = position;
                    childIndex = i;
                    Logger.v("itemposition", "childIndex:" + childIndex + " position:" + child.getTag(R.id.tag_adapter_position) + "scrollStatus:" + recyclerView.getScrollState());
                }
            }
        }

        //holder可见
        if (tagPosition >=0 && childIndex >=0){
            View childView = recyclerView.getChildAt(childIndex);
            ViewHolder holder = (ViewHolder) recyclerView.getChildViewHolder(childView);//获取holder实例
            ((AppInfo)getDataHolder().get(tagPosition)).setDownloadItem(null);
            updateStateView(holder, (AppInfo)(getDataHolder().get(tagPosition)));
        }
    }

    /**
     * 刷新监听事件响应方法
     */
    private void refreshDownloadStatus(Message msg) {
        // Same search as refreshItemByPackage, but keyed on updateItem.mDescription, which holds
        // the package name because enqueueDownload and the download click store it there.
        int childIndex = -1, tagPosition = -1;
        DownloadItem updateItem = (DownloadItem) msg.obj;
        //遍历recyclerview中所有的itemview找到对应view
        int childCount = recyclerView.getChildCount();
        childIndex = tagPosition;
        for (int i = 0; i < childCount; i++){
            View child = recyclerView.getChildAt(i);
            // A cell whose AppInfo had a null package name carries no package tag and is only
            // logged.
            if (child.getTag(R.id.tag_download_packagename) != null){
                String pkg = (String) child.getTag(R.id.tag_download_packagename);
                Logger.v("recommendprogress", "checkUpdateDownloadStatus updatePck:" + updateItem.mDescription + " tagPkg:" + pkg);
                if (pkg.equals(updateItem.mDescription)){
                    int position = (Integer)child.getTag(R.id.tag_adapter_position);
                    tagPosition = position;
                    childIndex = i;
                }
            } else {
                Logger.v("recommendprogress", "checkUpdateDownloadStatus packageName null!!!");
            }
        }

        //holder可见
        if (tagPosition >=0 && childIndex >=0){
            View childView = recyclerView.getChildAt(childIndex);
            ViewHolder holder = (ViewHolder) recyclerView.getChildViewHolder(childView);//获取holder实例
            // Code 1 redraws progress from the new item; code 2 drops the AppInfo's download item
            // and falls back to the installed or not-yet-downloaded state.
            switch (msg.what){
                case 1:
                    updateDownloadView(holder, updateItem);//刷新holderview下载状态
                    break;
                case 2:
                    //清除下载记录，重新显示状态
                    ((AppInfo)getDataHolder().get(tagPosition)).setDownloadItem(null);
                    updateStateView(holder, (AppInfo) getDataHolder().get(tagPosition));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Call when the list is discarded so the shared observer stops holding this adapter;
     * downloader is null afterwards, and enqueueDownload and the pause, resume and retry listeners
     * use it.
     */
    public void release(){
        DownloadObserver.getSharedInstance().removeListener(this);
        downloader = null;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.grid_item;
    }

    @Override
    public void initItemView(View v) {}

    @Override
    public RecyclerView.ViewHolder createViewHolder(View v) {
        return new ViewHolder(v);
    }


    @Override
    public void bindItemView(RecyclerView.ViewHolder rawHolder, int position) {
        final AppInfo appInfo = (AppInfo) getDataHolder().get(position);
        ViewHolder holder = (ViewHolder) rawHolder;
        holder.name.setText(appInfo.name);
        holder.downloadCountText.setText(appInfo.getDown_num());
        holder.icon.setImageURI(Uri.parse(appInfo.logo_url));
        // The handler reads the AppInfo from the view's tag, set a few lines below, so a recycled
        // cell opens the item it shows now. NEW_TASK lets startActivity work even when the view's
        // context is not an Activity.
        holder.gridLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfo appInfo = (AppInfo) v.getTag();
                Intent intent = new Intent(v.getContext(), DetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("docid", appInfo.docid);
                v.getContext().startActivity(intent);
            }
        });
        // The size view is optional: findViewById returns null when the layout has no R.id.size.
        if (holder.sizeText != null) {
            holder.sizeText.setText(appInfo.getKsize());
        }

        holder.gridLayout.setTag(appInfo);
        // bindItemTags also hides the progress bar, so a recycled cell does not keep the previous
        // app's bar unless the branch below shows it again.
        bindItemTags(holder, appInfo, position);

        // A download item with status 0 counts as no download, so the button falls back to the
        // open or download state.
        if (appInfo.getDownloadItem() != null && appInfo.getDownloadItem().mStatus != 0) {
            updateDownloadView(holder, appInfo.getDownloadItem());
        } else {
            updateStateView(holder, appInfo);
        }
    }

    /**
     * 状态view显示
     */
    protected void updateStateView(ViewHolder holder, AppInfo appInfo) {
        // Checks run in order: installed app first, then a download tracked in
        // DownloadObserver.items keyed by package name, else a plain download button. An installed
        // app therefore shows the open button even if a download record still exists.
        if (LocalAppCenter.getInstance().hasInstalled(appInfo.packagename) != null){
            //已安装
            holder.stateText.setText(R.string.open);
            holder.stateText.setPadding(0,0,0,0);
            holder.stateText.setTextColor(Color.WHITE);
            holder.stateText.setBackgroundResource(R.drawable.button_download_full);
            holder.progressBar.setVisibility(View.GONE);
            holder.stateText.setOnClickListener(createOpenListener(appInfo.packagename));
        } else if (DownloadObserver.items.containsKey(appInfo.packagename) && DownloadObserver.items.get(appInfo.packagename) != null){
            //正在下载
            appInfo.setDownloadItem(DownloadObserver.items.get(appInfo.packagename));
            updateDownloadView(holder, appInfo.getDownloadItem());
        } else {
            //未安装&&未开始下载
            holder.stateText.setText(R.string.download);
            holder.stateText.setTextColor(Color.WHITE);
            holder.progressBar.setVisibility(View.GONE);
            holder.stateText.setPadding(0,0,0,0);
            holder.stateText.setBackgroundResource(R.drawable.button_download_full);
            holder.stateText.setOnClickListener(createDownloadListener(holder, appInfo));
        }
    }

    /**
     * view状态改变方法
     */
    protected void updateDownloadView(ViewHolder holder, DownloadItem item) {
        // Each status restyles the button and swaps its click action: running states pause, paused
        // resumes, failed restarts, completed opens the file. Any other status leaves the view as
        // it was.
        Logger.v("recommendprogress", "updateDownloadView-- " + item);

        switch (item.mStatus) {
            //下载中
            case 1:
            case 2:
                // Running and paused share this styling, with 15 px bottom padding, a transparent
                // background and a visible progress bar; the other states reset padding to 0 and
                // hide the bar.
                holder.stateText.setPadding(0,0,0,15);
                holder.stateText.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                holder.progressBar.setVisibility(View.VISIBLE);
                // Progress is set only once the total size is known, so a zero total never reaches
                // FormatUtils.percentage and the bar keeps its earlier values until then. The
                // secondary progress is set 5 above the primary.
                if (item.mTotalBytes > 0) {
                    Logger.v("recommendprogress", "-- STATUS_RUNNING updateDownloadView setVisiable");
                    holder.progressBar.setProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes));
                    holder.progressBar.setSecondaryProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes) + 5);
                }
                holder.stateText.setText(R.string.pause_download);
                holder.stateText.setTextColor(Color.BLUE);
                holder.stateText.setOnClickListener(createPauseListener(item));
                break;
            //已暂停
            case 4:
                holder.stateText.setPadding(0,0,0,15);
                holder.progressBar.setVisibility(View.VISIBLE);
                if (item.mTotalBytes > 0) {
                    Logger.v("recommendprogress", "--STATUS_PAUSED updateDownloadView setVisiable");
                    holder.progressBar.setProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes));
                    holder.progressBar.setSecondaryProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes) + 5);
                }
                holder.stateText.setText(R.string.resume_download);
                holder.stateText.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                holder.stateText.setTextColor(Color.BLUE);
                holder.stateText.setOnClickListener(createResumeListener(item));
                break;
            //下载失败
            case 16:
                holder.stateText.setPadding(0,0,0,0);
                holder.stateText.setBackgroundResource(R.drawable.button_download_full);
                holder.progressBar.setVisibility(View.GONE);
                holder.stateText.setTextColor(Color.WHITE);
                // The failure-reason toast is shown on every call with this status, including each
                // rebind of the cell.
                holder.stateText.setText("重试");
                ToastUtil2.showToast(holder.stateText.getContext(), SGSearchApplication.getFailureReason(item));
                holder.stateText.setOnClickListener(createRetryListener(item));
                break;
            //下载完成
            case 8:
                holder.stateText.setPadding(0,0,0,0);
                holder.stateText.setBackgroundResource(R.drawable.button_download_full);
                holder.progressBar.setVisibility(View.GONE);
                holder.stateText.setOnClickListener(createInstallListener(item));
                holder.stateText.setText(R.string.notification_download_complete);
                holder.stateText.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }

    }

    /**
     * Writes the tags the refresh methods search for: adapter position, package name and the
     * download item's id, or null when there is no download item.
     */
    private void bindItemTags(ViewHolder holder, AppInfo appInfo, int position){
        holder.itemView.setTag(R.id.tag_adapter_position, position);
        Logger.v("recommendprogress", "reset setTag-- " + appInfo.packagename);
        holder.itemView.setTag(R.id.tag_download_packagename, appInfo.packagename);
        holder.itemView.setTag(R.id.tag_download_id, appInfo.getDownloadItem() == null ? null : appInfo.getDownloadItem().mId);
        holder.progressBar.setVisibility(View.GONE);
    }

    protected View.OnClickListener createOpenListener(final String pckName) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SGSearchApplication.launchApp(pckName);
            }
        };
    }

    /**
     * The click first reports the docid, then does nothing more unless the network is connected.
     * For network type 6 it asks through a dialog and, on confirm, turns off the other setting in
     * AppSettings before enqueuing; for other types it enqueues at once. The button is not redrawn
     * here; it changes through later observer callbacks or a rebind.
     */
    protected View.OnClickListener createDownloadListener(final ViewHolder holder, final AppInfo appInfo) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onDocIdSelected(appInfo.docid);
                }
                if (NetworkStatus.getInstance().isConnected()){
                    if (NetworkStatus.getNetworkType(v.getContext()) == 6){
                        //网络弹框提示
                        NetworkDialogHelper.showNetworkDialog(v.getContext(), new NetworkDialog.CancelListener() {
                            @Override
                            public void cancel() {}

                            @Override
                            public void confirm() {
                                AppSettings.getInstance().disableOtherSetting();
                                DownloadItem item = new DownloadItem();
                                // Both branches record the new id and package name on the AppInfo
                                // and on the cell's tags, so later observer events for this
                                // download match this cell.
                                item.mId = enqueueDownload(appInfo.download_url, appInfo.packagename, appInfo.name, appInfo.logo_url, appInfo.docid);
                                item.mDescription = appInfo.packagename;
                                appInfo.setDownloadItem(item);
                                holder.itemView.setTag(R.id.tag_download_id, item.mId);
                                Logger.v("recommendprogress", "click setTag-- " + item.mDescription);
                                holder.itemView.setTag(R.id.tag_download_packagename, item.mDescription);
                            }
                        });
                    } else {
                        //允许下载
                        DownloadItem item = new DownloadItem();
                        item.mId = enqueueDownload(appInfo.download_url, appInfo.packagename, appInfo.name, appInfo.logo_url, appInfo.docid);
                        item.mDescription = appInfo.packagename;
                        appInfo.setDownloadItem(item);
                        holder.itemView.setTag(R.id.tag_download_id, item.mId);
                        Logger.v("recommendprogress", "click setTag-- " + item.mDescription);
                        holder.itemView.setTag(R.id.tag_download_packagename, item.mDescription);
                    }
                }
            }
        };
    }

    /**
     * The URL arrives HTML-escaped, so each "&amp;" becomes "&" before parsing. The file goes to
     * the public Downloads directory with an empty sub-path. The description carries the package
     * name that refreshDownloadStatus matches on, and the title joins name, icon URL and docid
     * with semicolons, e.g. "Maps;icon.png;42". Returns the id from downloader.enqueue.
     */
    protected long enqueueDownload(String downloadUrl, String packageName, String name, String logoUrl, String docId) {
        Uri uri = Uri.parse(downloadUrl.replace("&amp;", "&"));
        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "");
        request.setDescription(packageName);
        request.setTitle(name + ";" + logoUrl + ";" + docId);
        long downloadReference =  downloader.enqueue(request);
        return  downloadReference;
    }

    /**
     * The retry, resume and pause listeners each capture the DownloadItem shown when the button
     * was styled and act on its mId through downloader.
     */
    protected View.OnClickListener createRetryListener(final DownloadItem item) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloader.restartDownload(item.mId);
            }
        };
    }

    protected View.OnClickListener createResumeListener(final DownloadItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloader.resumeDownload(item.mId);
            }
        };
    }

    protected View.OnClickListener createPauseListener(final DownloadItem item) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloader.pauseDownload(item.mId);
            }
        };
    }

    protected View.OnClickListener createInstallListener(final DownloadItem item) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SGSearchApplication.openDownloadedFile(item);
            }
        };
    }

    @Override
    public void setItemCallback(OnItemClickListener mItemCallback) {
        this.itemCallback = mItemCallback;
    }

    /**
     * Callbacks never touch views; they post a Message (1 changed, 3 removed, 2 deleted) so that
     * mainHandler does the view work on its own thread.
     */
    @Override
    public void onItemChanged(DownloadItem item) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = item;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onDownloadRemoved(String info) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = info;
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
     * Whole-cell clicks report the holder position to itemCallback; gridLayout gets its own
     * detail-page listener in bindItemView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View gridLayout;
        public SimpleDraweeView icon;
        public TextView name;
        public TextView downloadCountText;
        public TextView stateText;
        public ProgressBar progressBar;
        public TextView sizeText;

        public ViewHolder(View v) {
            super(v);
            gridLayout = v.findViewById(R.id.grid_layout);
            icon = (SimpleDraweeView)v.findViewById(R.id.icon);
            name = (TextView)v.findViewById(R.id.name);
            stateText = (TextView)v.findViewById(R.id.state);
            downloadCountText = (TextView)v.findViewById(R.id.download_count);
            progressBar = (ProgressBar)v.findViewById(R.id.download_progress);
            sizeText = (TextView)v.findViewById(R.id.size);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemCallback != null) {
                itemCallback.onItemClick(v, getPosition());
            }
        }

    }

    /**
     * Implemented by callers of setDocIdSelectListener to learn which app's download was
     * requested.
     */
    public interface DocIdSelectListener {
        public abstract void onDocIdSelected(String docId);
    }

}
