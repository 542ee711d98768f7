/*
 * Process-wide fetcher, created by init and returned by getInstance, that supplies image bytes
 * through fetchImage. A networkOnly request is downloaded directly. Any other request goes through
 * a disk cache: the alternate one when the request asks for it and it is set, otherwise one that
 * waits for the image cache's disk store to open, downloads the image and writes the bytes under
 * the url. When that store failed to open, fetchImage falls back to a plain download. Downloads
 * check connectivity and an optional MD5, and turn every failure into an ImageLoadingException
 * with an ErrorType.
 */
package com.taltevel.common.imagecache;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.taltevel.common.DiskCacheInitFailedException;
import com.taltevel.common.imagecache.resource.ByteArrayResource;
import com.taltevel.common.util.IoUtils;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.imagecache.target.ViewTarget;
import com.taltevel.common.util.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

@Deprecated
public class ImageFetcher extends AbstractImageLoader {

    private Context mAppContext;
    /**
     * Connect timeout in milliseconds. It is also the fallback when openConnection3 gets a
     * non-positive value.
     */
    private int mConnTimeout = 5 * 1000;

    private static ImageFetcher sInstance;
    /**
     * Read timeout in milliseconds. It is also the fallback for a non-positive read timeout.
     */
    private int defaultReadTimeout = 20 * 1000;
    private DiskCacheConfig cacheConfig;
    private DiskCache diskCache;
    private DiskCache altDiskCache;

    class DiskCacheConfig{

    }

    /**
     * A count of images, not bytes: the memory cache evicts by number of entries whatever their
     * size.
     */
    private static final int MEMORY_CACHE_ENTRIES = 32;

    private ImageFetcher(Context context, ImageCache cache) {
        super(cache);
        mAppContext = context.getApplicationContext();
        // The default disk cache wraps the same ImageCache that the base loader was given.
        diskCache = new DownloadDiskCache(cache);
    }

    /**
     * Sets up the fetcher with its memory cache and a disk cache in the directory at path; a later call starts
     * over with an empty memory cache.
     */
    public static synchronized void init(Context context, String path) {
        sInstance = new ImageFetcher(context, new ImageCache(MEMORY_CACHE_ENTRIES, new File(path)));
    }

    /**
     * Loads the target's request again when its view is back in a window; a task cancelled on detach is dropped
     * first, so that it does not count as the same load in progress.
     */
    public void resumeRequest(ViewTarget<?> target, ImageRequest2 request) {
        LoadTask task = target.getTask();
        if (task != null && task.isCancelled()) {
            target.clearTask();
        }
        display(target, request);
    }

    /**
     * Fills the image cache's disk entries: an image missing there is downloaded, stored under its url and handed on.
     */
    private class DownloadDiskCache implements DiskCache {
        private final ImageCache cache;

        DownloadDiskCache(ImageCache cache) {
            this.cache = cache;
        }

        @Override
        public FetchResult openEntry(String url, String expectedMd5, DiskCacheConfig config, ImageTransformation transformation,
                                     int maxWidth, int maxHeight) throws DiskCacheInitFailedException, ImageLoadingException {
            // hasDiskCache blocks until the background open finishes. False means the open failed,
            // and the exception makes fetchImage download without storing anything.
            if (!cache.hasDiskCache()) {
                throw new DiskCacheInitFailedException();
            }
            FetchResult result = download(url, expectedMd5, maxWidth, maxHeight);
            // The cast holds because download returns only with a ByteArrayResource in
            // mInputStream. A failed download throws before this line, so nothing is written.
            cache.putToDisk(url, ((ByteArrayResource) result.mInputStream).getData());
            return result;
        }
    }

