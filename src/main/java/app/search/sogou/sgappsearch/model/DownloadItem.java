package app.search.sogou.sgappsearch.model;

/**
 * AppInfo keeps one of these only when its mDescription equals the app's packagename.
 */
public class DownloadItem {
    public long mId;
    public String mUri;
    public String mMimeType;
    public String mDescription;
    public String mTitle;
    public int mStatus;
    public long mTotalBytes;
    public long mCurrentBytes;
    public long mLastModify;
    public int mReason;
    public String mLocalUri;

    /**
     * mUri and mMimeType are left out of the text form.
     */
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("downloadId:");
        str.append(mId);
        str.append(" mDescription:");
        str.append(mDescription);
        str.append(" title:");
        str.append(this.mTitle);
        str.append(" status:");
        str.append(this.mStatus);

        str.append(" mTotal:");
        str.append(this.mTotalBytes);
        str.append(" mCurrent:");
        str.append(this.mCurrentBytes);

        str.append(" last:");
        str.append(mLastModify);

        str.append(" reason:");
        str.append(mReason);

        str.append(" mLocalUri:");
        str.append(mLocalUri);

        return str.toString();
    }

}
