/*
 * Shows one carousel page for a single app: a banner image that opens the app's detail screen, the
 * app icon, name, size and download count, and one button whose label and click action follow the
 * app's install and download state. The app arrives through the fragment arguments. onCreate
 * builds a DownloadManager for issuing requests and registers with the shared DownloadObserver.
 * Observer callbacks whose package matches this app post messages to mainHandler, which updates
 * the stored DownloadItem and redraws the button through updateButtonState or updateDownloadView.
 * The button's click handlers enqueue, pause, resume, restart or open a download, or launch the
 * installed app.
 */
package app.search.sogou.sgappsearch.module.base.view.lunbo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import app.search.sogou.sgappsearch.NetworkDialogHelper;
import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.network.NetworkStatus;
import app.search.sogou.sgappsearch.common.utils.DeviceInfo2;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.common.wedget.DownloadAvoidButton;
import app.search.sogou.sgappsearch.common.wedget.DownloadAvoidButton.DownloadButtonStatus;
import app.search.sogou.sgappsearch.common.wedget.NetworkDialog;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.DownloadItem;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;

public class LunboFragment extends Fragment implements DownloadObserver.Listener{

	/**
	 * App shown on this page, read from the arguments. Its DownloadItem is replaced as downloads
	 * start and as observer messages arrive, and the click handlers read its mId.
	 */
	private AppInfo appInfo;
	// 下载更新管理者，通过它向DownloadManager发出下载请求

	private DownloadManager downloadRequester;
	/**
	 * Assigned in onCreateView. updateButtonState and updateDownloadView write to it, so they must
	 * not run before the view exists.
	 */
	private DownloadAvoidButton downloadButton;
	
	/**
	 * Stores the app as a Parcelable under "lunbo_app", the key onCreate reads back.
	 */
	public static LunboFragment newInstance(AppInfo app) {
		LunboFragment fragment = new LunboFragment();
		Bundle args = new Bundle();
		args.putParcelable("lunbo_app", app);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments nothing is set up: appInfo and downloadRequester stay null and the
		// fragment is not registered with the observer.
		if (getArguments() != null) {
			appInfo = getArguments().getParcelable("lunbo_app");
			downloadRequester = new DownloadManager(getActivity()
					.getContentResolver(), getActivity()
					.getApplicationContext().getPackageName());
			// Pairs with removeListener in onDestroy. Between the two calls the observer reports
			// download changes to this fragment, which filters them by package name.
			DownloadObserver.getInstance(getActivity()).addListener(this);	
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DownloadObserver.getInstance(getActivity()).removeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_lunbo, container,
				false);
		
		// The banner is loaded and made clickable only when an image URL is present; otherwise the
		// view keeps its layout defaults.
		if (!TextUtils.isEmpty(appInfo.imgurl)) {
			SimpleDraweeView draweeView = (SimpleDraweeView) rootView
					.findViewById(R.id.lunzhuan_image);
			// Decoding is resized to the screen's long side by 130dp.
			draweeView.setController(buildImageController(draweeView,
					DeviceInfo2.getScreenLongSide(), DeviceInfo2.dpToPx(130),
					Uri.parse(appInfo.imgurl)));
			
			draweeView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {						
					Intent intent = new Intent(getActivity(),
							DetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("docid", appInfo.docid);
					startActivity(intent);
				}
			});
		}
		if (!TextUtils.isEmpty(appInfo.logo_url)) {
			SimpleDraweeView draweeView = (SimpleDraweeView) rootView
					.findViewById(R.id.lunzhuan_icon);
			draweeView.setController(buildImageController(draweeView,
					DeviceInfo2.dpToPx(55),
					DeviceInfo2.dpToPx(55),
					Uri.parse(appInfo.logo_url)));
		}
		
		((TextView)rootView.findViewById(R.id.lunbo_name)).setText(appInfo.name);
		((TextView)rootView.findViewById(R.id.lunzhuan_size)).setText(appInfo.getKsize() + "  " + appInfo.getDown_num() + "下载");
		
		downloadButton = (DownloadAvoidButton) rootView.findViewById(R.id.lunbo_download);

		// Runs after downloadButton is assigned, so the first render already reflects an installed
		// app or a download in progress.
		updateButtonState();
		
