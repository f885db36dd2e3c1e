/*
 * Runs a pluggable AbsCallImpl with a Context and logs whether a response came back. It returns
 * the Optional unchanged, and subclasses can swap the implementation through setCallImpl.
 */
package com.huawei.hiai.pdk.dataservice;

import android.content.Context;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Optional;

/**
 * Base operation
 */
public class BaseOperation {
    private static final String TAG = "BaseOperation";
    private AbsCallImpl mCallImpl;

    public BaseOperation(AbsCallImpl callImpl) {
        this.mCallImpl = callImpl;
    }

    /**
     * execute the call implementation
     *
     * @param context context
     * @return Optional
     */
    public Optional<IdsCommonResponseData> execute(Context context) {
        if (mCallImpl == null) {
            // Without an implementation it returns empty and skips the error log below.
            return Optional.empty();
        }
        Optional<IdsCommonResponseData> result = mCallImpl.call(context);
        if (!result.isPresent()) {
            HiAILog.e(TAG, "Ids Response result is null");
        } else {
            // Only the return code and description of the response are logged.
            HiAILog.i(TAG, "Ids Response retCode:" + result.get().getRetCode()
                    + "description:" + result.get().getDescription());
        }
        return result;
    }

    protected void setCallImpl(AbsCallImpl mCallImpl) {
        this.mCallImpl = mCallImpl;
    }
}
