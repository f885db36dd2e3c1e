package com.huawei.phoneservice.feedbackcommon.entity;

/**
 * Stand-in for the feedback SDK's SubmitResponse: the server's answer to a submit, the id of the
 * new feedback (read directly through its field).
 */
public class SubmitResponse {
    public String feedbackId;
}
