/*
 * Receives an activity result code and its typed payload from ActivityResultDispatcher.
 */
package com.huawei.hmf.services.ui.result;

public abstract class ResultCallback<T> {

    public abstract void onResult(int resultCode, T result);
}
