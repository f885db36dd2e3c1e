package com.huawei.phoneservice.feedbackcommon.entity;

/**
 * Stand-in for the feedback SDK's ProblemRequest: the body of a history query (token, problem id,
 * paging), held as given for the JSON body.
 */
public class ProblemRequest {
    private final String accessToken;

    private final String problemId;

    private final String startWith;

    private final int pageSize;

    public ProblemRequest(String accessToken, String problemId, String startWith, int pageSize) {
        this.accessToken = accessToken;
        this.problemId = problemId;
        this.startWith = startWith;
        this.pageSize = pageSize;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getProblemId() {
        return problemId;
    }

    public String getStartWith() {
        return startWith;
    }

    public int getPageSize() {
        return pageSize;
    }
}
