package com.huawei.featurelayer.sharedfeature.map.services.core;

/**
 * Stand-in for the map feature's HwServiceSettings: the protocol the map searches would use,
 * held as given (HTTPS unless set otherwise).
 */
public class HwServiceSettings {
    private static final int HTTP = 1;

    private static final int HTTPS = 2;

    private static int sProtocol = HTTPS;

    public int getHTTP() {
        return HTTP;
    }

    public int getHTTPS() {
        return HTTPS;
    }

    public int getProtocol() {
        return sProtocol;
    }

    public void setProtocol(int protocol) {
        sProtocol = protocol;
    }
}
