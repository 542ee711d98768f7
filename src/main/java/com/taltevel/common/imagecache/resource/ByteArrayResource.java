package com.taltevel.common.imagecache.resource;

import java.io.ByteArrayInputStream;

/**
 * Downloaded bytes, read as a stream by the decoder.
 */
public class ByteArrayResource extends ByteArrayInputStream implements ImageResource<byte[]> {

    public ByteArrayResource(byte[] data) {
        super(data);
    }

    public byte[] getData() {
        return buf;
    }

    @Override
    public void recycle() {
    }
}
