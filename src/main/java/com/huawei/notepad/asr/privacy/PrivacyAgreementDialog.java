/*
 * Abstract base for a dialog whose show and dismiss behaviour subclasses supply, holding an
 * agreement listener set through setListener.
 */
package com.huawei.notepad.asr.privacy;

import com.huawei.notepad.base.privacy.OnAgreeListener;

public abstract class PrivacyAgreementDialog {
    private OnAgreeListener agreeListener;

    public void setListener(OnAgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    public abstract void showDialog();

    public abstract void dismissDialog();
}
