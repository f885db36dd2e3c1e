/*
 * Carries one PendingIntent for the wallet back to the caller, stored by setPendingIntent and
 * returned by getPendingIntent.
 */
package com.huawei.hms.support.api.entity.pay;

import android.app.PendingIntent;

import com.huawei.hms.core.aidl.AbstractMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

public class WalletIntentResp extends AbstractMessageEntity {
    /**
     * Returns value as given, so the getter reads the field directly.
     */
    private static <T> T get(T value) {
        return value;
    }

    @a_2
    public PendingIntent pendingIntent;

    public WalletIntentResp() {
    }

    public PendingIntent getPendingIntent() {
        return get(this.pendingIntent);
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
