package com.evrovan.udp.push.prefs;

import android.content.Context;

import java.nio.charset.Charset;

import com.evrovan.udp.push.util.LogUtil;

import org.apache.http.Header;

/** Counts the bytes of the requests the SDK's HTTP helper sends (request line, headers and body). */
public class NetFlowManager {
    private static final NetFlowManager instance = new NetFlowManager();

    private long requestCount;
    private long sentBytes;

    public static NetFlowManager getInstance(Context context) {
        return instance;
    }

    public synchronized void recordRequest(String requestLine, Header[] headers, String body) {
        long bytes = byteLength(requestLine) + 2;
        for (Header header : headers) {
            bytes += byteLength(header.getName()) + 2 + byteLength(header.getValue()) + 2;
        }
        bytes += 2 + (body == null ? 0 : byteLength(body));
        requestCount++;
        sentBytes += bytes;
        LogUtil.debug("TAG", "net flow: " + requestCount + " requests, " + sentBytes + " bytes");
    }

    private static int byteLength(String s) {
        return s.getBytes(Charset.forName("UTF-8")).length;
    }
}
