/*
 * Downloads a remote file into the app's data directory and reports start, progress, completion
 * and errors to a ProgressListener. One downloader, with its own Retrofit and OkHttp client, is
 * kept for each base URL. download streams the body on an I/O thread, saves it through
 * DownloadCallback, and delivers observer events on the Android main thread.
 */
package com.evrovan.booklib.net;

import com.evrovan.booklib.FilePaths;
import com.evrovan.commonlib.download.DownloadCallback;
import com.evrovan.commonlib.download.DownloadInterceptor;
import com.evrovan.commonlib.download.DownloadObserver;
import com.evrovan.commonlib.net.progress.ProgressListener;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class FileDownloader {
    private Retrofit retrofit;
    private DownloadService2 service;
    private static volatile FileDownloader instance;
    /**
     * Cache of downloaders keyed by base URL. forBaseUrl locks the class and checks again before
     * creating one, so each base URL gets a single instance.
     */
    private static Hashtable<String, FileDownloader> instances = new Hashtable<>();

    public static FileDownloader forBaseUrl(String baseUrl) {
        FileDownloader downloader = instances.get(baseUrl);
        if (downloader == null) {
            synchronized (FileDownloader.class) {
                downloader = instances.get(baseUrl);
                if (downloader == null) {
                    downloader = new FileDownloader(baseUrl);
                    instances.put(baseUrl, downloader);
                }
            }
        }
        return downloader;
    }

    private FileDownloader(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .client(createClient())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        service = retrofit.create(DownloadService2.class);
    }

    public void download(String remote, final ProgressListener listener) {
        //用文件名来标识
        String fileName = remote.substring(remote.lastIndexOf('/') + 1);
        final String dir = FilePaths.getDataDir();

        final DownloadCallback callback = new DownloadCallback<ResponseBody>(dir, fileName) {
            @Override
            public void onSuccess() {
                // listener must be non-null, since every callback forwards to it without a check.
                listener.onComplete(new File(dir, fileName));
            }

            @Override
            public void onProgress(long progress, long total) {
                listener.onProgress(progress, total);
            }

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                listener.onError(e);
            }


        };

        // Saving happens in doOnNext on the io scheduler, before observeOn switches threads. Disk
        // writes therefore stay off the UI thread, while events reaching DownloadObserver arrive
        // on the main thread.
        service.downloadStream(remote).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer() {
                    @Override
                    public void accept(Object body) throws Exception {
                        saveBody((ResponseBody) body);
                    }

                    //保存文件到磁盘
                    public void saveBody(ResponseBody body) throws Exception {
                        callback.saveFile(body);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DownloadObserver(callback));

    }

    private OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Connections time out after 5 seconds, and DownloadInterceptor is added as an application
        // interceptor.
        builder.connectTimeout(5L, TimeUnit.SECONDS)
                .networkInterceptors();

        builder.addInterceptor(new DownloadInterceptor());

        return builder.build();
    }

}
