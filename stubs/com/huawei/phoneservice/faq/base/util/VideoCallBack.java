package com.huawei.phoneservice.faq.base.util;

/**
 * Stand-in for the FAQ SDK's VideoCallBack: told how the download of a feedback video ends, with
 * the local file on success or the error on failure.
 */
public interface VideoCallBack {
    void onResult(String filePath, Throwable error);
}
