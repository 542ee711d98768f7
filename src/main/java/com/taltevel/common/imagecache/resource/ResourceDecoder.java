package com.taltevel.common.imagecache.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taltevel.common.imagecache.ErrorType;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoader;
import com.taltevel.common.imagecache.ImageLoadingException;
import com.taltevel.common.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;

public class ResourceDecoder {

    /**
     * Reads the stream to its end and closes it. GIF data stays undecoded for GifAnimator; other images are
     * decoded to a bitmap, sampled down by powers of two while both sides stay at least width x height (0: full
     * size).
     */
    public static ImageResource<?> decode(InputStream in, int width, int height, ImageCache cache,
                                          Class<?> decoderClass, boolean showPlaceholder, boolean useThumbnail)
            throws ImageLoadingException {
        byte[] data;
        try {
            data = IoUtils.readBytes(in);
            in.close();
        } catch (IOException e) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            throw new ImageLoadingException(ErrorType.DecodeFail);
        }
        if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return new GifResource(data);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = ImageLoader.getBitmapConfig();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new ImageLoadingException(ErrorType.DecodeFail);
        }
        return new BitmapResource(bitmap);
    }
}
