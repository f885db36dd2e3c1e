package com.huawei.haf.application;

import android.app.Activity;

/**
 * Top is the stack top after removal, and may be null.
 */
public interface ActivityDestroyListener {
    /**
     * onDestroyed
     *
     * @param destroyed destroyed
     * @param top       top
     */
    void onDestroyed(Activity destroyed, Activity top);
}
