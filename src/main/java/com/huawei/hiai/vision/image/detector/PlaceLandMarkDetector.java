/*
 * Detects landmarks in a bitmap and returns them either as a list of PlaceLandMark objects or as a
 * JSON result, routing each request by the inherited sPluginServiceFlag. The public
 * detect(VisionImage, ...) validates its input and calls prepare(). It then goes to
 * detectEngineStart on the plugin path or to detectOld otherwise, and detectOld calls back into
 * the deprecated detect(Frame, ...) and parses its JSON. In the other direction, detect(Frame,
 * ...) forwards to detectNew on the plugin path, which calls the VisionImage overload and rewraps
 * the list as JSON. On the engine path the waiting caller and the service callback share a
 * per-call lock and condition, and results come back either in a caller-supplied list or through a
 * VisionCallback.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import app.common.util2.CommonUtils;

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
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.CloudPlaceLandMarkConfiguration;
import com.huawei.hiai.vision.visionkit.image.entity.PlaceLandMark;
import com.huawei.hiai.vision.visionkit.image.entity.PlaceLandMarkConfiguration;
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

/**
 * A detector that detects landmarks.
 */
public class PlaceLandMarkDetector extends VisionBase {
    private static final String TAG = "PlaceLandMarkDetector";

    /**
     * Minimum bitmap size enforced by checkImage; both dimensions must reach 300 pixels, so
     * 300x300 passes but 640x299 is rejected.
     */
    private static final int MIN_WIDTH = 300;

    private static final int MIN_HEIGHT = 300;

    /**
     * Used only by the non-plugin branch of detect(Frame, ...); while it is null that branch
     * returns code 200 without calling the service.
     */
    private PlaceLandMarkConfiguration mConfiguration;

    /**
     * Starts from builder defaults so detect(VisionImage, ...) can read getProcessMode() before
     * any setConfiguration call.
     */
    private CloudPlaceLandMarkConfiguration mVisionConfiguration =
        new CloudPlaceLandMarkConfiguration.Builder().build();

    /**
     * PlaceLandMarkDetector constructor.
     *
     * @param context Application context
     */
    public PlaceLandMarkDetector(Context context) {
        super(context);
    }

    /**
     * Bridges the Frame API to the plugin path: it runs detect(VisionImage, ...) with no callback,
     * so results land in the local list, then serializes them with convertLandmarkResult and
     * parses that text back into a JSONObject. A nonzero code is passed through
     * assemblerResultCode unchanged.
     */
    private JSONObject detectNew(Frame frame) {
        List<PlaceLandMark> landMarkList = new ArrayList<>();
        int result = detect(VisionImage.fromBitmap(frame.getBitmap()), landMarkList, null);
        if (result == 0) {
            AnnotateResult annotateResult = convertLandmarkResult(landMarkList);
            try {
                HiAILog.i(TAG, "detect from plugin interface successfully");
                return new JSONObject(annotateResult.getResult());
            } catch (JSONException e) {
                HiAILog.e(TAG, "detect from plugin interface failed. json error: " + e.getLocalizedMessage());
                // A parse failure maps to 101, the same code the non-plugin branch of
                // detect(Frame, ...) uses for service and JSON errors.
                return assemblerResultCode(101);
            }
        }
        HiAILog.e(TAG, "detect from plugin interface failed. result: " + result);
        return assemblerResultCode(result);
    }

    /**
     * Non-plugin path for the VisionImage API: wraps the bitmap in a Frame, runs detect(Frame,
     * null), and reports a nonzero result code both to the callback and as the return value. It
     * returns 0 on success. Without a callback the converted landmarks are appended to
     * placeLandMarks, which detect(VisionImage, ...) has already checked is non-null in that case.
     * With a callback the converted list goes to onResult and placeLandMarks is left untouched.
     */
    private int detectOld(VisionImage visionImage, List<PlaceLandMark> placeLandMarks,
        VisionCallback<List<PlaceLandMark>> landMarkCallback) {
        Frame frame = new Frame();
        frame.setBitmap(visionImage.getBitmap());
        JSONObject result = detect(frame, null);
        int resultCode = getResultCode(result);
        if (resultCode != 0) {
            CommonUtils.logHiAIStringInt("detect from non-plugin interface failed. result: ", resultCode, TAG);
            if (landMarkCallback != null) {
                landMarkCallback.onError(resultCode);
            }
            return resultCode;
        }
        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        if (landMarkCallback == null) {
            List<PlaceLandMark> landMarks = convertResult(result);
            if (landMarks != null) {
                placeLandMarks.addAll(landMarks);
            }
        } else {
            landMarkCallback.onResult(convertResult(result));
        }
        return 0;
    }

