package com.evrovan.udp.push.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts what the SDK reports about the device (installed apps, push packages) with the push server's RSA
 * public key, in 117-byte blocks (1024-bit key, PKCS#1 padding), as Base64.
 */
public class RSACoder {
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCLkl+gzHKVJnw6tErMoG8xc8+pK4zv4/rGeSvBHlhtBf30ABc"
            + "AZNPg017k/CGT/lkhiSaCvS8kUmBH/61k8n0ucpCZtYEc+s6AxALBp4r97t5Ydl3DJoLupXOXFp4/ww0BNeZjF3nxjUH9YHH8EAc7j8boIX3cib9"
            + "kguLMyDSzwIDAQAB";

    private static final int BLOCK = 117;

    /** The data encrypted with the Base64 X.509 public key, or null when that fails. */
    public static String encrypt(byte[] data, String key) {
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += BLOCK) {
                out.write(cipher.doFinal(data, offset, Math.min(BLOCK, data.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.debug("TAG", "encrypt failed: " + e);
            return null;
        }
    }
}
