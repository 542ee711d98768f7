package com.evrovan.toptennews.crypto;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * The form of a request that goes through the proxy (EncryptedProxyInterceptor): the original
 * path, query and body packed into one Base64 text; the proxy's reply body is Base64 too.
 */
public class RequestCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public String encode(String url, String query, byte[] body) {
        JSONObject packed = new JSONObject();
        try {
            packed.put("u", url == null ? "" : url);
            packed.put("q", query == null ? "" : query);
            packed.put("b", body == null ? "" : Base64.encodeToString(body, Base64.NO_WRAP));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return Base64.encodeToString(packed.toString().getBytes(UTF8), Base64.NO_WRAP);
    }

    public byte[] decode(byte[] reply) {
        return Base64.decode(reply, Base64.NO_WRAP);
    }
}
