/*
 * Stateless shared consumer that stamps a NetMeter's DNS end with current wall-clock milliseconds;
 * any non-NetMeter argument throws ClassCastException.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import java.util.function.Consumer;

public final class DnsEndSetter implements Consumer {
    public static final DnsEndSetter INSTANCE = new DnsEndSetter();

    private DnsEndSetter() {
    }

    @Override
    public final void accept(Object netMeter) {
        ((NetworkMeterEventListener.NetMeter) netMeter).setDnsEnd(System.currentTimeMillis());
    }
}
