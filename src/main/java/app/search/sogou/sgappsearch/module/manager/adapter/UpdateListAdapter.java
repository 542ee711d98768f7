/*
 * Renders rows of apps that have updates available in a RecyclerView, extending ListAdapter, which
 * supplies dataList and the binding entry point. For each row it shows the installed and new
 * versions, a description that can be expanded, and a popup offering uninstall or ignore. Ignoring
 * moves the app out of dataList into the static ignoreUpdateList and saves that list as JSON in
 * the "data" preferences. When DownloadObserver tracks a download for the package,
 * updateDownloadView maps its DownloadManager status onto the progress views and the action
 * button's label, state and click listener.
 */
package app.search.sogou.sgappsearch.module.manager.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.common.wedget.DownloadAvoidButton;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.DownloadItem;
import app.search.sogou.sgappsearch.module.base.ListAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UpdateListAdapter extends ListAdapter {

    private List<AppInfo> updateList;
    /**
     * Static, so every adapter instance in the process shares the same ignored apps;
     * saveIgnoreList writes this whole list each time an app is added to it.
     */
    public static List<AppInfo> ignoreUpdateList = new ArrayList<>();
    /**
     * Holds only the most recently opened popup, because every row's more icon replaces it; the
     * touch and click handlers below dismiss whatever this field holds at that moment.
     */
    private PopupWindow morePopup;
    /**
     * Set from the parent in inflateViewHolder, so it exists once the first row is created; the
     * popup inflation and saveIgnoreList both depend on it.
     */
    private Context mContext;
    protected UpdateListAdapter() {
        super(null, null, null);
    }

    /**
     * Hands creation to inflateViewHolder, passing the second argument on as its viewType; every
     * row uses the same update item layout whatever that value is.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int position) {
        return inflateViewHolder(parent, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Inflating with attachToRoot false applies the parent's layout params but leaves
        // attaching the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_manager_update_list_item, parent, false);

        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // All binding is delegated to ListAdapter; this class's own row logic lives in
        // updateSimpleView and updateDownloadView, which it overrides from it.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Wires the more-options popup and the description expansion for every row, but sets the
     * action button, version and size texts only when LocalAppCenter finds the package installed;
     * for a package it does not find, those views keep whatever they showed before.
     */
    @Override
    protected void updateSimpleView(final ViewHolder holder, final AppInfo appInfo) {
        holder.updateMoreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout layout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.update_more_selector_item, null);
                // A 500 by 500 pixel popup; being focusable and outside-touchable lets a tap
                // outside it close it.
                morePopup = new PopupWindow(layout, 500, 500);
                morePopup.setFocusable(true);
                morePopup.setOutsideTouchable(true);
                morePopup.update();
                // Anchored under the row's action button, shifted 100 pixels left and 30 pixels
                // down.
                morePopup.showAsDropDown(holder.actionButton, -100, 30);

                layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A touch that reaches the popup's own layout, rather than being handled
                        // by one of its children, dismisses it and clears the field; returning
                        // false leaves the event unconsumed.
                        if(morePopup != null && morePopup.isShowing()) {
                            morePopup.dismiss();
                            morePopup = null;
                        }
                        return false;
                    }
                });

                TextView uninstallText = (TextView)layout.findViewById(R.id.update_uninstall);
                uninstallText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println(appInfo.packagename);
                        // 通过程序的包名创建URI
                        Uri packageURI = Uri.parse("package:" + appInfo.packagename);
                        // 创建Intent意图
                        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
                        // 执行卸载动作
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The new-task flag is required because the uninstall screen is started
                        // from the application context rather than from an activity.
                        v.getContext().getApplicationContext().startActivity(intent);
                        morePopup.dismiss();
                    }
                });

                TextView ignoreUpdateText = (TextView)layout.findViewById(R.id.ignore_update11);
                ignoreUpdateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Removing from dataList drops the row on the refresh below; contains
                            // relies on AppInfo.equals, so an app that compares equal is not added
                            // a second time.
                            dataList.remove(appInfo);
                            if (!ignoreUpdateList.contains(appInfo))
                                ignoreUpdateList.add(appInfo);
                            // Persists the full static list, not just this app, so earlier ignored
                            // entries are written again each time.
                            saveIgnoreList(ignoreUpdateList);
                            notifyDataSetChanged();
                            morePopup.dismiss();
                    }
                });
            }
        });
        holder.descriptionText.setText(appInfo.detail);
        holder.moreDescriptionIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Raising the line limit to 100 lifts the collapsed limit; hiding the icon and
                // showing blankView mark the row as expanded.
                holder.descriptionText.setMaxLines(100);
                holder.descriptionText.setText(appInfo.detail);
                v.setVisibility(View.GONE);
                holder.blankView.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
            }
        });
        LocalAppCenter.DeviceAppInfo deviceAppInfo = LocalAppCenter.getInstance().hasInstalled(appInfo.packagename);
        if(deviceAppInfo !=null) {
            holder.actionButton.setText(R.string.update);
            holder.sizeText.setText(trimVersion(deviceAppInfo.versionName) + "-->" + trimVersion(appInfo.version_name));
            holder.downloadCountText.setText(appInfo.getKsize());
            holder.actionButton.setOnClickListener(createDownloadClickListener(holder,appInfo));
            // A download tracked for this package takes over the button through
            // updateDownloadView; otherwise the button is reset to the update label and its
            // download listener.
            if (DownloadObserver.items.containsKey(appInfo.packagename) && DownloadObserver.items.get(appInfo.packagename) != null) {
                appInfo.setDownloadItem(DownloadObserver.items.get(appInfo.packagename));
                updateDownloadView(holder, appInfo.getDownloadItem());
            }else {
                holder.actionButton.setText(R.string.update);
                holder.actionButton.setOnClickListener(createDownloadClickListener(holder,appInfo));
            }
        }
    }

    private void saveIgnoreList(List<AppInfo> ignoreList) {
        String ignoreUpdate = new Gson().toJson(ignoreList);
        // Mode 0 is MODE_PRIVATE; the "ignoreUpdateList" key in the "data" file is the same one
        // IgnoredActivity writes on pause, and commit writes synchronously before returning.
        SharedPreferences sp = mContext.getSharedPreferences("data", 0);
        android.content.SharedPreferences.Editor editor = sp.edit();
        editor.putString("ignoreUpdateList", ignoreUpdate);
        editor.commit();
    }

    public String trimVersion(String ver) {
        if(!TextUtils.isEmpty(ver)) {
            String[] list = ver.split("\\.");
            if(list.length > 3) {
                ver = list[0] + "." + list[1] + "." + list[2];
            }
        }
        return ver;
    }


    /**
     * Sets the row's layout, progress, button label, button state and listener from the item's
     * status; each case sets its own listener, so the button action always matches the status
     * shown.
     */
    @Override
	protected void updateDownloadView(ViewHolder holder, DownloadItem item) {
		switch (item.mStatus) {
        case DownloadManager.STATUS_PENDING:
        case DownloadManager.STATUS_RUNNING:
            // With no bytes received yet, the size layout is reused to show a waiting label
            // instead of the progress bar.
            if(item.mCurrentBytes==0){
                showAppSizeLayout(holder);
                holder.sizeText.setText("下载等待");
            }else{
                showDownloadLayout(holder);
                holder.downloadedSizeText.setText(FormatUtils.formatSize(item.mCurrentBytes,true));
                holder.totalSizeText.setText("/" + FormatUtils.formatSize(item.mTotalBytes,true));

                // The bars are only updated when the total is known, so a zero total never reaches
                // percentage; the secondary bar is set 5 ahead, so 40 shows as 45.
                if(item.mTotalBytes>0){
                    holder.downloadProgress.setProgress(FormatUtils.percentage(item.mCurrentBytes,item.mTotalBytes));
                    holder.downloadProgress.setSecondaryProgress(FormatUtils.percentage(item.mCurrentBytes,item.mTotalBytes)+5);
                }
            }

            holder.actionButton.setText(R.string.pause_download);
            holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.DOWNLOADING);
            // While pending or running, pressing the button pauses the download.
            holder.actionButton.setOnClickListener(createPauseClickListener(item));
            break;
        case DownloadManager.STATUS_PAUSED:
            showDownloadLayout(holder);

            holder.downloadedSizeText.setText(FormatUtils.formatSize(item.mCurrentBytes,true));
            holder.totalSizeText.setText("/" + FormatUtils.formatSize(item.mTotalBytes,true));

            if(item.mTotalBytes>0){
                // Paused downloads keep the same progress display as running ones, with a
                // zero-total guard as well.
                holder.downloadProgress.setProgress(FormatUtils.percentage(item.mCurrentBytes,item.mTotalBytes));
                holder.downloadProgress.setSecondaryProgress(FormatUtils.percentage(item.mCurrentBytes,item.mTotalBytes)+5);
            }

            holder.actionButton.setText(R.string.resume_download);
            holder.actionButton.setOnClickListener(createResumeClickListener(item));
            holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.RESUME);
            break;
        case DownloadManager.STATUS_SUCCESSFUL:
            showAppSizeLayout(holder);
            // A finished download switches the button to installing the downloaded file.
            holder.actionButton.setOnClickListener(createInstallClickListener(item));
            holder.actionButton.setText(R.string.install);
            holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.INSTALL);
            break;
        case DownloadManager.STATUS_FAILED:
        	showAppSizeLayout(holder);
            // Only a failure whose reason text equals the retry label gets a retry button; for any
            // other failure the button keeps its previous label and listener.
            if("重试".equals(SGSearchApplication.getFailureReason(item))){
                holder.actionButton.setText(SGSearchApplication.getFailureReason(item));
                holder.actionButton.setOnClickListener(createRetryClickListener(item));
                holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.RESUME);
            }
            break;
        default:
            // 其他状态按照正常显示
            break;
		}
	}
}
