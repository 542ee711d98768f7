package app.search.sogou.sgappsearch.common.download.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.download.DownloadErrors;
import app.search.sogou.sgappsearch.common.download.DownloadInfo;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.DownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadObserver {
	
	private DownloadManager manager;	
	/**
	 * Static, so it is shared by every reader and outlives the instance. It is keyed by
	 * mDescription, and ConcurrentHashMap rejects null keys, so a null description makes put or
	 * remove throw NullPointerException.
	 */
	public static ConcurrentHashMap<String, DownloadItem> items = new ConcurrentHashMap<String, DownloadItem>();
	/**
	 * getItems reuses this list on every call, clearing and refilling it, so a list returned
	 * earlier changes under whoever holds it.
	 */
	public List<DownloadItem> itemList;
	private Object countLock = new Object();
	private Object listenerLock = new Object();
	private List<CountListener> countListeners = new ArrayList<CountListener> ();
	private List<Listener> listeners = new ArrayList<Listener>();
	
	// query column
	private int idColumn;
	private int titleColumn;
	private int descriptionColumn;
	private int uriColumn;
	private int localUriColumn;
	private int mediaTypeColumn;
	private int totalSizeColumn;
	private int statusColumn;
	private int bytesSoFarColumn;
	private int reasonColumn;
	private int lastModifiedColumn;
	/**
	 * The same query serves the column lookup and loadItems, so the resolved indexes match the
	 * rows loadItems reads.
	 */
	DownloadManager.Query request;
	private Cursor cursor;
	
	/**
	 * Order matters here. The column indexes must be read before loadItems, which uses them on a
	 * second cursor from the same query, and the first cursor is closed once they are read. If
	 * that first query returns null, every index stays at 0.
	 */
	private DownloadObserver() {
        manager = new DownloadManager(SGSearchApplication.getInstance().getContentResolver(), SGSearchApplication.getInstance().getPackageName());
        manager.setAccessAllDownloads(true);
        request = new DownloadManager.Query().setOnlyVisible(true);
        cursor = manager.query(request);
        if (cursor != null) {
        	// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, which
        	// aborts construction of the instance.
        	idColumn = cursor.getColumnIndexOrThrow("_id");
        	titleColumn = cursor.getColumnIndexOrThrow("title");
        	descriptionColumn = cursor.getColumnIndexOrThrow("description");
        	uriColumn = cursor.getColumnIndexOrThrow("uri");
        	localUriColumn = cursor.getColumnIndexOrThrow("local_uri");
        	mediaTypeColumn = cursor.getColumnIndexOrThrow("media_type");
        	totalSizeColumn = cursor.getColumnIndexOrThrow("total_size");
        	statusColumn = cursor.getColumnIndexOrThrow("status");
        	bytesSoFarColumn = cursor.getColumnIndexOrThrow("bytes_so_far");
        	reasonColumn = cursor.getColumnIndexOrThrow("reason");
        	lastModifiedColumn = cursor.getColumnIndexOrThrow("last_modified_timestamp");
        	cursor.close();
        }
    	loadItems();
    	
    	
    	// downloads left with status 2 are resumed manually
    	List<DownloadItem> downloadItems = getItems();
    	
    	// This runs after loadItems, so it walks every visible row now in the map. Each matching
    	// item is resumed by its row id, not by its description.
    	for (DownloadItem itemTemp : downloadItems){
    		if (itemTemp.mStatus == 2){
    			manager.resumeDownload(itemTemp.mId);
    		}
    	}
    }
	
	public interface CountListener{
		void onCountChanged(int itemCount);
	}
	
	public void addCountListener(CountListener countListener){
		synchronized (countLock) {
			countListeners.add(countListener);
		}
		// Called after countLock is released, so the newly added listener at once receives the
		// current map size.
		notifyCountChanged();
	}
	
	public void removeCountListener(CountListener countListener){
		synchronized (countLock) {
			countListeners.remove(countListener);
		}		
	}
	
	/**
	 * Each listener receives items.size() as read at that moment. All listeners are called while
	 * countLock is held, so other threads adding or removing count listeners wait until the loop
	 * ends.
	 */
	private void notifyCountChanged(){
		if (countListeners != null) {
			synchronized (countLock) {
				for (CountListener listener : countListeners) {
					if (listener != null){
						listener.onCountChanged(items.size());
					}
				}
			}
		}
	}
	
	public int getCount() {		
		return items.size();
	}
	
	public interface Listener {
		/**
		 * Called when the item is changed or added.
		 * @param item
		 */
		void onItemChanged(DownloadItem item);
		
		/**
		 * Called when the download is removed.
		 * @param descriptionId
		 */
		void onDownloadRemoved(String descriptionId) ;
		void onItemDeleted(DownloadItem item);
	}
	
	/**
	 * contains checks by equals, so an equal listener is never added twice and is called only once
	 * per event.
	 */
	public void addListener(Listener listener) {
		synchronized (listenerLock) {
			if (listeners.contains(listener)) {
				Logger.v(TAG, "already have this listener:" + listener.getClass().getSimpleName());
				return ;
			}
			listeners.add(listener);
			Logger.v(TAG, "add listener:" + listener.getClass().getSimpleName());
		}			
	}
	
	public void removeListener(Listener listener) {
		synchronized (listenerLock) {
			if (listeners.contains(listener)) {
				Logger.v(TAG, "remove listener:" + listener.getClass().getSimpleName());
				listeners.remove(listener);
			}
		}
	}
	
	private static DownloadObserver instance;
	/**
	 * The context argument is unused. This method and getSharedInstance both lazily create and
	 * return the same instance, whose constructor queries the download manager.
	 */
	public static DownloadObserver getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadObserver();
		}
		return instance;
	}

	public static DownloadObserver getSharedInstance() {
		if (instance == null) {
			instance = new DownloadObserver();
		}
		return instance;
	}
	
	/**
	 * The tag is the item's description. A null or empty tag, or one that is not in the map, does
	 * nothing.
	 */
	public void deleteDownload(String tag){
		Logger.v("install", "deleteDownload :" + tag);
		if (!TextUtils.isEmpty(tag) && items.containsKey(tag)) {
			deleteItem(items.get(tag));
		}
	}
	
	public void deleteItem(DownloadItem item){
		Logger.v("install", "deleteDownload do delete item status " + item.mStatus);
		int status = item.mStatus;
		boolean isComplete = status == 8 || status == 16;
		String localUri = item.mLocalUri;
		if (isComplete && localUri != null && Uri.parse(localUri).getPath().startsWith(Environment.getExternalStorageDirectory().getPath())) {
			manager.markRowDeleted(new long[]{item.mId});
		} else {
			manager.remove(item.mId);
			items.remove(item.mDescription);
		}
	}
	
	/**
	 * project ID, title, description, uri , local_uri, media_type, total_size, status, bytes_so_far, reason.
	 */
	private void loadItems(){
		
		// For each row, an existing map entry with the same description is updated in place;
		// otherwise a new item is created. Either way the item is stored back under its
		// description and announced through notifyItemChanged, and count listeners are not called.
		Cursor query = manager.query(request);
    	if (query != null) {
    		Logger.v(TAG, "size:" + query.getCount());
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the body
			// never runs.
			for (query.moveToFirst(); !query.isAfterLast(); query.moveToNext()) {
				String description = query.getString(descriptionColumn);
				DownloadItem item;
				if (items.containsKey(description)) {
					item = items.get(description);
				} else {
					item = new DownloadItem();
				}
				item.mId = query.getLong(idColumn);
				item.mCurrentBytes = query.getLong(bytesSoFarColumn);
				item.mTotalBytes = query.getLong(totalSizeColumn);
				item.mTitle = query.getString(titleColumn);
				item.mDescription = query.getString(descriptionColumn);
				item.mUri = query.getString(uriColumn);
				item.mMimeType = query.getString(mediaTypeColumn);
				item.mStatus = query.getInt(statusColumn);
				item.mLocalUri = query.getString(localUriColumn);
				item.mReason = query.getInt(reasonColumn);
				item.mLastModify = query.getLong(lastModifiedColumn);
				Logger.v(TAG, "  mIdColumnId:    " + item.mId + "\n" + 
												  "  mTitleColumnId:  " + item.mTitle + "\n"+
												  "  mDescriptionColumnId:    " + item.mDescription + "\n" + 
												  "  mUriColumnId:    " + item.mUri + "\n" + 
												  "  mLocalUriColumnId:    " + item.mLocalUri + "\n" + 
												  "  mMedia_typeColumnId: " + item.mMimeType + "\n" + 
												  "  mTotal_sizeColumnId: " + item.mTotalBytes + "\n" + 
												  "  mStatusColumnId: " + item.mStatus + "\n" + 
												  "  mBytes_so_farColumnId:   " + item.mCurrentBytes);
				items.put(item.mDescription, item);
				Logger.v("downloaditemsmap", "downloadItems put:" + item);
				notifyItemChanged(item);
			}
			if (!query.isClosed()) {
				query.close();
			}
		}
	}
	
	public void notifyDownloadRemoved(String descriptionId) {
		synchronized (listenerLock) {
			for (Listener listener : listeners) {
				if (listener != null) {
					listener.onDownloadRemoved(descriptionId);
				}
			}
		}
	}
	
	/**
	 * Listeners run one at a time under listenerLock, so addListener and removeListener calls from
	 * other threads wait until every callback returns.
	 */
	private void notifyItemChanged(DownloadItem item){
		synchronized (listenerLock) {
			for (Listener listener : listeners) {
				if (listener != null){
					listener.onItemChanged(item);
				}
			}
		}
	}
	
	private void notifyItemDeleted(DownloadItem item) {
		synchronized (listenerLock) {
			for (Listener listener : listeners) {
				if (listener != null) {
					listener.onItemDeleted(item);
				}
			}
		}
	}
	
	/**
	 * Removes the entry by the DownloadInfo's description and tells count listeners the new size.
	 * Item listeners then receive a newly built item, not the object that was in the map.
	 */
	public void notifyDownloadDeleted(DownloadInfo downloadInfo) {
		DownloadItem downloadItem = toDownloadItem(downloadInfo);
		Logger.v("install", "notifyDownloadInfoDelete " + downloadItem + " before remove:" + items.size());
		items.remove(downloadInfo.mDescription);
		notifyCountChanged();
		Logger.v("install", "notifyDownloadInfoDelete " + downloadItem + " after remove:" + items.size());
		notifyItemDeleted(downloadItem);
	}
	
	/**
	 * Replaces the map entry with a new object, so references to the earlier item stop tracking
	 * this download. Count listeners are not called here.
	 */
	public void notifyDownloadUpdated(DownloadInfo downloadInfo) {
		DownloadItem downloadItem = toDownloadItem(downloadInfo);
		Logger.v("observercompare", "update:" + downloadItem);
		items.put(downloadInfo.mDescription, downloadItem);
		notifyItemChanged(downloadItem);
	}
	
	/**
	 * Works like an update but also tells count listeners, before the item listeners run.
	 */
	public void notifyDownloadInserted(DownloadInfo downloadInfo) {
		DownloadItem downloadItem = toDownloadItem(downloadInfo);
		Logger.v("observercompare", "insert:" + downloadItem);
		items.put(downloadInfo.mDescription, downloadItem);
		notifyCountChanged();
		notifyItemChanged(downloadItem);
	}
	
	/**
	 * The map's key iterator is weakly consistent, so entries added or removed during the walk may
	 * or may not appear.
	 */
	public List<DownloadItem> getItems(){
		if (itemList == null) {
			itemList = new ArrayList<DownloadItem>();
		}
		itemList.clear();
		Iterator<String> iterator = items.keySet().iterator();
		while (iterator.hasNext()) {
			itemList.add(items.get(iterator.next()));
		}
		return itemList;
	}
	
	private static final String TAG = "DownloadObserver";
	
	/**
	 * Builds a new item from the DownloadInfo. The status goes through toStatus, the file name
	 * becomes a file URI, and the reason comes from the raw status. Example: raw 195 gives mStatus
	 * 4 and mReason 2.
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
	
    private String toFileUri(String filename) {
        return filename == null ? null : Uri.fromFile(new File(filename)).toString();
    }
    
	 // maps the internal status code to the status stored in DownloadItem
	 private int toStatus(int internalStatus) {
	        // 190 maps to 1, 192 to 2, 193 through 196 to 4, and 200 to 8. Everything else maps to
	        // 16. The assert only runs when assertions are enabled, so otherwise any unlisted code
	        // still becomes 16.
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
	 
	    /**
	     * The raw code is mapped first. A mapped 16 uses getErrorCode, a 4 uses getPausedReason,
	     * and 1, 2 or 8 give 0. Example: raw 404 maps to 16 and yields 404.
	     */
	    private long getReason(int status) {
	        switch (toStatus(status)) {
	            case 16:
	                return getErrorCode(status);

	            case 4:
	                return getPausedReason(status);

	            default:
	                return 0; // arbitrary value when status is not an error
	        }
	    }

	    /**
	     * Raw codes 400 to 487 and 500 to 599 pass through unchanged. The listed codes map to
	     * values in the 1000s, for example 488 gives 1009 and 495 gives 1004. Anything else, such
	     * as 490 or 600, gives 1000.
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

	    /**
	     * 194, 195 and 196 give 1, 2 and 3. Anything else gives 4, including 193, which toStatus
	     * also maps to 4.
	     */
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
	    
}
