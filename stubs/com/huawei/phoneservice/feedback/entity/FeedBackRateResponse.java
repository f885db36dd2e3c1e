package com.huawei.phoneservice.feedback.entity;

/**
 * Stand-in for the feedback SDK's FeedBackRateResponse: the server's answer to a rating (its
 * result code), held as given.
 */
public class FeedBackRateResponse {
    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }
}
