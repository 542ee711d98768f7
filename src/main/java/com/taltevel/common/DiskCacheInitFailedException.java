package com.taltevel.common;

/**
 * Thrown when the image disk cache could not be opened; ImageFetcher then downloads without it.
 */
public class DiskCacheInitFailedException extends Exception {
}
