/*
 * Runs head-pose detection on a bitmap and reports a pose value and a confidence. There are two
 * entry points: detect(VisionImage, ...) returns an int code, and the deprecated detect(Frame,
 * ...) returns a JSONObject. Each entry point can route into the other depending on
 * sPluginServiceFlag. With the plugin service on, the frame path goes through detectNew into the
 * image path. With it off, the image path goes through detectOld into the frame path, which calls
 * service.visionDetectFaces. mVisionConfiguration supplies the parameter Bundle and process mode
 * for the plugin path, while mFaceConfiguration only feeds the service path.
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
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.face.HeadPoseConfiguration;
import com.huawei.hiai.vision.visionkit.face.HeadPoseResult;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadposeDetector extends VisionBase {
    /**
     * Wait limit in milliseconds, handed to getResult inside VisionParam for a synchronous plugin
     * call.
     */
    private static final int MAX_DETECT_TIME = 2000;

    /**
     * Used with SIZE_THREE in cross-multiplication, so the 4:3 ratio check needs no integer
     * division.
     */
    private static final int SIZE_FOUR = 4;

    private static final int SIZE_THREE = 3;

    private static final String TAG = "HeadposeDetector";

    /**
     * Read only by the non-plugin frame path, where it is serialized into the Feature parameters.
     * It stays unset until setFaceConfiguration is called.
     */
    private FaceConfiguration mFaceConfiguration;

    /**
     * Source of the request Bundle and process mode for detect(VisionImage, ...) and engineStart.
     */
    private HeadPoseConfiguration mVisionConfiguration;

    public HeadposeDetector(Context context) {
        super(context);
        mVisionConfiguration = new HeadPoseConfiguration.Builder().build();
    }

    public HeadposeDetector(Context context, HeadPoseConfiguration headPoseConfig) {
        super(context);
        mVisionConfiguration = headPoseConfig;
    }

    @Override
    protected int checkFrame(Frame frame) {
        // When the ratio check passes, a non-200 code from the base check is returned unchanged.
        // detect(Frame) reads 211 as "use the target bitmap" and 210 as "use the frame's own
        // bitmap".
        int ans = super.checkFrame(frame);
        if (ans == 200) {
            HiAILog.e(TAG, "headpose Input frame or bitmap is null");
            return ans;
        } else {
            Bitmap bmp = frame.getBitmap();
            if (bmp == null) {
                HiAILog.e(TAG, "headpose bitmap is null");
                return 200;
            }
            int height = bmp.getHeight();
            int width = bmp.getWidth();
            // Example: 640x480 gives 640*3 = 1920 and 480*4 = 1920, so it passes. Portrait 480x640
            // gives 1440 against 2560, so it is rejected with 200.
            if (width * SIZE_THREE != height * SIZE_FOUR) {
                HiAILog.e(TAG, String.format(Locale.ROOT,
                        "Input illegal. width = %d, height = %d, height / width != 3/4", width, height));
                return 200;
            }
        }
        return ans;
    }

    // Only images with a width to height ratio of 4:3 are accepted.
    protected boolean checkImage(VisionImage image) {
        // Assumes image and its bitmap are non-null; detectCheckData calls this only after
        // checkVisionImage has returned 210.
        Bitmap bmp = image.getBitmap();
        int height = bmp.getHeight();
        int width = bmp.getWidth();
        return height * SIZE_FOUR == width * SIZE_THREE;
    }

    /**
     * Zero means the caller should continue on the plugin path while the plugin service is on. Any
     * other value ends detect. When the plugin service is off, the non-plugin path's code is
     * returned here instead, and detect ends with it.
     */
    private int detectCheckData(VisionImage image, HeadPoseResult result, VisionCallback<HeadPoseResult> visionCallback) {
        // Only 210 counts as a usable image here; any other value from checkVisionImage, including
        // 211, is reported as 200.
        if (210 != checkVisionImage(image, false)) {
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }
        // A synchronous call needs a result object to fill. With neither a result nor a callback
        // there is nothing to deliver to, so 200 is returned without notifying anyone.
        if (result == null && visionCallback == null) {
            return 200;
        }
        if (!checkImage(image)) {
            HiAILog.e(TAG, "checkImage fail");
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }
        int prepareCode = prepare();
        if (prepareCode != 0) {
            if (visionCallback != null) {
                visionCallback.onError(prepareCode);
            }
            return prepareCode;
        }
        // The non-plugin path runs to completion here. Its code, which can be 0 after it has
        // filled result, goes back to detect, and detect returns it without starting the plugin
        // request.
        if (!sPluginServiceFlag) {
            return detectOld(image, result, visionCallback);
        }
        return 0;
    }

    /**
     * Bridges the remote callback either to the caller's VisionCallback (async mode) or to the
     * thread blocked in getResult (sync mode). The one-element resultCode array lets the anonymous
     * class publish a code that detect reads after getResult returns.
     */
    private IHiAIVisionCallback createVisionCallback(final Lock lock, final Condition condition, final HeadPoseResult asyncResult, final VisionCallback<HeadPoseResult> visionCallback, final int[] resultCode) {
        return new IHiAIVisionCallback.Stub() {

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(HeadposeDetector.TAG, "headpose onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(HeadposeDetector.TAG, "headpose onResult");
                // Copies the pose and confidence into asyncResult; in sync mode, detect later
                // transfers them into the caller's result.
                asyncResult.setHeadpose(bundle.getInt("headpose_pose"));
                asyncResult.setConfidence(bundle.getFloat("headpose_confidence"));
                // The code is written before notifying or signalling, so the woken detect thread
                // sees success rather than a stale error code.
                resultCode[0] = 0;
                if (visionCallback != null) {
                    visionCallback.onResult(asyncResult);
                } else {
                    HeadposeDetector.this.signal(lock, condition);
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(HeadposeDetector.TAG, "headpose onError");
                // Recorded so that detect returns this error code even when getResult itself
                // reports 0.
                resultCode[0] = errorCode;
                if (visionCallback != null) {
                    visionCallback.onError(errorCode);
                } else {
                    HeadposeDetector.this.signal(lock, condition);
                }
            }
        };
    }

    @Override
    public int getEngineType() {
        // The same type value that the non-plugin path adds to Feature via addDetectType.
        return 65539;
    }

    public void setConfiguration(HeadPoseConfiguration configuration) {
        mVisionConfiguration = configuration;
    }

    @Override
    public HeadPoseConfiguration getConfiguration() {
        HiAILog.d(TAG, "headpose getConfiguration");
        return mVisionConfiguration;
    }

    /**
     * Expects the shape produced by convertHeadPoseResult: a "headposevl" entry holding a JSON
     * string, which is parsed with Gson into a HeadPoseResult. A null input, a missing key, or a
     * JSONException all yield null.
     */
    public HeadPoseResult convertResult(JSONObject result) {
        if (result == null) {
            HiAILog.e(TAG, "headpose JSONObject is null");
            return null;
        }
        if (!result.has("headposevl")) {
            HiAILog.e(TAG, "headpose convertResult no head pose result ");
            return null;
        }
        Gson gson = getGson();
        try {
            String headPose = result.getString("headposevl");
            if (headPose != null) {
                // The anonymous TypeToken subclass captures the target type for Gson.
                return (HeadPoseResult) gson.fromJson(headPose, new TypeToken<HeadPoseResult>() {

                }.getType());
            }
            HiAILog.d(TAG, "There is no headpose in the object(result)");
            return null;
        } catch (JSONException e) {
            HiAILog.e(TAG, "headpose get json string error: " + e.getMessage());
            return null;
        }
    }

    public void setFaceConfiguration(FaceConfiguration config) {
        mFaceConfiguration = config;
    }

    /**
     * The result is filled only in sync mode. In async mode the caller's callback receives
     * asyncResult, and the returned code reflects only the request.
     */
    public int detect(VisionImage image, HeadPoseResult result, VisionCallback<HeadPoseResult> visionCallback) {
        HiAILog.i(TAG, "headpose detector unsing plugin interface");
        int ret = detectCheckData(image, result, visionCallback);
        // The flag check is needed because, with the plugin service off, a 0 from detectCheckData
        // means detectOld already succeeded, so the plugin request must not run again.
        if (ret != 0 || !sPluginServiceFlag) {
            return ret;
        }
        boolean isAsync = visionCallback != null;
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        // Starts at 0, and createVisionCallback overwrites it. A nonzero value after a 0 request
        // means onError fired.
        int[] resultCode = {0};
        HeadPoseResult asyncResult = new HeadPoseResult();
        IHiAIVisionCallback visionCallbackNew = createVisionCallback(lock, condition, asyncResult, visionCallback, resultCode);
        Bundle param = mVisionConfiguration.getParam();
        Bitmap dstBitmap = getTargetBitmap(image);
        HiAILog.d(TAG, "target bitmap is" + dstBitmap.getWidth() + " * " + dstBitmap.getHeight());
        // The engine reads the input image from the "bitmap_input" key.
        param.putParcelable("bitmap_input", dstBitmap);
        // Packs the lock, the condition and the 2000 ms limit so that getResult can wait for
        // createVisionCallback's signal.
        VisionParam visionParam = new VisionParam(lock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        int requestResult = getResult(isAsync, param, mVisionConfiguration.getProcessMode(), visionCallbackNew, visionParam);
        if (requestResult == 0) {
            // Example: getResult returns 0 but onError delivered 101, so 101 is returned and
            // result is left untouched.
            if (resultCode[0] != 0) {
                return resultCode[0];
            }
            result.setHeadpose(asyncResult.getHeadpose());
            result.setConfidence(asyncResult.getConfidence());
        }
        return requestResult;
    }

    /**
     * Builds {"resultCode":0,"headposevl":"<result as JSON text>"}. The pose is nested as a string
     * so that convertResult can read it back with getString and Gson. On a JSONException the
     * annotate result is set to null.
     */
    public AnnotateResult convertHeadPoseResult(HeadPoseResult result) {
        AnnotateResult target = new AnnotateResult();
        Gson gson = GsonUtil.getGson();
        try {
            JSONObject object = new JSONObject();
            object.put("resultCode", 0);
            object.put("headposevl", gson.toJson(result));
            target.setResult(object.toString());
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertHeadPoseResult convert json error: " + e.getMessage());
            target.setResult(null);
        }
        return target;
    }

    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback iVisionCallback) {
        Bitmap dstBitmap;
        HiAILog.i(TAG, "headpose detector using non-plugin interface");
        int val = checkFrame(frame);
        if (val == 211) {
            dstBitmap = frame.getTargetBitmap();
        } else if (val == 210) {
            dstBitmap = frame.getBitmap();
        } else {
            // Codes other than 210 and 211, such as the 200 from a failed ratio check, are wrapped
            // into a JSON result with assemblerResultCode.
            return assemblerResultCode(val);
        }
        int status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "headpose can't start engine, try restart app, status " + status);
            // Each exit after a bitmap is chosen on this branch releases it through recyclerBitmap
            // before returning.
            recyclerBitmap(frame, dstBitmap);
            return assemblerResultCode(status);
        } else if (sPluginServiceFlag) {
            // Runs the image-based detect synchronously and returns its outcome in the same JSON
            // shape as the service path.
            return detectNew(frame, iVisionCallback);
        } else {
            Feature feature = new Feature();
            feature.addDetectType(65539);
            feature.setParameters(getGson().toJson(mFaceConfiguration));
            try {
                AnnotateResult result = this.service.visionDetectFaces(dstBitmap, feature, iVisionCallback);
                if (result == null || result.getResult() == null) {
                    HiAILog.e(TAG, "headpose get null result from service");
                    recyclerBitmap(frame, dstBitmap);
                    // A missing answer is reported with the same 101 code that a remote or JSON
                    // failure gets.
                    return assemblerResultCode(101);
                }
                recyclerBitmap(frame, dstBitmap);
                return new JSONObject(result.getResult());
            } catch (RemoteException | JSONException e) {
                HiAILog.e(TAG, "headpose detect error: " + e.getMessage());
                recyclerBitmap(frame, dstBitmap);
                return assemblerResultCode(101);
            }
        }
    }

    private JSONObject detectNew(Frame frame, IVisionCallback iVisionCallback) {
        HeadPoseResult result = new HeadPoseResult();
        // A null callback makes this a blocking call, so result is filled before it returns.
        int detectResult = detect(VisionImage.fromBitmap(frame.getBitmap()), result, null);
        if (detectResult == 0) {
            AnnotateResult convertedResult = convertHeadPoseResult(result);
            try {
                HiAILog.i(TAG, "headpose detect from plugin interface successfully");
                return new JSONObject(convertedResult.getResult());
            } catch (JSONException e) {
                HiAILog.e(TAG, "headpose detect from plugin interface failed. json error: " + e.getMessage());
                return assemblerResultCode(101);
            }
        } else {
            HiAILog.e(TAG, "headpose detect from plugin interface failed. result: " + detectResult);
            return assemblerResultCode(detectResult);
        }
    }

    /**
     * Runs the frame path with no callback and extracts its code via getResultCode. With a
     * VisionCallback, both success and failure are delivered through it and 700 is returned. For
     * example, a failure code of 101 leads to onError(101) and a return of 700. Without a
     * callback, the error code or 0 is returned, and on 0 result receives the pose and confidence.
     */
    private int detectOld(VisionImage image, HeadPoseResult result, VisionCallback<HeadPoseResult> visionCallback) {
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        JSONObject resultOld = detect(frame, null);
        int resultCode = getResultCode(resultOld);
        if (resultCode != 0) {
            HiAILog.e(TAG, "headpose detect from non-plugin interface failed. result: " + resultCode);
            if (visionCallback != null) {
                visionCallback.onError(resultCode);
                return 700;
            }
            return resultCode;
        }
        HiAILog.i(TAG, "headpose detect from non-plugin interface successfully");
        if (visionCallback == null) {
            HeadPoseResult convertResult = convertResult(resultOld);
            result.setConfidence(convertResult.getConfidence());
            result.setHeadpose(convertResult.getHeadpose());
            return 0;
        }
        visionCallback.onResult(convertResult(resultOld));
        return 700;
    }

    @Deprecated
    public void engineStart(VisionImage image, IHiAIVisionCallback visionCallback) {
        Bundle param = mVisionConfiguration.getParam();
        if (mVisionConfiguration.getProcessMode() == 1) {
            HiAILog.d(TAG, "headpose out mode detect");
            Bitmap dstBitmap = getTargetBitmap(image);
            HiAILog.d(TAG, "headpose target bitmap is" + dstBitmap.getWidth() + " * " + dstBitmap.getHeight());
            param.putParcelable("bitmap_input", dstBitmap);
            try {
                this.mEngine.run(param, visionCallback);
                return;
            } catch (RemoteException e) {
                HiAILog.e(TAG, "headpose out-built run error" + e.getMessage());
                return;
            }
        }
        HiAILog.d(TAG, "headpose in mode detect");
        param.putParcelable("bitmap_input", image.getBitmap());
        try {
            this.mReflect.call("run", Bundle.class, Object.class).invoke(param, visionCallback);
        } catch (ReflectiveOperationException e) {
            HiAILog.e(TAG, "headpose mix-built run error" + e.getMessage());
        }
    }

    @Override
    protected int getAPIID() {
        // The same value identifies the plugin in getPluginRequest.
        HiAILog.d(TAG, "headpose getAPIID is 658473");
        return 658473;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        List<PluginRequest> requests = new ArrayList<>(1);
        requests.add(new PluginRequest(658473));
        return requests;
    }
}
