package com.huawei.hiai.pdk.unifiedaccess;

import java.util.function.Function;

import okhttp3.Request;

/**
 * A stateless singleton mapping function from a Request to its URL. Any argument other than a
 * Request throws ClassCastException.
 */
public final class ResponseBodyMapper implements Function {
    public static final ResponseBodyMapper INSTANCE = new ResponseBodyMapper();

    private ResponseBodyMapper() {
    }

    @Override
    public final Object apply(Object request) {
        // The shipped code called an R8-renamed Request accessor here; the same mapping
        // (Request::url) is written out in NetworkMeterEventListener.getHttpUrl.
        return ((Request) request).url();
    }
}
