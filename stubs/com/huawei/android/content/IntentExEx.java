package com.huawei.android.content;

import android.content.Intent;

/**
 * Stand-in for the vendor framework's IntentExEx: vendor intent flags have no meaning without the
 * vendor system layer, so the intent is left as it is.
 */
public final class IntentExEx {
    private IntentExEx() {
    }

    public static void addHwFlags(Intent intent, int flags) {
        // The plain framework has no field for vendor flags; the intent is not changed.
    }
}
