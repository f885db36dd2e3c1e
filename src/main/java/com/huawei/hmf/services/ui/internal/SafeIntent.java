/*
 * Wraps an Intent so that reading an extra returns null instead of throwing.
 */
package com.huawei.hmf.services.ui.internal;

import android.content.Intent;
import android.os.Bundle;

public final class SafeIntent {
    private final Intent intent;

    private SafeIntent(Intent intent) {
        this.intent = intent;
    }

    public static SafeIntent wrap(Intent intent) {
        return new SafeIntent(intent);
    }

    public Bundle getBundle(String key) {
        try {
            // Every Exception becomes null, including the NullPointerException from a null wrapped
            // intent. Callers therefore cannot tell an absent extra from an unreadable one.
            return intent.getBundleExtra(key);
        } catch (Exception ignore) {
            /**
             * 这个方法可能会抛出异常
             */
            return null;
        }
    }


    public String getString(String key) {
        try {
            return intent.getStringExtra(key);
        } catch (Exception ignore) {
            /**
             * 这个方法可能会抛出异常
             */
            return null;
        }
    }
}
