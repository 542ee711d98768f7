/*
 * Routes download progress and status changes to at most one callback per download, keyed by the
 * download's description string. Callbacks are registered with addObserver and removeObserver on
 * the eagerly created single instance. The download layer calls notifyUpdated or
 * notifyStatusChanged with a DownloadInfo, and only the callback registered under that info's
 * description runs. It receives a fresh DownloadItem built by the same status and reason rules as
 * DownloadObserver.
 */
package app.search.sogou.sgappsearch.common.download.manager;

import android.net.Uri;
import android.text.TextUtils;

import app.search.sogou.sgappsearch.common.download.DownloadErrors;
import app.search.sogou.sgappsearch.common.download.DownloadInfo;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.DownloadItem;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class SmartObserver {
	
	public interface Callback {
		
		void onUpdated(DownloadItem item);
		
		void onStatusChanged(DownloadItem item);
	}
	
	/**
	 * Created during class initialization, so getInstance never returns null and needs no locking.
	 */
	private static SmartObserver instance = new SmartObserver();
	
	public static SmartObserver getInstance() {
		return instance;
	}
	private ConcurrentHashMap<String, Callback> observers = new ConcurrentHashMap<String, Callback>();

	/**
	 * Null or empty tags are ignored, and removing a tag that is not registered does nothing.
	 */
	public void removeObserver(String tag) {
		if (!TextUtils.isEmpty(tag) && observers.containsKey(tag)) {
			observers.remove(tag);
		}
	}
	
	/**
	 * An existing registration is never replaced: a second callback for the same tag is dropped
	 * until the first is removed. A null callback makes ConcurrentHashMap.put throw
	 * NullPointerException.
	 */
	public void addObserver(String tag, Callback callback) {
		if (!TextUtils.isEmpty(tag) && !observers.containsKey(tag)) {
			observers.put(tag, callback);
		}
	}
	
	/**
	 * No callback runs when the info is null, its description is empty, or nothing is registered
	 * under that description. Otherwise a new item is built for this call alone.
	 */
	public void notifyStatusChanged(DownloadInfo downloadInfo) {
		Callback callback = downloadInfo != null && !TextUtils.isEmpty(downloadInfo.mDescription) ? observers.get(downloadInfo.mDescription) : null;
		if (callback != null) {
			Logger.v(TAG, "update:" + downloadInfo.mDescription + "| status :" + downloadInfo.mStatus);
			callback.onStatusChanged(toDownloadItem(downloadInfo));
			
		}
	}

	/**
	 * Uses the same lookup as notifyStatusChanged but delivers to onUpdated, and it does not check
	 * whether the status changed.
	 */
	public void notifyUpdated(DownloadInfo downloadInfo) {
		Callback callback = downloadInfo != null && !TextUtils.isEmpty(downloadInfo.mDescription) ? observers.get(downloadInfo.mDescription) : null;
		if (callback != null) {
			Logger.v(TAG, "update:" + downloadInfo.mDescription);
			callback.onUpdated(toDownloadItem(downloadInfo));
		}
	}

	private static final String TAG = "SmartObserver";
	
	/**
	 * Example: raw 196 gives mStatus 4 and mReason 3, and a null file name leaves mLocalUri null.
	 */
	public DownloadItem toDownloadItem(DownloadInfo downloadInfo) {
		DownloadItem downloadItem = new DownloadItem();
		downloadItem.mId = downloadInfo.mId;
		downloadItem.mTitle = downloadInfo.mTitle;
		downloadItem.mTotalBytes = downloadInfo.mTotalBytes;
		downloadItem.mCurrentBytes = downloadInfo.mCurrentBytes;
		downloadItem.mStatus = toStatus(downloadInfo.mStatus);
		downloadItem.mDescription = downloadInfo.mDescription;
		downloadItem.mLastModify = downloadInfo.mLastModification;
		downloadItem.mUri = downloadInfo.mUri;
		downloadItem.mMimeType = downloadInfo.mMimeType;
		downloadItem.mLocalUri = toFileUri(downloadInfo.mFileName);
		downloadItem.mReason = (int) getReason(downloadInfo.mStatus);
		return downloadItem;
	}
	
	 // maps the internal status code to the status stored in DownloadItem
	 private int toStatus(int internalStatus) {
	        // 193 through 196 all collapse to 4, so only mReason tells the paused cases apart.
	        switch (internalStatus) {
	            case 190:
	                return 1;

	            case 192:
	                return 2;

	            case 193:
	            case 194:
	            case 195:
	            case 196:
	                return 4;

	            case 200:
	            	return 8;

	            default:
	                assert DownloadErrors.isStatusError(internalStatus);
	                return 16;
	        }
	    }
	 
	    private String toFileUri(String filename) {
	        return filename == null ? null : Uri.fromFile(new File(filename)).toString();
	    }
	    
	    /**
	     * The case order differs from DownloadObserver's, but the results match: 4 goes to
	     * getPausedReason, 16 to getErrorCode, and 1, 2 or 8 give 0.
	     */
	    private long getReason(int status) {
	        switch (toStatus(status)) {
	            case 4:
	                return getPausedReason(status);

	            case 16:
	                return getErrorCode(status);

	            default:
	                return 0; // arbitrary value when status is not an error
	        }
	    }

	    private long getPausedReason(int status) {
	    	long result;
	        switch (status) {
	        case 194:
		        result =  1;
	        	break;
	        case 195:
		        result =  2;
	        	break;
	        case 196:
		        result =  3;
	        	break;
	        default:
		        result =  4;
		        break;
	        }
	        return result;
	    }

	    /**
	     * Example: 503 passes through, 488 gives 1009, and 496, which is not listed, gives 1000.
	     */
	    private long getErrorCode(int status) {
	    	long result;
	        if ((400 <= status && status < 488) || (500 <= status && status < 600)) {
	            // HTTP status code
	        	result =  status;
	        } else {
		        switch (status) {
		        case 488:
		        	result =  1009;
		            break;
		        case 489:
		        	result =  1008;
		            break;
		        case 492:
		        	result =  1001;
		            break;
		        case 493:
		        case 494:
		        	result =  1002;
		            break;
		        case 495:
		        	result =  1004;
		            break;
		        case 497:
		        	result =  1005;
		            break;
		        case 498:
		        	result =  1006;
		            break;
		        case 499:
		        	result =  1007;
		            break;
		        default:
		        	result =  1000;
		            break;
		        }
	        }
	        return result;
	    }
}
