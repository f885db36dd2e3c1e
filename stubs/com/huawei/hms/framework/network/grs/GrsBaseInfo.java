package com.huawei.hms.framework.network.grs;

/**
 * Stand-in for the HMS route service's GrsBaseInfo: the country and application a route is asked
 * for, as plain values.
 */
public class GrsBaseInfo {
    private String serCountry;
    private String appName;

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
