/*
 * Sets up HTTPS connections to use the secure library's socket factory and its strict hostname
 * verifier. configure leaves non-HTTPS connections untouched. For HTTPS it installs the factory
 * from createSocketFactory and then the verifier. If creating the factory fails, it logs the
 * message and returns, and the connection keeps its previous factory and verifier.
 */
package com.huawei.android.hicloud.sync.network.ssl;

import android.content.Context;

import app.log.HwNotePadLog;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import app.common.util2.CommonUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class SecureSslConfigurator {
    public static void configure(Context context, HttpURLConnection connection) {
        if (connection instanceof HttpsURLConnection) {
            try {
                ((HttpsURLConnection) connection).setSSLSocketFactory(createSocketFactory(context));
                ((HttpsURLConnection) connection).setHostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            } catch (IOException | GeneralSecurityException | IllegalAccessException e) {
                // The exception is swallowed here, so callers cannot tell whether the secure
                // settings were applied.
                HwNotePadLog.error("SecureNetSSLSocketFactory", CommonUtils.newBuilderFrom("SSLSocketFactory error:").append(e.getMessage()).toString());
            }
        }
    }

    public static SSLSocketFactory createSocketFactory(Context context) throws IOException, GeneralSecurityException, IllegalAccessException {
        // The factory instance comes from the library for this context, and its checked exceptions
        // pass straight to the caller.
        return SecureSSLSocketFactory.getInstance(context);
    }
}
