/*
 * Reasons an image load fails; each ImageLoadingException carries one, and requests can map each
 * to an error drawable.
 */
package com.taltevel.common.imagecache;

public enum ErrorType {
    EmptyUrl,
    DecodeFail,
    NetNotConn,
    HttpFileNotFound,
    HttpIoError,
    HttpMd5Error,
    HttpTimeout,
}
