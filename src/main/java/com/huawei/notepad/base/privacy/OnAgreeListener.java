package com.huawei.notepad.base.privacy;

/**
 * Listener which declare when the user agree or disagree
 *
 */
public interface OnAgreeListener {

    /**
     * Notify user agree
     *
     */
    void onAgree();

    /**
     * Notify user disagree
     *
     */
    void onDisagree();
}
