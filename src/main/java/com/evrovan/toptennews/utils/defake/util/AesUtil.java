/*
 * Encrypts a UTF-8 string with AES/ECB/PKCS5Padding, using the key string's UTF-8 bytes directly
 * as the key. The key must be 16, 24 or 32 bytes; any failure prints a stack trace and returns
 * null.
 */
package com.evrovan.toptennews.utils.defake.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 功能详细描述:AES加密算法
 */
public final class AesUtil {
	public static byte[] encrypt(String src, String key){
		try {
		    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"));
		    return cipher.doFinal(src.getBytes("utf-8"));
		}catch (Exception e) {  
            e.printStackTrace(); 
        }
		return null;
	}
}
