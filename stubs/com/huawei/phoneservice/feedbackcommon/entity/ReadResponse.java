package com.huawei.phoneservice.feedbackcommon.entity;

/**
 * Stand-in for the feedback SDK's ReadResponse: the server's answer to a "mark as read" (its
 * result code), held as given.
 */
public class ReadResponse {
    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }
}
