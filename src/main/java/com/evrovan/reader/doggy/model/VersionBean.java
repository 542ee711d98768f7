package com.evrovan.reader.doggy.model;

/**
 * The update check's answer: status "succ" and the new version's data.
 */
public class VersionBean {
    private String status;
    private VersionData data;

    public String getStatus() { return status; }
    public VersionData getData() { return data; }
}
