package com.huawei.phoneservice.feedbackcommon.entity;

/**
 * Stand-in for the feedback SDK's FeedBackRateRequest: the rating of an answer (problem id and
 * score, "1" useful or "0" not), with the token, held as given.
 */
public class FeedBackRateRequest {
    private String accessToken;

    private final String problemId;

    private final String score;

    public FeedBackRateRequest(String problemId, String score) {
        this.problemId = problemId;
        this.score = score;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getProblemId() {
        return problemId;
    }

    public String getScore() {
        return score;
    }
}
