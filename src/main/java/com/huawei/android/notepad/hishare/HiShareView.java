package com.huawei.android.notepad.hishare;

import android.app.Activity;

/**
 * View side of the HiShare flow, giving the presenter its Activity and reporting progress, the
 * chosen note and share completion.
 */
public interface HiShareView {
    /**
     * 获取上下文
     *
     * @return Activity
     */
    Activity getViewActivity();

    /** 进入正常状态。 */
    void hideProgress();

    /**
     * 发送的内容
     *
     * @param templateId
     *            发送的内容
     */
    void showNoteById(long templateId);

    /** 显示笔记已经加入分享。 */
    void onShareDone();
}
