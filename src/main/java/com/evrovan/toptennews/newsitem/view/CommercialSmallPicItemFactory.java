/*
 * Builds list rows for ads that show one small picture, and adds a tap action on the extra bar's
 * title text for two ad types. Commercial2 rows open the phone dialer with the ad's number.
 * Commercial0 rows start an APK download through ApkDownloadManager, which calls back into a task
 * factory that builds the download callback and an ApkVerifyTask. The `downloading` flag is set
 * when the download button is tapped and cleared by the callback on error, completion or cancel,
 * and by onFileReady. Every tap first checks the flag, so only one download runs at a time.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.common.model.httpclient.customcallback.ApkDownloaderCallBack;
import com.evrovan.toptennews.common.ui.toast.ToastHelper;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.net.apk.ApkDownloadManager;
import com.evrovan.toptennews.net.apk.ApkVerifyTask;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;
import com.evrovan.toptennews.newsitem.holder.ExtraBarViewHolder;
import com.evrovan.toptennews.newsitem.ui.ItemViewGroup;
import com.evrovan.toptennews.pingback.PingbackExport;

import java.io.File;

import okhttp3.Call;

public class CommercialSmallPicItemFactory extends NormalNewsItem {
	/**
	 * Instance field, so it is shared by every row this factory binds: while one ad downloads,
	 * tapping download on any other row only shows the busy toast.
	 */
	private boolean downloading;
	@Override
	public BaseNewsItemViewHolder newHolder() {
		ExtraBarViewHolder holder = new ExtraBarViewHolder();
		holder.secondExtraBar = new ItemViewGroup();
		return holder;
	}
	
	/**
	 * Layout hook used by createView.
	 */
	protected int getLayoutId() {
		return R.layout.ttns_newslist_item_onesmallpic_commercial;
	}
	
	@Override
	public View createView(Activity context, OneNewsInfo newsInfo, NewsDisplayWrapperType wrapType,
						   OnClickProvider clickProvider) {
		// Inflates with a null parent, so the row's layout params are assigned later by the list.
		// bindHolder then builds and tags the holder from newHolder before the row-wide click
		// listener is attached.
		LayoutInflater inflater = LayoutInflater.from(context);
		View result = inflater.inflate(getLayoutId(), null);
		bindHolder(result, newsInfo, wrapType, clickProvider);
		View.OnClickListener listener = clickProvider == null ? null : clickProvider.getOnClickListener();
		result.setOnClickListener(listener);
		return result;
	}

	@Override
	public void bindView(View itemView, int position, OneNewsInfo newsInfo, ChannelInfo channelInfo,
						 boolean firstLaunch, NewsDisplayWrapperType wrapType,
			OnClickProvider listenProvider, NewsListAdapter.AdapterCallback adapterCallback, Object[] payloads) {
		// The parent fills the common fields first; this method then forces both extra bars
		// visible and sets up the ad action.
		super.bindView(itemView, position, newsInfo, channelInfo, firstLaunch, wrapType,
                listenProvider, adapterCallback, payloads);
		
		ExtraBarViewHolder holder = (ExtraBarViewHolder)itemView.getTag(R.id.view_holder);
		holder.extraInfoBar.contentArea.setVisibility(View.VISIBLE);
		holder.secondExtraBar.contentArea.setVisibility(View.VISIBLE);
		// A recycled row drops the previous ad's action before this ad binds its own.
		holder.extraInfoBar.titleText.setOnClickListener(null);
		holder.extraInfoBar.titleText.setClickable(false);
		
		// Only these two article types get a tap action. Every other type keeps the title text
		// cleared and not clickable from the lines above.
		if(newsInfo.articleType == OneNewsInfo.ArticleType.Commercial2) {
			bindDialButton(holder, newsInfo);
		}
		
		if(newsInfo.articleType == OneNewsInfo.ArticleType.Commercial0) {
			bindDownloadButton(holder, newsInfo);
		}
	}
	
	/**
	 * Reads the package name and ad id from extraInfo. Without extraInfo they fall back to an
	 * empty name and -1, and the download is still requested.
	 */
	private void startApkDownload(final OneNewsInfo newsInfo) {
		final String finalPkgName;
        if (newsInfo.extraInfo != null) {
            finalPkgName = newsInfo.extraInfo.getAsString("pkg_name");
        } else {
            finalPkgName = "";
        }
        long adId;
        if (newsInfo.extraInfo != null) {
            adId = newsInfo.extraInfo.getAsInteger("ad_id");
        } else {
            adId = -1;
        }
        // The download is keyed by newsInfo.sourceID. The progress, cancel and completion calls
        // below use the same key, so they reach the same entry in the manager.
        ApkDownloadManager.getInstance().startDownload(newsInfo.sourceID, "apk", finalPkgName, adId, MainGlobals.getContext(),
                new ApkDownloadManager.DownloadTaskFactory() {
                    @Override
                    public ApkVerifyTask createTask(String downloadUrl, String md5) {
                        final ApkDownloaderCallBack downloadCallBack = new ApkDownloaderCallBack(
                                downloadUrl, md5, ApkDownloaderCallBack.Usage.CommercialDownload, newsInfo.sourceID, finalPkgName, newsInfo.source,
                                null, false, true, true) {
                            @Override
                            public void onResponse(Object response, int id) {
                                // Sends the plain response path into the same completion handling
                                // as a finished download.
                                onDownloadComplete((File)response, id);
                            }

                            @Override
                            public void onProgress(long progress, long total, int id) {
                                super.onProgress(progress, total, id);
								// Passes the byte counts on to the manager, cast to int, so that
								// other listeners on this source can show progress.
								ApkDownloadManager.getInstance().updateProgress(newsInfo.sourceID, (int)progress, (int)total);
                            }

                            @Override
                            public void onError(Call call, Throwable throwable) {
                                super.onError(call, throwable);
                                // Drops this source's listeners and clears the flag, so the next
                                // tap can try again.
                                ApkDownloadManager.getInstance().cancelListeners(newsInfo.sourceID);
                                downloading = false;
                            }

                            @Override
                            public void onDownloadComplete(File response, int id) {
                                super.onDownloadComplete(response, id);
                                // Only a non-null file is reported to the manager as complete. The
                                // flag is cleared either way.
                                if (response != null) {
                                    ApkDownloadManager.getInstance().onDownloadComplete(newsInfo.sourceID, finalPkgName);
                                }
                                downloading = false;
                            }

                            @Override
                            public void onCancel(int id) {
                                super.onCancel(id);
                                downloading = false;
                            }
                        };

                        final ApkVerifyTask task = new ApkVerifyTask(newsInfo.extraInfo.getAsString("ad_download_url"), downloadCallBack);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        ToastHelper.makeText(MainGlobals.getContext(), "开始下载", Toast.LENGTH_SHORT).show();
						return task;
                    }

                    @Override
                    public void onFileReady(String fileName) {
						downloading = false;
                    }
                });
	}
	
	/**
	 * Shows the action text with the download label, then attaches the download action only when
	 * the ad has extraInfo.
	 */
	private void bindDownloadButton(ExtraBarViewHolder holder, final OneNewsInfo newsInfo) {
		holder.setActionTextVisibility(View.VISIBLE);
		holder.extraInfoBar.titleText.setText("立即下载");
		
		if(holder.extraInfoBar == null || holder.extraInfoBar.titleText == null) {
			return ;
		}
		
		if(newsInfo.extraInfo == null) {
			return;
		}
		
		holder.extraInfoBar.titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// only one download at a time
				if(downloading) {
					ToastHelper.makeText(MainGlobals.getContext(), "正在下载…", Toast.LENGTH_SHORT).show();
				} else {
					// The flag is raised before the download starts, so a second tap that arrives
					// while it is being set up sees it and only gets the toast.
					downloading = true;
					startApkDownload(newsInfo);
					PingbackExport.pingCommercialEventWithInfo(
		        			PingbackExport.CommercialEvent.Click_Download, 
		        			PingbackExport.ClickCommercialFrom.ClickActionButton, 
		        			newsInfo);
				}
			}
		});
	}
	
	/**
	 * Shows the action text, then attaches a dial action only when extraInfo carries a non-empty
	 * ad_phone_code. In every other case the title stays without a listener, as bindView left it.
	 */
	private void bindDialButton(ExtraBarViewHolder holder, final OneNewsInfo newsInfo) {
		holder.setActionTextVisibility(View.VISIBLE);
		
		if(holder.extraInfoBar == null || holder.extraInfoBar.titleText == null) {
			return ;
		}
		
		if(newsInfo.extraInfo == null) {
			return;
		}
		
		final String phoneCode =  newsInfo.extraInfo.getAsString("ad_phone_code");
		if(TextUtils.isEmpty(phoneCode)) {
			return;
		}
		
		holder.extraInfoBar.titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call. It runs on the tapped view's context, then logs the phone-click event.
				v.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneCode)));
				PingbackExport.pingCommercialEventWithInfo(
	        			PingbackExport.CommercialEvent.Click_Phone, 
	        			PingbackExport.ClickCommercialFrom.ClickActionButton, 
	        			newsInfo);
			}
		});
	}

}
