/*
 * Feeds a RecyclerView grid of recommended apps. Position 0 holds a fixed header view, and every
 * later position shows entry position-1 of a ListItem list; that entry's type picks the row layout
 * and, through getSpanSize, how many of six columns it spans. App rows (types 2, 3, 4 and 9) get
 * their AppInfo stored as the item view's tag and are bound from install state and the
 * DownloadObserver item table. While bound they are registered with SmartObserver under their
 * package name, and onViewRecycled unregisters them. Download callbacks reach the holders'
 * onStatusChanged and onUpdated, which match the item's mDescription against the tagged package
 * name and post view changes to a shared static Handler. Button clicks pause, resume, restart,
 * open or enqueue downloads through a static DownloadManager, and enqueueDownload writes the
 * package name into the request description so later events can be matched back to their row.
 */
package app.search.sogou.sgappsearch.module.recommend.smart;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.search.sogou.sgappsearch.NetworkDialogHelper;
import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.download.manager.SmartObserver;
import app.search.sogou.sgappsearch.common.network.NetworkStatus;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.common.wedget.DownloadAvoidButton;
import app.search.sogou.sgappsearch.common.wedget.NetworkDialog;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.DownloadItem;
import app.search.sogou.sgappsearch.module.category.ListAllAppActivity;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;
import app.search.sogou.sgappsearch.module.recommend.view.AppTabView;
import app.search.sogou.sgappsearch.module.recommend.view.GameTabView;
import app.search.sogou.sgappsearch.module.recommend.view.LuckyBannerView;
import app.search.sogou.sgappsearch.module.recommend.view.LunboView;
import app.search.sogou.sgappsearch.module.recommend.view.UpdateView;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class SmartRecommendAdapter extends RecyclerView.Adapter{
    /**
     * Static so the static nested holder classes can reach it. Every constructor call overwrites
     * it, so the holders of every adapter use the manager passed to the most recently built
     * adapter.
     */
    private static DownloadManager downloadManager;
    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that first
     * initializes this class. The holders' download callbacks post their view changes here.
     * handleMessage only calls super, so the handler is used only through post(Runnable).
     */
    private static Handler mainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Adapter position p reads dataList.get(p - 1), so index 0 appears at position 1. The list is
     * kept by reference, not copied, so the owner has to call the adapter's notify methods after
     * changing it.
     */
    private List<ListItem> dataList;
    /**
     * The same instance is wrapped by every type-0 holder. getItemCount reserves a slot for it
     * only when it is non-null.
     */
    private View headerView;
    /**
     * Only forwarded to the LunboView built for type-6 rows.
     */
    private int pid;
    /**
     * Only forwarded to the LunboView built for type-6 rows.
     */
    private FragmentManager fragmentManager;
    /**
     * Adapter position of the first type-9 row bound since construction. It is set once, never
     * reset, and is the divisor for the rank badges.
     */
    private int topRankBase;
    /**
     * Guards topRankBase so that only the first type-9 bind sets it.
     */
    private boolean topRankInitialized;

    /**
     * Only stores references; nothing is bound here. Assigning the static manager also changes
     * which manager the holders of earlier adapters use.
     */
    public SmartRecommendAdapter(List<ListItem> list, View header, DownloadManager manager, FragmentManager fm, int pid){
        this.dataList = list;
        this.headerView = header;
        downloadManager = manager;
        this.pid = pid;
        fragmentManager = fm;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){  //头部
            return 0;
        }
        return dataList.get(position - 1).type;
    }

    /**
     * Widths in a six-column grid. A type-3 entry takes 6 / 3 = 2 columns, so three fit on a row.
     * A type-4 entry takes 6 / 2 = 3 columns, so two fit. The listed full-width types take all 6,
     * and any unlisted type takes one column.
     */
    public int getSpanSize(int position) {
        int maxNum = 6;
        switch (getItemViewType(position)) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 14:
                return maxNum;
            case 3:     //一行三个
                return maxNum / 3;
            case 4:     //一行两个
                return maxNum / 2;
            default:
                return 1;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        switch (holder.getItemViewType()) {
            case 2:
            case 3:
            case 4:
            case 9:
                SmartObserver.getInstance().removeObserver(((AppInfo) holder.itemView.getTag()).packagename);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Types 2 and 9, and any type not listed, get a ListItemHolder on list_item. Types 3 and 4
        // share GridItemHolder but inflate different grid layouts. The remaining types wrap the
        // header or a custom view.
        switch (viewType) {
            case 2:
            case 9:
                Logger.v("SmartOnCreate","list_item");
                holder = new ListItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, null));
                break;
            case 3:
                Logger.v("SmartOnCreate","grid_item");
                holder = new GridItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, null));
                break;
            case 4:
                Logger.v("SmartOnCreate","grid_item_4");
                holder = new GridItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_4, null));
                break;
            case 0:
                Logger.v("SmartOnCreate","header");
                // No new view is made: the header passed to the constructor is reused.
                holder = new HeaderHolder(headerView);
                break;
            case 5:
                Logger.v("SmartOnCreate","update");
                holder = new UpdateHolder(new UpdateView(parent.getContext()));
                break;
            case 14:
                LuckyBannerView luckyBannerView = new LuckyBannerView(parent.getContext());
                holder = new LuckyBannerHolder(luckyBannerView);
                break;
            case 1:
                Logger.v("SmartOnCreate","title_item");
                holder = new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.smart_title, null));
                break;
            case 6:
                // Only this row type needs the fragment manager and pid, so both are held as
                // fields for it.
                holder = new TabHolder(new LunboView(parent.getContext(), fragmentManager, pid));
                break;
            case 7:
                AppTabView appTabView = new AppTabView(parent.getContext());
                appTabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder = new TabHolder(appTabView);
                break;
            case 8:
                GameTabView gameTabView = new GameTabView(parent.getContext());
                gameTabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder = new TabHolder(gameTabView);
                break;
            default:
                Logger.v("SmartOnCreate","list_item default");
                holder = new ListItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, null));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(position != 0){     //位置 0 是头部
            switch (holder.getItemViewType()) {
                // A plain list row needs no extra setup before the shared binding after the
                // switch.
                case 2:
                    break;
                case 9:
                    // Since position 0 never reaches this code, topRankBase is at least 1, and the
                    // modulo below never divides by zero.
                    if(!topRankInitialized){
                        topRankBase = position;
                        topRankInitialized = true;
                    }
                    // The badge is made visible first and hidden only in the else branch, because
                    // a recycled type-9 holder may still be hidden from an earlier position.
                    TextView tagText = ((ListItemHolder) holder).tagText;
                    tagText.setVisibility(View.VISIBLE);
                    // Rank badges are decided by position modulo topRankBase. If the first bound
                    // type-9 row is at position 5, positions 5, 6 and 7 show "1", "2" and "3", and
                    // position 10 gives 0 again and shows "1". Any other remainder hides tagText.
                    if((position % topRankBase) == 0){ //第一
                        tagText.setBackgroundResource(R.drawable.top1);
                        tagText.setText("1");
                    }else if((position % topRankBase) == 1){
                        tagText.setBackgroundResource(R.drawable.top2);
                        tagText.setText("2");
                    }else if((position % topRankBase) == 2){
                        tagText.setBackgroundResource(R.drawable.top3);
                        tagText.setText("3");
                    }else{
                        tagText.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // A title entry carries its text as a String in value and the id of the full
                    // list it heads.
                    final String title = (String)dataList.get(position-1).value;
                    final int listId = dataList.get(position - 1).id;
                    Logger.e("ListAll", "id:" + listId);
                    ((TitleHolder) holder).titleText.setText(title);
                    ((TitleHolder) holder).listAllView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the full list for this section and passes the id and title
                            // captured at bind time as the "ID" and "Title" extras.
                            Intent intent = new Intent(view.getContext(), ListAllAppActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's
                            // context is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("ID", listId);
                            intent.putExtra("Title", title);
                            view.getContext().startActivity(intent);
                        }
                    });
                    return;
                case 3:
                // The tag is set before bind because bind may call onStatusChanged, which reads
                // the tag to match the package. The observer is added afterwards under the same
                // package name that onViewRecycled later removes.
                case 4:
                    ((GridItemHolder)holder).itemView.setTag(dataList.get(position-1).value);
                    ((GridItemHolder)holder).bind((AppInfo) dataList.get(position - 1).value);
                    SmartObserver.getInstance().addObserver(((AppInfo) dataList.get(position - 1).value).packagename, (GridItemHolder) holder);
                    return;
                default:
                    return;
            }
            // Shared path for types 2 and 9, with the same tag-then-bind order. The ListItemHolder
            // cast holds because onCreateViewHolder builds a ListItemHolder for both types.
            holder.itemView.setTag(dataList.get(position-1).value);
            ((ListItemHolder)holder).bind((AppInfo) dataList.get(position - 1).value);
            // Registers the row so SmartObserver can deliver callbacks for this package to this
            // holder until it is recycled.
            SmartObserver.getInstance().addObserver(((AppInfo) dataList.get(position - 1).value).packagename, (ListItemHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if(headerView != null){     //有头布局
            count += 1;
        }
        count += dataList.size();
        return count;
    }

    /**
     * The header, lucky banner, update and tab holders only wrap their view; onBindViewHolder does
     * not touch them.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder{
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    static class LuckyBannerHolder extends RecyclerView.ViewHolder{
        public LuckyBannerHolder(View itemView) {
            super(itemView);
        }
    }

    static class UpdateHolder extends RecyclerView.ViewHolder{
        public UpdateHolder(View itemView) {
            super(itemView);
        }
    }

    static class TabHolder extends RecyclerView.ViewHolder{

        public TabHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the title text and the list-all icon once; the icon's click listener is replaced on
     * every bind.
     */
    static class TitleHolder extends RecyclerView.ViewHolder{
        public TextView titleText;
        public ImageView listAllView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleText = (TextView)itemView.findViewById(R.id.smart_title);
            listAllView = (ImageView) itemView.findViewById(R.id.list_all);
        }
    }

    /**
     * Holder for grid app cells (types 3 and 4). It shows download progress with a progress bar
     * that is shown or hidden, plus a state button.
     */
    static class GridItemHolder extends BaseAppHolder {
        public TextView nameText, sizeText, downloadCountText;
        public SimpleDraweeView iconView;
        public ProgressBar progressBar;
        public DownloadAvoidButton stateButton;

        public GridItemHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.name);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            sizeText = (TextView) itemView.findViewById(R.id.size);
            downloadCountText = (TextView) itemView.findViewById(R.id.download_count);
            stateButton = (DownloadAvoidButton) itemView.findViewById(R.id.state);
            progressBar = (ProgressBar) itemView.findViewById(R.id.download_progress);
        }

        /**
         * Hides the progress bar, then picks the button state. An installed package gets OPEN and
         * a launch listener. Otherwise the DownloadObserver lookup result for the package replaces
         * the app's download item. With an item, it defers to onStatusChanged, whose changes
         * appear only when its posted runnable runs; without one, it shows NORMAL with a download
         * listener.
         */
        public void bind(AppInfo app){
            this.nameText.setText(app.name);
            // The holder is shared by two grid layouts, and sizeText stays null when the inflated
            // layout has no size view.
            if (sizeText != null) {
                this.sizeText.setText(app.getKsize());
                this.sizeText.setVisibility(View.VISIBLE);
            }
            downloadCountText.setText(app.getDown_num());
            iconView.setImageURI(Uri.parse(app.logo_url));

            progressBar.setVisibility(View.GONE);
            // Any non-null result from hasInstalled counts as installed, and that takes priority
            // over any download record.
            if (LocalAppCenter.getInstance().hasInstalled(app.packagename) != null) {
                this.stateButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.OPEN);
                this.stateButton.setOnClickListener(openAppListener(app.packagename));
            } else {
                app.setDownloadItem(DownloadObserver.items.get(app.packagename));
                if (app.getDownloadItem() != null) {
                    onStatusChanged(app.getDownloadItem());
                } else {
                    this.stateButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.NORMAL);
                    this.stateButton.setOnClickListener(downloadListener(app));
                }
            }
        }

        @Override
        public void onStatusChanged(final DownloadItem downloadItem) {
            if(downloadItem != null) {
                final DownloadItem item = downloadItem;
                Logger.v("SmartUpdateView", "holder:" + ((AppInfo)this.itemView.getTag()).packagename + " item:" + item.mDescription + " status:" + item.mStatus);
                if(downloadItem.mDescription.equals(((AppInfo)this.itemView.getTag()).packagename)) {
                    // UI changes are posted to mainHandler instead of being done inline. They run
                    // on that handler's looper thread after the current call returns. The tag is
                    // read again inside run(), and the status is dropped when that AppInfo no
                    // longer matches the item.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(!item.mDescription.equals(((AppInfo) GridItemHolder.this.itemView.getTag()).packagename)) {
                                return;
                            }

                            ((AppInfo) GridItemHolder.this.itemView.getTag()).setDownloadItem(item);

                            // Going by the code's own labels, 1 and 2 mean downloading, 4 paused,
                            // 8 ready to install and 16 failed. Any other status only hides the
                            // bar and resets the button text, leaving the button status and
                            // listener as they were.
                            switch (item.mStatus){
                                case 1:
                                case 2:
                                    //downloading
                                    Logger.v("SmartUpdateView", "state:running");
                                    progressBar.setVisibility(View.VISIBLE);
                                    // When the total is zero or negative the bar keeps its earlier
                                    // progress. Otherwise, if percentage gives 40, the primary
                                    // progress is 40 and the secondary is 45.
                                    if(item.mTotalBytes > 0) {
                                        progressBar.setProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes));
                                        progressBar.setSecondaryProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes) + 5);
                                    }
                                    stateButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.DOWNLOADING);
                                    stateButton.setText(R.string.pause_download);
                                    // Downloading and paused cells show the button as blue text on
                                    // a transparent background with 15 px of bottom padding. The
                                    // install and failed branches reset the padding to 0 but set
                                    // no color or background.
                                    stateButton.setTextColor(0xFF0000FF);
                                    stateButton.setPadding(0, 0, 0, 15);
                                    stateButton.setBackgroundColor(0);
                                    stateButton.setOnClickListener(pauseListener(item));
                                    break;
                                case 8:
                                    //install
                                    progressBar.setVisibility(View.GONE);
                                    stateButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.INSTALL);
                                    stateButton.setOnClickListener(openListener(item));
                                    stateButton.setPadding(0, 0, 0, 0);
                                    break;
                                case 4:
                                    //paused
                                    progressBar.setVisibility(View.VISIBLE);
                                    if(item.mTotalBytes > 0) {
                                        progressBar.setProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes));
                                        progressBar.setSecondaryProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes) + 5);
                                    }
                                    stateButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.RESUME);
                                    stateButton.setTextColor(0xFF0000FF);
                                    stateButton.setPadding(0, 0, 0, 15);
                                    stateButton.setBackgroundColor(0);
                                    stateButton.setOnClickListener(resumeListener(item));
                                    break;
                                case 16:
                                    //failed
                                    progressBar.setVisibility(View.GONE);
                                    stateButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.FAILED);
                                    stateButton.setOnClickListener(restartListener(item));
                                    stateButton.setPadding(0, 0, 0, 0);
                                    break;
                                default:
                                    progressBar.setVisibility(View.GONE);
                                    stateButton.setText(R.string.download);
                                    break;
                            }

                        }
                    });
                }
            }
        }

    }

    /**
     * Holder for list rows (types 2 and 9 and unknown types). Download progress is shown by
     * swapping the size layout for the download layout. tagText is used only by type-9 rows for
     * rank badges.
     */
    static class ListItemHolder extends BaseAppHolder {
        public TextView nameText, sizeText, downloadCountText, desText, tagText, rankNumText;
        public View appSizeLayout, appDownloadLayout;
        public SimpleDraweeView iconView;
        public TextView downloadedSizeText, totalSizeText;
        public ProgressBar progressBar;
        public DownloadAvoidButton stateButton;

        public ListItemHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.name);
            appSizeLayout = itemView.findViewById(R.id.app_size_layout);
            sizeText = (TextView) itemView.findViewById(R.id.size);
            downloadCountText = (TextView) itemView.findViewById(R.id.download_count);
            desText = (TextView) itemView.findViewById(R.id.des);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            appDownloadLayout = itemView.findViewById(R.id.app_download_layout);
            stateButton = (DownloadAvoidButton) itemView.findViewById(R.id.click);
            downloadedSizeText = (TextView) itemView.findViewById(R.id.downloaded_size);
            totalSizeText = (TextView) itemView.findViewById(R.id.total_size);
            progressBar = (ProgressBar) itemView.findViewById(R.id.download_progress);
            rankNumText = (TextView) itemView.findViewById(R.id.rank_num);
            tagText = (TextView)itemView.findViewById(R.id.tag);
        }

        /**
         * The description prefers man_description and falls back to detail when that is null or
         * empty, since TextUtils.isEmpty covers both. The row starts with the size layout shown
         * and the download layout hidden. It then picks the button state the same way as
         * GridItemHolder.bind.
         */
        public void bind(AppInfo app){
            this.nameText.setText(app.name);
            this.sizeText.setText(app.getKsize());
            downloadCountText.setText(app.getDown_num());
            if (!TextUtils.isEmpty(app.man_description)) {
                this.desText.setText(app.man_description);
            } else {
                this.desText.setText(app.detail);
            }
            iconView.setImageURI(Uri.parse(app.logo_url));
            appSizeLayout.setVisibility(View.VISIBLE);
            appDownloadLayout.setVisibility(View.GONE);
            if (LocalAppCenter.getInstance().hasInstalled(app.packagename) != null) {
                this.stateButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.OPEN);
                this.stateButton.setOnClickListener(openAppListener(app.packagename));
            } else {
                app.setDownloadItem(DownloadObserver.items.get(app.packagename));
                if (app.getDownloadItem() != null) {
                    onStatusChanged(app.getDownloadItem());
                } else {
                    this.stateButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.NORMAL);
                    this.stateButton.setOnClickListener(downloadListener(app));
                }
            }
        }

        @Override
        public void onUpdated(final DownloadItem downloadItem) {
            final Context context = SGSearchApplication.getInstance().getApplicationContext();
            if(LocalAppCenter.checkApkExist(context, downloadItem.mDescription)) {//安装完成
                Logger.e("installed...", "finish:" + downloadItem.mDescription);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        appSizeLayout.setVisibility(View.VISIBLE);
                        appDownloadLayout.setVisibility(View.GONE);
                        stateButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.OPEN);
                        stateButton.setOnClickListener(openAppListener(downloadItem.mDescription));
                    }
                });
            }
        }

        @Override
        public void onStatusChanged(final DownloadItem downloadItem) {
            if(downloadItem != null) {
                final DownloadItem item = downloadItem;
                Logger.v("SmartUpdateView", "holder:" + ((AppInfo)this.itemView.getTag()).packagename + " item:" + item.mDescription + " status:" + item.mStatus);
                if(downloadItem.mDescription.equals(((AppInfo)this.itemView.getTag()).packagename)) {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if(!item.mDescription.equals(((AppInfo) ListItemHolder.this.itemView.getTag()).packagename)) {
                                return;
                            }
                            ((AppInfo) ListItemHolder.this.itemView.getTag()).setDownloadItem(item);

                            // Same status codes as the grid holder. Progress states show the
                            // download layout with the formatSize text of the downloaded bytes,
                            // then "/" and the total, so the row reads downloaded/total. The other
                            // states bring back the size layout.
                            switch (item.mStatus) {
                                case 1:
                                case 2:
                                    //downloading
                                    appSizeLayout.setVisibility(View.GONE);
                                    appDownloadLayout.setVisibility(View.VISIBLE);
                                    downloadedSizeText.setText(FormatUtils.formatSize(item.mCurrentBytes, true));
                                    totalSizeText.setText("/" + FormatUtils.formatSize(item.mTotalBytes, true));
                                    // Same guard as the grid cells: with no positive total, the
                                    // progress values stay unchanged and only the size texts
                                    // refresh.
                                    if (item.mTotalBytes > 0) {
                                        progressBar.setProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes));
                                        progressBar.setSecondaryProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes) + 5);
                                    }
                                    stateButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.DOWNLOADING);
                                    stateButton.setOnClickListener(pauseListener(item));
                                    break;
                                case 8:
                                    //install
                                    appSizeLayout.setVisibility(View.VISIBLE);
                                    appDownloadLayout.setVisibility(View.GONE);
                                    stateButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.INSTALL);
                                    stateButton.setOnClickListener(openListener(item));
                                    break;
                                case 4:
                                    //paused
                                    appSizeLayout.setVisibility(View.GONE);
                                    appDownloadLayout.setVisibility(View.VISIBLE);
                                    downloadedSizeText.setText(FormatUtils.formatSize(item.mCurrentBytes, true));
                                    totalSizeText.setText("/" + FormatUtils.formatSize(item.mTotalBytes, true));
                                    if (item.mTotalBytes > 0) {
                                        progressBar.setProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes));
                                        progressBar.setSecondaryProgress(FormatUtils.percentage(item.mCurrentBytes, item.mTotalBytes) + 5);
                                    }
                                    stateButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.RESUME);
                                    stateButton.setOnClickListener(resumeListener(item));
                                    break;
                                case 16:
                                    //failed
                                    appSizeLayout.setVisibility(View.VISIBLE);
                                    appDownloadLayout.setVisibility(View.GONE);
                                    stateButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.FAILED);
                                    stateButton.setOnClickListener(restartListener(item));
                                    break;
                                default:
                                    appSizeLayout.setVisibility(View.VISIBLE);
                                    appDownloadLayout.setVisibility(View.GONE);
                                    stateButton.setText(R.string.download);
                                    break;
                            }

                        }
                    });

                }
            }
        }
    }

    /**
     * Base for both app holders: it makes the whole row open the detail page and builds the button
     * listeners. Each listener factory captures the item or app at the moment it is attached. The
     * default callbacks do nothing, and GridItemHolder keeps this empty onUpdated.
     */
    static class BaseAppHolder extends RecyclerView.ViewHolder implements SmartObserver.Callback {
        public BaseAppHolder(View view) {
            super(view);
            // The tag is read at click time, not when the listener is built, so the click opens
            // whichever app is bound when the row is tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppInfo app = (AppInfo) v.getTag();
                    Intent intent = new Intent(v.getContext(), DetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("docid", app.docid);
                    v.getContext().startActivity(intent);
                }
            });
        }

        /**
         * Checks the downloaded file by opening a read descriptor on mLocalUri and closing it
         * right away. A FileNotFoundException makes the click do nothing. An IOException, which
         * here can only come from close, is ignored and the file is still opened.
         */
        protected View.OnClickListener openListener(final DownloadItem downloadItem) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri localUri = Uri.parse(downloadItem.mLocalUri);
                    try {
                        ParcelFileDescriptor parcelFileDescriptor = SGSearchApplication.getInstance()
                                .getContentResolver().openFileDescriptor(localUri, "r");
                        parcelFileDescriptor.close();
                    } catch (FileNotFoundException e) {
                        return;
                    } catch (IOException e) {
                    }

                    SGSearchApplication.openDownloadedFile(downloadItem);
                }
            };
        }

        /**
         * Acts by the download id captured in the item, so it restarts that entry in the manager,
         * not one looked up by package.
         */
        protected View.OnClickListener restartListener(final DownloadItem downloadItem) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.v("SmartOnClick", "app " + downloadItem.mDescription + " restart download");

                    downloadManager.restartDownload(downloadItem.mId);
                }
            };
        }

        /**
         * Resumes by the captured download id; the button gets this listener only in the paused
         * state.
         */
        protected View.OnClickListener resumeListener(final DownloadItem downloadItem) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.v("SmartOnClick", "app " + downloadItem.mDescription + " resume download");
                    downloadManager.resumeDownload(downloadItem.mId);
                }
            };
        }

        /**
         * Launches by package name; used both for rows found installed at bind time and after an
         * install is detected in onUpdated.
         */
        protected View.OnClickListener openAppListener(final String pkgName) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.v("SmartOnClick", "app " + pkgName + " open app");

                    SGSearchApplication.launchApp(pkgName);
                }
            };
        }

        /**
         * Pauses by the captured download id; the button gets this listener only in the
         * downloading states.
         */
        protected View.OnClickListener pauseListener(final DownloadItem downloadItem) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.v("SmartOnClick", "app " + downloadItem.mDescription + " pause download");
                    downloadManager.pauseDownload(downloadItem.mId);
                }
            };
        }

        /**
         * Both paths build a DownloadItem with the new id and the package name as description and
         * store it on the app. No view is changed here; the button moves on when a status callback
         * arrives.
         */
        protected View.OnClickListener downloadListener(final AppInfo app) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.v("SmartOnClick", "app " + app.packagename + " start download");
                    // When getNetworkType returns 6, the download waits for the dialog. Confirm
                    // first calls disableOtherSetting and then enqueues; cancel leaves no
                    // download. The return keeps the direct path below from also running.
                    if(NetworkStatus.getNetworkType(v.getContext()) == 6) {
                        NetworkDialogHelper.showNetworkDialog(v.getContext(), new NetworkDialog.CancelListener() {
                            @Override
                            public void confirm() {
                                AppSettings.getInstance().disableOtherSetting();
                                //再做下载的操作
                                DownloadItem downloadItem = new DownloadItem();
                                downloadItem.mId = enqueueDownload(app.download_url, app.packagename, app.name, app.logo_url, app.docid);
                                downloadItem.mDescription = app.packagename;

                                app.setDownloadItem(downloadItem);
                            }

                            @Override
                            public void cancel() {

                            }
                        });

                        return;
                    }

                    DownloadItem downloadItem = new DownloadItem();
                    downloadItem.mId = enqueueDownload(app.download_url, app.packagename, app.name, app.logo_url, app.docid);
                    downloadItem.mDescription = app.packagename;

                    app.setDownloadItem(downloadItem);
                }
            };
        }

        /**
         * Builds the manager request and returns the id that pause, resume and restart later use.
         */
        protected long enqueueDownload(String url, String pkgName, String appName, String iconUrl, String appId) {
            Logger.v("startDownload", "url: " + url + " pkg:" + pkgName + " appName:" + appName + " icon:" + iconUrl + " docid:" + appId);
            // The URL may arrive HTML-escaped, so "a?x=1&amp;y=2" becomes "a?x=1&y=2" before
            // parsing.
            url = url.replace("&amp;", "&");
            // The unescaped URL is passed as-is to Uri.parse, which does not validate it.
            Uri uri = Uri.parse(url);
            DownloadManager.DownloadRequest downloadRequest = new DownloadManager.DownloadRequest(uri);
            // The target is the public Downloads directory with an empty subpath.
            downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "");
            // The package name goes in the description, which comes back as mDescription and is
            // the key every holder uses to match events to rows.
            downloadRequest.setDescription(pkgName);

            // The title packs three values joined by ';'. For example, name "Notes", icon
            // "icon.png" and id "42" give "Notes;icon.png;42".
            downloadRequest.setTitle(appName + ";" +
                    iconUrl + ";" + appId);

            return downloadManager.enqueue(downloadRequest);
        }

        /**
         * No-op default for holders that do not override it.
         */
        @Override
        public void onStatusChanged(DownloadItem downloadItem) {

        }

        /**
         * No-op default; grid cells keep it, so for them an install is reflected only by a status
         * callback or the next bind.
         */
        @Override
        public void onUpdated(DownloadItem downloadItem) {

        }

    }
}
