/*
 * Implements X509TrustManager by forwarding each of its three calls to the platform's default X509
 * trust manager, so a chain passes only when the system trust store accepts it. The delegate is
 * looked up anew on every call.
 */
package com.android.mifileexplorer.cloud;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks SSL certificates with the platform's default trust managers.
 */
final class TrustAllCertificates implements X509TrustManager {
    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return platform().getAcceptedIssuers();
    }
    /**
     * Both check methods throw when the platform's trust store does not trust the chain.
     */
    @Override
    public final void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        platform().checkClientTrusted(certs, authType);
    }
    @Override
    public final void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        platform().checkServerTrusted(certs, authType);
    }

    /**
     * Init with a null KeyStore picks the system default store; the first manager returned is
     * taken and cast.
     */
    private static X509TrustManager platform() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            // Setup failures, a failed cast included, surface as an unchecked
            // IllegalStateException rather than a CertificateException.
            throw new IllegalStateException(e);
        }
    }
}
