/*
 * Marks one feedback problem as read on the server and reports the outcome to an OnReadListener.
 * read checks the problem id and the server address, then passes the call to FeedbackCommonManager
 * with a ProblemReadCallback. That callback updates the failed-problem store and answers through
 * notifyResult. The context and both listeners are held weakly.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedbackcommon.db.FeedbackProblemData;
import com.huawei.phoneservice.feedbackcommon.entity.ProblemEntity;
import com.huawei.phoneservice.feedbackcommon.entity.ReadResponse;

import java.lang.ref.WeakReference;
import java.net.ConnectException;

public final class ProblemReader {

    String problemId;
    WeakReference<Context> contextRef;
    private WeakReference<OnReadListener> listenerRef;
    private WeakReference<OnReadListener> fallbackListenerRef;

    /**
     * Prefers the listener given to read and falls back to the one given to the constructor; if
     * both have been collected, the result is dropped.
     */
    final void notifyResult(Throwable error) {
        OnReadListener listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }
        if (listener == null) {
            if (fallbackListenerRef != null) {
                listener = fallbackListenerRef.get();
            }
            if (listener == null) {
                return;
            }
        }
        listener.read(error, problemId);
    }

    public void read(OnReadListener listener) {
        // A null listener keeps the previously set one.
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
        if (TextUtils.isEmpty(problemId)) {
            notifyResult(new Throwable("problemId is Empty"));
        } else if (!FaqSdk.getISdk().hadAddress()) {
            notifyResult(new ConnectException("Unable to connect to server"));
            FeedbackProblemData.getInstance(contextRef.get()).saveFailProblem(new ProblemEntity(problemId));
        } else {
            FeedbackCommonManager.INSTANCE.setRead(contextRef.get(), FaqSdk.getSdk().getSdk("accessToken"), problemId, new ProblemReadCallback(this, ReadResponse.class, null));
        }
    }

    public ProblemReader(Context context, String problemId, OnReadListener listener) {
        this.problemId = problemId;
        this.contextRef = new WeakReference<>(context);
        this.fallbackListenerRef = new WeakReference<>(listener);
    }


}
