package com.huawei.hms.support.api.client;

import android.content.Context;

/**
 * Stand-in for the HMS SDK's ApiClient: the connection to the HMS service that API calls go
 * through.
 */
public interface ApiClient {
    Context getContext();

    boolean isConnected();
}
