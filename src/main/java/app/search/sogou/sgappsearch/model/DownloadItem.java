/*
 * Holds the state of one download: its id, its source and local URIs, status and reason codes,
 * byte progress and last change time. All fields are public, and nothing here keeps them
 * consistent with each other.
 */
package app.search.sogou.sgappsearch.model;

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

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("downloadId:");
        builder.append(mId);
        builder.append(" mDescription:");
        builder.append(mDescription);
        builder.append(" title:");
        builder.append(this.mTitle);
        builder.append(" status:");
        builder.append(this.mStatus);

        builder.append(" mTotal:");
        builder.append(this.mTotalBytes);
        builder.append(" mCurrent:");
        builder.append(this.mCurrentBytes);

        builder.append(" last:");
        builder.append(mLastModify);

        builder.append(" reason:");
        builder.append(mReason);

        builder.append(" mLocalUri:");
        builder.append(mLocalUri);

        return builder.toString();
    }

}
