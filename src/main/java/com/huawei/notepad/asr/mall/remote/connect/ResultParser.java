package com.huawei.notepad.asr.mall.remote.connect;

import androidx.annotation.Nullable;

/**
 * Turns a raw response string into a typed result; null means failure with code -1.
 */
public interface ResultParser<R> {
    /**
     * Get result.
     *
     * @param response Response
     * @return Result
     */
    @Nullable
    R getResult(String response) throws NetError;
}
