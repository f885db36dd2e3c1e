/*
 * Compares two face images and reports whether they show the same person, with a score, either
 * into a caller-supplied FaceCompareResult or through a VisionCallback. The VisionImage overload
 * of faceCompare validates input and calls prepare(), then branches on the static
 * sPluginServiceFlag. When the flag is set, the images go through waitResultCode and
 * getFilterResult to the plugin service, which answers through a Bundle-based binder callback.
 * When it is clear, faceCompareOld reuses the deprecated Frame overload and converts its JSON
 * reply. The deprecated overload in turn routes back through faceCompareNew to the VisionImage
 * path when the flag is set, and wraps the outcome as JSON.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import app.common.util2.CommonUtils;
import com.google.gson.Gson;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.FaceCompareConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceCompareResult;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceComparator extends VisionBase {
    private static final String TAG = "FaceComparator";

    private static final int INPUT_SIZE = 2;

    /**
     * Built with default builder settings so getConfiguration and the process mode read in
     * getFilterResult are usable before setConfiguration is called; waitResultCode also draws its
     * parameter Bundle from it.
     */
    private FaceCompareConfiguration mCompareConfiguration = new FaceCompareConfiguration.Builder().build();

    /**
     * Read only by the direct-service branch of the deprecated faceCompare, where Gson serializes
     * it into the Feature parameters.
     */
    private FaceConfiguration mFaceCompareConfiguration;

    public FaceComparator(Context context) {
        super(context);
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    protected int getAPIID() {
        // Same id that getPluginRequest wraps in its PluginRequest.
        return 658483;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    public int getEngineType() {
        // Same value the deprecated faceCompare adds as the Feature detect type.
        return 65538;
    }

    public void setConfiguration(FaceCompareConfiguration compareConfiguration) {
        this.mCompareConfiguration = compareConfiguration;
    }

    public void setFaceCompareConfiguration(FaceConfiguration configuration) {
        this.mFaceCompareConfiguration = configuration;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    public FaceCompareConfiguration getConfiguration() {
        return this.mCompareConfiguration;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    protected List<PluginRequest> getPluginRequest() {
        return CommonUtils.singleRequestList(1, new PluginRequest(658483));
    }

    /**
     * Returns 0 on success or a nonzero code. With a callback the call is asynchronous, and
     * validation failures are also reported to it. Without one, compareResult is filled in place,
     * so at least one of the two must be non-null.
     */
    public int faceCompare(VisionImage compareFrame1, VisionImage compareFrame2, FaceCompareResult compareResult, VisionCallback<FaceCompareResult> compareCallback) {
        HiAILog.i(TAG, "faceCompare detector in plugin apk");
        int frameCheckResult1 = checkVisionImage(compareFrame1, false);
        int frameCheckResult2 = checkVisionImage(compareFrame2, false);
        // Both images must pass checkVisionImage with exactly 210; any other check result, or
        // having neither a result holder nor a callback, yields 200.
        if (frameCheckResult1 != 210 || frameCheckResult2 != 210 || (compareResult == null && compareCallback == null)) {
            HiAILog.e(TAG, "Input image or bitmap or compareResult and compareCallback is null");
            if (compareCallback != null) {
                compareCallback.onError(200);
            }
            return 200;
        }
        int initStatus = prepare();
        // A failed prepare() returns its status directly, without calling compareCallback.onError.
        if (initStatus != 0) {
            return initStatus;
        }
        if (!VisionBase.sPluginServiceFlag) {
            return faceCompareOld(compareFrame1, compareFrame2, compareResult, compareCallback);
        }
        return waitResultCode(compareFrame1, compareFrame2, compareResult, compareCallback);
    }

    /**
     * Wraps each image's bitmap in a Frame and calls the deprecated JSON overload with no
     * callback. While sPluginServiceFlag stays false, that overload takes its direct-service
     * branch rather than coming back here through faceCompareNew.
     */
    private int faceCompareOld(VisionImage compareFrame1, VisionImage compareFrame2, FaceCompareResult compareResult, VisionCallback<FaceCompareResult> compareCallback) {
        HiAILog.i(TAG, "New faceCompare detector in old rom");
        Frame frame1 = new Frame();
        frame1.setBitmap(compareFrame1.getBitmap());
        Frame frame2 = new Frame();
        frame2.setBitmap(compareFrame2.getBitmap());
        JSONObject jsonObject = faceCompare(frame1, frame2, null);
        int resultCode = getResultCode(jsonObject);
        if (resultCode != 0) {
            CommonUtils.logHiAIStringInt("Detect from non-plugin interface failed. result: ", resultCode, TAG);
            // When a callback is given, the error is reported to it and the code is returned.
            if (compareCallback != null) {
                compareCallback.onError(resultCode);
            }
            return resultCode;
        }
        HiAILog.i(TAG, "Detect from non-plugin interface successfully");
        // A zero result code with no usable "faceCompare" entry still counts as failure:
        // convertResult returns null and 101 is reported.
        FaceCompareResult faceCompareResult = convertResult(jsonObject);
        if (compareCallback == null) {
            if (faceCompareResult == null) {
                return 101;
            }
            // Copies the fields into the caller's object because the caller holds that reference;
            // the parsed result itself is discarded.
            compareResult.setSamePerson(faceCompareResult.isSamePerson());
            compareResult.setSocre(faceCompareResult.getSocre());
            return resultCode;
        }
        if (faceCompareResult == null) {
            compareCallback.onError(101);
            return 101;
        }
        compareCallback.onResult(faceCompareResult);
        return 0;
    }

    /**
     * Expects the reply to carry the comparison under the "faceCompare" key as a JSON string,
     * which Gson parses into a FaceCompareResult. A null object, a missing key or a JSONException
     * all give null.
     */
    public FaceCompareResult convertResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            HiAILog.e(TAG, "FaceComparator convertResult object is null ");
            return null;
        } else if (!jsonObject.has("faceCompare")) {
            HiAILog.e(TAG, "convertResult no face compare result ");
            return null;
        } else {
            Gson gson = getGson();
            try {
                String json = jsonObject.getString("faceCompare");
                if (json != null) {
                    return gson.fromJson(json, FaceCompareResult.class);
                }
                HiAILog.d(TAG, "There is result for face compare!!! ");
                return null;
            } catch (JSONException e) {
                CommonUtils.logJsonError(e, CommonUtils.newBuilderFrom("get json string error: "), TAG);
                return null;
            }
        }
    }

    /**
     * Chooses which code wins: a nonzero code from getResult first, then any nonzero code written
     * by the binder callback. Only when both are 0 are the callback's values copied into
     * compareResult. If the callback never wrote, the code is still -1 and that is returned.
     */
    private int filter(int preParseSuc, int[] resultCode, FaceCompareResult compareResult, FaceCompareResult asyncFaceCompare) {
        if (preParseSuc != 0) {
            return preParseSuc;
        }
        if (resultCode[0] != 0) {
            return resultCode[0];
        }
        compareResult.setSamePerson(asyncFaceCompare.isSamePerson());
        compareResult.setSocre(asyncFaceCompare.getSocre());
        return preParseSuc;
    }

    /**
     * Bridges the binder callback to a return code. The lock, condition and a 5000 ms limit are
     * packed into a VisionParam and handed to getResult together with the callback; in synchronous
     * mode the callback's onResult and onError signal that same condition.
     */
    private int getFilterResult(FaceCompareResult faceCompareResult, final VisionCallback<FaceCompareResult> visionCompareCallback, final boolean isAnsyc, Bundle baseParameter) {
        int preParseSuc;
        Lock callbackLock = new ReentrantLock();
        final Condition  condition = callbackLock.newCondition();
        // Holds the service's answer separately from the caller's object; filter copies it over
        // only on success.
        final FaceCompareResult m_faceCompareResult = new FaceCompareResult();
        // A one-element array so the anonymous callback can write the code, since captured locals
        // must be effectively final; -1 marks that no answer has arrived.
        final int[] mCodeNumber = {-1};
        IHiAIVisionCallback.Stub callback = new IHiAIVisionCallback.Stub() {
            @Override // com.huawei.hiai.vision.common.IHiAIVisionCallback
            public void onInfo(Bundle faceCompareInfo) throws RemoteException {
                HiAILog.d(FaceComparator.TAG, "FaceComparator onInfo");
            }

            @Override // com.huawei.hiai.vision.common.IHiAIVisionCallback
            public void onResult(Bundle faceCompareInfo) throws RemoteException {
                HiAILog.d(FaceComparator.TAG, "FaceComparator onResult");
                // The service reports the verdict and score under these Bundle keys.
                m_faceCompareResult.setSamePerson(faceCompareInfo.getBoolean("face_cmp_same_person"));
                m_faceCompareResult.setSocre(faceCompareInfo.getFloat("face_cmp_score"));
                mCodeNumber[0] = 0;
                // In asynchronous mode the caller's callback receives the result directly and
                // nothing is signalled.
                if (isAnsyc) {
                    visionCompareCallback.onResult(m_faceCompareResult);
                    return;
                }
                FaceComparator.this.signal(callbackLock, condition);
                HiAILog.d(FaceComparator.TAG, "FaceComparator nofity All end");
            }

            @Override // com.huawei.hiai.vision.common.IHiAIVisionCallback
            public void onError(int result) throws RemoteException {
                HiAILog.d(FaceComparator.TAG, "FaceComparator onError");
                mCodeNumber[0] = result;
                if (isAnsyc) {
                    visionCompareCallback.onError(result);
                } else {
                    FaceComparator.this.signal(callbackLock, condition);
                }
            }
        };
        VisionParam mParam = new VisionParam(callbackLock, condition, 5000, TimeUnit.MILLISECONDS);
        preParseSuc = getResult(isAnsyc, baseParameter, this.mCompareConfiguration.getProcessMode(), callback, mParam);
        return filter(preParseSuc, mCodeNumber, faceCompareResult, m_faceCompareResult);
    }

    @Deprecated
    public JSONObject faceCompare(Frame compareFrame1, Frame compareFrame2, IVisionCallback callback) {
        Bitmap bitmap;
        HiAILog.d(TAG, "faceCompare");
        int frameCheckResult1 = checkFrame(compareFrame1);
        // A check result of 211 means the frame's target bitmap is used; 210 means its plain
        // bitmap; any other value ends the call with that code.
        if (frameCheckResult1 == 211) {
            bitmap = compareFrame1.getTargetBitmap();
        } else if (frameCheckResult1 != 210) {
            return assemblerResultCode(frameCheckResult1);
        } else {
            bitmap = compareFrame1.getBitmap();
        }
        Bitmap bitmap1 = bitmap;
        int frameCheckResult2 = checkFrame(compareFrame2);
        Bitmap bitmap2;
        if (frameCheckResult2 == 211) {
            bitmap2 = compareFrame2.getTargetBitmap();
        } else if (frameCheckResult2 != 210) {
            return assemblerResultCode(frameCheckResult2);
        } else {
            bitmap2 = compareFrame2.getBitmap();
        }
        int initStatus = prepare();
        if (initStatus != 0) {
            CommonUtils.logHiAIStringInt("Can't start engine, try restart app, status ", initStatus, TAG);
            recyclerBitmap(compareFrame1, bitmap1);
            recyclerBitmap(compareFrame2, bitmap2);
            return assemblerResultCode(initStatus);
        } else if (VisionBase.sPluginServiceFlag) {
            HiAILog.e(TAG, "faceCompareNew sPluginServiceFlag " + VisionBase.sPluginServiceFlag);
            // Delegates to faceCompareNew, which builds VisionImages from each frame's getBitmap()
            // rather than from the bitmaps chosen above.
            return faceCompareNew(compareFrame1, compareFrame2);
        } else {
            // The Feature carries the detect type and the serialized face configuration to
            // visionCompareFace on the service.
            Feature feature = new Feature();
            feature.addDetectType(65538);
            feature.setParameters(getGson().toJson(this.mFaceCompareConfiguration));
            try {
                AnnotateResult result = service.visionCompareFace(bitmap1, bitmap2, feature, callback);
                if (result != null) {
                    recyclerBitmap(compareFrame1, bitmap1);
                    recyclerBitmap(compareFrame2, bitmap2);
                    return new JSONObject(result.getResult());
                }
            } catch (RemoteException e) {
                CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("faceCompare error: "), TAG);
            } catch (JSONException e) {
                CommonUtils.logJsonError(e, CommonUtils.newBuilderFrom("faceCompare json error: "), TAG);
            }
            // Reached when the service returns null or either exception is caught; all three cases
            // are reported as 101.
            recyclerBitmap(compareFrame1, bitmap1);
            recyclerBitmap(compareFrame2, bitmap2);
            HiAILog.d(TAG, "faceCompare result is null ");
            return assemblerResultCode(101);
        }
    }

    /**
     * Runs the VisionImage comparison synchronously with no callback and repackages a 0 result as
     * resultCode plus a Gson string under "faceCompare", the shape convertResult reads back.
     */
    private JSONObject faceCompareNew(Frame compareFrame1, Frame compareFrame2) {
        FaceCompareResult compareResult = new FaceCompareResult();
        int faceCompareCode = faceCompare(VisionImage.fromBitmap(compareFrame1.getBitmap()), VisionImage.fromBitmap(compareFrame2.getBitmap()), compareResult, null);
        if (faceCompareCode == 0) {
            JSONObject jsonObject = new JSONObject();
            Gson gson = getGson();
            try {
                jsonObject.put("resultCode", faceCompareCode);
                jsonObject.put("faceCompare", gson.toJson(compareResult));
                return jsonObject;
            } catch (JSONException e) {
                HiAILog.e(TAG, "convert json error");
                return assemblerResultCode(101);
            }
        } else {
            return assemblerResultCode(faceCompareCode);
        }
    }

    private int waitResultCode(VisionImage compareFrame1, VisionImage compareFrame2, FaceCompareResult compareResult, VisionCallback<FaceCompareResult> compareCallback) {
        // Supplying a callback is what makes the plugin call asynchronous.
        boolean isAsync = compareCallback != null;
        // getTargetBitmap is applied to each image, and the pair travels under "bitmap_input"
        // inside the configuration's parameter Bundle.
        Bitmap[] bitmaps = {getTargetBitmap(compareFrame1), getTargetBitmap(compareFrame2)};
        Bundle parameter = this.mCompareConfiguration.getParam();
        parameter.putParcelableArray("bitmap_input", bitmaps);
        return getFilterResult(compareResult, compareCallback, isAsync, parameter);
    }

    /**
     * Recycles each frame's bitmap through recyclerBitmap, first pair then second.
     */
    private void recycleBitmap(Frame frame1, Bitmap img1, Frame frame2, Bitmap img2) {
        recyclerBitmap(frame1, img1);
        recyclerBitmap(frame2, img2);
    }
}
