/*
 * Fills the update list from a separate list of typed rows whose type picks one of four layouts:
 * an auto-install banner, an app update row, an ignored-updates entry and a recommended-apps grid.
 * setItems must supply those rows before the list is counted or bound, while the constructor's app
 * list goes to ListAdapter and is kept here for removals. App rows show live download state
 * through updateDownloadView or the idle update view through updateSimpleView. That view's
 * overflow menu can uninstall or ignore an app; ignoring edits both lists, stores the ignored apps
 * as JSON in shared preferences and refreshes the whole list.
 */
package app.search.sogou.sgappsearch.module.manager.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter;
import app.search.sogou.sgappsearch.common.appstatus.UpdateAppCenter;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.common.utils.InstallationUtils;
import app.search.sogou.sgappsearch.common.wedget.DownloadAvoidButton;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.DownloadItem;
import app.search.sogou.sgappsearch.module.base.ListAdapter;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;
import app.search.sogou.sgappsearch.module.manager.ignored.IgnoredActivity;
import app.search.sogou.sgappsearch.module.recommend.smart.ListItem;
import app.search.sogou.sgappsearch.module.recommend.view.GridAppView;
import app.search.sogou.sgappsearch.module.settings.ShowWindowService;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UpdateAdapter extends  ListAdapter {

    /**
     * Same list object given to the superclass; the ignore handler looks up and removes apps here.
     */
    private List<AppInfo> appList;
    /**
     * Rows actually displayed; item count and view type both come from this list, not from
     * appList.
     */
    private List<ListItem> smartItems;
    /**
     * Static, so shared by every instance; it is overwritten from UpdateAppCenter on each bind and
     * appended to when the user ignores an app.
     */
    public static List<AppInfo> ignoreUpdateList;
    private PopupWindow moreWindow;
    /**
     * Holds the most recently created grid only so release() can release it.
     */
    GridAppView gridView;

    public UpdateAdapter(RecyclerView listView, List<AppInfo> itemList, DownloadManager downloadMgr, String VERIFY_NAME) {
        super(listView, itemList, downloadMgr, VERIFY_NAME);
        appList = itemList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {


            case 10:
                holder = new AutoInstallViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_auto_install, null));

                break;

            case 11:
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.download_manager_update_list_item,null));
                break;
            case 12:
                holder = new IgnoredViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ignore_item_layout, null));
                break;
            case 13:
                // The grid has no layout file, so it is built in code and given full width and
                // wrapped height here.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                gridView = new GridAppView(parent.getContext());
                gridView.setLayoutParams(params);
                holder = new GridViewHolder(gridView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Reloaded before every bind so the ignored entry's click handler sees the current ignored
        // apps.
        ignoreUpdateList = UpdateAppCenter.getInstance().getIgnoredApps();
        if (holder instanceof AutoInstallViewHolder){
            ImageView close = (ImageView) holder.itemView.findViewById(R.id.close_autoInstallApp);
            final View blank = holder.itemView.findViewById(R.id.auto_blank);
            final RelativeLayout autoInstallLayout = (RelativeLayout) holder.itemView.findViewById(R.id.auto_install_linearLayout);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only hides the banner views; the banner row stays in smartItems.
                    autoInstallLayout.setVisibility(View.GONE);
                    blank.setVisibility(View.GONE);
                }
            });

            Button btn = (Button)holder.itemView.findViewById(R.id.auto_install_button);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The accessibility check runs right after the settings screen is requested,
                    // so it reflects the state before the user changes anything; if not enabled,
                    // ShowWindowService starts 500 ms later.
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    v.getContext().startActivity(intent);
                    if (!InstallationUtils.isAccessibilityEnabled(SGSearchApplication.getInstance2())){
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.getContext().startService(new Intent(v.getContext(), ShowWindowService.class));
                            }
                        }, 500);
                    }



                }
            });




        }else if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // For app rows the row value is an AppInfo, while grid rows carry a List<AppInfo>; the
            // row type decides which cast applies.
            final AppInfo appInfo = (AppInfo) smartItems.get(position).value;
            viewHolder.downloadCountText.setText(appInfo.getDown_num()+"下载");
            viewHolder.name.setText(appInfo.name);
            // The manager description is preferred, with detail as fallback when it is null or
            // empty.
            if(!TextUtils.isEmpty(appInfo.man_description)){
                viewHolder.descriptionText.setText(appInfo.man_description);
            }else {

                viewHolder.descriptionText.setText(appInfo.detail);
            }
            viewHolder.sizeText.setText(appInfo.getKsize());
            viewHolder.iconView.setImageURI(Uri.parse(appInfo.logo_url));
            viewHolder.actionButton.setOnClickListener(createDownloadClickListener(viewHolder, appInfo));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(v.getContext(), DetailActivity.class);
                    // NEW_TASK lets the detail screen start from whatever context the item view
                    // holds.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("docid", appInfo.docid);
                    v.getContext().startActivity(intent);
                }
            });
            // The size layout is shown first; a download in progress then swaps in the download
            // layout.
            showAppSizeLayout(viewHolder);
            setItemTags(viewHolder, appInfo, position);
            if (appInfo.getDownloadItem() != null) {
                updateDownloadView(viewHolder, appInfo.getDownloadItem());
            } else {
                updateSimpleView(viewHolder, appInfo);
            }
        } else if (holder instanceof IgnoredViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Only a null list shows the toast; an empty non-null list still opens
                   // IgnoredActivity.
                   if (ignoreUpdateList == null) {
                       Toast.makeText(v.getContext(), "您没有已忽略更新的应用", Toast.LENGTH_SHORT).show();
                   }else {
                       Intent intent = new Intent();
                       intent.setClass(v.getContext(), IgnoredActivity.class);
                       v.getContext().startActivity(intent);
                   }

                }
            });

        }else if (holder instanceof GridViewHolder) {
            List<AppInfo> appInfoList = (List<AppInfo>) smartItems.get(position).value;
            GridAppView gridView = (GridAppView) holder.itemView;
            gridView.setAppList(appInfoList);
            gridView.setTitle("猜你喜欢");
        }



    }

    @Override
    public int getItemViewType(final int position) {
        // The row type stored in smartItems feeds onCreateViewHolder directly, so it must be one
        // of 10 to 13.
        return smartItems.get(position).type;
    }

    static class IgnoredViewHolder extends  RecyclerView.ViewHolder {
        public IgnoredViewHolder(View view) {
            super(view);
        }
    }

    static class GridViewHolder extends RecyclerView.ViewHolder{

        public GridViewHolder(View view) {
            super(view);
        }
    }

    static class AutoInstallViewHolder extends RecyclerView.ViewHolder {

        public AutoInstallViewHolder(View view) {
            super(view);
        }
    }




    @Override
    protected void updateSimpleView(final ViewHolder viewHolder, final AppInfo appInfo) {
        viewHolder.updateMoreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(v.getContext()).inflate(R.layout.update_more_selector_item, null);
                moreWindow = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                //设置可以获得焦点
                moreWindow.setFocusable(true);
                //设置点击窗口外边窗口消失
                moreWindow.setOutsideTouchable(true);
                moreWindow.update();

                //设置弹窗位置
                moreWindow.showAsDropDown(viewHolder.actionButton, -30, -20);
                // Any touch on the popup body dismisses it and clears moreWindow; returning false
                // leaves the event unconsumed.
                layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (moreWindow != null && moreWindow.isShowing()) {
                            moreWindow.dismiss();
                            moreWindow = null;
                        }
                        return false;
                    }
                });

                TextView update_uninstall = (TextView) layout.findViewById(R.id.update_uninstall);
                update_uninstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uninstall uses ACTION_DELETE on a package URI; because it starts from
                        // the application context, NEW_TASK is set.
                        Uri packageURI = Uri.parse("package:"+appInfo.packagename);
                        Intent uninstall = new Intent(Intent.ACTION_DELETE, packageURI);
                        uninstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().getApplicationContext().startActivity(uninstall);
                        moreWindow.dismiss();
                    }
                });

                TextView ignore_update = (TextView) layout.findViewById(R.id.ignore_update11);
                ignore_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index must be read before removal. smartItems is expected to hold
                        // each app one row later than appList, so the app at appList index 0 is
                        // removed from smartItems index 1.
                        int size = appList.indexOf(appInfo);
                        appList.remove(appInfo);
                        smartItems.remove(size+1);

                        if (ignoreUpdateList == null) {
                            ignoreUpdateList = new ArrayList<>();

                        }
                        // Duplicates are skipped, judged by AppInfo equality.
                        if (!ignoreUpdateList.contains(appInfo)) {
                            ignoreUpdateList.add(appInfo);
                        }
                        // The whole ignored list is rewritten on each ignore, not just the new
                        // entry.
                        saveIgnoredList(ignoreUpdateList);
                        // The holder goes back to the collapsed description state because after
                        // the refresh it will show a different app.
                        viewHolder.descriptionText.setMaxLines(1);
                        viewHolder.blankView.setVisibility(View.GONE);
                        viewHolder.moreDescriptionIcon.setVisibility(View.VISIBLE);
                        viewHolder.pickUpIcon.setVisibility(View.GONE);
                        // A full refresh is used because removing a row shifts every row after it.
                        notifyDataSetChanged();
                        moreWindow.dismiss();


                    }
                });
            }
        });
        // Replaces any manager description set during binding with the detail text.
        viewHolder.descriptionText.setText(appInfo.detail);
        viewHolder.moreDescriptionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding raises the line limit to 100; collapsing below sets it back to 1.
                viewHolder.descriptionText.setMaxLines(100);
                viewHolder.descriptionText.setText(appInfo.detail);
                viewHolder.blankView.setVisibility(View.VISIBLE);
                viewHolder.pickUpIcon.setVisibility(View.VISIBLE);
                viewHolder.moreDescriptionIcon.setVisibility(View.GONE);
            }
        });
        viewHolder.pickUpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.descriptionText.setMaxLines(1);
                viewHolder.blankView.setVisibility(View.GONE);
                viewHolder.moreDescriptionIcon.setVisibility(View.VISIBLE);
                viewHolder.pickUpIcon.setVisibility(View.GONE);
            }
        });
        // Only packages found installed on the device get the version comparison and update
        // button; otherwise the listeners set during binding stay.
        LocalAppCenter.DeviceAppInfo info = LocalAppCenter.getInstance().hasInstalled(appInfo.packagename);
        if (info != null) {
            viewHolder.actionButton.setText(R.string.update);
            viewHolder.sizeText.setText(formatVersion(info.versionName)+"-->"+formatVersion(appInfo.version_name));
            viewHolder.downloadCountText.setText(appInfo.getKsize());
            viewHolder.actionButton.setOnClickListener(createDownloadClickListener(viewHolder, appInfo));

            // A non-null entry for the package in DownloadObserver is attached to the app, and its
            // download state replaces the idle button.
            if (DownloadObserver.items.containsKey(appInfo.packagename)&&DownloadObserver.items.get(appInfo.packagename)!=null) {
                appInfo.setDownloadItem(DownloadObserver.items.get(appInfo.packagename));
                updateDownloadView(viewHolder, appInfo.getDownloadItem());
            } else {
                viewHolder.actionButton.setText(R.string.update);
                viewHolder.actionButton.setOnClickListener(createDownloadClickListener(viewHolder, appInfo));
            }


        }
    }

    @Override
    public void release(){
        super.release();
        if (gridView != null) {
            gridView.release();
        }
    }

    private void saveIgnoredList(List<AppInfo> ignoredApps) {

        // Gson serialises the full list, which is stored under key ignoreUpdateList in the private
        // preferences file data; commit writes synchronously.
        Gson gson = new Gson();
        String json = gson.toJson(ignoredApps);
        SharedPreferences sharedPreferences = SGSearchApplication.getInstance2().getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ignoreUpdateList", json);
        editor.commit();


    }
    public String formatVersion(String version){
        String formatVersion = version;
        if (!TextUtils.isEmpty(formatVersion)) {
            String[] strs = formatVersion.split("\\.");
            if (strs.length>3){
                formatVersion = strs[0]+"."+strs[1]+"."+strs[2];
            }
        }
        return formatVersion;

    }

    @Override
    protected void updateDownloadView(ViewHolder holder, DownloadItem downloadItem) {
        // Only statuses 1, 2, 4, 8 and 16 change the row; any other status leaves the holder as
        // last bound.
        switch (downloadItem.mStatus) {
            case 1:
            case 2:
                // With no bytes received yet the row keeps the size layout and shows waiting text
                // instead of a progress bar.
                if (downloadItem.mCurrentBytes == 0) {
                    showAppSizeLayout(holder);
                    holder.sizeText.setText("下载等待");
                } else {
                    showDownloadLayout(holder);
                    holder.downloadedSizeText.setText(FormatUtils.formatSize(downloadItem.mCurrentBytes, true));
                    holder.totalSizeText.setText("/"+FormatUtils.formatSize(downloadItem.mTotalBytes, true));

                    // Progress is set only for a positive total, so a zero total leaves the bar at
                    // its previous value.
                    if (downloadItem.mTotalBytes > 0) {
                        holder.downloadProgress.setProgress(FormatUtils.percentage(downloadItem.mCurrentBytes, downloadItem.mTotalBytes));
                        // Secondary progress sits 5 points above the primary value.
                        holder.downloadProgress.setSecondaryProgress(FormatUtils.percentage(downloadItem.mCurrentBytes, downloadItem.mTotalBytes)+5);
                    }
                }

                holder.actionButton.setText(R.string.pause_download);
                holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.DOWNLOADING);
                holder.actionButton.setOnClickListener(createPauseClickListener(downloadItem));
                break;
            case 8:
                showAppSizeLayout(holder);
                holder.actionButton.setOnClickListener(createInstallClickListener(downloadItem));
                holder.actionButton.setText(R.string.install);
                holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.INSTALL);
                break;
            case 4:
                showDownloadLayout(holder);
                holder.downloadedSizeText.setText(FormatUtils.formatSize(downloadItem.mCurrentBytes, true));
                holder.totalSizeText.setText("/"+FormatUtils.formatSize(downloadItem.mTotalBytes, true));
                if (downloadItem.mTotalBytes > 0) {
                    holder.downloadProgress.setProgress(FormatUtils.percentage(downloadItem.mCurrentBytes, downloadItem.mTotalBytes));
                    holder.downloadProgress.setSecondaryProgress(FormatUtils.percentage(downloadItem.mCurrentBytes, downloadItem.mTotalBytes)+5);
                }
                holder.actionButton.setText(R.string.resume_download);
                holder.actionButton.setOnClickListener(createResumeClickListener(downloadItem));
                holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.RESUME);
                break;
            case 16:
                showAppSizeLayout(holder);
                // The failure text doubles as a signal: only when it equals the retry label does
                // the button become a retry button; any other reason is toasted and the button is
                // left as it was.
                if ("重试".equals(SGSearchApplication.getFailureReason(downloadItem))) {
                    holder.actionButton.setText(SGSearchApplication.getFailureReason(downloadItem));
                    holder.actionButton.setOnClickListener(createRetryClickListener(downloadItem));
                    holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.RESUME);
                }else {

                    Toast.makeText(SGSearchApplication.getInstance2(), SGSearchApplication.getFailureReason(downloadItem), Toast.LENGTH_LONG).show();
                }
                break;

        }

    }

    @Override
    public int getItemCount() {
        // setItems must have been called before the list first asks for a count, or this throws on
        // a null list.
        return smartItems.size();
    }

    public void setItems(List<ListItem> items) {
        // Stores the caller's list as is; the caller must request a refresh after changing it.
        smartItems = items;


    }
}
