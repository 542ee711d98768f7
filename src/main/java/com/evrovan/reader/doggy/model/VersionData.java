package com.evrovan.reader.doggy.model;

/**
 * A new app version: its code, two download addresses and what is new.
 */
public class VersionData {
    private int versionCode;
    private String downloadUrl1;
    private String downloadUrl2;
    private String description;

    public int getVersionCode() { return versionCode; }
    public String getDownloadUrl1() { return downloadUrl1; }
    public String getDownloadUrl2() { return downloadUrl2; }
    public String getDescription() { return description; }
}
