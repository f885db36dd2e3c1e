/*
 * Passes each UpdateManager check result straight through to the app's UpdateCallbackInterface,
 * logging the result code first.
 */
package com.huawei.android.hicloud.sync.update;

import app.log.HwNotePadLog;

/**
 * 用于回调应用的接口，包装一层
 */
final class UpdateCallbackAdapter implements UpdateManager.UpdateCheckCallback {

    /**
     * 应用回调接口
     */
    final UpdateCallbackInterface callback;

    /**
     * 构造函数
     * @param callback:应用传入的回调接口
     */
    UpdateCallbackAdapter(UpdateCallbackInterface callback) {
        this.callback = callback;
    }

    @Override
    public void onCheckHiCloudResult(int resultCode) {
        // A null app callback is tolerated; the result is then dropped without any log line.
        if (callback != null) {
            HwNotePadLog.info("UpdateApi", "Call App: checkHicloudNewVersion resultCode = " + resultCode);
            callback.onCheckHiCloudResult(resultCode);
        }
    }
}
