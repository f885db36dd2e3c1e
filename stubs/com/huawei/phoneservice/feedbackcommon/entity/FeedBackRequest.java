package com.huawei.phoneservice.feedbackcommon.entity;

/**
 * Stand-in for the feedback SDK's FeedBackRequest: the query for the user's feedback list or one
 * item (token, problem id, paging and order), held as given.
 */
public class FeedBackRequest {
    private String accessToken;

    private String problemId;

    private String startWith;

    private int pageSize;

    private int orderType;

    private String problemSourceCode;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    /**
     * Id of the last item of the previous page; empty for the first page.
     */
    public String getStartWith() {
        return startWith;
    }

    public void setStartWith(String startWith) {
        this.startWith = startWith;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getProblemSourceCode() {
        return problemSourceCode;
    }

    public void setProblemSourceCode(String problemSourceCode) {
        this.problemSourceCode = problemSourceCode;
    }
}
