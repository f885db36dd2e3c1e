package com.huawei.phoneservice.feedbackcommon.entity;

/**
 * Stand-in for the feedback SDK's ProblemEntity: a feedback item whose "read" mark still has to
 * reach the server, held by its problem id.
 */
public class ProblemEntity {
    private final String problemId;

    public ProblemEntity(String problemId) {
        this.problemId = problemId;
    }

    public String getProblemId() {
        return problemId;
    }
}
