package com.huawei.phoneservice.feedbackcommon.entity;

/**
 * Stand-in for the feedback SDK's FeedbackInfo: what the user submits (problem, type, text,
 * contact, log archive name and the ids linking it to a service request), held as given.
 */
public class FeedbackInfo {
    private final String problemId;

    private final String problemType;

    private final String problemDesc;

    private final String contact;

    private final String zipFileName;

    private final String srCode;

    private final long associatedId;

    private final String uniqueCode;

    /**
     * Texts are problem id, problem type, description, contact, log archive name, service
     * request code and unique code, in that order.
     */
    public FeedbackInfo(String[] texts, long associatedId) {
        String[] values = texts == null ? new String[0] : texts;
        problemId = textAt(values, 0);
        problemType = textAt(values, 1);
        problemDesc = textAt(values, 2);
        contact = textAt(values, 3);
        zipFileName = textAt(values, 4);
        srCode = textAt(values, 5);
        uniqueCode = textAt(values, 6);
        this.associatedId = associatedId;
    }

    private static String textAt(String[] values, int index) {
        return index < values.length ? values[index] : null;
    }

    public String getProblemId() {
        return problemId;
    }

    public String getProblemType() {
        return problemType;
    }

    public String getProblemDesc() {
        return problemDesc;
    }

    public String getContact() {
        return contact;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public String getSrCode() {
        return srCode;
    }

    public long getAssociatedId() {
        return associatedId;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }
}
