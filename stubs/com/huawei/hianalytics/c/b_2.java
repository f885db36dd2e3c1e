package com.huawei.hianalytics.c;

/**
 * Stand-in for the analytics SDK's device id kinds under its shortened name b_2.
 */
public enum b_2 {
    EMPTY,
    SN,
    IMEI,
    UDID
}
