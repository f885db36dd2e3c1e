/*
 * Detects face landmarks through two entry points: a deprecated Frame call that returns JSON, and
 * a VisionImage call that fills a list or notifies a VisionCallback. sPluginServiceFlag picks the
 * route. With the flag set, the Frame call forwards to the VisionImage call and wraps its list as
 * JSON. Without it, the VisionImage call forwards to the Frame call, which asks
 * service.visionDetectImage directly, and parses the JSON back into a list. On the plugin route an
 * IHiAIVisionCallback stub receives the answer and shares a lock, condition, one-element code
 * array and landmark list with the waiting caller. Landmark positions are divided by the scale
 * factors to map them back to the input image and truncated to whole numbers.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceLandMarkConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceLandmark;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.util2.CommonUtils;

public class FaceLandMarkDetector extends VisionBase {
    /**
     * Pixel-count limit reported through getPicelLimit.
     */
    private static final int MAX_SIZE = 12600000;

    /**
     * Smallest accepted height. Together with MIN_WIDTH it is enforced in checkVisionImage and
     * passed to getCheckVisionImage.
     */
    private static final int MIN_HEIGHT = 64;

    private static final int MIN_WIDTH = 64;

    private static final String TAG = "FaceLandMarkDetector";

    /**
     * Serialized with Gson into the Feature parameters on the direct-service route of
     * detectLandMark(Frame, ...).
     */
    private FaceConfiguration mFaceConfiguration;

    /**
     * Supplies the parameter bundle and process mode for the plugin route. It starts as the
     * builder default and setConfiguration replaces it.
     */
    private FaceLandMarkConfiguration mVisionConfiguration = new FaceLandMarkConfiguration.Builder().build();

    public FaceLandMarkDetector(Context context) {
        super(context);
    }

    /**
     * Bridges the Frame API to the plugin route. It runs the VisionImage call synchronously with a
     * fresh list and no callback. On code 0 it returns {"resultCode": 0, "landmark": "<list as
     * JSON text>"}, so convertResult can read the landmark field back as a string. Any other code
     * comes back as assemblerResultCode(ret).
     */
    private JSONObject detectLandMarkNew(Frame frame) {
        List<FaceLandmark> faceLandmark = new ArrayList<>(0);
        int ret = detectLandMark(VisionImage.fromBitmap(frame.getBitmap()), faceLandmark, null);
        if (ret == 0) {
            JSONObject jsonResult = new JSONObject();
            getGson();
            try {
                jsonResult.put("resultCode", ret);
                jsonResult.put("landmark",
                        new GsonBuilder().disableHtmlEscaping().create().toJson(faceLandmark));
                return jsonResult;
            } catch (JSONException e) {
                HiAILog.e(TAG, "convert json error");
                // A failure to build the JSON object is reported as 101.
                return assemblerResultCode(101);
            }
        }
        return assemblerResultCode(ret);
    }

    /**
     * Bridges the VisionImage API to the direct-service route. It is reached only when
     * sPluginServiceFlag is false, and the Frame call it makes uses the plugin bridge only when
     * the flag is true, so the two bridges do not recurse. On success the list is appended to
     * faceLandmark and also passed to the callback, and each of these is skipped only if its
     * target is null.
     */
    private int detectLandMarkOld(VisionImage visionImage, List<FaceLandmark> faceLandmark,
        VisionCallback<List<FaceLandmark>> faceLandmarkCallback) {
        Frame frame = new Frame();
        frame.setBitmap(visionImage.getBitmap());
        JSONObject resultJson = detectLandMark(frame, null);
        int resultCode = getResultCode(resultJson);
        if (resultCode != 0) {
            CommonUtils.logHiAIStringInt(
                "detect from non-plugin interface failed. result: ", resultCode, TAG);
            if (faceLandmarkCallback != null) {
                faceLandmarkCallback.onError(resultCode);
            }
            return resultCode;
        }
        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        List<FaceLandmark> landmarkList = convertResult(resultJson);
        if (faceLandmark != null) {
            faceLandmark.addAll(landmarkList);
        }
        if (faceLandmarkCallback != null) {
            faceLandmarkCallback.onResult(landmarkList);
        }
        return 0;
    }

    /**
     * Builds the stub the plugin service reports to. isAsync is fixed when the stub is created.
     * With a callback, results and errors go straight to it. Without one, the stub writes
     * resultCodeArr and signals the condition so the blocked caller in detectLandMark can
     * continue.
     */
    private IHiAIVisionCallback getVisionCallback(final int[] resultCodeArr,
        final List<FaceLandmark> faceLandmark, final VisionCallback<List<FaceLandmark>> faceLandmarkCallback,
        final Lock callbackLock, final Condition condition) {
        final boolean isAsync = faceLandmarkCallback != null;
        return new IHiAIVisionCallback.Stub() {

            @Override
            public void onError(int errorCode) throws RemoteException {
                onFail(resultCodeArr, errorCode, condition, callbackLock, faceLandmarkCallback);
            }

            @Override
            public void onInfo(Bundle metaData) throws RemoteException {
                HiAILog.d(TAG, "FaceLandMarkDetector onInfo");
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "FaceLandMarkDetector onResult");
                // A null bundle, or an empty or missing "land_mark" string, counts as failure 101.
                if ((result == null) || TextUtils.isEmpty(result.getString("land_mark"))) {
                    onFail(resultCodeArr, 101, condition, callbackLock, faceLandmarkCallback);
                    return;
                }
                String landMark = result.getString("land_mark");
                List<FaceLandmark> resultList;
                try {
                    JSONObject jsonObject = new JSONObject(landMark);
                    resultList = convertResult(jsonObject);
                } catch (JSONException e) {
                    HiAILog.e(TAG, "FaceLandMarkDetector convert json result failed!");
                    onFail(resultCodeArr, 101, condition, callbackLock, faceLandmarkCallback);
                    return;
                }
                // Results go into the shared list. The synchronous caller copies them into its own
                // list after the wait.
                for (FaceLandmark landmark : resultList) {
                    faceLandmark.add(landmark);
                }
                // Positions are rescaled before anyone sees them.
                resizeResultNew(faceLandmark);
                // The code is written before the signal, so the woken caller reads 0 rather than
                // the initial -1.
                resultCodeArr[0] = 0;
                if (isAsync) {
                    faceLandmarkCallback.onResult(faceLandmark);
                } else {
                    signal(callbackLock, condition);
                    HiAILog.d(TAG, "FaceLandMarkDetector nofity All end");
                }
            }
        };
    }

    /**
     * Rescales the landmarks in a service JSON result only when the frame was resized. For
     * example, with scale 0.5 a point at (300.7, 120.2) becomes (601, 240). The result object is
     * modified in place and returned. If rewriting "landmark" fails, the old value stays.
     */
    private JSONObject resizeResult(JSONObject result, Frame frame) {
        if (!frame.isNeedResize()) {
            return result;
        }
        List<FaceLandmark> faceLandmark = convertResult(result);
        if (faceLandmark == null) {
            return result;
        }
        Gson gson = getGson();
        for (int i = 0, size = faceLandmark.size(); i < size; i++) {
            FaceLandmark landmark = faceLandmark.get(i);
            landmark.getPositionF().set((int) (landmark.getPositionF().x / frame.getScale()),
                (int) (landmark.getPositionF().y / frame.getScale()));
        }
        try {
            result.put("landmark", gson.toJson(faceLandmark));
        } catch (JSONException e) {
            CommonUtils.logJsonError(e, CommonUtils.newBuilderFrom("scaleResult error: "), TAG);
        }
        return result;
    }

    /**
     * Divides x by getScaleX and y by getScaleY, then truncates. For example, scaleX 2 turns x =
     * 301 into 150. If both scales are 1 nothing changes, and a null list is ignored.
     */
    private void resizeResultNew(List<FaceLandmark> faceLandmark) {
        if (faceLandmark == null) {
            return;
        }
        if ((getScaleX() != 1) || getScaleY() != 1) {
            for (int i = 0, size = faceLandmark.size(); i < size; i++) {
                FaceLandmark landmark = faceLandmark.get(i);
                landmark.getPositionF()
                    .set((int) (landmark.getPositionF().x / getScaleX()),
                        (int) (landmark.getPositionF().y / getScaleY()));
            }
        }
    }

    @Override
    protected int checkFrame(Frame frame) {
        return checkFrameLP(frame);
    }

    /**
     * Adds a 64×64 minimum on top of the base check, but only when the base check passed with 210.
     * For example, a 63×200 bitmap returns 200. Other base results pass through unchanged.
     */
    @Override
    protected int checkVisionImage(VisionImage inputImage) {
        int visionImageCheck = super.checkVisionImage(inputImage, false);
        if (visionImageCheck == 210) {
            int height = inputImage.getBitmap().getHeight();
            int width = inputImage.getBitmap().getWidth();
            if (height < MIN_HEIGHT || width < MIN_WIDTH) {
                HiAILog.e(TAG, "FaceLandMark height < MIN_WIDTH");
                return 200;
            } else {
                return 210;
            }
        }
        return visionImageCheck;
    }

    /**
     * Decodes the "landmark" field, which holds a JSON string, into FaceLandmark objects. A null
     * object, a missing key or a JSONException each yield an immutable empty list, so callers must
     * copy the result before adding to it.
     */
    public List<FaceLandmark> convertResult(JSONObject resultJson) {
        if (resultJson == null) {
            HiAILog.e(TAG, "convertResult object is null ");
            return Collections.emptyList();
        }
        if (!resultJson.has("landmark")) {
            HiAILog.e(TAG, "convertResult no docdetect result ");
            return Collections.emptyList();
        }
        Gson gson = getGson();
        try {
            return gson.fromJson(resultJson.getString("landmark"), new TypeToken<List<FaceLandmark>>() {
            }.getType());
        } catch (JSONException e) {
            HiAILog.e(TAG, CommonUtils.newBuilderFrom("FaceLandMark convertResult json error: ").append(e.getMessage())
                .toString());
            return Collections.emptyList();
        }
    }

    /**
     * Deprecated Frame API. A check result of 211 selects frame.getTargetBitmap(), 210 selects the
     * original bitmap, and any other value is returned as a result-code JSON. prepare() must
     * return 0 before either route runs.
     */
    @Deprecated
    public JSONObject detectLandMark(Frame frame, IVisionCallback visionCallback) {
        HiAILog.d(TAG, "FaceLandMark detect");
        int checkResult = checkFrame(frame);
        Bitmap inputBitmap;
        if (checkResult == 211) {
            inputBitmap = frame.getTargetBitmap();
        } else if (checkResult != 210) {
            return assemblerResultCode(checkResult);
        } else {
            inputBitmap = frame.getBitmap();
        }
        int status = prepare();
        if (status != 0) {
            CommonUtils.logHiAIStringInt(
                "Can't start LandMarkEngine, try restart app, status ", status, TAG);
            // On the direct-service route, each exit after the check passes the input bitmap to
            // recyclerBitmap.
            recyclerBitmap(frame, inputBitmap);
            return assemblerResultCode(status);
        } else if (sPluginServiceFlag) {
            return detectLandMarkNew(frame);
        }
        try {
            Feature feature = new Feature();
            // Same detect type that getEngineType reports.
            feature.addDetectType(131087);
            feature.setParameters(getGson().toJson(mFaceConfiguration));
            AnnotateResult resultStr = service.visionDetectImage(inputBitmap, feature, visionCallback);
            JSONObject resultJson;
            // A null AnnotateResult or an empty result string falls through to error 101.
            if (resultStr != null && !TextUtils.isEmpty(resultStr.getResult())) {
                resultJson = new JSONObject(resultStr.getResult());
                // Coordinates are rescaled before the bitmap is recycled.
                resultJson = resizeResult(resultJson, frame);
                recyclerBitmap(frame, inputBitmap);
                return resultJson;
            }
            HiAILog.e(TAG, "detect error: result is null");
            recyclerBitmap(frame, inputBitmap);
            return assemblerResultCode(101);
        } catch (RemoteException e) {
            // A remote or JSON failure is only logged here and then reaches the common 101 return
            // below.
            CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("FaceLandMark detect error: "), TAG);
        } catch (JSONException e) {
            CommonUtils.logJsonError(e, CommonUtils.newBuilderFrom("FaceLandMark convert json error: "), TAG);
        }
        recyclerBitmap(frame, inputBitmap);
        return assemblerResultCode(101);
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // Requests the plugin with the same ID that getAPIID returns.
        return CommonUtils.singleRequestList(1, new PluginRequest(658433));
    }

    /**
     * Shared failure path. It stores errorCode for the waiter, then either reports it to the async
     * callback or wakes the synchronous caller. The lock is held only around signalAll.
     */
    public void onFail(final int[] resultCodeArr, int errorCode, final Condition condition, final Lock callbackLock,
                       final VisionCallback<List<FaceLandmark>> faceLandmarkCallback) {
        HiAILog.d(TAG, "FaceLandMarkDetector onError");
        resultCodeArr[0] = errorCode;
        if (faceLandmarkCallback != null) {
            faceLandmarkCallback.onError(errorCode);
        } else {
            callbackLock.lock();
            try {
                condition.signalAll();
            } finally {
                callbackLock.unlock();
            }
        }
    }

    public void setConfiguration(FaceLandMarkConfiguration configuration) {
        mVisionConfiguration = configuration;
    }

    @Override
    public FaceLandMarkConfiguration getConfiguration() {
        return this.mVisionConfiguration;
    }

    /**
     * Main API. A null resultList together with a null callback is rejected with 200, and so is
     * any failed image check, whatever code the check gave. In async mode results arrive only
     * through the callback and resultList is not filled on the plugin route. In sync mode the call
     * blocks for up to 5000 ms and fills resultList only on success.
     */
    public int detectLandMark(VisionImage visionImage, List<FaceLandmark> resultList,
                              VisionCallback<List<FaceLandmark>> faceLandmarkCallback) {
        HiAILog.i(TAG, "face land mark detector in plugin apk");
        int checkResult = getCheckVisionImage(visionImage, MIN_WIDTH, MIN_HEIGHT, true);
        boolean checkFailed = (checkResult != 210);
        if (checkFailed) {
            if (faceLandmarkCallback != null) {
                faceLandmarkCallback.onError(200);
            }
            return 200;
        } else if (resultList == null && faceLandmarkCallback == null) {
            return 200;
        }
        if (!sPluginServiceFlag) {
            return detectLandMarkOld(visionImage, resultList, faceLandmarkCallback);
        }
        int status = prepare();
        if (status != 0) {
            if (faceLandmarkCallback != null) {
                faceLandmarkCallback.onError(status);
            }
            return status;
        }
        boolean isAsync = faceLandmarkCallback != null;
        ReentrantLock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        // -1 means the stub has not reported yet.
        int[] resultCodeArr = new int[] {-1};
        List<FaceLandmark> faceLandmark = new ArrayList<>();
        IHiAIVisionCallback visionCallback =
            getVisionCallback(resultCodeArr, faceLandmark, faceLandmarkCallback, lock, condition);
        Bitmap inputBitmap = getTargetBitmap(visionImage);
        Bundle bundle = mVisionConfiguration.getParam();
        bundle.putParcelable("bitmap_input", inputBitmap);
        // The lock and condition are shared with the stub, so getResult can wait on the same
        // condition the stub signals.
        VisionParam visionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        int apiName = mVisionConfiguration.getProcessMode();
        int resultCode = getResult(isAsync, bundle, apiName, visionCallback, visionParam);
        // getResult reporting 0 only means the call and wait finished. The callback's own code
        // decides the outcome. It is 101 if onResult hit a JSON error or the bundle
        // had no "land_mark".
        if (resultCode == 0 && resultCodeArr[0] != 0) {
            return resultCodeArr[0];
        }
        // Copies only in sync mode. In async mode the callback already received the list.
        if (resultCode == 0 && !isAsync) {
            for (FaceLandmark landmark: faceLandmark) {
                resultList.add(landmark);
            }
        }
        return resultCode;
    }

    @Override
    protected int getAPIID() {
        // Plugin API ID, matching the request built in getPluginRequest.
        return 658433;
    }

    @Override
    public int getEngineType() {
        return 131087;
    }

    @Override
    protected int getPicelLimit() {
        return MAX_SIZE;
    }
}
