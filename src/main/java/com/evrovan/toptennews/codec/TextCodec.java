package com.evrovan.toptennews.codec;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * How the hid file is stored: the text's UTF-8 bytes, each XOR-ed with a rolling key byte, in
 * Base64. decode(encode(s)) gives s back; text that is not of this form decodes to null.
 */
public class TextCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "hid".getBytes(UTF8);

    public static String encode(String text) {
        return Base64.encodeToString(mix(text.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(mix(Base64.decode(text, Base64.NO_WRAP)), UTF8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] mix(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
