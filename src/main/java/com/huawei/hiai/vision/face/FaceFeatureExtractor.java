/*
 * Extracts face feature data from a bitmap for faces already listed in the configuration, and
 * returns it either as a list of FaceFeature objects or as a JSON object. When sPluginServiceFlag
 * is set, the list-based extract prepares the engine and sends a Bundle holding the bitmap and the
 * rescaled faces through getResult. It then either blocks on a lock until the binder callback
 * signals, or hands results straight to the caller's callback. Otherwise the Frame-based extract
 * sends JSON face parameters to service.visionDetectFaces. The two extract methods call into each
 * other by way of extractNew and extractOld, and the same flag decides the direction at each end.
 * The two configuration fields are kept in step by the setters.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.Face;
import com.huawei.hiai.vision.visionkit.face.FaceFeature;
import com.huawei.hiai.vision.visionkit.face.FaceFeatureConfiguration;
import com.huawei.hiai.vision.visionkit.face.VisionFaceFeatureConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses prepare, getResult, checkFrame, service, getGson, getScaleX/Y and assemblerResultCode from
 * VisionBase, which are not defined here.
 */
public class FaceFeatureExtractor extends VisionBase {
    private static final String TAG = "FaceFeatureExtractor";

    public static final int RESULT_SUCCESS = 0;

    /**
     * The bitmap's width and height must each lie in this inclusive range of 100 to 10000, as
     * enforced by checkImage.
     */
    private static final int DETECT_MIN_LENGTH = 100;

    private static final int DETECT_MAX_LENGTH = 10000;

    /**
     * A scale equal to this value means no resizing, so resizeResultNew leaves the face
     * coordinates unchanged.
     */
    private static final float FRAME_MAX_SCALE = 1.0F;

    /**
     * The plugin path sends this object's Bundle, while mFeatureConfiguration supplies the face
     * list. Each setter rebuilds the other field so both describe the same settings.
     */
    private VisionFaceFeatureConfiguration mVisionConfiguration;

    private FaceFeatureConfiguration mFeatureConfiguration;

    public FaceFeatureExtractor(Context context) {
        super(context);
        mVisionConfiguration = new VisionFaceFeatureConfiguration.Builder().build();
        mFeatureConfiguration = new FaceFeatureConfiguration();
    }

    @Override
    public VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * Replaces both fields: the given object is stored and also converted into the
     * feature-configuration form.
     */
    public void setConfiguration(VisionFaceFeatureConfiguration configuration) {
        mVisionConfiguration = configuration;
        mFeatureConfiguration = VisionFaceFeatureConfiguration.toFaceFeatureConfiguration(configuration);
    }

    public void setFaceFeatureConfiguration(FaceFeatureConfiguration configuration) {
        mFeatureConfiguration = configuration;
        mVisionConfiguration = VisionFaceFeatureConfiguration.fromFaceFeatureConfiguration(configuration);
    }

    /**
     * 提取人脸特征值
     * @param visionImage
     * @param result
     * @param visionCallBack
     */
    public int extract(VisionImage visionImage, List<FaceFeature> result, VisionCallback<List<FaceFeature>> visionCallBack) {
        HiAILog.d(TAG, "extract face features in plugin");
        // Input is valid only when checkVisionImage returns 210 and at least one of result or
        // visionCallBack is non-null. Anything else returns 200.
        boolean invalidParam = checkVisionImage(visionImage) != 210
                || (result == null && visionCallBack == null);
        if (invalidParam) {
            return 200;
        }

        // Rejects a missing bitmap or one whose side falls outside 100 to 10000, for example
        // 80x500, again with 200.
        if (!checkImage(visionImage)) {
            return 200;
        }

        // Without the plugin service, the work goes through the Frame-based interface by way of
        // extractOld.
        if (!sPluginServiceFlag) {
            return extractOld(visionImage, result, visionCallBack);
        }
        // The engine must be ready before any request is sent. Its non-zero status is returned
        // unchanged.
        int ret = prepare();
        if (ret != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + ret);
            return ret;
        }

