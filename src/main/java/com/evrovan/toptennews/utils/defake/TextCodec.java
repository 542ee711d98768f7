/*
 * Declares a reversible string transform: encode plain text, decode cipher text back.
 */
package com.evrovan.toptennews.utils.defake;

/**
 * 类描述:加解密interface
 */
interface TextCodec {
    String encode(String plainText);

    String decode(String cipherText);
}
