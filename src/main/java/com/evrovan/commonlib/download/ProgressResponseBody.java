/*
 * ResponseBody wrapper that counts bytes as they are read from the wrapped body. After every read
 * it posts a FileLoadEvent to RxBus, which DownloadCallback turns into onProgress calls. Type and
 * length come straight from the wrapped body.
 */
package com.evrovan.commonlib.download;

import com.evrovan.commonlib.util.RxBus;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private ResponseBody responseBody;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody) {
        this.responseBody = responseBody;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, so every reader shares one counted source.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing but still posts an event; reads of
                // 2048, 2048 and 904 bytes post totals 2048, 4096, 5000, then 5000 again.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // 回调，如果contentLength()不知道长度，会返回-1
                RxBus.getInstance().post(new FileLoadEvent(contentLength(), totalBytesRead));
                return bytesRead;
            }
        };
    }

}
