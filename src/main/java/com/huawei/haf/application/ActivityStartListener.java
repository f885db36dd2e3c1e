package com.huawei.haf.application;

import android.app.Activity;

/**
 * Called after the started count has been incremented.
 */
public interface ActivityStartListener {
    /**
     * on started
     *
     * @param activity activity
     */
    void onStarted(Activity activity);
}
