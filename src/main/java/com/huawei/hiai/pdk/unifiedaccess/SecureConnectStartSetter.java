/*
 * Stateless shared consumer that stamps a NetMeter's secure-connect start with current wall-clock
 * milliseconds; any non-NetMeter argument throws ClassCastException.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import java.util.function.Consumer;

public final class SecureConnectStartSetter implements Consumer {
    public static final SecureConnectStartSetter INSTANCE = new SecureConnectStartSetter();

    private SecureConnectStartSetter() {
    }

    @Override
    public final void accept(Object netMeter) {
        ((NetworkMeterEventListener.NetMeter) netMeter).setSecureConnectStart(System.currentTimeMillis());
    }
}
