package com.android.mifileexplorer.cloud;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust all SSL certificates.
 */
final class TrustAllCertificates implements X509TrustManager {
    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
    /**
     * Both check methods return without throwing, so no certificate chain is rejected.
     */
    @Override
    public final void checkClientTrusted(X509Certificate[] certs, String authType) {}
    @Override
    public final void checkServerTrusted(X509Certificate[] certs, String authType) {}
}
