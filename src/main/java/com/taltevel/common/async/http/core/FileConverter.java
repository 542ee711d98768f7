/*
 * Streams an HTTP response body into a file on disk, creating the parent directories first and
 * then either overwriting or appending. While it copies, it posts the running byte count and the
 * body's declared length to an optional progress listener on the Android main thread. The copy
 * itself runs on whatever thread calls convert, which is an OkHttp worker thread when used through
 * HttpCall. HttpRequest.Builder.downloadTo creates one per download and wraps it in an HttpCall.
 */
package com.taltevel.common.async.http.core;

import android.os.Handler;
import android.os.Looper;

import com.taltevel.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class FileConverter implements ResponseConverter<File> {
    private String path;// file path
    /**
     * When true, bytes are written after the existing file contents; when false, the file is
     * truncated first.
     */
    private boolean append;
    private ProgressListener2 progressListener;
    /**
     * Created lazily on the first chunk that has a listener and reused for every later progress
     * post.
     */
    private Handler handler;

    @Override
    public File convert(ResponseBody body) throws Exception {
        return convertToFile(body);
    }

    public FileConverter(String path, boolean append, ProgressListener2 listener2) {
        this.path = path;
        this.append = append;
        progressListener = listener2;
    }

    public File convertToFile(ResponseBody body) throws IOException {
        // 二进制数据
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        File file = new File(path);
        long current = 0;
        try {
            is = body.byteStream();
            // contentLength is -1 when the length is unknown, and that value reaches the listener
            // unchanged as total.
            final long total = body.contentLength();
            File saveDir = file.getParentFile();
            FileUtils.makeDirs(saveDir.getAbsolutePath());
            fos = new FileOutputStream(file, append);
            while ((len = is.read(buf)) != -1) {
                current += len;
                if (progressListener != null) {
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    // Copy of the running total captured for the posted Runnable; for example,
                    // after chunks of 2048 and 512 bytes the listener sees 2048 and then 2560.
                    final long currentFinal = current;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.onProgress(currentFinal, total);
                        }
                    });
                }
                fos.write(buf, 0, len);
            }
            fos.flush();
            return file;
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close; close errors are swallowed so they never replace the returned file or
            // the exception already in flight.
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }

    public interface ProgressListener2 {
        void onProgress(long current, long total);
    }
}