    public static ImageFetcher getInstance() {
        // Without a prior init, only a stack trace is printed and null is returned.
        if (sInstance == null) {
            try {
                throw new Exception("没有初始化path路径");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sInstance;
    }

    @Override protected FetchResult fetchImage(ImageRequest2 request, int maxWidth, int maxHeight)
            throws ImageLoadingException {
        FetchResult fetchResult;

        // networkOnly skips every disk cache, so the downloaded bytes are never written to disk.
        if (request.networkOnly) {
            fetchResult = download(request.mUrl, request.expectedMd5, request.maxWidth, request.maxHeight);
        } else {
            // The alternate cache is used only when the request asks for it and the field is set.
            DiskCache diskCache = ((request.useAltDiskCache) && (altDiskCache != null))
                    ? altDiskCache
                    : this.diskCache;
            try {
                fetchResult = diskCache.openEntry(request.mUrl, request.expectedMd5, cacheConfig,
                        request.transformation, request.maxWidth, request.maxHeight);
            } catch (DiskCacheInitFailedException e) {
                // Fallback when the disk store could not be opened; this download is not stored.
                fetchResult = download(request.mUrl, request.expectedMd5, request.maxWidth, request.maxHeight);
            }
        }

        return fetchResult;
    }

    private FetchResult download(String url, String expectedMd5, int maxWidth, int maxHeight) throws ImageLoadingException {
        FetchResult fetchResult = new FetchResult();
        // Runs before any connection is opened, so the keep-alive setting already applies to this
        // one.
        configureHttp();

        // When offline, the load fails with NetNotConn without trying to connect.
        if (!NetworkUtils.isNetworkConnected(mAppContext)) {
            throw new ImageLoadingException(ErrorType.NetNotConn);
        }

        HttpURLConnection connection = null;
        InputStream bufferedInput = null;
        try {
            connection = openConnection3(url, mConnTimeout, defaultReadTimeout);
            bufferedInput = connection.getInputStream();
            // The whole response body is read into memory, so the MD5 check and disk write see the
            // complete bytes.
            byte[] data = IoUtils.readBytes(bufferedInput);

            // A null or empty expectedMd5 skips the check. Otherwise it must equal Md5Utils.encode
            // of the bytes exactly, case included.
            if(!TextUtils.isEmpty(expectedMd5) && !expectedMd5.equals(Md5Utils.encode(data))){
                throw new ImageLoadingException(ErrorType.HttpMd5Error);
            }

            fetchResult.mInputStream = new ByteArrayResource(data);
            fetchResult.imgSource = ImgSource.Http;
            return fetchResult;
        } catch (Throwable e) {
            Log.e("ImageFetcher", "Error in downloadBitmap - " + e);
            if (e instanceof ImageLoadingException) {
                throw (ImageLoadingException) e;
            }
            throw new ImageLoadingException(toErrorType(e));
        } finally {
            // Runs after success too; by then the data is already copied into the array.
            if (connection != null) {
                connection.disconnect();
            }
            if (bufferedInput != null) {
                try {
                    bufferedInput.close();
                } catch (final IOException e) {/*ignore*/}
            }
        }
    }

    @NonNull
    private HttpURLConnection openConnection3(String sUrl, int connTimeout, int readTimeout) throws IOException {
        HttpURLConnection urlConnection;
        URL url = new URL(sUrl);
        urlConnection = (HttpURLConnection) url.openConnection();
        // A non-positive argument falls back to the field default. For example, 0 becomes 5000 ms
        // for connect.
        connTimeout = connTimeout > 0 ? connTimeout : mConnTimeout;
        readTimeout = readTimeout > 0 ? readTimeout : defaultReadTimeout;
        urlConnection.setConnectTimeout(connTimeout);
        urlConnection.setReadTimeout(readTimeout);
        return urlConnection;
    }

    /**
     * The property is set process-wide, so it affects every HttpURLConnection, but only on API
     * levels below FROYO.
     */
    public static void configureHttp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // keep-alive disabled below Froyo
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * HttpURLConnection.getInputStream throws FileNotFoundException for a 404 response. Either
     * timeout type maps to HttpTimeout, and anything else, runtime errors included, maps to
     * HttpIoError.
     */
    private ErrorType toErrorType(@NonNull Throwable e) {
        if (e instanceof FileNotFoundException) {
            return ErrorType.HttpFileNotFound;
        } else if(e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
            return ErrorType.HttpTimeout;
        } else {
            return ErrorType.HttpIoError;
        }
    }
}
