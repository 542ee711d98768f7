/*
 * Saves an image shown from a URL into the device gallery. saveImage sends a pingback and starts a
 * background task. The task has resolveImageFile find the cached bytes, detect the format and copy
 * them into the pictures directory, then has isImageInMediaStore check whether that path is
 * already indexed. Back on the main thread, the task shows a toast when the image is already
 * indexed or could not be resolved. Otherwise it hands the file to MediaScanner, whose completion
 * posts the event that MediaReceiver turns into a success toast.
 */
package com.evrovan.toptennews.media;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.evrovan.toptennews.common.ui.toast.ToastHelper;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.DeviceUtils;
import com.evrovan.toptennews.utils.FileUtils;
import com.evrovan.toptennews.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageSaver {
    private static final String TAG = ImageSaver.class.getSimpleName();

    /**
     * A null file means the image could not be resolved; doInBackground sets exists after the
     * gallery lookup.
     */
    private static class ImageFileInfo {
        File file;
        String mimeType;
        boolean exists;

        ImageFileInfo(File file, String mimeType) {
            this.file = file;
            this.mimeType = mimeType;
            exists = false;
        }

    }

    private static ImageFileInfo resolveImageFile(String url, Context context) {
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        // Builds the encoded cache key for this URL with a null caller context, so the lookup
        // finds the disk entry an earlier download of the same URL left behind.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        File imageFile = null;
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            if (resource != null) {
                // Only a file-backed resource yields a File; any other resource type leaves
                // imageFile null and falls back to DeviceUtils.
                if (resource instanceof FileBinaryResource) {
                    imageFile = ((FileBinaryResource) resource).getFile();
                }
            }
        }
        if (imageFile == null) {
            imageFile = DeviceUtils.getCacheFile(url);
        }

        String mimeType = null;
        String extension = null;
        try {
            // A missing file throws FileNotFoundException and a null file throws
            // NullPointerException. Both are caught below and return an info with a null file.
            InputStream is = new FileInputStream(imageFile);

            ImageFormat imageFormat;
            try {
                imageFormat = ImageFormatChecker.getImageFormat(is);
            } finally {
                is.close();
            }

            // Only JPEG, PNG, the WebP variants and GIF get a MIME type and extension. Any other
            // format name leaves mimeType null, which later discards the file.
            switch (imageFormat.getName()) {
                case "JPEG":
                    mimeType = "image/jpeg";
                    extension = "jpeg";
                    break;
                case "PNG":
                    mimeType = "image/png";
                    extension = "png";
                    break;
                case "WEBP_SIMPLE":
                case "WEBP_EXTENDED":
                case "WEBP_EXTENDED_WITH_ALPHA":
                case "WEBP_ANIMATED":
                case "WEBP_LOSSLESS":
                    mimeType = "image/webp";
                    extension = "webp";
                    break;
                case "GIF":
                    mimeType = "image/gif";
                    extension = "gif";
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            return new ImageFileInfo(null, null);
        } catch (NullPointerException e) {
            return new ImageFileInfo(null, null);
        }
        try {
            // Naming the copy by the MD5 of its contents maps the same image to the same path. A
            // PNG becomes <md5>.png and is copied only once, so a repeat save finds it already
            // indexed.
            String fileName = FileUtils.computeMd5(imageFile);
            if (mimeType != null) {
                File picsDir = FileUtils.getPicsDir();
                File oldFile = new File(picsDir, String.format("%s.%s", fileName, extension));
                if (!oldFile.exists()) {
                    IoUtils.copyFile(imageFile, oldFile);
                }
                imageFile = oldFile;
            } else {
                imageFile = null;
            }

        } catch (NullPointerException e) {
            imageFile = null;
        }

        return new ImageFileInfo(imageFile, mimeType);
    }

    private static void scanMedia(File file, String mimeType, final Context context) {
        MediaScanner mediaScanner = new MediaScanner(file, mimeType);
        mediaScanner.scan(context);
    }

    public static boolean isImageInMediaStore(Context context, File file) {
        // Queries external images for an exact DATA path match; the loop then confirms the
        // returned path equals the file's.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.DATA + " = ?",
                new String[] {file.getAbsolutePath()},
                null);
        if (cursor != null) {
            boolean result = false;
            while (cursor.moveToNext()) {
                String data = cursor.getString(0);
                if (TextUtils.equals(file.getAbsolutePath(), data)) {
                    result = true;
                    break;
                }
            }
            cursor.close();
            return result;
        }
        return false;
    }

    public static void saveImage(final String url, final Context context) {
        PingbackExport.pingSavePicture();
        AsyncTask<String, Void, ImageFileInfo> task = new AsyncTask<String, Void, ImageFileInfo>() {
            @Override
            protected ImageFileInfo doInBackground(String... urls) {
                String imageUrl = urls[0];
                Context context = MainGlobals.getContext();
                ImageFileInfo imageFileInfo = resolveImageFile(imageUrl, context);
                // An unresolved image becomes a null result, which onPostExecute reports with the
                // second toast message.
                if (imageFileInfo.file != null) {
                    if (isImageInMediaStore(context, imageFileInfo.file)) {
                        imageFileInfo.exists = true;
                    }
                } else {
                    imageFileInfo = null;
                }
                return imageFileInfo;
            }

            @Override
            protected void onPostExecute(ImageFileInfo imageFileInfo) {
                super.onPostExecute(imageFileInfo);
                if (imageFileInfo != null) {
                    // An image already in the gallery is not scanned again; only the first toast
                    // message is shown.
                    if (imageFileInfo.exists) {
                        ToastHelper.makeText(MainGlobals.getContext(), "\u56fe\u7247\u5df2\u5b58\u5728", 0).show();
                    } else {
                        scanMedia(imageFileInfo.file, imageFileInfo.mimeType, MainGlobals.getContext());
                    }
                } else {
                    ToastHelper.makeText(MainGlobals.getContext(), "\u56fe\u7247\u5df2\u88ab\u5220\u9664", 0).show();
                }
            }
        };

        // Runs on the parallel thread pool on Honeycomb and later, where plain execute() would
        // queue saves one at a time behind other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            task.execute(url);
        }
    }
}
