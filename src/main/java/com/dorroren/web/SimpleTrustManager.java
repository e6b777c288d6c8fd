package com.dorroren.web;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A trust manager that accepts every certificate chain without checking it.
 */
public class SimpleTrustManager implements X509TrustManager {

    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // every client is trusted
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        // every server is trusted
    }

    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
