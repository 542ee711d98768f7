/*
 * Wraps the list item view of another renderer in an ad frame. When an item is bound, it sets up
 * the frame's action button by article type: download, install or open an app, dial a phone
 * number, or open a video. Creating and binding go through the wrapped renderer first, and this
 * class then decorates the result. Download state is shared through the ApkDownloadManager
 * singleton, keyed by the item's sourceID. Listeners registered there are tracked on the view
 * holder, so a recycled view is not registered twice.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.base.ui.view.AdItemView;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.model.httpclient.customcallback.ApkDownloaderCallBack;
import com.evrovan.toptennews.common.ui.toast.ToastHelper;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.net.apk.ApkDownloadManager;
import com.evrovan.toptennews.net.apk.ApkVerifyTask;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;
import com.evrovan.toptennews.newsitem.ui.ListItemAdLayout;
import com.evrovan.toptennews.newsitem.ui.ListItemLayout;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.DeviceUtils;

import java.io.File;

import okhttp3.Call;

public class AdItemDecorator extends ForwardingItemDecorator {
    @Override
    public View createView(Activity context, OneNewsInfo info, NewsDisplayWrapperType wrapperType,
                           OnClickProvider onClickProvider) {
        // Without a wrapped renderer there is no inner view to frame, so no view is produced at
        // all.
        if (wrapped == null) {
            return null;
        }

        View retView = wrapped.createView(context, info, wrapperType, onClickProvider);
        ListItemAdLayout adLayout = new ListItemAdLayout(context);
        // The cast requires the wrapped renderer to return a ListItemLayout; that layout is placed
        // inside the ad frame, and the frame is what the list receives.
        adLayout.wrapWithAd((ListItemLayout) retView);
        // The item's click listener moves to the outer frame, and the inner view is made
        // non-clickable so it does not consume taps meant for the frame.
        adLayout.setOnClickListener(onClickProvider == null ? null : onClickProvider.getOnClickListener());
        retView.setClickable(false);

        return adLayout;
    }

    @Override
    public void bindView(final View holder, int position, final OneNewsInfo info, ChannelInfo channelInfo,
                         boolean showDebugInfo, NewsDisplayWrapperType wrapperType,
                         OnClickProvider onClickProvider, NewsListAdapter.AdapterCallback callback,
                         Object[] extras) {
        // The wrapped renderer binds the news content first; everything after this only touches
        // the ad frame's name, progress bar and action button.
        super.bindView(holder, position, info, channelInfo, showDebugInfo, wrapperType, onClickProvider, callback, extras);

        final AdItemView adItemView = (AdItemView) holder.getTag(R.id.item_wrapper_ad);
        adItemView.setName(info.source);
        // Views are recycled, so the progress and the button listener are reset before each bind.
        // This stops a previous item's action from leaking onto this one. Article types not
        // matched below keep this cleared, unclickable button.
        adItemView.setMaxProgress(100);
        adItemView.setProgress(0);
        adItemView.actionButton.setOnClickListener(null);
        adItemView.actionButton.setClickable(false);
        Logger.d("handy", "fillData " + info.articleType);
        // Commercial0 and ADDownLoadVideo share the app download flow, Commercial2 dials a phone
        // number, and ADOpenVideo behaves like a tap on the item.
        if (info.articleType == OneNewsInfo.ArticleType.Commercial0 || info.articleType == OneNewsInfo.ArticleType.ADDownLoadVideo) {
            bindDownloadAction(holder, info, adItemView);
        } else if (info.articleType == OneNewsInfo.ArticleType.Commercial2) {
            bindPhoneAction(info, adItemView);
        } else if (info.articleType == OneNewsInfo.ArticleType.ADOpenVideo) {
            bindWatchAction(info, adItemView, onClickProvider);
        }
    }

    /**
     * Sets the button text and bar from the install or download state, attaches a progress
     * listener once per view, and installs a click handler that acts on whatever action text is
     * current.
     */
    private void bindDownloadAction(View holder, final OneNewsInfo info, final AdItemView adItemView) {
        adItemView.setActionText(R.string.list_item_action_download_start);

        Object taggedObj = holder.getTag(R.id.view_holder);
        // If the holder has no BaseNewsItemViewHolder under the view_holder tag, the button shows
        // the download text but gets no click listener.
        if (taggedObj instanceof BaseNewsItemViewHolder) {
            final BaseNewsItemViewHolder vh = (BaseNewsItemViewHolder) taggedObj;

            if (info.articleType == OneNewsInfo.ArticleType.Commercial0 || info.articleType == OneNewsInfo.ArticleType.ADDownLoadVideo) {
                String packageName = info.extraInfo.getAsString("pkg_name");
                // An installed app takes priority over any download state, so the button offers to
                // open it and shows a full bar.
                if (DeviceUtils.isPackageInstalled(MainGlobals.getContext(), packageName)) {
                    adItemView.setActionText(R.string.list_item_action_open);
                    adItemView.setMaxProgress(100);
                    adItemView.setProgress(100);
                } else {
                    ApkDownloadManager.DownloadInfo dlInfo = ApkDownloadManager.getInstance().getInfo(info.sourceID);
                    // A missing manager entry counts as NoItem, so dlInfo is read only in the
                    // Downloading case, where it exists.
                    ApkDownloadManager.DownloadStatus status = dlInfo == null ? ApkDownloadManager.DownloadStatus.NoItem : dlInfo.status;
                    switch (status) {
                        case Downloading:
                            adItemView.setActionText(R.string.list_item_action_download_cancel);
                            // Byte counts become the bar range directly. For example, 300
                            // downloaded of 1200 bytes shows a quarter-filled bar.
                            adItemView.setMaxProgress((int) dlInfo.size);
                            adItemView.setProgress((int) dlInfo.downloadedBytes);
                            break;
                        case OnDisk:
                            adItemView.setActionText(R.string.list_item_action_setup);
                            adItemView.setMaxProgress(100);
                            adItemView.setProgress(100);
                            break;
                        case NoItem:
                            adItemView.setActionText(R.string.list_item_action_download_start);
                            adItemView.setMaxProgress(100);
                            adItemView.setProgress(0);
                            break;
                        // Any other status keeps the defaults set earlier: the download-start text
                        // and an empty bar.
                        default:
                            break;
                    }
                }
                // This runs whether or not the app is installed, so later progress for this
                // sourceID reaches the view. The holder check inside prevents duplicate
                // registration.
                bindDownloadListener(vh, info, adItemView);

                adItemView.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackExport.ClickCommercialFrom position = PingbackExport.ClickCommercialFrom.ClickActionButton;
                        // A pending click on the item itself is reported as coming from the item
                        if (vh != null && vh.itemClicked) {
                            // Clearing the flag means the next direct press on the button is
                            // reported as a button click again.
                            vh.itemClicked = false;
                            position = PingbackExport.ClickCommercialFrom.ClickItem;
                        }

                        if (info != null) {
                            // The action is chosen from the text id last set on the view. After
                            // onStart sets download_cancel, for example, the next tap cancels
                            // instead of starting a new download.
                            int actionId = adItemView.getActionId();
                            // Without extraInfo, the package name falls back to an empty string
                            // and the ad id to -1.
                            final String pkgName = info.extraInfo == null ? "" : info.extraInfo.getAsString("pkg_name");
                            final long adId = info.extraInfo == null ? -1 : info.extraInfo.getAsInteger("ad_id");
                            PingbackExport.CommercialEvent event = PingbackExport.CommercialEvent.Unknown;
                            if (actionId == R.string.list_item_action_download_start) {
                                // The manager supplies the URL and file path to createTask; the
                                // factory builds the callback and starts the verifying download
                                // task.
                                ApkDownloadManager.getInstance().startDownload(
                                        info.sourceID,
                                        "apk",
                                        pkgName,
                                        adId,
                                        MainGlobals.getContext(),
                                        new ApkDownloadManager.DownloadTaskFactory() {
                                            @Override
                                            public ApkVerifyTask createTask(String downloadUrl, String filePath) {
                                                ApkDownloaderCallBack callback = new ApkDownloaderCallBack(
                                                        downloadUrl,
                                                        filePath,
                                                        ApkDownloaderCallBack.Usage.CommercialDownload,
                                                        info.sourceID,
                                                        pkgName,
                                                        info.source,
                                                        null,
                                                        false,
                                                        true,
                                                        true) {
                                                    @Override
                                                    public void onResponse(Object response, int id) {
                                                        // A successful response is routed through
                                                        // onDownloadComplete, so the manager is notified of
                                                        // completion in one place.
                                                        onDownloadComplete((File) response, id);
                                                    }

                                                    @Override
                                                    public void onProgress(long progress, long total, int id) {
                                                        super.onProgress(progress, total, id);
                                                        // Besides the base handling, each progress step is
                                                        // stored in the manager under this sourceID.
                                                        ApkDownloadManager.getInstance().updateProgress(info.sourceID, (int) progress, (int) total);
                                                    }

                                                    @Override
                                                    public void onError(Call call, Throwable e) {
                                                        super.onError(call, e);
                                                        // On failure, the listeners registered for this
                                                        // sourceID are cancelled through the manager.
                                                        ApkDownloadManager.getInstance().cancelListeners(info.sourceID);
                                                    }

                                                    @Override
                                                    public void onDownloadComplete(File response, int id) {
                                                        super.onDownloadComplete(response, id);
                                                        // A null file means there is no usable download, so
                                                        // the manager hears of completion only when a file
                                                        // exists.
                                                        if (response != null) {
                                                            ApkDownloadManager.getInstance().onDownloadComplete(info.sourceID, pkgName);
                                                        }
                                                    }
                                                };
                                                String adDownloadUrl = info.extraInfo.getAsString("ad_download_url");
                                                ApkVerifyTask apkDownTask = new ApkVerifyTask(adDownloadUrl, callback);
                                                // The task runs on the shared thread pool, so a
                                                // download does not queue behind other AsyncTasks on
                                                // the serial executor.
                                                apkDownTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                ToastHelper.makeText(MainGlobals.getContext(), "开始下载", Toast.LENGTH_SHORT).show();
                                                // The started task is handed back to the manager
                                                // that asked for it.
                                                return apkDownTask;
                                            }

                                            @Override
                                            public void onFileReady(String filePath) {
                                            }
                                        });
                                event = PingbackExport.CommercialEvent.Click_Download;
                            } else if (actionId == R.string.list_item_action_download_cancel) {
                                // Cancels this item's download through the shared manager, keyed
                                // by sourceID.
                                ApkDownloadManager.getInstance().cancelDownload(v.getContext(), info.sourceID, -1);
                                event = PingbackExport.CommercialEvent.Click_Cancel;
                            } else if (actionId == R.string.list_item_action_setup) {
                                // An install the user triggers passes false as the last flag,
                                // while the automatic install in the listener's onComplete passes
                                // true.
                                ApkDownloadManager.getInstance().installApk(
                                        MainGlobals.getContext(),
                                        pkgName,
                                        info.sourceID,
                                        null,
                                        -1,
                                        false);
                                event = PingbackExport.CommercialEvent.Click_Install;
                            } else if (actionId == R.string.list_item_action_open) {
                                DeviceUtils.launchApp(v.getContext(), pkgName);
                                event = PingbackExport.CommercialEvent.Click_Launch;
                            }
                            // If the action id matches none of the four actions, the event stays
                            // Unknown but is still reported.
                            PingbackExport.pingCommercialEventWithInfo(event, position, info);
                        }
                    }
                });
            } else {
                vh.releaseAdDownloads(info);
            }
        }
    }

    /**
     * Returns early when the holder already tracks a listener for this AdItemView, so rebinding a
     * recycled view does not stack listeners.
     */
    private void bindDownloadListener(BaseNewsItemViewHolder vh, OneNewsInfo info, AdItemView adItemView) {
        if (vh.hasAdDownload(adItemView)) {
            return;
        }
        ApkDownloadManager.DownloadListener2 listener = new ApkDownloadManager.DownloadListener2() {

            @Override
            public void onStart() {
                // A started download switches the button to cancel, which the click handler then
                // reads back through getActionId.
                adItemView.setActionText(R.string.list_item_action_download_cancel);
            }

            @Override
            public void onProgress(int progress, int total) {
                adItemView.setMaxProgress(total);
                adItemView.setProgress(progress);
            }

            @Override
            public void onComplete() {
                adItemView.setMaxProgress(100);
                adItemView.setProgress(100);
                // Completion shows the setup action and starts installation straight away, so no
                // extra tap is needed to reach the installer.
                adItemView.setActionText(R.string.list_item_action_setup);
                String pkgName = info.extraInfo.getAsString("pkg_name");
                ApkDownloadManager.getInstance().installApk(
                        MainGlobals.getContext(),
                        pkgName,
                        info.sourceID,
                        null,
                        -1,
                        true);
            }

            @Override
            public void onCancel() {
                // Cancelling returns the view to its initial state, an empty bar with
                // download-start, so the next tap starts a new download.
                adItemView.setMaxProgress(100);
                adItemView.setProgress(0);
                adItemView.setActionText(R.string.list_item_action_download_start);
            }
        };
        // The holder records the listener against this view before the listener is registered with
        // the manager under the sourceID.
        vh.putAdDownload(adItemView, listener);
        ApkDownloadManager.getInstance().registerListener(info.sourceID, listener);
    }

    private void bindPhoneAction(final OneNewsInfo info, AdItemView view) {
        // The server-supplied action name is used when present; otherwise the button shows the
        // default tel string.
        String actionName = info.extraInfo.getAsString("ad_action_name");
        view.setActionText(
                TextUtils.isEmpty(actionName) ?
                        view.getResources().getString(R.string.list_item_action_tel) :
                        actionName);
        final String phoneCode = info.extraInfo.getAsString("ad_phone_code");
        // Without a phone code, the button shows its text but gets no click listener from this
        // bind.
        if (!TextUtils.isEmpty(phoneCode)) {
            view.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call, so no call permission is involved.
                    v.getContext().startActivity(new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + phoneCode)));
                    PingbackExport.pingCommercialEventWithInfo(
                            PingbackExport.CommercialEvent.Click_Phone,
                            PingbackExport.ClickCommercialFrom.ClickActionButton,
                            info);
                }
            });
        }
    }

    private void bindWatchAction(final OneNewsInfo info, AdItemView view, final OnClickProvider onClickProvider) {
        // The button text follows the same rule as the phone action, falling back to the default
        // watch string.
        String actionName = info.extraInfo.getAsString("ad_action_name");
        view.setActionText(
                TextUtils.isEmpty(actionName) ?
                        view.getResources().getString(R.string.list_item_action_watch) :
                        actionName);
        view.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button acts like a tap on the item itself by calling the item's own
                // listener, then reports Click_Open.
                if (onClickProvider != null) {
                    onClickProvider.getOnClickListener().onClick(v);
                }
                PingbackExport.pingCommercialEventWithInfo(
                        PingbackExport.CommercialEvent.Click_Open,
                        PingbackExport.ClickCommercialFrom.ClickActionButton,
                        info);
            }
        });
    }

}
