package com.huawei.haf.application;

import android.app.Activity;

/**
 * Notified before the created activity is pushed onto the stack.
 */
public interface ActivityCreateListener {
    /**
     * on created
     *
     * @param activity activity
     */
    void onCreated(Activity activity);
}
