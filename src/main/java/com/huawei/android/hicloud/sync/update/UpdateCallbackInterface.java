package com.huawei.android.hicloud.sync.update;

/**
 * 用于应用回调信息
 */
public interface UpdateCallbackInterface {

    /**
     * 返回检测Hicloud是否有新版本的结果,结果为UpdateResultCode中的枚举静态常量
     * @param resultCode:UpdateResultCode
     */
    void onCheckHiCloudResult(int resultCode);
}
