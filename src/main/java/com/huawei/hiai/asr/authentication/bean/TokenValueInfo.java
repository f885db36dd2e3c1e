package com.huawei.hiai.asr.authentication.bean;

/**
 * AT，ST值
 *
 */
public class TokenValueInfo {
    /**
     * Times are kept as longs; zero means not yet set.
     */
    private long lastRequestTime;
    private long atExpireTime;
    private String token;

    /**
     * 获的到期时间
     *
     * @return long
     */
    public long getAtExpireTime() {
        return atExpireTime;
    }

    /**
     * 获取最后请求时间
     *
     * @return long
     */
    public long getLastRequestTime() {
        return lastRequestTime;
    }

    /**
     * 获取token信息
     *
     * @return String
     */
    public String getToken() {
        return token;
    }

    /**
     * 设置到期时间
     *
     * @param atExpireTime atExpireTime
     */
    public void setAtExpireTime(long atExpireTime) {
        this.atExpireTime = atExpireTime;
    }

    /**
     * 设置最后请求时间
     *
     * @param lastRequestTime lastRequestTime
     */
    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    /**
     * 设置token信息
     *
     * @param token token
     */
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Prints only an identity-like hash so the token value never appears in logs.
        return "AT@" + Integer.toHexString(hashCode());
    }
}
