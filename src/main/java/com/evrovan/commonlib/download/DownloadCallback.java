/*
 * Base for download listeners that writes a response body to savePath/fileName and gets progress
 * through RxBus. Construction subscribes to FileLoadEvent posts and passes each one to onProgress.
 * DownloadObserver calls onStart, onError and onSuccess, then calls unregisterBus to drop the
 * subscription, which is keyed by this instance.
 */
package com.evrovan.commonlib.download;

import android.util.Log;

import com.evrovan.commonlib.util.RxBus;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public abstract class DownloadCallback<T> {

    private String savePath;
    private String fileName;

    public DownloadCallback(String savePath, String fileName) {
        this.savePath = savePath;
        this.fileName = fileName;
        // Because it subscribes here, onProgress can fire as soon as the object exists, even
        // before onStart.
        registerBus();
    }

    public abstract void onStart();
    public abstract void onProgress(long current, long total);
    public abstract void onError(Throwable e);
    public abstract void onSuccess();

    public void saveFile(ResponseBody responseBody) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;

        is = responseBody.byteStream();
        File dir = new File(savePath);
        if (!dir.exists()) {
            // If the directory cannot be created, opening the file below fails with an
            // IOException.
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try {
            // Opens without append, so an existing file of the same name is overwritten.
            fos = new FileOutputStream(file);
            // Copies up to 2048 bytes per read until end of stream; a 5000-byte body needs at
            // least three reads, for example 2048, 2048 and 904.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } finally {
            // Close failures are only logged, while read and write failures still reach the
            // caller.
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                Log.e("saveFile", e.getMessage());
            }
        }
    }

    public void registerBus() {
        io.reactivex.disposables.Disposable downloadDisposable = RxBus.getInstance()
                .subscribe2(FileLoadEvent.class, new Consumer<FileLoadEvent>() {
                    @Override
                    public void accept(FileLoadEvent event) throws Exception {
                        handleEvent(event);
                    }

                    public void handleEvent(FileLoadEvent event) throws Exception {
                        onProgress(event.getBytesLoaded(), event.getTotal());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // Stores the subscription under this callback so that unregisterBus can dispose of it
        // later.
        RxBus.getInstance().addDisposable(this, downloadDisposable);
    }

    public void unregisterBus() {
        RxBus.getInstance().removeDisposable(this);
    }

}
