package com.huawei.hmf.services.ui.result;

import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the module framework's ResultData: the payload an activity returned, read from the
 * result intent's extras (null when there are none).
 */
public final class ResultData {
    private final Object payload;

    private ResultData(Object payload) {
        this.payload = payload;
    }

    public static ResultData parse(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return new ResultData(extras);
    }

    public Object getPayload() {
        return payload;
    }
}
