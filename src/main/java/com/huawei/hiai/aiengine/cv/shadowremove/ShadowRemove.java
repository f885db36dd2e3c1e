package com.huawei.hiai.aiengine.cv.shadowremove;

import android.graphics.ImageFormat;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Image text shadow remove.
 */
public class ShadowRemove {
    private static final String TAG = "ShadowRemove";
    private ShadowRemoveJNI jniProxy;

    public ShadowRemove() {
        jniProxy = new ShadowRemoveJNI();
    }

    /**
     * Image process.
     * @param image input image.
     * @param result image infomation for shadow remove.
     * @return image process result, 0 is success, other is failed.
     */
    public synchronized int imageProcess(ImageData image, ShadowRemoveResult result) {
        if ((image == null) || (result == null)) {
            Log.e(TAG, "Input param is null!");
            return -1;
        }

        if (image.getFormat() != ImageFormat.JPEG) {
            Log.e(TAG, "Input format only support JPEG, cur:" + image.getFormat());
            return -1;
        }

        int width = image.getWidth();
        int height = image.getHeight();

        // Zero sizes are rejected here, but negative ones are passed on to the native side.
        if ((width == 0) || (height == 0)) {
          Log.e(TAG, "width or height is 0.");
          return -1;
        }

        // The native side reads dimensions and format as decimal strings under these keys.
        Map<String, String> configMap =  new HashMap<>();
        configMap.put("width", Integer.toString(width));
        configMap.put("height", Integer.toString(height));
        configMap.put("format", Integer.toString(ImageFormat.JPEG));
        int ret =  jniProxy.process(configMap, image.getBuffer(), result);
        if (ret != 0) {
            Log.e(TAG, "shadowRemove Process fail!");
            return -1;
        }
        return 0;
    }

    /**
     * ShadowRemove init.
     * @return init result, 0 is success, other is failed.
     */
    public synchronized int init() {
        if (!jniProxy.loadLibrary()) {
            Log.e(TAG, "Load shadow_remove_jni fail!");
            return -1;
        }

        return jniProxy.createInstance();
    }

    /**
     * Stop shadow remove.
     * @return result, 0 is success, other is failed.
     */
    public synchronized int stop() {
        return jniProxy.destroyInstance();
    }
}
