/*
 * Base for byte-level encoders. Subclasses implement encode on raw bytes, and the two final
 * helpers first convert the string to UTF-8 bytes. A null input or an unsupported charset gives
 * null rather than an exception, and encodeToString turns the encoded bytes back into a UTF-8
 * string.
 */
package com.evrovan.toptennews.utils.defake.core;

import java.io.UnsupportedEncodingException;

/**
 * 类描述:编码基类
 */
public abstract class BaseByteCodec {
    protected static String CHARSET = "utf-8";

    public abstract byte[] encode(byte[] params);

    public final byte[] encodeToBytes(String params) {
        try {
            return params != null ? encode(params.getBytes(CHARSET)) : null;
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            return null;
        }
    }

    public final String encodeToString(String params) {
        try {
            byte[] bytes = params != null ? encodeToBytes(params) : null;
            return bytes != null ? new String(bytes, CHARSET) : null;
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            return null;
        }
    }
}
