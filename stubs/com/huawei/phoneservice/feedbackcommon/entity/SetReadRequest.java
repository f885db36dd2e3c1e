package com.huawei.phoneservice.feedbackcommon.entity;

/**
 * Stand-in for the feedback SDK's SetReadRequest: the body that marks a reply as read (token and
 * problem id), held as given for the JSON body.
 */
public class SetReadRequest {
    private final String accessToken;

    private final String problemId;

    public SetReadRequest(String accessToken, String problemId) {
        this.accessToken = accessToken;
        this.problemId = problemId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getProblemId() {
        return problemId;
    }
}
