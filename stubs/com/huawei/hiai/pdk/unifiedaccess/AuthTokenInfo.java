package com.huawei.hiai.pdk.unifiedaccess;

/**
 * Stand-in for the AI platform SDK's cached access token: the token and when it expires.
 */
public class AuthTokenInfo {
    private String token;

    private long expiredTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    /**
     * Sets the expiry as a duration from now.
     *
     * @param validMillis how long the token stays valid, in milliseconds
     */
    public void setExpiredTime(long validMillis) {
        this.expiredTime = System.currentTimeMillis() + validMillis;
    }

    public boolean isTokenExpired() {
        return System.currentTimeMillis() >= expiredTime;
    }
}
