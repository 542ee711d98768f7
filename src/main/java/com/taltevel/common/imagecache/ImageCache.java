package com.taltevel.common.imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;
import com.taltevel.common.imagecache.resource.CountingResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Memory and disk cache lookups for images.
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    /**
     * The format to use when saving the image to disk.
     */
    private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

    /**
     * The in-memory LRU cache.
     */
    private LruCache<String,CountingResource<?>> memoryCache;

    /**
     * The disk cache.
     */
    private DiskLruCache diskCache;


    /**
     * A lock for disk synchronization while the cache is being accessed.
     */
    private Object diskLock;

    /**
     * True while the disk is busy; readers wait on {@link #diskLock} until it is false.
     */
    private boolean diskBusy;

    private static final int DISK_CACHE_SIZE = 20 * 1024 * 1024;

    /**
     * A memory cache of up to the given number of images, and a disk cache in the directory, which opens on a
     * background thread while disk readers wait.
     */
    public ImageCache(int memoryCacheEntries, final File diskCacheDir) {
        memoryCache = new LruCache<String, CountingResource<?>>(memoryCacheEntries) {
            @Override
            protected void entryRemoved(boolean evicted, String key, CountingResource<?> oldValue, CountingResource<?> newValue) {
                // gives back the reference that putToMemory took
                oldValue.release(1);
            }
        };
        diskLock = new Object();
        diskBusy = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (diskLock) {
                    try {
                        diskCache = DiskLruCache.open(diskCacheDir, 1, 1, DISK_CACHE_SIZE);
                    } catch (IOException e) {
                        Log.e(TAG, "open disk cache - " + e);
                    }
                    diskBusy = false;
                    diskLock.notifyAll();
                }
            }
        }, TAG).start();
    }

    /**
     * Put an image into the memory cache.
     */
    public void putToMemory(String key, CountingResource<?> image) {
        // Each cached resource holds one acquired reference, taken before it enters the cache. A
        // null key, image or cache stores nothing.
        if (key != null && image != null && memoryCache != null) {
            image.acquire(1);
            memoryCache.put(key, image);
        }
    }

    /**
     * Get an image from memory, or null if it's not present.
     */
    public CountingResource<?> getFromMemory(String key) {
        CountingResource<?> image = null;
        // Returns null when no memory cache is set up or the key is absent.
        if (memoryCache != null) {
            image = memoryCache.get(key);
        }
        if (image != null) {
            Log.d(TAG, "Memory cache hit");
        }
        return image;
    }

    /**
     * Get an input stream from the disk cache.
     */
    public InputStream getFromDisk(String url) {

        InputStream inputStream = null;
        // Disk entries are keyed by the hashed url, not the raw string.
        String key = hashKey(url);

        // All disk reads go through diskLock. wait() releases the lock while the disk is busy.
        synchronized (diskLock) {

            // wait until disk isn't busy
            while (diskBusy) {
                // The loop rechecks diskBusy after every wakeup. Interrupts are swallowed and the
                // wait resumes.
                try {
                    diskLock.wait();
                } catch (InterruptedException e) {
                    // pass
                }
            }

            // check disk cache
            if (diskCache != null) {

                try {
                    // A null snapshot is a miss and leaves the result null. An IOException also
                    // yields null.
                    DiskLruCache.Snapshot snapshot = diskCache.get(key);
                    if (snapshot != null) {
                        Log.d(TAG, "Disk cache hit");
                        inputStream = snapshot.getInputStream(0);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "getInputStreamFromDiskCache - " + e);
                }
            }
        }

        return inputStream;
    }

    /**
     * Waits until the disk cache has opened; false when it could not be opened.
     */
    public boolean hasDiskCache() {
        synchronized (diskLock) {
            while (diskBusy) {
                try {
                    diskLock.wait();
                } catch (InterruptedException e) {
                    // pass
                }
            }
            return diskCache != null;
        }
    }

    /**
     * Stores an image's bytes on disk under the hashed url.
     */
    public void putToDisk(String url, byte[] data) {
        synchronized (diskLock) {
            try {
                DiskLruCache.Editor editor = diskCache.edit(hashKey(url));
                if (editor != null) {
                    OutputStream out = editor.newOutputStream(0);
                    out.write(data);
                    out.close();
                    editor.commit();
                }
            } catch (IOException e) {
                Log.e(TAG, "putToDisk - " + e);
            }
        }
    }

    /**
     * Hash a string, which is typically a URL.
     * Hash is used internally to uniquely identify something for disk caching.
     *
     * @return String The hashed string.
     */
    public static String hashKey(String string) {
        String cacheKey;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            mDigest.update(string.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // The fallback key is the decimal String.hashCode, which collides far more easily than
            // the MD5 hex.
            cacheKey = String.valueOf(string.hashCode());
        }
        return cacheKey;
    }

    /**
     * Convert a byte[] to Hex string.
     * Used internally by {@link #hashKey(String)}
     *
     * @return String The Hex string.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking to 0-255 stops negative bytes from sign-extending. A single digit gets a
            // leading zero, e.g. 0x0A gives "0a", so an MD5 key is always 32 characters.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
