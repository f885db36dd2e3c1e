/*
 * Stateless shared consumer that stamps a NetMeter's connect end with current wall-clock
 * milliseconds; any non-NetMeter argument throws ClassCastException.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import java.util.function.Consumer;

public final class ConnectEndSetter implements Consumer {
    public static final ConnectEndSetter INSTANCE = new ConnectEndSetter();

    private ConnectEndSetter() {
    }

    @Override
    public final void accept(Object netMeter) {
        ((NetworkMeterEventListener.NetMeter) netMeter).setConnectEnd(System.currentTimeMillis());
    }
}
