/*
 * Ties a broadcast receiver to a lifecycle owner: the receiver is registered with the application
 * context when the owner is created and unregistered when it is destroyed. The receiver is built
 * with a reference to this helper, so it can reach the stored callback.
 */
package com.huawei.notepad.asr.mall.helper;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.haf.application.BaseApplication;

public class LogoutHelper implements DefaultLifecycleObserver {
    /**
     * Logout callback.
     */
    Runnable logoutCallback;

    /**
     * One instance per helper, so the receiver registered in onCreate is the same object that
     * onDestroy unregisters.
     */
    private BroadcastReceiver logoutReceiver = new LogoutReceiver(this);

    /**
     * Set logout callback.
     *
     * @param logoutCallback Logout callback
     */
    public void setLogoutCallback(@Nullable Runnable logoutCallback) {
        // Null is accepted and clears any earlier callback.
        this.logoutCallback = logoutCallback;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        if (BaseApplication.getAppContext() != null) {
            // Only broadcasts with this action, sent by holders of the named permission, reach the
            // receiver; the null scheduler runs it on the main thread.
            BaseApplication.getAppContext().registerReceiver(logoutReceiver,
                    new IntentFilter("com.huawei.hwid.ACTION_REMOVE_ACCOUNT"),
                    "com.huawei.android.permission.INNER_RECEIVER", null
            );
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (BaseApplication.getAppContext() != null) {
            BaseApplication.getAppContext().unregisterReceiver(logoutReceiver);
        }
    }
}
