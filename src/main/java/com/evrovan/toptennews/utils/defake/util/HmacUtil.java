/*
 * Computes an HMAC-SHA1 digest, which is 20 bytes, of the given data, keyed by the key string's
 * UTF-8 bytes. On any exception it prints the stack trace and returns null, so callers must check
 * the result.
 */
package com.evrovan.toptennews.utils.defake.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 功能详细描述:HmacSHA1算法生成摘要
 */
public class HmacUtil {
	
	public static byte[] hmacSha1(String key, byte[] data){ 
		try {  
            byte[] keyBytes = key.getBytes("UTF-8");  
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");  
            mac.init(secretKey);
            return mac.doFinal(data); 
        } catch (Exception e) {  
            e.printStackTrace(); 
        }
		return null;  
	}
}
