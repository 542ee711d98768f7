package com.evrovan.novel.loginsdk.share_media;

import android.graphics.Bitmap;

/**
 * A web page to share: title, description, address, and a cover (by address or as a thumbnail).
 */
public class ShareWebMedia implements IShareMedia {
    private String title;
    private String description;
    private String webPageUrl;
    private String coverUrl;
    private Bitmap thumb;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getWebPageUrl() { return webPageUrl; }
    public void setWebPageUrl(String webPageUrl) { this.webPageUrl = webPageUrl; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public Bitmap getThumb() { return thumb; }
    public void setThumb(Bitmap thumb) { this.thumb = thumb; }
}
