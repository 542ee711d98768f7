package com.evrovan.reader.doggy.model;

/**
 * A new app version: its code, two download addresses, what is new, and whether the update is forced.
 */
public class VersionData {
    private int versionCode;
    private String downloadUrl1;
    private String downloadUrl2;
    private String description;
    private boolean forceUpdate;

    public int getVersionCode() { return versionCode; }
    public String getDownloadUrl1() { return downloadUrl1; }
    public String getDownloadUrl2() { return downloadUrl2; }
    public String getDescription() { return description; }
    public boolean getForceUpdate() { return forceUpdate; }
}
