/*
 * Thin Java front for the native shadow-removal library: loadLibrary must succeed before
 * createInstance, process or destroyInstance are called, since their implementations come from
 * that library.
 */
package com.huawei.hiai.aiengine.cv.shadowremove;

import android.util.Log;

import java.util.Map;

/**
 * ShadowRemove JNI proxy.
 */
public class ShadowRemoveJNI {
    private static final String TAG = "ShadowRemoveJNI";

    public boolean loadLibrary() {
        try {
            System.loadLibrary("shadow_remove_jni");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "loadLibrary failed. UnsatisfiedLinkError e: " + e);
            return false;
        }
        return true;
    }

    public native int createInstance();

    public native int destroyInstance();

    public native int process(Map<String, String> configParam, byte[] srcInfo, ShadowRemoveResult result);
}
