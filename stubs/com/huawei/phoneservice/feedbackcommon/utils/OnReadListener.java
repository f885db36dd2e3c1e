package com.huawei.phoneservice.feedbackcommon.utils;

/**
 * Stand-in for the feedback SDK's OnReadListener: told whether a reply could be marked as read
 * (error null) and how many are still unread.
 */
public interface OnReadListener {
    void read(Throwable error, String problemId);

    void unread(Throwable error, String problemId, int count);
}
