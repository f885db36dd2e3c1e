/*
 * Supplies threads that run the given task and are all named "AsCache", for an executor to use.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

class CacheThreadFactory implements ThreadFactory{
    @Override
    public Thread newThread(@NonNull Runnable r) {
        return new Thread(r, "AsCache");
    }
}
