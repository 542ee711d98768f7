/*
 * Adds the title, source and play-count strings shown by the video header to DetailModel, and
 * exposes the inherited newsInfo field through the newsInfo2 accessors.
 */
package com.evrovan.toptennews.detail.comment;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public class VideoContentItem extends DetailModel {

    protected String source;
    protected String playCount;
    protected String title;

    public VideoContentItem(String url, String weixinUrl) {
        super(url, weixinUrl);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getPlayCount() {
        return playCount;
    }

    /**
     * Writes the inherited newsInfo field, so DetailModel code and getNewsInfo2 share one object.
     */
    public void setNewsInfo2(OneNewsInfo newsInfo2) {
        this.newsInfo = newsInfo2;
    }

    public OneNewsInfo getNewsInfo2() {
        return this.newsInfo;
    }

}
