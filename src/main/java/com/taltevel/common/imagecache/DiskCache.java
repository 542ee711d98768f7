/*
 * Opens an image's disk-cache entry for a url. DiskCacheInitFailedException signals that no disk
 * cache is usable, and the fetcher then downloads instead.
 */
package com.taltevel.common.imagecache;

import com.taltevel.common.DiskCacheInitFailedException;

public interface DiskCache {
    AbstractImageLoader.FetchResult openEntry(String mUrl, String expectedMd5, ImageFetcher.DiskCacheConfig mDiskCacheConfig,
            ImageTransformation transformation, int maxWidth, int maxHeight) throws DiskCacheInitFailedException, ImageLoadingException;
}
