package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import app.common.util2.CommonUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.ClothingDetectionResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Clothing detector
 */
public class ClothingDetector extends VisionBase {
    private static final String TAG = "ClothingDetector";

    private static final int MAX_IMAGE_SIZE = 32767;

    private static final int MAX_DETECT_TIME = 5000;

    private ClothingConfiguration mConfiguration;

    /**
     * @param context The context that needs to access the environment, global information.
     */
    public ClothingDetector(Context context) {
        super(context);
        this.mConfiguration = new ClothingConfiguration.Builder().build();
    }

    /**
     * @return get the specific api id for plug-in engine.
     */
    @Override
    protected int getAPIID() {
        return 656485;
    }

    /**
     * @param context:                The context that needs to access the environment, global information.
     * @param clothingDetectorConfiguration: The configuration of clothing detector.
     */
    public ClothingDetector(Context context, ClothingConfiguration clothingDetectorConfiguration) {
        super(context);
        this.mConfiguration = clothingDetectorConfiguration;
    }

    /**
     * Check if the image is valid.
     *
     * @param image img
     * @return boolean if the image is valid
     */
    private boolean checkImage(final VisionImage image) {
        // Check image format (Bitmap format and size)
        if (checkVisionImage(image) != 210) {
            // Only a checkVisionImage result of 210 passes. The size is checked afterwards on the
            // bitmap.
            return false;
        }
        // Check image size
        Bitmap bitmap = image.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Both sides must be in the range 1..32766, because MAX_IMAGE_SIZE itself is rejected. For
        // example, a 32767-pixel-wide image fails while a 32766-pixel-wide one passes.
        if (width <= 0 || width >= MAX_IMAGE_SIZE || height <= 0 || height >= MAX_IMAGE_SIZE) {
            return false;
        }
        return true;
    }

    /**
     * @param string result string
     * @return  converted result
     */
    private List<ClothingDetectionResult> convertResult(String string) {
        if (string == null) {
            HiAILog.e(TAG, "Result object is null");
            return new ArrayList<>();
        }
        try {
            final Type resultType = new TypeToken<ArrayList<ClothingDetectionResult>>() {}.getType();
            // Null input, or JSON that Gson rejects, gives an empty list instead of an exception.
            // JsonSyntaxException extends JsonParseException, so it must be caught first.
            return getGson().fromJson(string, resultType);
        } catch (final JsonSyntaxException exception) {
            HiAILog.e(TAG, "convert json error: " + exception.getMessage());
            return new ArrayList<>();
        } catch (final JsonParseException exception) {
            HiAILog.e(TAG, "parse json error: " + exception.getMessage());
            return new ArrayList<>();
        }
    }

    private IHiAIVisionCallback getHiAiVisionCallback(
            final List<ClothingDetectionResult> asyncClothingResult,
            final VisionCallback<List<ClothingDetectionResult>> visionCallback,
            final Lock callbackLock, final Condition condition,
            final int[] resultCodeArr) {
        final boolean isAsync = visionCallback != null;
        return new IHiAIVisionCallback.Stub() {
            /**
             * The callback of plug-in engine
             *
             * @param value The result from plugin engine.
             * @throws RemoteException The exception happens in transfer between processes
             */
            @Override
            public void onResult(final Bundle value) throws RemoteException {
                HiAILog.d(TAG, "onResult");
                resultCodeArr[0] = 0;
                String strResult = value.getString("clothing_detections");
                final List<ClothingDetectionResult> list = convertResult(strResult);
                // Results are appended, so a second onResult would add to the detections already
                // collected.
                asyncClothingResult.addAll(list);
                if (isAsync) {
                    visionCallback.onResult(asyncClothingResult);
                } else {
                    // signalAll must be called while holding the lock that owns the condition.
                    callbackLock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "clothing callback unlock onResult");
                        callbackLock.unlock();
                    }
                }
            }

