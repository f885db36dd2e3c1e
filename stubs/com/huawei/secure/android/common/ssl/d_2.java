package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Stand-in for the security SDK's trust manager maker under its shortened name d_2:
 * {@code a(Context)} builds a {@link SecureX509TrustManager} on the platform's trust store.
 */
public final class d_2 {
    private d_2() {
    }

    public static SecureX509TrustManager a(Context context) throws IOException, NoSuchAlgorithmException,
            CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException {
        return new SecureX509TrustManager(context);
    }
}
