package app.search.sogou.sgappsearch.common.download;

import android.database.Cursor;

/**
 * One download row as the engine holds it: the observers turn it into a DownloadItem.
 */
public class DownloadInfo {
    public long mId;
    public String mUri;
    public String mTitle;
    public String mDescription;
    public String mMimeType;
    public String mFileName;
    public int mStatus;
    public int mControl;
    public int mAllowedNetworkTypes;
    public long mTotalBytes;
    public long mCurrentBytes;
    public long mLastModification;

    public static DownloadInfo fromCursor(Cursor cursor) {
        DownloadInfo info = new DownloadInfo();
        info.mId = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadProvider._ID));
        info.mUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadProvider.URI));
        info.mTitle = cursor.getString(cursor.getColumnIndexOrThrow(DownloadProvider.TITLE));
        info.mDescription = cursor.getString(cursor.getColumnIndexOrThrow(DownloadProvider.DESCRIPTION));
        info.mMimeType = cursor.getString(cursor.getColumnIndexOrThrow(DownloadProvider.MIME_TYPE));
        info.mFileName = cursor.getString(cursor.getColumnIndexOrThrow(DownloadProvider.DATA));
        info.mStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadProvider.STATUS));
        info.mControl = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadProvider.CONTROL));
        info.mAllowedNetworkTypes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadProvider.ALLOWED_NETWORK_TYPES));
        info.mTotalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadProvider.TOTAL_BYTES));
        info.mCurrentBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadProvider.CURRENT_BYTES));
        info.mLastModification = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadProvider.LAST_MODIFICATION));
        return info;
    }
}
