package com.huawei.hiai.pdk.dataupload;

import android.os.Bundle;

/**
 * Stand-in for the AI platform SDK's data upload callback: told intermediate results of caching and uploading.
 */
public interface IDataUploadCallback {
    /**
     * An intermediate result.
     *
     * @param resultCode result code
     * @param extra details, may be null
     */
    void onIntermediateResult(DataUploadResultCode resultCode, Bundle extra);
}
