package com.huawei.haf.application;

import android.app.Activity;

/**
 * Called after the started count has been decremented.
 */
public interface ActivityStopListener {
    /**
     * on stopped
     *
     * @param activity activity
     */
    void onStopped(Activity activity);
}
