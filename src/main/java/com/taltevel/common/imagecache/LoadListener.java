/*
 * Receives the final outcome of each load, identified by its URL, from the loader.
 */
package com.taltevel.common.imagecache;

/**
 * 图片加载监听器，加载完成或者加载失败时的回调函数
 */
public interface LoadListener {
    public void onSuccess(String url, ImgSource source);

    public void onError(String url, ErrorType errorType);

    public void onCancel(String url);
}
