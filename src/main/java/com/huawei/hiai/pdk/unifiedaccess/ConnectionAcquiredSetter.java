/*
 * Stateless shared consumer that stamps a NetMeter's connection-acquired time with current
 * wall-clock milliseconds; any non-NetMeter argument throws ClassCastException.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import java.util.function.Consumer;

public final class ConnectionAcquiredSetter implements Consumer {
    public static final ConnectionAcquiredSetter INSTANCE = new ConnectionAcquiredSetter();

    private ConnectionAcquiredSetter() {
    }

    @Override
    public final void accept(Object netMeter) {
        ((NetworkMeterEventListener.NetMeter) netMeter).setConnectionAcquired(System.currentTimeMillis());
    }
}
