/*
 * Converts a raw batch API response into an Optional of its payload, for use as an RxJava map
 * step. A null response gives an empty Optional and a successful one gives its data. A failure
 * code becomes a BatchRecognizeException unless the server reports that the same order or
 * end-upload is already in progress.
 */
package com.huawei.hiai.asr.batchrecognize.util.transformers;

import com.huawei.hiai.asr.batchrecognize.error.BatchRecognizeException;
import app.log.HwNotePadLog;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.BatchBaseResponse;

import io.reactivex.functions.Function;

import java.util.Optional;

/**
 * Unwraps a batch response into its data, turning error codes into exceptions
 * except for the codes that mean the request was already handled.
 */
public class BatchResponseTransformer<T> implements Function<BatchBaseResponse<T>, Optional<T>> {
    private static final String TAG = "BatchResponseTransformer";

    @Override
    public Optional<T> apply(BatchBaseResponse<T> response) throws Exception {
        // A null response is logged and yields empty instead of an error, so callers that follow
        // with Optional::get fail there with NoSuchElementException.
        if (response == null) {
            HwNotePadLog.error(TAG, "apply response is null.");
            return Optional.empty();
        }
        if (response.isOk()) {
            // ofNullable means an OK response with no data also yields empty.
            return Optional.ofNullable(response.getData());
        }

        int errCode = response.getCode();
        HwNotePadLog.info(TAG, "errCode:" + errCode);
        // For 20008 the response counts as success only when it still carries data; without data
        // it is thrown like any other error code.
        if (errCode == 20008) {
            HwNotePadLog.info(TAG, "order already processing");
            if (response.getData() == null) {
                throw new BatchRecognizeException(response.getCode(), response.getMsg());
            } else {
                HwNotePadLog.info(TAG, "order already processing, task id returned");
                return Optional.ofNullable(response.getData());
            }
        } else if (errCode == 20011
                || errCode == 20013) {
            HwNotePadLog.info(TAG, "endUpload already processing");
            return Optional.ofNullable(response.getData());
        } else {
            throw new BatchRecognizeException(response.getCode(), response.getMsg());
        }
    }
}
