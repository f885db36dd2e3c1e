package com.huawei.hiai.pdk.unifiedaccess;

/**
 * Stand-in for the AI platform SDK's token request body: access key, secret key and, when present, a certificate (sent as JSON).
 */
public class AuthBody {
    private final String ak;

    private final String sk;

    private final String cert;

    public AuthBody(String ak, String sk) {
        this(ak, sk, null);
    }

    public AuthBody(String ak, String sk, String cert) {
        this.ak = ak;
        this.sk = sk;
        this.cert = cert;
    }

    public String getAk() {
        return ak;
    }

    public String getSk() {
        return sk;
    }

    public String getCert() {
        return cert;
    }
}
