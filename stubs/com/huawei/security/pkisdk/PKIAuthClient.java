package com.huawei.security.pkisdk;

/**
 * Stand-in for the device PKI service's PKIAuthClient, which reads the app's certificate from the
 * device's key store. There is no such service here: the builder answers null ("not supported"),
 * which callers check.
 */
public final class PKIAuthClient {
    private PKIAuthClient() {
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    /**
     * The app's certificate under the alias; "" as none is held.
     */
    public String getAppAuthCert(String alias) {
        return "";
    }

    /**
     * Builds the client; there is no PKI service here, so it builds none.
     */
    public static final class Builder {
        private Builder() {
        }

        public PKIAuthClient build() {
            return null;
        }
    }
}