    /**
     * Reads both dimensions from the bitmap; detect(VisionImage, ...) calls this only after
     * checkVisionImage has returned 210.
     */
    protected boolean checkImage(VisionImage visionImage) {
        int height = visionImage.getBitmap().getHeight();
        int width = visionImage.getBitmap().getWidth();
        return height >= MIN_HEIGHT && width >= MIN_WIDTH;
    }

    /**
     * Wraps a landmark list into an AnnotateResult
     *
     * @param placeLandMarkList input side
     * @return AnnotateResult placeLandMarkList
     *
     */
    public AnnotateResult convertLandmarkResult(List<PlaceLandMark> placeLandMarkList) {
        // Builds a JSON object with resultCode 0 and a placeLandMarks field holding the Gson
        // output as a string. convertResult reads that field back with getString and Gson, so the
        // string form round-trips. On a JSON error the result is set to null instead.
        AnnotateResult annotateResult = new AnnotateResult();
        Gson gson = GsonUtil.getGson();
        try {
            JSONObject placeLandMarkResult = new JSONObject();
            placeLandMarkResult.put("resultCode", 0);
            placeLandMarkResult.put("placeLandMarks", gson.toJson(placeLandMarkList));
            annotateResult.setResult(placeLandMarkResult.toString());
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertLandmarkResult convert json error: " + e.getLocalizedMessage());
            annotateResult.setResult(null);
        }
        return annotateResult;
    }


