package com.huawei.hiai.asr.authentication.bean;

/**
 * Stand-in for the speech SDK's authentication request body: the caller's access key, secret key and certificate.
 */
public class AuthBody {
    private final String authenticationAkValue;

    private final String authenticationSkValue;

    private final String authenticationCertValue;

    public AuthBody(String ak, String sk, String cert) {
        this.authenticationAkValue = ak;
        this.authenticationSkValue = sk;
        this.authenticationCertValue = cert;
    }

    public String getAuthenticationAkValue() {
        return authenticationAkValue;
    }

    public String getAuthenticationSkValue() {
        return authenticationSkValue;
    }

    public String getAuthenticationCertValue() {
        return authenticationCertValue;
    }
}
