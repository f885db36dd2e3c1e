package com.huawei.haf.application;

import android.app.Activity;

/**
 * Called after the resumed activity has become the top.
 */
public interface ActivityResumeListener {
    /**
     * on resumed
     *
     * @param activity activity
     */
    void onResumed(Activity activity);
}
