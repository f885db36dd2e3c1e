/*
 * Stateless shared consumer that stamps a NetMeter's request-body start with current wall-clock
 * milliseconds; any non-NetMeter argument throws ClassCastException.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import java.util.function.Consumer;

public final class RequestBodyStartSetter implements Consumer {
    public static final RequestBodyStartSetter INSTANCE = new RequestBodyStartSetter();

    private RequestBodyStartSetter() {
    }

    @Override
    public final void accept(Object netMeter) {
        ((NetworkMeterEventListener.NetMeter) netMeter).setRequestBodyStart(System.currentTimeMillis());
    }
}
