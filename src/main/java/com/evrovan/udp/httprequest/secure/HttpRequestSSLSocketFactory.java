package com.evrovan.udp.httprequest.secure;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

/** The socket factory for https: TLS that trusts the system's certificate authorities. */
public class HttpRequestSSLSocketFactory {

    public static SSLSocketFactory createSocketFactory() throws KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException, UnrecoverableKeyException, IOException {
        return SSLSocketFactory.getSocketFactory();
    }
}
