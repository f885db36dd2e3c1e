/*
 * Checks each detect type passed in against the SparseArray given at construction, and writes an
 * error log under the VideoAnalyzer tag when the array has nothing for it.
 */
package com.huawei.hiai.vision.video;

import android.util.SparseArray;

import com.huawei.hiai.pdk.utils.HiAILog;

import app.common.util2.CommonUtils;

import java.util.function.Consumer;

/* Logs each detect type that has no entry in the result array. */
public final class SparseResultChecker implements Consumer {
    public final SparseArray results;

    public SparseResultChecker(SparseArray sparseArray) {
        this.results = sparseArray;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object value) {
        SparseArray sparseArray = this.results;
        Integer detectType = (Integer) value;
        int successCode = VideoAnalyzer.SUCCESS_CODE;
        // get returns null both for an absent key and for a key stored with null, so both are
        // logged. A non-Integer element fails the cast above.
        if (sparseArray.get(detectType.intValue()) == null) {
            HiAILog.e("VideoAnalyzer",
                    CommonUtils.newBuilderFrom("do not get ").append(detectType.toString()).append("result").toString());
        }
    }
}