		return rootView;
	}

	/**
	 * Builds a Fresco controller that decodes the image resized to width by height, reuses the
	 * view's current controller through setOldController, and tags the request with the URI as
	 * caller context.
	 */
	private DraweeController buildImageController(
			DraweeView draweeView, int width,
			int height, Uri uri) {
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
				.setResizeOptions(new ResizeOptions(width, height)).build();
		PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
				.setOldController(draweeView.getController()).setImageRequest(request).setCallerContext(uri);
		return controller.build();
	}
	
	/**
	 * Chooses the button by priority. An installed package gets Open, which launches it. Otherwise
	 * a download tracked in DownloadObserver.items is copied into appInfo and drawn by
	 * updateDownloadView. Otherwise a plain Download button starts a new download.
	 */
	private void updateButtonState() {
		if (LocalAppCenter.getInstance().hasInstalled(appInfo.packagename) != null) {
			downloadButton.setText(R.string.open);
			downloadButton.setOnClickListener(createOpenAppClickListener(appInfo.packagename));
		} else if (DownloadObserver.items.containsKey(appInfo.packagename) && DownloadObserver.items.get(appInfo.packagename) != null) {
			appInfo.setDownloadItem(DownloadObserver.items.get(appInfo.packagename));
			updateDownloadView();
		} else {
			downloadButton.setText(R.string.download);
			downloadButton.setOnClickListener(getStartDownloadClickHandler());
		}
	}
		
	/**
	 * Skips drawing once the activity is gone or finishing. Statuses 1 and 2 show Pause, 4 shows
	 * Resume, 16 shows Retry and 8 shows Install. Any other status leaves the button as it was.
	 */
	protected void updateDownloadView() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		switch (appInfo.getDownloadItem().mStatus) {
			case 1:
			case 2:
				downloadButton.setText(R.string.pause_download);
				downloadButton.setCurrentStatus(DownloadButtonStatus.DOWNLOADING);
				downloadButton.setOnClickListener(createPauseClickListener());
				break;
	
			case 4:
				Logger.v("listadapter", "updateDownloadView STATUS_PAUSED");
				downloadButton.setText(R.string.resume_download);
				downloadButton.setCurrentStatus(DownloadButtonStatus.RESUME);
				downloadButton.setOnClickListener(createResumeClickListener());
				break;
				
			case 16:
				downloadButton.setText(R.string.retry_download);
				downloadButton.setOnClickListener(createRetryClickListener());
				downloadButton.setCurrentStatus(DownloadButtonStatus.RESUME);
				break;
				
			case 8:
				downloadButton.setOnClickListener(createInstallClickListener());
				downloadButton.setText(R.string.notification_download_complete);
				downloadButton.setCurrentStatus(DownloadButtonStatus.INSTALL);
				
				break;
		}	
	}
	
	protected OnClickListener getStartDownloadClickHandler() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (appInfo == null) {
					return;
				}
				// Logged on every click that has an app, before the connection check, so the event
				// is recorded even when nothing is enqueued or the device is offline.
				EventLogger.logDocShare(LunboFragment.this.getActivity(), appInfo.docid);
				if (NetworkStatus.getInstance().isConnected()) {
					int networkType = NetworkStatus.getNetworkType(v.getContext());
					// Network type 6 asks the user first. Confirm disables an AppSettings option
					// and then enqueues; cancel changes nothing. Any other connected type enqueues
					// at once.
					if (networkType == 6) {
						NetworkDialogHelper.showNetworkDialog(v.getContext(),
								new NetworkDialog.CancelListener() {

									@Override
									public void confirm() {
										AppSettings.getInstance()
												.disableOtherSetting();
										// A placeholder item carries the new download id and the
										// package name, so the app holds the id right away. The
										// observer's item replaces it when onItemChanged reports a
										// change.
										DownloadItem pendingDownloadItem = new DownloadItem();
										long downloadId = LunboFragment.this
												.enqueueDownload(appInfo.download_url,
														appInfo.packagename,
														appInfo.name,
														appInfo.logo_url,
														appInfo.docid);
										pendingDownloadItem.mId = downloadId;
										pendingDownloadItem.mDescription = appInfo.packagename;
										appInfo.setDownloadItem(pendingDownloadItem);
									}

									@Override
									public void cancel() {
									}
								});
					} else {
						// Same placeholder as in confirm(), without the prompt.
						DownloadItem pendingDownloadItem = new DownloadItem();
						long downloadId = LunboFragment.this.enqueueDownload(appInfo.download_url,
								appInfo.packagename, appInfo.name,
								appInfo.logo_url, appInfo.docid);
						pendingDownloadItem.mId = downloadId;
						pendingDownloadItem.mDescription = appInfo.packagename;
						appInfo.setDownloadItem(pendingDownloadItem);
					}
				}
			}
		};
	}
	
	/**
	 * Queues the download into the public Downloads directory and returns its id. The description
	 * holds the package name, which onItemChanged and onItemDeleted compare against. The title
	 * packs the name, logo URL and docid separated by semicolons; for example name "Foo", logo
	 * "a.png" and docid "7" give "Foo;a.png;7".
	 */
	protected long enqueueDownload (String downloadUrl, String packageName, String appName, String logo_url, String docid) {
		// "&amp;" is unescaped so that an HTML-escaped URL still resolves.
		Uri url = Uri.parse(downloadUrl.replace("&amp;", "&"));
		DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(url);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "");
		request.setDescription(packageName);
		request.setTitle(appName + ";" +logo_url + ";" + docid);
		long enqueue = downloadRequester.enqueue(request);
		return enqueue;
	}
	
	protected OnClickListener createInstallClickListener() {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening and closing a read descriptor tests that the downloaded file still
				// exists. A FileNotFoundException shows a dialog that can restart the download,
				// and the file is not opened.
				Uri uri = Uri.parse(appInfo.getDownloadItem().mLocalUri);
                try {
                	getActivity()
                    .getApplicationContext()
                    .getContentResolver()
                    .openFileDescriptor(uri, "r")
                    .close();
                } catch (FileNotFoundException e) {
                	showFileMissingDialog(appInfo.getDownloadItem().mId,
                            getActivity().getApplicationContext().getResources().getString(
                                R.string.dialog_file_missing_retry_body));
                    return;
                } catch (IOException e) {
                    // ignored; the file is opened anyway
                }
                SGSearchApplication.openDownloadedFile(appInfo.getDownloadItem());
			}
		};
	}
	
	/**
	 * The negative button has no listener, so it only dismisses the dialog; the positive button
	 * restarts download lastDownload.
	 */
	private void showFileMissingDialog(final long lastDownload, final String message) {
	        new AlertDialog.Builder(getActivity())
	                .setTitle(R.string.dialog_title_not_available)
	                .setMessage(message)
	                .setNegativeButton(R.string.cancel_running_download, null)
	                .setPositiveButton(R.string.retry_download, createRetryDialogListener(lastDownload))
	                .show();
	}
	
	/**
	 * Captures the id when the dialog is built, so retry restarts that download even if appInfo
	 * later holds another item.
	 */
	private DialogInterface.OnClickListener createRetryDialogListener(final long lastDownload) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.v("notfound", "restart download id:" + lastDownload);
                downloadRequester.restartDownload(lastDownload);
            }
        };
    }
	
	protected OnClickListener createRetryClickListener() {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry, resume and pause act on the id of appInfo's current item, read at click
				// time rather than when the listener was made.
				downloadRequester.restartDownload(appInfo.getDownloadItem().mId);
			}
		};
	}
	
	protected OnClickListener createResumeClickListener() {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downloadRequester.resumeDownload(appInfo.getDownloadItem().mId);
			}
		};
	}
	
	protected OnClickListener createPauseClickListener() {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downloadRequester
			    .pauseDownload(appInfo.getDownloadItem().mId);
			}
		};
	}
	
	protected OnClickListener createOpenAppClickListener(final String packageName) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				SGSearchApplication.launchApp(packageName);
			}
		};
	}
	
	  /**
	   * Created without a Looper, so it runs on the looper of the thread that builds the fragment.
	   * Observer callbacks only post messages here, and all button changes happen in
	   * handleMessage. Codes: 1 means item changed, 2 item deleted, 3 download removed.
	   */
	  private Handler mainHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
				case 2:
					handleDownloadMessage(msg);
					break;
				case 3:
					updateButtonState();
					break; 
				default:
					break;
				}
			}
			
	  };
	  
	  private void handleDownloadMessage(Message msg) {
		  DownloadItem pendingDownloadItem = (DownloadItem) msg.obj;
		  switch (msg.what) {
		  case 1:
			  // A changed item replaces the stored one and redraws the download states. A deleted
			  // item is cleared and the whole state is re-evaluated, so the button can return to
			  // Download or Open.
			  appInfo.setDownloadItem(pendingDownloadItem);
			  updateDownloadView();
			  break;
		  case 2:
			  appInfo.setDownloadItem(null);
			  updateButtonState();
			  break;
		  }
	  }
	  
	/**
	 * Matches on mDescription, which enqueueDownload set to the package name; items for other apps
	 * are ignored.
	 */
	@Override
	public void onItemChanged(DownloadItem item) {
		if (appInfo == null ) {
			return;
		}
		if (appInfo.packagename.equals(item.mDescription)) {
			Message message = Message.obtain();
			message.what = 1;
			message.obj = item;
			mainHandler.sendMessage(message);
		}
	}
	
	@Override
	public void onDownloadRemoved(String packageName) {
		if (appInfo == null ) {
			return;
		}
		if (appInfo.packagename.equals(packageName)) {
			Message message = Message.obtain();
			// Code 3 re-runs updateButtonState. The handler does not read the package name in obj.
			message.what = 3;
			message.obj = packageName;
			mainHandler.sendMessage(message);
		}		
	}
	@Override
	public void onItemDeleted(DownloadItem item) {
		if (appInfo == null ) {
			return;
		}
		if (appInfo.packagename.equals(item.mDescription)) {
			Message message = Message.obtain();
			message.what = 2;
			message.obj = item;
			mainHandler.sendMessage(message);
		}		
	}
}