        // init local variable
        boolean isAnsync = visionCallBack != null;
        // The lock and condition are shared with the binder callback, so a synchronous caller can
        // wait inside getResult until onResult or onError signals.
        Lock callbackLock = new ReentrantLock();
        Condition condition = callbackLock.newCondition();
        List<FaceFeature> asyncResult = new ArrayList<>();
        // Starts at -1, so a value still at -1 means no callback has reported yet. It is held in
        // an array so the anonymous callback can write to it.
        final int[] resultCode = new int[]{-1};
        IHiAIVisionCallback callback = getVisionCallback(asyncResult, visionCallBack, callbackLock,
                condition, resultCode);
        // process input data
        Bitmap dstBitmap = getTargetBitmap(visionImage);
        // Rescales the configured faces to the target bitmap and stores them back into
        // mVisionConfiguration, so the change persists for later calls.
        mVisionConfiguration.setFaces(resizeResultNew(mFeatureConfiguration.getFaces()));
        Bundle param = mVisionConfiguration.getParam();
        param.putParcelable("bitmap_input", dstBitmap);
        // A synchronous wait on the condition is bounded at 5000 ms.
        VisionParam paramLock = new VisionParam(callbackLock, condition, 5000, TimeUnit.MILLISECONDS);
        ret = getResult(isAnsync, param, mVisionConfiguration.getProcessMode(), callback, paramLock);
        if (ret == 0) {
            // Even when getResult succeeds, an error code recorded by the callback takes priority
            // over ret.
            if (resultCode[0] != 0) {
                return resultCode[0];
            }
            result.addAll(asyncResult);
        }
        return ret;
    }

    /**
     * Wraps the list-based extract for Frame callers. A success becomes the
     * resultCode/facefeatures JSON from convertFaceFeatures, any other code becomes
     * assemblerResultCode, and a parse failure gives 101.
     */
    private JSONObject extractNew(Frame frame) {
        List<FaceFeature> faceFeatureList = new ArrayList<>(0);
        // Passing a null callback forces the synchronous branch, so faceFeatureList is filled
        // before the call returns.
        int resultCode = extract(VisionImage.fromBitmap(frame.getBitmap()), faceFeatureList, null);
        if (resultCode == 0) {
            AnnotateResult annotateResult = convertFaceFeatures(faceFeatureList);
            try {
                HiAILog.i(TAG, "extract from plugin interface successfully");
                return new JSONObject(annotateResult.getResult());
            } catch (JSONException e) {
                HiAILog.e(TAG, "extract from plugin interface failed. json error: " + e.getMessage());
                return assemblerResultCode(101);
            }
        }
        return assemblerResultCode(resultCode);
    }

    /**
     * Bridges to the Frame-based extract when there is no plugin service. It reads the code out of
     * the returned JSON and delivers the features either to the callback or into result.
     */
    private int extractOld(VisionImage visionImage, List<FaceFeature> result, VisionCallback<List<FaceFeature>> visionCallBack) {
        Frame frame = new Frame();
        frame.setBitmap(visionImage.getBitmap());
        JSONObject object = extract(frame, null);
        int resultCode = getResultCode(object);
        if (resultCode != 0) {
            HiAILog.e(TAG, "extract from non-plugin interface failed. result: " + resultCode);
            if (visionCallBack != null) {
                visionCallBack.onError(resultCode);
            }
            return resultCode;
        }
        HiAILog.i(TAG, "extract from non-plugin interface successfully");
        if (visionCallBack == null) {
            if (result != null) {
                result.addAll(convertResult(object));
            } else {
                // With neither a callback nor a list there is nowhere to put the features, so the
                // call reports 200.
                resultCode = 200;
            }
        } else {
            visionCallBack.onResult(convertResult(object));
        }
        return resultCode;
    }

    @Override
    protected int getAPIID() {
        HiAILog.e(TAG, "FaceFeatureExtractor getAPIID");
        return 658493;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        List<PluginRequest> requests = new ArrayList<>(1);
        requests.add(new PluginRequest(getAPIID()));
        return requests;
    }

    /**
     * In asynchronous mode the stub forwards results and errors to visionCallBack. In synchronous
     * mode it stores them into asyncResult and resultCode and wakes the thread waiting on
     * condition.
     */
    private IHiAIVisionCallback getVisionCallback(List<FaceFeature> asyncResult,
                                                  VisionCallback<List<FaceFeature>> visionCallBack,
                                                  Lock callbackLock, Condition condition, int[] resultCode) {
        boolean isAnsync = visionCallBack != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle infos) throws RemoteException {
                HiAILog.d(TAG, "FaceFeatureExtractor onInfo");
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "FaceFeatureExtractor onResult");
                Gson gson = GsonUtil.getGson();
                // The features arrive as a JSON string under "face_features" and are parsed with
                // Gson into a FaceFeature list.
                String value = result.getString("face_features");
                Type type = new TypeToken<List<FaceFeature>>() {
                }.getType();
                List<FaceFeature> list = gson.fromJson(value, type);
                asyncResult.addAll(list);
                // The code is set before signalling, so the woken thread in extract sees success
                // and copies asyncResult.
                resultCode[0] = 0;
                if (isAnsync) {
                    visionCallBack.onResult(asyncResult);
                } else {
                    signal(callbackLock, condition);
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "FaceFeatureExtractor onError");
                // The error code is recorded before signalling, so the waiting extract returns it
                // in place of ret.
                resultCode[0] = errorCode;
                if (isAnsync) {
                    visionCallBack.onError(errorCode);
                } else {
                    signal(callbackLock, condition);
                }
            }
        };
    }

    /**
     * 提取人脸特征值
     * @param frame 数据输入
     * @param visionCallBack 回调
     * @return JsonObject
     */
    public JSONObject extract(Frame frame, IVisionCallback visionCallBack) {
        HiAILog.d(TAG, "extract");
        int errorCode = checkFrame(frame);
        // Codes 200 and 201 from checkFrame both map to a 200 result.
        if (errorCode == 200 || errorCode == 201) {
            return assemblerResultCode(200);
        }
        if (sPluginServiceFlag) {
            return extractNew(frame);
        }

        Bitmap bitmap = frame.getBitmap();
        // When checkFrame returns 211, the frame's target bitmap is sent in place of its raw
        // bitmap.
        if (errorCode == 211) {
            bitmap = frame.getTargetBitmap();
        }
        // The engine needs at least one face position. A null configuration, a null list or an
        // empty list all give 200.
        if (mFeatureConfiguration == null || mFeatureConfiguration.getFaces() == null
                || mFeatureConfiguration.getFaces().size() == 0) {
            return assemblerResultCode(200);
        }

        errorCode = prepare();
        if (errorCode != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + errorCode);
            return assemblerResultCode(errorCode);
        }

        try {
            Feature feature = new Feature();
            // Uses the same value that getEngineType returns.
            feature.addDetectType(65541);
            List<Face> faceInfoList = mFeatureConfiguration.getFaces();
            // A fresh configuration carries the faces, so rescaling here never alters
            // mFeatureConfiguration.
            FaceFeatureConfiguration configuration = new FaceFeatureConfiguration();
            // 人脸坐标缩放处理
            if (frame.getScale() != 1.0f) {
                configuration.setFaces(resizeResultNew(faceInfoList));
            } else {
                configuration.setFaces(faceInfoList);
            }
            // The face list is serialized to JSON and passed to the service as the feature
            // parameters.
            String faceInfo = getGson().toJson(configuration);
            feature.setParameters(faceInfo);
            AnnotateResult result = service.visionDetectFaces(bitmap, feature, visionCallBack);
            // A null result or null result string gives 101, as does a RemoteException or a
            // JSONException.
            if (result != null && result.getResult() != null) {
                return new JSONObject(result.getResult());
            }
            HiAILog.e(TAG, "get null result from service");
            return assemblerResultCode(101);
        } catch (RemoteException | JSONException e) {
            HiAILog.e(TAG, "extract error: " + e.getMessage());
            return assemblerResultCode(101);
        }
    }

    /**
     * 按图片缩放比例调整人脸坐标
     * @param result result
     * @return List<Face>
     */
    private List<Face> resizeResultNew(List<Face> result) {
        // A null list passes through unchanged.
        if (result == null) {
            return result;
        }

        List<Face> newList = new ArrayList<>();
        // 图片有缩放时
        if (getScaleX() != FRAME_MAX_SCALE || getScaleY() != FRAME_MAX_SCALE) {
            // Takes the smaller of the two scales: scaleX 0.5 and scaleY 0.25 give a ratio of
            // 0.25. Each face is mapped through FaceCloner.INSTANCE into a new list before
            // FaceScaleApplier applies that ratio to each element.
            float scaleRatio = getScaleX() > getScaleY() ? getScaleY() : getScaleX();
            newList = result.stream().map(FaceCloner.INSTANCE).collect(Collectors.toList());
            newList.forEach(new FaceScaleApplier(scaleRatio));
        }

        // When there is no scaling, or the input list is empty, newList stays empty and the
        // original list is returned.
        if (newList.size() != 0) {
            return newList;
        }
        return result;
    }

    /**
     * Produces {"resultCode":0,"facefeatures":"..."}, where facefeatures is a JSON string value
     * rather than an array. convertResult reads it back with getString. A JSONException yields the
     * 101 result instead.
     */
    public AnnotateResult convertFaceFeatures(List<FaceFeature> faceFeatures) {
        AnnotateResult annotateResult = new AnnotateResult();
        Gson gson = GsonUtil.getGson();
        try {
            JSONObject result = new JSONObject();
            result.put("resultCode", 0);
            result.put("facefeatures", gson.toJson(faceFeatures));
            annotateResult.setResult(result.toString());
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertFaceClusterResults convert json error: " + e.getMessage());
            JSONObject result = assemblerResultCode(101);
            annotateResult.setResult(result.toString());
        }
        return annotateResult;
    }

    /**
     * Returns an empty list when the object is null, the key is missing, the value is null or
     * reading fails. That list is Collections.emptyList, which is immutable.
     */
    public List<FaceFeature> convertResult(JSONObject result) {
        if (result == null) {
            HiAILog.e(TAG, "convertResult object is null ");
            return Collections.emptyList();
        }

        if (!result.has("facefeatures")) {
            HiAILog.e(TAG, "convertResult no face features result ");
            return Collections.emptyList();
        }

        Gson gson = getGson();
        try {
            String featureJson = result.getString("facefeatures");
            if (featureJson == null) {
                HiAILog.d(TAG, "There is no face features in the object(result)");
                return Collections.emptyList();
            }
            return gson.fromJson(featureJson, new TypeToken<List<FaceFeature>>() { }.getType());
        } catch (JSONException e) {
            HiAILog.e(TAG, "get json string error: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    public int getVersion() {
        EngineInfo engineInfo = getEngineInfo();
        // Falls back to 101 when no engine info is available.
        return engineInfo != null ? engineInfo.getVersion() : 101;
    }

    /**
     * Both sides must lie within DETECT_MIN_LENGTH to DETECT_MAX_LENGTH inclusive, so 100x10000
     * passes and 99x500 fails.
     */
    private boolean checkImage(VisionImage visionImage) {
        boolean result = false;
        if (visionImage != null && visionImage.getBitmap() != null) {
            int height = visionImage.getBitmap().getHeight();
            int width = visionImage.getBitmap().getWidth();
            if (height >= DETECT_MIN_LENGTH && width >= DETECT_MIN_LENGTH && height <= DETECT_MAX_LENGTH
                    && width <= DETECT_MAX_LENGTH) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int getEngineType() {
        return 65541;
    }
}
