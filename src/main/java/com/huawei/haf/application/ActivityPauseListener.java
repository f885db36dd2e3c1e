package com.huawei.haf.application;

import android.app.Activity;

/**
 * Called once per paused activity, in registration order.
 */
public interface ActivityPauseListener {
    /**
     * on paused
     *
     * @param activity activity
     */
    void onPaused(Activity activity);
}
