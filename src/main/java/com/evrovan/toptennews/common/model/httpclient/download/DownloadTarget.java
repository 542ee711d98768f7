package com.evrovan.toptennews.common.model.httpclient.download;

import com.evrovan.http.file.FileTarget;

public class DownloadTarget extends FileTarget {

    public String getDirectory(){
        return mTargetDir;
    }

    public String getFileName(){
        return mFileName;
    }
}
