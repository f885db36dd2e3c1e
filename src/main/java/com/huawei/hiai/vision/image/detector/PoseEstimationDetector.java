/*
 * Runs body pose estimation on a bitmap through one of two engine paths and returns skeletons as
 * BodySkeletons lists or as JSON. detect(Frame) and detect(VisionImage) reach each other through
 * detectNew and detectOld, picking the path by sPluginServiceFlag after prepare() succeeds. The
 * plugin path builds a Bundle from mVisionConfiguration and waits on a per-call lock and condition
 * for a binder callback to fill a result list. The older path scales the image to 256 by 256,
 * sends a Feature carrying mPoseEstimationConfiguration as JSON, and rescales the returned key
 * points.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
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
import com.huawei.hiai.vision.visionkit.image.detector.BodySkeletons;
import com.huawei.hiai.vision.visionkit.image.detector.PeConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.PoseEstimationConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class PoseEstimationDetector extends VisionBase {
    private static final String TAG = "PoseEstimationDetector";

    /* The constant resize width */
    private static final int RESIZED_WIDTH = 256;

    /* The constant resize height */
    private static final int RESIZED_HEIGHT = 256;

    /**
     * Settings for the older service path only. setOldPeDefaultConfig creates it on the first
     * detect(Frame) and overwrites its width and height on every later call, including when it
     * came from setPoseEstimationConfiguration.
     */
    private PoseEstimationConfiguration mPoseEstimationConfiguration = null;
    /**
     * Settings for the plugin path: getRunBundle and runPoseEstimation read the detect type, point
     * model and process mode from it.
     */
    private PeConfiguration mVisionConfiguration;

    /**
     * PoseEstimationDetector constructor.
     *
     * @param context the application context.
     */
    public PoseEstimationDetector(Context context) {
        super(context);
        // Default builder settings, which a later setConfiguration call replaces.
        this.mVisionConfiguration = new PeConfiguration.Builder().build();
    }

    /**
     * PoseEstimationDetector constructor.
     *
     * @param context the application context.
     */
    public PoseEstimationDetector(Context context, PeConfiguration visionConfiguration) {
        super(context);
        this.mVisionConfiguration = visionConfiguration;
    }

    /**
     * JSON entry point that returns the engine's JSON, or a result-code object from
     * assemblerResultCode when a check, the engine start or the remote call fails.
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        Bitmap bitmap = null;

        int status = this.checkFrame(frame);

        // Status 211 selects the frame's target bitmap and 210 its plain bitmap; any other check
        // code is returned at once as a result-code object.
        if (status == 211) {
            bitmap = frame.getTargetBitmap();
        } else if (status == 210) {
            bitmap = frame.getBitmap();
        } else {
            return assemblerResultCode(status);
        }

        // Records the unscaled size, so for a 1024 by 768 input the configuration says 1024 by 768
        // while the engine receives a 256 by 256 copy.
        setOldPeDefaultConfig(bitmap);

        // Here resize the bitmap with fix width and height.
        Bitmap targetBitmap = Bitmap.createScaledBitmap(bitmap, RESIZED_WIDTH, RESIZED_HEIGHT, false);
        int init = this.prepare();
        if (init != 0) {
            CommonUtils.logHiAIStringInt("Can't start engine, try restart app, status ", init, TAG);
            recyclerBitmap(frame, targetBitmap);
            return assemblerResultCode(init);
        }

        // When the plugin engine is available the request is rerouted through detect(VisionImage)
        // using the frame's bitmap, so the scaled copy made above plays no part in the result.
        if (sPluginServiceFlag) {
            HiAILog.i(TAG, "New engine is available");
            return detectNew(frame);
        }

        // The source bitmap is recycled only on the older path, after the scaled copy exists; from
        // here on only targetBitmap is read.
        bitmap.recycle();
        try {
            Feature feature = new Feature();
            feature.addDetectType(getEngineType());
            feature.setParameters(getGson().toJson(mPoseEstimationConfiguration));
            AnnotateResult result = this.service.visionDetectImage(targetBitmap, feature, callback);
            // A null result or null payload maps to code 101, while a payload that is not valid
            // JSON is logged and yields null rather than a code object.
            if (result != null && result.getResult() != null) {
                JSONObject jsonObject = null;
                try {
                    // resizeResult maps the key points back to the frame's original size before
                    // the object is returned.
                    jsonObject = resizeResult(new JSONObject(result.getResult()), frame);
                } catch (JSONException e) {
                    HiAILog.e(TAG, "get json result error: " + e.getMessage());
                }
                recyclerBitmap(frame, targetBitmap);
                return jsonObject;
            } else {
                recyclerBitmap(frame, targetBitmap);
                return this.assemblerResultCode(101);
            }
        } catch (RemoteException e) {
            recyclerBitmap(frame, targetBitmap);
            return this.assemblerResultCode(521);
        }
    }

    /**
     * Wraps detect(VisionImage) results in the same JSON shape as the older path: resultCode 0
     * plus a PoseEstimationResult string holding the list as JSON, so convertResult can read
     * either.
     */
    private JSONObject detectNew(Frame frame) {
        VisionImage image = VisionImage.fromBitmap(frame.getBitmap());
        List<BodySkeletons> resultList = new ArrayList<>(0);
        int status = detect(image, resultList, null);
        if (status == 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("resultCode", 0);
                jsonObject.put("PoseEstimationResult", GsonUtil.getGson().toJson(resultList));
                return jsonObject;
            } catch (JSONException e) {
                HiAILog.e(TAG, "detectNew interface convert result to json object error");
                return assemblerResultCode(status);
            }
        }
        return assemblerResultCode(status);
    }

    /**
     * Synchronous only: a non-null callback receives onError(-2) and the call returns -2 before
     * any work. A null image returns 200, a check code other than 210 or a nonzero prepare() code
     * is returned unchanged, and results are appended to list.
     */
    public int detect(VisionImage image, List<BodySkeletons> list, VisionCallback<List<BodySkeletons>> callback) {
        HiAILog.d(TAG, "doPoseEstimation");
        boolean isAsync = callback != null;
        if (isAsync) {
            callback.onError(-2);
            return -2;
        }

        if (image == null) {
            HiAILog.e(TAG, "PoseEstimation detect: image is null");
            return 200;
        }

        int status = checkVisionImage(image, false);
        CommonUtils.logHiAIStringInt("checkFrameResult code = ", status, TAG);

        if (status != 210) {
            return status;
        }

        Bitmap bitmap = image.getBitmap();
        int init = prepare();
        if (init != 0) {
            CommonUtils.logHiAIStringInt("Can't start engine, try restart app, status: ", init, TAG);
            // The bitmap of the caller's VisionImage is recycled when the engine fails to start.
            recycleBitmap(bitmap);
            return init;
        }

        if (!sPluginServiceFlag) {
            HiAILog.i(TAG, "Old engine is available");
            // Falls back through detectOld, which wraps the image in a Frame and calls
            // detect(Frame).
            return detectOld(image, list, callback);
        }

        return runPoseEstimation(list, callback, bitmap);
    }

    /**
     * Each call gets its own lock and condition, passed to getResult with a 5000 ms wait. Results
     * land in a private list and reach the caller's list only when getResult returns 0, so a
     * failed call leaves list unchanged.
     */
    private int runPoseEstimation(List<BodySkeletons> list, VisionCallback<List<BodySkeletons>> callback,
        Bitmap bitmap) {
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        boolean isAsync = callback != null;

        if (isAsync) {
            callback.onError(-2);
        }

        ArrayList<BodySkeletons> asyncResults = new ArrayList<>(0);

        IHiAIVisionCallback visionCallback = getVisionCallback(isAsync, asyncResults, callback, lock, condition);

        HiAILog.d(TAG, "IHiAIVisionCallback");
        Bundle bundle = getRunBundle(bitmap, visionCallback);

        VisionParam vp = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);

        int result = getResult(isAsync, bundle, this.mVisionConfiguration.getProcessMode(), visionCallback, vp);

        if (result == 0) {
            list.addAll(asyncResults);
            HiAILog.d(TAG, "get result");
        }
        return result;
    }

    /**
     * In synchronous mode onResult and onError only signal the waiting condition, and onError
     * hands no code to the waiter, so failure is reported through getResult's return value.
     */
    private IHiAIVisionCallback getVisionCallback(final boolean isAsync, final List<BodySkeletons> asyncResults,
        final VisionCallback<List<BodySkeletons>> poseEstimationVisionCallBack, final Lock poseEstimationCallbackLock,
        final Condition poseEstimationCondition) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle result) throws RemoteException {
                HiAILog.d(PoseEstimationDetector.TAG, "PoseEstimationDetector onInfo");
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(PoseEstimationDetector.TAG, "PoseEstimationDetector onResult");
                if (result != null) {
                    // The "pe_json" string is parsed as a JSON array of BodySkeletons and appended
                    // to the list the waiter copies from.
                    asyncResults.addAll(
                        (Collection) GsonUtil.getGson().fromJson(result.getString("pe_json"), new TypeToken<List<BodySkeletons>>() {
                        }.getType()));

                } else {
                    HiAILog.i(TAG, "Bundle is null in pose estimation detector!");
                }

                if (isAsync) {
                    poseEstimationVisionCallBack.onResult(asyncResults);
                } else {
                    signal(poseEstimationCallbackLock, poseEstimationCondition);
                }
            }

            @Override
            public void onError(int code) throws RemoteException {
                HiAILog.d(PoseEstimationDetector.TAG, "PoseEstimationDetector onError");
                if (isAsync) {
                    poseEstimationVisionCallBack.onError(code);
                } else {
                    signal(poseEstimationCallbackLock, poseEstimationCondition);
                }
            }
        };
    }

    /**
     * fix_width and fix_height carry the size of the bitmap as passed in, even when the 14-point
     * model sends a 256 by 256 copy; other model values send the original with 20 points. Detect
     * type 1 sets the one-frame flag, and process mode 1 is sent as 1 with any other mode sent as
     * 0.
     */
    private Bundle getRunBundle(Bitmap bitmap, IHiAIVisionCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("fix_width", bitmap.getWidth());
        bundle.putInt("fix_height", bitmap.getHeight());

        if (this.mVisionConfiguration.getDetectType() == 1) {
            bundle.putBoolean("pe_yoga_if_one_frame", true);
        } else {
            bundle.putBoolean("pe_yoga_if_one_frame", false);
        }
        if (this.mVisionConfiguration.getDetectModel() == 14) {
            // Reassigns only the local reference, so the scaled copy is what goes into the bundle
            // below.
            bitmap = Bitmap.createScaledBitmap(bitmap, RESIZED_WIDTH, RESIZED_HEIGHT, false);
            bundle.putInt("pe_point_num", 14);
        } else {
            bundle.putInt("pe_point_num", 20);
        }
        bundle.putParcelable("bitmap_input", bitmap);

        if (this.mVisionConfiguration.getProcessMode() == 1) {
            HiAILog.d(TAG, "out mode detect");
            bundle.putInt("process_mode", 1);
        } else {
            HiAILog.d(TAG, "in mode detect");
            bundle.putInt("process_mode", 0);
        }
        return bundle;
    }

    /**
     * Converts the JSON from detect(Frame) back into BodySkeletons. A nonzero resultCode is
     * returned and also sent to onError when a callback exists; on success the skeletons are
     * appended to list or handed to the callback.
     */
    private int detectOld(VisionImage image, List<BodySkeletons> list, VisionCallback<List<BodySkeletons>> callback) {
        HiAILog.d(TAG, "doPoseEstimation Old");
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        JSONObject jsonObject = this.detect(frame, null);
        int result = getResultCode(jsonObject);
        if (result != 0) {
            CommonUtils.logHiAIStringInt("detect from non-plugin interface failed. result: ", result, TAG);

            if (callback != null) {
                callback.onError(result);
            }
        } else {
            HiAILog.i(TAG, "detect from non-plugin interface successfully");
            if (jsonObject == null) {
                HiAILog.e(TAG, "JSONObject is null");
                return 101;
            } else {
                if (callback == null) {
                    list.addAll(this.convertResult(jsonObject));
                    return result;
                } else {
                    callback.onResult(this.convertResult(jsonObject));
                    return 0;
                }
            }
        }
        return result;
    }

    /**
     * Tolerates null and already recycled bitmaps, so it can be called on any failure path.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void setOldPeDefaultConfig(Bitmap bitmap) {
        if (this.mPoseEstimationConfiguration == null) {
            this.mPoseEstimationConfiguration = new PoseEstimationConfiguration(bitmap.getWidth(), bitmap.getHeight());
        } else {
            this.mPoseEstimationConfiguration.setWidth(bitmap.getWidth());
            this.mPoseEstimationConfiguration.setHeight(bitmap.getHeight());
        }

        HiAILog.i(TAG,"setOldPeDefaultConfig!");
    }

    /**
     * Points are divided by the frame's scale and truncated: with scale 0.5 the point (100, 61)
     * becomes (200, 122), and with scale 0.3 an x of 100 becomes 333. A frame that needs no resize
     * returns the object untouched.
     */
    private JSONObject resizeResult(JSONObject resultObject, Frame frame) {
        // If the image has been resized, then resize processing is required for position data of detecting result
        if (frame.isNeedResize()) {
            List<BodySkeletons> vctResult = convertResult(resultObject);
            if (vctResult != null) {
                Gson gsonBuilder = this.getGson();
                int iPersonCount = vctResult.size();
                for (int i = 0; i < iPersonCount; i++) {
                    BodySkeletons data = vctResult.get(i);
                    List<Point> points = data.getPosition();
                    int keyPointCount = points.size();
                    List<Point> vctPoint = new ArrayList<Point>(0);
                    for (int j = 0; j < keyPointCount; j++) {
                        vctPoint.add(new Point((int) (points.get(j).x / frame.getScale()), (int) (points.get(j).y / frame.getScale())));
                    }
                    data.setPosition(vctPoint);
                    vctResult.set(i, data);
                }

                try {
                    // The rescaled list replaces the PoseEstimationResult string; if the put fails
                    // the object keeps the unscaled points.
                    resultObject.put("PoseEstimationResult", gsonBuilder.toJson(vctResult));
                } catch (JSONException e) {
                    CommonUtils.logJsonError(e, CommonUtils.newBuilderFrom("resizeResult error: "), TAG);
                }
            }
        }
        return resultObject;
    }

    /**
     * Convert json object to list of posture recognition class:{@link BodySkeletons}
     *
     * @param jsonObject 必需imput 消息体json对象<br/>
     * @return List<BodySkeletons> 姿态识别对象 <br/>
     */
    public List<BodySkeletons> convertResult(JSONObject jsonObject) {
        // A null object, a missing key and a JSON read error each return an empty list, so callers
        // can iterate without a null check on these paths.
        List<BodySkeletons> vctResult;
        if (jsonObject == null) {
            HiAILog.e(TAG, "convertResult JSONObject is null");
            return Collections.emptyList();
        } else if (!jsonObject.has("PoseEstimationResult")) {
            HiAILog.e(TAG, "convertResult no BodySkeletons result ");
            return Collections.emptyList();
        }
        Gson gsonBuilder = this.getGson();
        try {
            String detectResultJson = jsonObject.getString("PoseEstimationResult");
            if (detectResultJson != null) {
                Type type = new TypeToken<List<BodySkeletons>>() {
                }.getType();
                // Parses the stored string as a JSON array of skeletons, whether it was written by
                // detectNew, by resizeResult or by the service.
                vctResult = gsonBuilder.fromJson(detectResultJson, type);
                return vctResult;
            } else {
                HiAILog.d(TAG, "convertResult, no BodySkeletons in the object(result)");
                return Collections.emptyList();
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, CommonUtils.newBuilderFrom("convertResult, json string error: ").append(e.getMessage()).toString());
            return Collections.emptyList();
        }

    }

    @Override
    public int getEngineType() {
        // Engine type that detect(Frame) adds to the Feature.
        return 131102;
    }

    @Override
    protected int getAPIID() {
        return 657438;
    }

    @Override
    public PeConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // Requests a plugin keyed by the same value that getAPIID returns.
        PluginRequest request = new PluginRequest(657438, 1000012202);
        return CommonUtils.singleRequestList(1, request);
    }

    /**
     * Set pose estimation configuration.
     *
     * @param poseEstimationConfiguration Pose estimation detect configuration
     */
    public void setPoseEstimationConfiguration(PoseEstimationConfiguration poseEstimationConfiguration) {
        // Affects only the older path, and the next detect(Frame) replaces its width and height.
        this.mPoseEstimationConfiguration = poseEstimationConfiguration;
    }

    /**
     * Set pose estimation configuration.
     *
     * @param configuration pose estimation configuration
     */
    public void setConfiguration(PeConfiguration configuration)
    {
        // Must be non-null, because getRunBundle and runPoseEstimation read it on every plugin
        // call made after this.
        this.mVisionConfiguration = configuration;
    }

}
