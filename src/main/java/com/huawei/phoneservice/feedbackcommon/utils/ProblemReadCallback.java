/*
 * Completes a mark-as-read call for ProblemReader. Success, or a server error with code 400,
 * counts as read: the problem is removed from the stored failed problems and the listener gets no
 * error. Any other failure stores the problem as failed. In every case the outcome then goes to
 * the owner's notifyResult.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import android.app.Activity;

import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.network.FaqWebServiceException;
import com.huawei.phoneservice.feedbackcommon.db.FeedbackProblemData;
import com.huawei.phoneservice.feedbackcommon.entity.ProblemEntity;
import com.huawei.phoneservice.feedbackcommon.entity.ReadResponse;

class ProblemReadCallback extends FaqCallback {
    final ProblemReader owner;

    @Override
    public void onResult(Throwable err, Object value) {
        ReadResponse readResponse = (ReadResponse) value;
        boolean isSuccess = err == null;

        boolean isRead;
        if (!isSuccess && err instanceof FaqWebServiceException) {
            isRead = ((FaqWebServiceException) err).errorCode == 400;
        } else {
            isRead = false;
        }

        if (isSuccess || isRead) {
            FeedbackProblemData.getInstance(owner.contextRef.get()).deleteFailProblem(owner.problemId);
            // Clearing err makes a 400 reach the listener as a success.
            err = null;
        } else {
            FeedbackProblemData.getInstance(owner.contextRef.get()).saveFailProblem(new ProblemEntity(owner.problemId));
        }
        owner.notifyResult(err);
    }

    ProblemReadCallback(ProblemReader problemReader, Class type, Activity context) {
        super(type, null);
        this.owner = problemReader;
    }
}
