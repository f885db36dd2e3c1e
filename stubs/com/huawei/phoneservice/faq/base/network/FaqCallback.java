package com.huawei.phoneservice.faq.base.network;

import android.content.Context;

/**
 * Stand-in for the FAQ SDK's FaqCallback: gets the answer of a feedback server call, either an
 * error or the result of the given type.
 */
public abstract class FaqCallback<T> {
    private final Class<T> mResultType;

    private final Context mContext;

    public FaqCallback(Class<T> resultType, Context context) {
        mResultType = resultType;
        mContext = context;
    }

    public Class<T> getResultType() {
        return mResultType;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The error (null on success) and the result (null on failure).
     */
    public abstract void onResult(Throwable error, T result);
}
