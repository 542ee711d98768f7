package com.taltevel.common.imagecache.resource;

/**
 * Undecoded GIF data; GifAnimator plays it.
 */
public class GifResource implements ImageResource<byte[]> {

    private final byte[] gifData;

    public GifResource(byte[] gifData) {
        this.gifData = gifData;
    }

    public byte[] getGifData() {
        return gifData;
    }

    @Override
    public void recycle() {
    }
}
