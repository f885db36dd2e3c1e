/*
 * Routes activity results to callbacks keyed by request code through one process-wide instance.
 * ActivityResultFragment forwards each onActivityResult here, and asks for removal of codes still
 * pending when its activity finishes.
 */
package com.huawei.hmf.services.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import com.huawei.hmf.services.ui.result.ResultCallback;
import com.huawei.hmf.services.ui.result.ResultData;

public class ActivityResultDispatcher {

    private static ActivityResultDispatcher INSTANCE = new ActivityResultDispatcher();

    private SparseArray<ResultCallback> callbacks = new SparseArray<ResultCallback>();

    public static ActivityResultDispatcher getInstance() {
        return INSTANCE;
    }

    void dispatchResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        ResultData resultData = ResultData.parse(intent);
        ResultCallback callback = callbacks.get(requestCode);
        if (callback != null) {
            // The callback is removed before it is invoked, so it fires at most once per
            // registration. A result whose code has no callback is dropped.
            callbacks.remove(requestCode);
            callback.onResult(resultCode, resultData.getPayload());
        }
    }

    void removeCallback(int requestCode) {
        callbacks.remove(requestCode);
    }

}
