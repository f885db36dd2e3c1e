package com.huawei.android.notepad.hishare;

import android.app.Activity;

/**
 * 小白窗接口: 承载者
 *
 */
public interface HiShareHost {
    /**
     * Host that carries the share window and is told when the user cancels or the share module
     * fails.
     */
    Activity getHostActivity();

    /**
     * 用户取消分享流程
     */
    void onShareCancel();

    /** HiShare 分享模块异常 */
    void onShareFailed();
}
