package com.taltevel.common.imagecache;

/**
 * A load that failed, with the cause that the listener is told.
 */
public class ImageLoadingException extends Exception {

    final ErrorType mErrorType;

    public ImageLoadingException(ErrorType errorType) {
        super(String.valueOf(errorType));
        mErrorType = errorType;
    }
}
