/*
 * Stateless shared consumer that stamps a NetMeter's request-headers start with current wall-clock
 * milliseconds; any non-NetMeter argument throws ClassCastException.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import java.util.function.Consumer;

public final class RequestHeadersStartSetter implements Consumer {
    public static final RequestHeadersStartSetter INSTANCE = new RequestHeadersStartSetter();

    private RequestHeadersStartSetter() {
    }

    @Override
    public final void accept(Object netMeter) {
        ((NetworkMeterEventListener.NetMeter) netMeter).setRequestHeadersStart(System.currentTimeMillis());
    }
}
