package com.evrovan.commonlib.download;

/**
 * Download progress that ProgressResponseBody posts on the RxBus: bytes read so far of the total
 * (-1 when the length is unknown).
 */
public class FileLoadEvent {

    private final long total;
    private final long bytesLoaded;

    public FileLoadEvent(long total, long bytesLoaded) {
        this.total = total;
        this.bytesLoaded = bytesLoaded;
    }

    public long getTotal() {
        return total;
    }

    public long getBytesLoaded() {
        return bytesLoaded;
    }
}
