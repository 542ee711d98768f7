package com.evrovan.http.file;

/**
 * Where a download is saved: a folder and a file name in it.
 */
public class FileTarget {

    protected String mTargetDir;
    protected String mFileName;
}