            /**
             * The callback init of plug-in engine, not in use currently.
             *
             * @param value The information from Service
             * @throws RemoteException The exception happens in transfer between processes
             */
            @Override
            public void onInfo(final Bundle value) throws RemoteException {

            }

            /**
             * Plugin Engine will call it if detection will fail.
             * @param errorCode error code
             * @throws RemoteException RemoteException
             */
            @Override
            public void onError(final int errorCode) throws RemoteException {
                HiAILog.d(TAG, "clothing vision callback onError");
                // In async mode the code goes only to visionCallback and resultCodeArr is left
                // unchanged. Only the synchronous path reads that array.
                if (isAsync) {
                    visionCallback.onError(errorCode);
                } else {
                    resultCodeArr[0] = errorCode;
                    callbackLock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "clothing callback unlock onError");
                        callbackLock.unlock();
                    }
                }
            }

        };
    }

    /**
     * Here is the interface for users, which is used to detect clothing attributes.
     *
     * @param visionImage    The input image.
     * @param result         The detection result.
     * @param visionCallback The return data from plug-in engine.
     * @return int value
     */
    public int detect(VisionImage visionImage, List<ClothingDetectionResult> result,
            VisionCallback<List<ClothingDetectionResult>> visionCallback) {
        HiAILog.i(TAG, "clothing detector in plugin apk");
        // With neither a result list nor a callback there is nowhere to deliver anything, so 200
        // is returned without calling back.
        if (result == null && visionCallback == null) {
            return 200;
        }
        Lock callbackLock = new ReentrantLock();
        Condition condition = callbackLock.newCondition();
        final int[] resultCodeArr = new int[1];
        final List<ClothingDetectionResult> asyncClothingResult = new ArrayList<>();

        IHiAIVisionCallback iHiAIVisionCallback = getHiAiVisionCallback(asyncClothingResult, visionCallback, callbackLock,
                condition, resultCodeArr);
        // Errors are routed through the stub so async callers receive onError. The stub's methods
        // declare RemoteException, hence the catch.
        try {
            if (!checkImage(visionImage)) {
                iHiAIVisionCallback.onError(200);
                return 200;
            }
            int pluginResult = prepare();
            if (pluginResult != 0) {
                iHiAIVisionCallback.onError(pluginResult);
                return pluginResult;
            }
        } catch (RemoteException exception) {
            CommonUtils.logRemoteErrorHiAI(exception, new StringBuilder("onError exception: "), TAG);
        }
        // The input image for the engine
        Bundle mClothingDetectorParam = mConfiguration.getParam();
        Bitmap bitmap;
        // Process mode 1 takes the bitmap from getTargetBitmap, and any other mode passes the
        // image's own bitmap.
        if (mConfiguration.getProcessMode() == 1) {
            bitmap = getTargetBitmap(visionImage);
        } else {
            bitmap = visionImage.getBitmap();
        }
        mClothingDetectorParam.putParcelable("bitmap_input", bitmap);
        boolean isAsync = visionCallback != null;
        VisionParam visionParam =
                new VisionParam(callbackLock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        int processResult = getResult(
                isAsync, mClothingDetectorParam, mConfiguration.getProcessMode(),
                iHiAIVisionCallback, visionParam);
        if (processResult == 0) {
            if (resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }
            // Detections are appended to the caller's list rather than replacing its contents.
            result.addAll(asyncClothingResult);
        }
        return processResult;
    }


    /**
     * @return int engine type
     */
    @Override
    public int getEngineType() {
        return 131103;
    }

    /**
     * plugin request
     * @return plugin request list
     */
    @Override
    public List<PluginRequest> getPluginRequest() {
        // This is a single request using getAPIID(), which keeps the plugin id and the API id
        // equal.
        return CommonUtils.singleRequestList(1, new PluginRequest(getAPIID()));
    }

    /**
     * @param configuration config
     */
    public void setConfiguration(ClothingConfiguration configuration) {
        this.mConfiguration = configuration;
    }

    /**
     * @return config
     */
    @Override
    public ClothingConfiguration getConfiguration() {
        return mConfiguration;
    }
}
