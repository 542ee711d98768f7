package com.evrovan.novel.adsdk.model;

import java.util.List;

/**
 * One ad of the ad server's answer: its id, the app it offers (package and download url), whether its clicks open a
 * landing page, and the report urls ("|"-separated) of each step: click (title), download finished (description),
 * install started (icon) and installed (image); ads carries the device id and extra data that event reports send.
 */
public class AdResponse {

    private String id;
    private String packageName;
    private boolean landingType;
    private String imageUrl;
    private String title;
    private String description;
    private String iconUrl;
    private String downloadUrl;
    public List<Ad> ads;

    public static class Ad {
        public String deviceId;
        public String extra;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isLandingType() {
        return landingType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
