/*
 * Where a fetched image came from; a download marks its result Http.
 */
package com.taltevel.common.imagecache;

public enum ImgSource {
    MemCache,
    DiskCache,
    DiskCustom,
    Http,
}
