/*
 * Marker type with no methods; a request carries it unchanged to the disk cache's openEntry.
 */
package com.taltevel.common.imagecache;

public interface ImageTransformation {

}
