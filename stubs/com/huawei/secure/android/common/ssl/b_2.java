package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;

/**
 * Stand-in for the security SDK's SSL socket factory under its shortened name b_2: the same
 * platform-backed factory as {@link SecureSSLSocketFactory}, with {@code b(Context)} as its getter
 * and {@code f}/{@code g} as the platform's default host name verifier.
 */
public final class b_2 extends SecureSSLSocketFactory {
    public static final HostnameVerifier f = STRICT_HOSTNAME_VERIFIER;

    public static final HostnameVerifier g = STRICT_HOSTNAME_VERIFIER;

    private static volatile b_2 sInstance;

    private b_2(Context context) throws IOException, NoSuchAlgorithmException, CertificateException,
            KeyStoreException, IllegalAccessException, KeyManagementException {
        super(context);
    }

    /**
     * Returns the shared factory, building it on first use.
     */
    public static b_2 b(Context context) throws IOException, NoSuchAlgorithmException,
            CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException {
        if (sInstance == null) {
            synchronized (b_2.class) {
                if (sInstance == null) {
                    sInstance = new b_2(context);
                }
            }
        }
        return sInstance;
    }
}
