/*
 * Holds the detail footer's data: related items, commercial item, tags and the article itself.
 * DetailAdapter sets and reads each value directly. submitAction turns a like or undo action into
 * a CommentAppraiseRequest for the current article and enqueues it as a GET. It does nothing until
 * setNewsInfo has supplied an article.
 */
package com.evrovan.toptennews.detail.comment;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.model.httpclient.HttpRequest;

import java.util.List;

public class DetailModel {
    protected List<OneNewsInfo> comments;
    protected OneNewsInfo commercialInfo;
    protected List<String> tags;
    protected OneNewsInfo newsInfo;

    public DetailModel(String docid, String url) {
    }

    public void setComments(List<OneNewsInfo> comments) {
        this.comments = comments;
    }

    public List<OneNewsInfo> getComments() {
        return comments;
    }

    public void setCommercialInfo(OneNewsInfo commercial) {
        this.commercialInfo = commercial;
    }

    public OneNewsInfo getCommercialInfo() {
        return commercialInfo;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setNewsInfo(OneNewsInfo newsInfo) {
        this.newsInfo = newsInfo;
    }

    public OneNewsInfo getNewsInfo() {
        return newsInfo;
    }

    public void submitAction(String action) {
        if (newsInfo != null) {
            // The doc id, url and list id are read from the stored article at call time.
            CommentAppraiseRequest request = new CommentAppraiseRequest(newsInfo.getDocID(), newsInfo.url, newsInfo.listID, action).buildRequest();
            new HttpRequest(request).enqueueGetDefault();
        }
    }
}