    /**
     * Convert the returned JSONObject to {@link PlaceLandMark} list
     *
     * @param result detection result of placeLandMarkList
     * @return PlaceLandMark List
     */
    public List<PlaceLandMark> convertResult(JSONObject result) {

        // A null input or a missing placeLandMarks key yields an immutable empty list, while a
        // JSON error yields null. Callers therefore see an empty list and null as different
        // outcomes, and must not add to the empty one.
        if (result == null) {
            HiAILog.e(TAG, "convertResult object is null ");
            return Collections.emptyList();
        }

        if (!result.has("placeLandMarks")) {
            HiAILog.e(TAG, "convertResult no placeLandMark result ");
            return Collections.emptyList();
        }

        Gson gson = getGson();
        String key = null;
        try {
            key = result.getString("placeLandMarks");
            if (key != null) {
                // The anonymous TypeToken subclass keeps the List<PlaceLandMark> element type,
                // which erasure would otherwise lose, so Gson builds PlaceLandMark objects rather
                // than generic maps.
                TypeToken<List<PlaceLandMark>> placeLandMarkList = new TypeToken<List<PlaceLandMark>>() {
                };
                return gson.fromJson(key, placeLandMarkList.getType());
            } else {
                HiAILog.d(TAG, "There is no value in the object(result)");
                return null;
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "get json string error: " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Detect landmarks for {@link Frame}.
     *
     * @param frame Input frame
     * @param callback Vision callback
     * @return {@link JSONObject} result of landmark detection.
     * @deprecated
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "PlaceLandMarkDetector detect");

        // A checkFrame result of 211 selects frame.getTargetBitmap(), 210 selects
        // frame.getBitmap(), and any other code is returned at once as an error result.
        int code = checkFrame(frame);
        Bitmap target = null;
        if (code == 211) {
            target = frame.getTargetBitmap();
        } else if (code != 210) {
            return assemblerResultCode(code);
        } else {
            target = frame.getBitmap();
        }

        code = prepare();
        if (code != 0) {
            CommonUtils.logHiAIStringInt("PlaceLandMarkDetector Can't start engine, try restart app, status ", code, TAG);
            // The engine could not start, so the chosen bitmap is released before the error is
            // returned.
            recyclerBitmap(frame, target);
            return assemblerResultCode(code);
        }

        if (sPluginServiceFlag) {
            // The plugin branch returns here; detectNew re-enters through detect(VisionImage,
            // ...), which repeats validation and prepare on frame.getBitmap().
            return detectNew(frame);
        }
        Gson gson = getGson();
        try {
            JSONObject result;
            Feature feature = new Feature();
            // Requests detect type 131097, the same value getEngineType returns, and attaches
            // mConfiguration serialized by Gson as the parameters.
            feature.addDetectType(131097);
            if (mConfiguration != null) {
                feature.setParameters(gson.toJson(mConfiguration));
                AnnotateResult annotateResult = service.visionDetectImage(target, feature, callback);
                // Runs right after the synchronous service call and before the result is checked.
                // An exception thrown by visionDetectImage skips this line, so the code after the
                // catch blocks also calls recyclerBitmap.
                recyclerBitmap(frame, target);
                if (annotateResult == null || annotateResult.getResult() == null) {
                    HiAILog.e(TAG, "detect error: result is null");
                    code = 101;
                    return this.assemblerResultCode(code);
                }

                result = new JSONObject(annotateResult.getResult());

                return result;
            } else {
                // Without a PlaceLandMarkConfiguration this branch returns 200 and never reaches
                // the service.
                HiAILog.e(TAG, "mConfiguration IS NULL,please setPlaceLandMarkConfiguration");
                code = 200;
                return this.assemblerResultCode(code);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException error: " + e.getLocalizedMessage());
        } catch (JSONException e) {
            HiAILog.e(TAG, "JSONException error: " + e.getLocalizedMessage());
        }
        recyclerBitmap(frame, target);
        // RemoteException and JSONException both fall through to code 101.
        code = 101;
        return assemblerResultCode(code);
    }

    /**
     * PlaceLandMarkDetector engine call
     *
     * @param visionImage input side
     * @param placeLandMarkList input side
     * @param landMarkCallback upper screen callback
     * @return result code of the engine call
     */
    public int detectEngineStart(VisionImage visionImage, List<PlaceLandMark> placeLandMarkList,
        VisionCallback<List<PlaceLandMark>> landMarkCallback) {
        // Builds a fresh lock, condition and local result list for each call, so results from an
        // earlier request cannot leak into this one. The callback from getCallBack fills the local
        // list and signals the same condition. isSynchronizationMode is true only when
        // landMarkCallback is non-null.
        Bitmap bitmap = visionImage.getBitmap();
        boolean isSynchronizationMode = landMarkCallback != null;
        Lock callbackLock = new ReentrantLock();
        Condition condition = callbackLock.newCondition();
        List<PlaceLandMark> placeLandMarks = new ArrayList<>();
        IHiAIVisionCallback engineServiceCallback = getCallBack(placeLandMarks, callbackLock,
            landMarkCallback, condition);
        Bundle bundle = mVisionConfiguration.getParam();
        // The bitmap is stored under "bitmap_input" in both process modes; mode 1 differs only in
        // logging the bitmap size.
        if (mVisionConfiguration.getProcessMode() == 1) {
            HiAILog.d(TAG, "out mode detect");
            HiAILog.d(TAG, "target bitmap is" + bitmap.getWidth() + " * " + bitmap.getHeight());
            bundle.putParcelable("bitmap_input", bitmap);
        } else {
            HiAILog.d(TAG, "in mode detect");
            bundle.putParcelable("bitmap_input", bitmap);
        }
        // The lock, the condition and a 5000 ms timeout travel to getResult together, so the
        // callback signals the exact condition that getResult was given.
        VisionParam visionParam = new VisionParam(callbackLock, condition, 5000,
            TimeUnit.MILLISECONDS);
        int waitResultCode = getResult(isSynchronizationMode, bundle, mVisionConfiguration.getProcessMode(),
            engineServiceCallback, visionParam);
        HiAILog.d(TAG, "waitResultCode = " + waitResultCode);
        // Landmarks are copied to the caller's list only when getResult returns 0; any other code
        // leaves that list unchanged.
        if (waitResultCode == 0) {
            for (PlaceLandMark placeLandMark : placeLandMarks) {
                placeLandMarkList.add(placeLandMark);
            }
        }
        return waitResultCode;
    }

    /**
     * get PlaceLandMarkDetector APIID
     *
     */
    @Override
    protected int getAPIID() {
        HiAILog.d(TAG, "PlaceLandMarkDetector getAPIID is 656445");
        // Matches the id passed to PluginRequest in getPluginRequest.
        return 656445;
    }

    /**
     * get Callback put together
     *
     * @param placeLandMarkList input side
     * @param callbackLock input side
     * @param landMarkCallback upper screen callback
     * @param condition input side
     * @return callback put together
     */
    public IHiAIVisionCallback getCallBack(final List<PlaceLandMark> placeLandMarkList,
        final Lock callbackLock, final VisionCallback<List<PlaceLandMark>> landMarkCallback,
        final Condition condition) {
        // Returns a Binder stub whose onInfo only logs and whose onResult delegates to onSuccess
        // with the same list, lock, callback and condition.
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "PlaceLandMarkDetector onInfo");
            }

            @Override
            public void onResult(Bundle data) throws RemoteException {
                HiAILog.i(TAG, "PlaceLandMarkDetector onResult");
                PlaceLandMarkDetector.this.onSuccess(data, placeLandMarkList, callbackLock, landMarkCallback,
                    condition);

            }

            @Override
            public void onError(int ret) throws RemoteException {
                HiAILog.e(TAG, "PlaceLandMarkDetector onError");
                // With a user callback the engine error code is forwarded to it. Without one, the
                // condition is signalled, so the waiting side wakes while the list stays empty.
                if (landMarkCallback != null) {
                    landMarkCallback.onError(ret);
                } else {
                    PlaceLandMarkDetector.this.signal(callbackLock, condition);
                }
            }
        };
    }

    /**
     * get pluginrequest put together
     * @return plugin request put together
     */
    @Override
    protected List<PluginRequest> getPluginRequest() {
        // Requests the plugin under the same 656445 id that getAPIID reports.
        return CommonUtils.singleRequestList(1, new PluginRequest(656445));
    }

    /**
     * callback for success ,used to process success result
     *
     * @param data success result
     * @param placeLandMarkList input side
     * @param callbackLock input side
     * @param landMarkCallback upper screen callback
     * @param condition input side
     */
    public void onSuccess(Bundle data, List<PlaceLandMark> placeLandMarkList, Lock callbackLock,
        VisionCallback<List<PlaceLandMark>> landMarkCallback, Condition condition) {
        // Parses the "cloud_result" string as JSON and converts it through convertResult. The
        // early returns here and below, for null data, a missing key, bad JSON or a null list,
        // neither call landMarkCallback nor signal the condition.
        if (data == null || data.getString("cloud_result") == null) {
            HiAILog.e(TAG, "result is null!");
            return;
        }

        String result = data.getString("cloud_result");
        List<PlaceLandMark> placeLandMarks;
        try {
            placeLandMarks = convertResult(new JSONObject(result));
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json result failed! " + e.getLocalizedMessage());
            return;
        }


        if (placeLandMarks == null) {
            HiAILog.e(TAG, "result is null!");
            return;
        }
        // Appends to the list handed to getCallBack, which from detectEngineStart is the per-call
        // local list. The user callback at onResult therefore receives that same list.
        for (PlaceLandMark placeLandMark : placeLandMarks) {
            placeLandMarkList.add(placeLandMark);
            HiAILog.d(TAG, "placeLandMark data = " + placeLandMark.toString());
        }

        if (landMarkCallback != null) {
            landMarkCallback.onResult(placeLandMarkList);
        } else {
            // With no user callback, signalling the shared condition is what lets the waiting side
            // see the filled list.
            signal(callbackLock, condition);
        }
    }

    /**
     * Set the cloud configuration for landmark detection.
     *
     * @param configuration configuration
     */
    public void setConfiguration(CloudPlaceLandMarkConfiguration configuration) {
        // Replaces the cloud configuration, which decides the process-mode check in
        // detect(VisionImage, ...) and the bundle built in detectEngineStart.
        mVisionConfiguration = configuration;
    }

    /**
     * Set the configuration for landmark detection
     *
     * @param configuration Landmark detection configuration.
     */
    public void setPlaceLandMarkConfiguration(PlaceLandMarkConfiguration configuration) {
        // Affects only the non-plugin branch of detect(Frame, ...), which serializes this object
        // into the service request.
        this.mConfiguration = configuration;
    }

    /**
     * get the cloud landmark configuration
     *
     * @return configuration {@link CloudPlaceLandMarkConfiguration}.
     */
    @Override
    public CloudPlaceLandMarkConfiguration getConfiguration() {
        HiAILog.d(TAG, "PlaceLandMarkDetector getConfiguration");
        return mVisionConfiguration;
    }

    /**
     * The public interface of CloudPlaceLandMark detect request
     *
     * @param visionImage input side
     * @param placeLandMarkList upper screen callback
     * @param landMarkCallback upper screen callback
     * @return result code of the detection
     */
    public int detect(VisionImage visionImage, List<PlaceLandMark> placeLandMarkList,
        VisionCallback<List<PlaceLandMark>> landMarkCallback) {

        int code = 0;

        // Checks run in a fixed order: process mode 0 gives -2, a null image gives 200, a
        // checkVisionImage code other than 210 is returned as is, and a null list together with a
        // null callback gives 200. An image under 300x300 then gives 200, and a nonzero prepare
        // code is returned as is. Every failure except the null-outputs case is also sent to
        // landMarkCallback.onError when a callback is present.
        if (mVisionConfiguration.getProcessMode() == 0) {
            if (landMarkCallback != null) {
                landMarkCallback.onError(-2);
            }
            return -2;
        }

        HiAILog.i(TAG, "PlaceLandMark detector unsing plugin interface");

        if (visionImage == null) {
            HiAILog.e(TAG, "PlaceLandMark detect: image is null");
            if (landMarkCallback != null) {
                landMarkCallback.onError(200);
            }
            return 200;
        }

        code = checkVisionImage(visionImage);
        HiAILog.d(TAG, "checkVisionImage code = " + code);
        if (code != 210) {
            if (landMarkCallback != null) {
                landMarkCallback.onError(code);
            }
            return code;
        }

        // This check comes after checkVisionImage, so an invalid image with no outputs reports the
        // image code rather than 200, and no callback exists to notify.
        if (placeLandMarkList == null && landMarkCallback == null) {
            HiAILog.e(TAG, "placeLandMarks and landMarkCallback is null");
            return 200;
        }

        // For example, a 1024x200 bitmap that passes checkVisionImage still fails here because its
        // height is below 300.
        if (!checkImage(visionImage)) {
            HiAILog.e(TAG, "PlaceLandMark detector Input illegal");
            if (landMarkCallback != null) {
                landMarkCallback.onError(200);
            }
            return 200;
        }

        code = prepare();
        HiAILog.d(TAG, "PlaceLandMarkDetector prepare result = " + code);
        if (code != 0) {
            if (landMarkCallback != null) {
                landMarkCallback.onError(code);
            }
            return code;
        }
        // The plugin flag is read only after prepare(), so the routing choice reflects the state
        // prepare leaves behind.
        if (!sPluginServiceFlag) {
            return detectOld(visionImage, placeLandMarkList, landMarkCallback);
        }
        return detectEngineStart(visionImage, placeLandMarkList, landMarkCallback);
    }

    /**
     * get getEngineType
     */
    @Override
    public int getEngineType() {
        // Same value used as the Feature detect type in detect(Frame, ...).
        return 131097;
    }

}
