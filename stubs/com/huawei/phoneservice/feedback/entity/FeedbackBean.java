package com.huawei.phoneservice.feedback.entity;

import java.util.ArrayList;
import java.util.List;

import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

/**
 * Stand-in for the feedback SDK's FeedbackBean: the feedback being written (problem, category,
 * text, contact, pictures, the log switch and the log archive), held as given.
 */
public class FeedbackBean {
    private String srCode;

    private String problemId;

    private String parentId;

    private String problemType;

    private String problemName;

    private String problemDesc = "";

    private String contact;

    private boolean showLog;

    private long logsSize;

    private String zipFileName;

    private int flag;

    private final List<MediaItem> medias = new ArrayList<>();

    public FeedbackBean() {
    }

    public FeedbackBean(String srCode, String problemId, String parentId, String problemType, String problemName) {
        this.srCode = srCode;
        this.problemId = problemId;
        this.parentId = parentId;
        this.problemType = problemType;
        this.problemName = problemName;
    }

    public String getSrCode() {
        return srCode;
    }

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getProblemType() {
        return problemType;
    }

    public String getProblemName() {
        return problemName;
    }

    /**
     * Sets the category id and its shown name (either may be null to clear it).
     */
    public void setProblemType(String problemType, String problemName) {
        this.problemType = problemType;
        this.problemName = problemName;
    }

    public String getProblemDesc() {
        return problemDesc;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public boolean getShowLog() {
        return showLog;
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public long getLogsSize() {
        return logsSize;
    }

    public void setLogsSize(long logsSize) {
        this.logsSize = logsSize;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    /**
     * Upload state of the log archive (2 = partly uploaded, may resume).
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<MediaItem> getMedias() {
        return medias;
    }
}
