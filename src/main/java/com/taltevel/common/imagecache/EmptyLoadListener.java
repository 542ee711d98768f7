/*
 * No-op listener for requests that ignore success, cancellation and errors of a load.
 */
package com.taltevel.common.imagecache;

public class EmptyLoadListener implements LoadListener {
    @Override
    public void onSuccess(String url, ImgSource source) {

    }

    @Override
    public void onCancel(String url) {

    }

    @Override
    public void onError(String url, ErrorType errorType) {

    }
}
