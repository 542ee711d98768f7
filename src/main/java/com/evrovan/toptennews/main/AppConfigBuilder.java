package com.evrovan.toptennews.main;

import android.content.Context;

/**
 * The host's settings for the news module, handed to AppInitializer.init2.
 */
public class AppConfigBuilder {
    String appId;
    Context context;
    boolean enableCrashReport;
    boolean enableDiskCache;
    boolean enableStatistics;
    boolean enableAds;
    boolean enableUpdate;

    public AppConfigBuilder appId(String appId) {
        this.appId = appId;
        return this;
    }

    public AppConfigBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public AppConfigBuilder enableCrashReport(boolean enable) {
        this.enableCrashReport = enable;
        return this;
    }

    public AppConfigBuilder enableDiskCache(boolean enable) {
        this.enableDiskCache = enable;
        return this;
    }

    public AppConfigBuilder enableStatistics(boolean enable) {
        this.enableStatistics = enable;
        return this;
    }

    public AppConfigBuilder enableAds(boolean enable) {
        this.enableAds = enable;
        return this;
    }

    public AppConfigBuilder enableUpdate(boolean enable) {
        this.enableUpdate = enable;
        return this;
    }

    public AppConfigBuilder build() {
        if (context == null) {
            throw new IllegalStateException("context is required");
        }
        return this;
    }
}
