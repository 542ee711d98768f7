package com.evrovan.toptennews.common.model.httpclient.download;

import com.evrovan.http.file.FileTarget;

/**
 * Where a news download is saved; when the download is checked, it is posted on EventBus with its
 * status (2: done), the saved file and the id of the download (-1: none).
 */
public class DownloadTarget extends FileTarget {
    public int mId;
    public int mStatus;
    public Object mResult;

    public String getDirectory(){
        return mTargetDir;
    }

    public String getFileName(){
        return mFileName;
    }
}
