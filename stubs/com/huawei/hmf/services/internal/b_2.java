package com.huawei.hmf.services.internal;

import android.content.Context;

/**
 * Stand-in for the module framework's context accessor (under the name the code uses): a()
 * returns the context kept by ContextHolder.
 */
public final class b_2 {
    private b_2() {
    }

    public static Context a() {
        return ContextHolder.getContext();
    }
}
