/*
 * Answers engine calls in-process without running any model, unlike the real engine service, which
 * runs detection. Text and face detection first check that the Feature lists an answered type, so
 * an unanswered type gets 601 even when the bitmap is null. Only then is the bitmap checked,
 * giving 200 when it is null or recycled. Every result or 601 error is also passed to the callback
 * when one is given.
 */
package com.huawei.hiai.vision.internal;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.huawei.hiai.vision.visionkit.IHwVisionService;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.ErrorResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.internal.MemoryShare;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.HwNotePadLog;

/**
 * Stand-in for the on-device vision engine service, which is not on this device. It recognises
 * nothing: for general text detection and face detection, given a bitmap, it answers honestly with an
 * empty result (no text found, no face found); every other engine answers "engine not present" (601).
 */
public class LocalVisionService extends IHwVisionService.Stub {
    /** Error code the vision SDK uses when an engine is not installed. */
    public static final int ENGINE_NOT_PRESENT = 601;

    private static final String TAG = "LocalVisionService";

    private static final int RESULT_OK = 0;

    private static final int INPUT_ERROR = 200;

    private static final int TYPE_FACE_DETECT = 65537;

    private static final int TYPE_TEXT_FIRST = 0x030001;

    private static final int TYPE_TEXT_LAST = 0x030004;

    private static final int ENGINE_VERSION = 1;

    /**
     * Whether this stand-in can answer for the engine type (with an empty result).
     *
     * @param engineType engine type
     * @return true for general text detection and face detection
     */
    static boolean isAnswered(int engineType) {
        return engineType == TYPE_FACE_DETECT || (engineType >= TYPE_TEXT_FIRST && engineType <= TYPE_TEXT_LAST);
    }

    @Override
    public boolean startEngine(int engineType) {
        return isAnswered(engineType);
    }

    @Override
    public int loadEngine(int engineType) {
        return isAnswered(engineType) ? RESULT_OK : ENGINE_NOT_PRESENT;
    }

    @Override
    public boolean stopEngine(int engineType) {
        return true;
    }

    @Override
    public EngineInfo getEngineInfo(int engineType) {
        if (!isAnswered(engineType)) {
            return null;
        }
        EngineInfo info = new EngineInfo();
        info.setVersion(ENGINE_VERSION);
        return info;
    }

    @Override
    public AnnotateResult visionDetectTexts(Bitmap bitmap, Feature feature, IVisionCallback callback)
            throws RemoteException {
        if (!hasAnsweredType(feature)) {
            return notPresent(callback);
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return answer(codeResult(INPUT_ERROR), callback);
        }
        HwNotePadLog.info(TAG, "no text engine: reporting no text found");
        return answer(emptyResult("common_text", "{}"), callback);
    }

    @Override
    public AnnotateResult visionDetectFaces(Bitmap bitmap, Feature feature, IVisionCallback callback)
            throws RemoteException {
        if (!hasAnsweredType(feature)) {
            return notPresent(callback);
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return answer(codeResult(INPUT_ERROR), callback);
        }
        HwNotePadLog.info(TAG, "no face engine: reporting no face found");
        return answer(emptyResult("faces", "[]"), callback);
    }

    @Override
    public AnnotateResult visionDetectImage(Bitmap bitmap, Feature feature, IVisionCallback callback)
            throws RemoteException {
        return notPresent(callback);
    }

    @Override
    public AnnotateResult visionCompareFace(Bitmap first, Bitmap second, Feature feature, IVisionCallback callback)
            throws RemoteException {
        return notPresent(callback);
    }

    @Override
    public AnnotateResult visionClusterFaces(List<MemoryShare> memories, Feature feature, IVisionCallback callback)
            throws RemoteException {
        return notPresent(callback);
    }

    @Override
    public AnnotateResult visionDetectBarcode(Bitmap bitmap, Feature feature, IVisionCallback callback)
            throws RemoteException {
        return notPresent(callback);
    }

    @Override
    public AnnotateResult visionMultiDetect(Bitmap bitmap, Feature feature, IVisionCallback callback)
            throws RemoteException {
        return notPresent(callback);
    }

    @Override
    public AnnotateResult visionDetectVideo(String path, Feature feature, IVisionCallback callback)
            throws RemoteException {
        return notPresent(callback);
    }

    @Override
    public AnnotateResult visionDetectVideoScore(String path, Feature feature, IVisionCallback callback)
            throws RemoteException {
        return notPresent(callback);
    }

    @Override
    public AnnotateResult visionGetVideoCover(String[] paths, Feature feature, IVisionCallback callback)
            throws RemoteException {
        return notPresent(callback);
    }

    @Override
    public boolean visionStopDetectVideo(String[] paths, Feature feature) {
        return false;
    }

    private static boolean hasAnsweredType(Feature feature) {
        if (feature == null) {
            return false;
        }
        for (Integer type : feature.getDetectTypes()) {
            if (type != null && isAnswered(type)) {
                return true;
            }
        }
        return false;
    }

    private static AnnotateResult notPresent(IVisionCallback callback) throws RemoteException {
        if (callback != null) {
            callback.onDetectedError(new ErrorResult(ENGINE_NOT_PRESENT));
        }
        return new AnnotateResult(codeResult(ENGINE_NOT_PRESENT), null);
    }

    private static AnnotateResult answer(String json, IVisionCallback callback) throws RemoteException {
        AnnotateResult result = new AnnotateResult(json, null);
        if (callback != null) {
            callback.onDetectedResult(result);
        }
        return result;
    }

    private static String codeResult(int code) {
        JSONObject object = new JSONObject();
        try {
            object.put("resultCode", code);
        } catch (JSONException e) {
            HwNotePadLog.error(TAG, "codeResult: json error");
        }
        return object.toString();
    }

    private static String emptyResult(String key, String emptyValue) {
        JSONObject object = new JSONObject();
        try {
            object.put("resultCode", RESULT_OK);
            object.put(key, emptyValue);
        } catch (JSONException e) {
            HwNotePadLog.error(TAG, "emptyResult: json error");
        }
        return object.toString();
    }
}
