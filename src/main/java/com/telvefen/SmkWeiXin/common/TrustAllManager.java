/*
 * Implements X509TrustManager with client and server check methods that have empty bodies, so they
 * return without throwing for any chain, and an accepted-issuer list of null. It also keeps a
 * reference to the TrustAllSocketFactory passed to its constructor.
 */
package com.telvefen.SmkWeiXin.common;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 管理所有证书
 */
final class TrustAllManager implements X509TrustManager {
    final TrustAllSocketFactory owner;

    TrustAllManager(TrustAllSocketFactory factory) {
        owner = factory;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] certs,
                                         String str) {
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] certs,
                                         String str) {
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
