package com.huawei.hwddmp.discover;

/**
 * Stand-in for the discovery SDK's ExchangeFreq: how often discovery messages are exchanged. Only
 * the order matters here, as it is written to a Parcel by ordinal.
 */
public enum ExchangeFreq {
    LOW,
    MID,
    HIGH,
    SUPER_HIGH
}
