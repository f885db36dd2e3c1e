/*
 * Each socket comes straight from the platform TLS context, so its enabled protocols and cipher
 * suites are the platform defaults. The context is handed to the trust manager, which does not
 * read it, and only the first getInstance call's context ever reaches the constructor.
 */
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Stand-in for the security SDK's SecureSSLSocketFactory: a TLS socket factory built from the
 * platform's TLS context and default trust store ({@link SecureX509TrustManager}), handing every
 * call on to it; the host name check is the platform's default one.
 */
public class SecureSSLSocketFactory extends SSLSocketFactory {
    /**
     * The platform's default host name verifier.
     */
    public static final HostnameVerifier STRICT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    private static volatile SecureSSLSocketFactory sInstance;

    private final SSLSocketFactory mDelegate;

    protected SecureSSLSocketFactory(Context context) throws IOException, NoSuchAlgorithmException,
            CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[] {new SecureX509TrustManager(context)}, null);
        mDelegate = sslContext.getSocketFactory();
    }

    /**
     * Returns the shared factory, building it on first use.
     */
    public static SecureSSLSocketFactory getInstance(Context context) throws IOException,
            NoSuchAlgorithmException, CertificateException, KeyStoreException, IllegalAccessException,
            KeyManagementException {
        if (sInstance == null) {
            synchronized (SecureSSLSocketFactory.class) {
                if (sInstance == null) {
                    sInstance = new SecureSSLSocketFactory(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDelegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return mDelegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return mDelegate.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return mDelegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return mDelegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return mDelegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return mDelegate.createSocket(address, port, localAddress, localPort);
    }
}
