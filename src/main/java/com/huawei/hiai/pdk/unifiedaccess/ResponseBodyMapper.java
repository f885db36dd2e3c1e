package com.huawei.hiai.pdk.unifiedaccess;

import java.util.function.Function;

import okhttp3.b0;

/**
 * A stateless singleton mapping function. Any argument other than a b0 throws ClassCastException.
 */
public final class ResponseBodyMapper implements Function {
    public static final ResponseBodyMapper INSTANCE = new ResponseBodyMapper();

    private ResponseBodyMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        return ((b0) obj).k();
    }
}
