/*
 * Extends the Apache HttpClient SSLSocketFactory but creates its sockets from its own TLS
 * SSLContext, which holds the platform's default trust managers and no client keys. The truststore
 * argument goes only to the superclass constructor. When TLS is layered over an existing socket,
 * the inherited hostname verifier is also run before the socket is returned.
 */
package com.telvefen.SmkWeiXin.common;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 使用系统默认的证书校验
 */
public final class TrustAllSocketFactory extends SSLSocketFactory {
    /**
     * Field initializers run after super(truststore) returns, so this context exists by the time
     * the constructor body calls init; getInstance can throw NoSuchAlgorithmException, which the
     * constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store.
        tmf.init((KeyStore) null);
        TrustManager[] tms = tmf.getTrustManagers();
        sslContext.init(null, tms, null);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port,
                                     boolean autoClose) throws IOException {
        // verify throws an IOException if the host does not match the certificate, so a mismatched
        // socket never reaches the caller.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
                .createSocket(socket, host, port, autoClose);
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
