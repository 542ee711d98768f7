package com.evrovan.commonlib.net.progress;

import java.io.File;

/**
 * Follows a file download: start, bytes so far of the total, the saved file or the error.
 */
public interface ProgressListener {
    void onStart();

    void onProgress(long current, long total);

    void onComplete(File file);

    void onError(Throwable e);
}
