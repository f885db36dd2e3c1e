package com.huawei.phoneservice.feedbackcommon.utils;

/**
 * Stand-in for the feedback SDK's SubmitListener: told how a submit ended (state 6 sent, 7
 * failed), with a detail code and the new feedback id when sent.
 */
public interface SubmitListener {
    void submitNotify(int state, int code, String feedbackId);
}
