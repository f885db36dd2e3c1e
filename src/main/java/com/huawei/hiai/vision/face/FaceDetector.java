/*
 * Runs face detection, and optionally face rating, on a bitmap through a vision service, and
 * returns the faces either as JSON or as Face lists. The public detect(VisionImage, …) entry
 * checks its input and calls prepare. It then takes one of two routes, chosen by the base class's
 * sPluginServiceFlag: the older service call wrapped in JSON, or a plugin engine run driven by a
 * bundle and an IHiAIVisionCallback. Synchronous calls block on a lock and condition that the
 * callback signals, bounded by 5000 ms in a VisionParam; asynchronous calls forward results to the
 * caller's VisionCallback. The pluginId and typeFaceDetect fields are shared state: detection and
 * rating overwrite them before prepare, so the plugin and engine type the overrides report depend
 * on call order.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.Face;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceDetectConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceLandmark;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import app.common.util2.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetector
        extends VisionBase {
    private static final String TAG = "FaceDetector";
    /**
     * Plugin id requested for detection. detectFaceRating switches it to the rating id 658474,
     * detect and a rating run inside detection set it back, and getPluginRequest overwrites it
     * when faceType is 1.
     */
    private int pluginId = 658463;
    /**
     * Engine type reported by getEngineType unless faceType is 1. It is 65537 for detection and
     * 65543 once detectFaceRating sets it, and it is switched together with pluginId.
     */
    private int typeFaceDetect = 65537;
    private int faceRatingVersion = 2;
    /**
     * Serialized with Gson into the request parameters: the legacy Feature parameters and the
     * face_configuration bundle entry.
     */
    private FaceConfiguration mFaceConfiguration = new FaceConfiguration();
    private static final int LANDMARK_POINTS_NUM = 5;
    /**
     * Length of the face_params array sent for rating; the three PARAMS_INDEX constants are its
     * slots.
     */
    private static final int PARAMS_NUM = 3;
    private static final int PARAMS_INDEX_ZERO = 0;
    private static final int PARAMS_INDEX_FIRST = 1;
    private static final int PARAMS_INDEX_SECOND = 2;
    private static final int VERSION_CODE = 2;
    /**
     * Holds the face type, rating flag, process mode and ratio parameters. It starts from an empty
     * Builder and setConfiguration replaces it.
     */
    private FaceDetectConfiguration mVisionConfiguration = new FaceDetectConfiguration.Builder().build();

    public FaceDetector(Context context) {
        super(context);
    }

    /**
     * Legacy entry that returns a JSONObject with resultCode and, on success, faces. checkFrame
     * chooses the source: 210 means the frame's own bitmap, 211 its target bitmap, and any other
     * value is returned as an error result. When the plugin flag is set, this method defers to
     * detectNew instead of calling the service.
     */
    @Deprecated
    public JSONObject detect(Frame mFrame, IVisionCallback mCallback) {
        HiAILog.d("FaceDetector", "face detector");
        Bitmap bitmap;
        int inputCheckResult = checkFrame(mFrame);
        if (inputCheckResult == 210) {
            bitmap = mFrame.getBitmap();
        } else if (inputCheckResult == 211) {
            bitmap = mFrame.getTargetBitmap();
        } else {
            HiAILog.w("FaceDetector", "face detect INPUT VALID");
            return assemblerResultCode(inputCheckResult);
        }
        // The engine must be started before any service call. On failure the bitmap goes back
        // through recyclerBitmap before the status is returned.
        int prepare = prepare();
        if (prepare != 0) {
            String message = "Can't start engine, try restart app, status ";
            CommonUtils.logHiAIStringInt(message, prepare, "FaceDetector");
            recyclerBitmap(mFrame, bitmap);
            return assemblerResultCode(prepare);
        }
        // Legacy service path: a single detect type, 65537, with mFaceConfiguration as JSON
        // parameters, answered synchronously in an AnnotateResult.
        if (!VisionBase.sPluginServiceFlag) {
            try {
                AnnotateResult result;
                Feature feature = new Feature();
                feature.addDetectType(65537);
                feature.setParameters(getGson().toJson(mFaceConfiguration));
                result = service.visionDetectFaces(bitmap, feature, mCallback);
                // The bitmap is passed to recyclerBitmap as soon as the service has answered,
                // before the result is parsed.
                recyclerBitmap(mFrame, bitmap);
                if ((result != null) && (result.getResult() != null)) {
                    // The frame scale maps service coordinates back to the caller's image. Scale
                    // 0.5 gives a factor of 1/0.5 = 2, so a face at x=40 is reported at x=80. A
                    // scale of 1, zero or a negative value leaves the result untouched.
                    float scale = mFrame.getScale();
                    if ((scale != 1) && (scale > 0)) {
                        return scaleResult(new JSONObject(result.getResult()), (1 / scale));
                    } else {
                        return new JSONObject(result.getResult());
                    }
                } else {
                    HiAILog.e("FaceDetector", "get null result from service");
                    return assemblerResultCode(101);
                }
            } catch (RemoteException e) {
                StringBuilder builder = CommonUtils.newBuilderFrom("face detector error: ");
                CommonUtils.logRemoteErrorHiAI(e, builder, "FaceDetector");
            } catch (JSONException e) {
                StringBuilder builder = CommonUtils.newBuilderFrom("face detector result convert json error: ");
                CommonUtils.logJsonError(e, builder, "FaceDetector");
            }
            // Reached after a logged remote or JSON failure: the bitmap goes to recyclerBitmap and
            // 101 is returned.
            recyclerBitmap(mFrame, bitmap);
            return assemblerResultCode(101);
        }
        return detectNew(mFrame);
    }

    /**
     * Plugin path for the legacy entry. It runs the synchronous detect on the frame's own bitmap
     * (not its target bitmap) and rebuilds the legacy JSON shape: resultCode 0 plus a faces array
     * serialized with Gson. A nonzero code from detect becomes an error result, and a JSON failure
     * gives 101.
     */
    private JSONObject detectNew(Frame mFrame) {
        int resultCode;
        ArrayList newFaces = new ArrayList(0);
        resultCode = detect(VisionImage.fromBitmap(mFrame.getBitmap()), newFaces, null);
        if (resultCode != 0) {
            return assemblerResultCode(resultCode);
        }
        JSONObject jsonObject = new JSONObject();
        Gson gson = getGson();
        try {
            jsonObject.put("resultCode", resultCode);
            jsonObject.put("faces", new JSONArray(gson.toJson(newFaces)));
            return jsonObject;
        } catch (JSONException e) {
            HiAILog.e("FaceDetector", "face detect convert json error");
        }
        return assemblerResultCode(101);
    }

    /**
     * Parses the faces entry of a result object back into Face objects. A null object, a missing
     * faces key or a JSON read error each yield an empty immutable list, so callers cannot add to
     * the result in those cases.
     */
    public List<Face> convertResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            HiAILog.e("FaceDetector", "convertResult object is null ");
            return Collections.emptyList();
        }
        if (!jsonObject.has("faces")) {
            HiAILog.e("FaceDetector", "convertResult no faces result ");
            return Collections.emptyList();
        }
        Gson gson = getGson();
        try {
            String facesJson = jsonObject.getString("faces");
            if (facesJson != null) {
                return (List) gson.fromJson(facesJson, new TypeToken<List<Face>>() {
                }.getType());
            }
            HiAILog.d("FaceDetector", "There is no face in the object(result)");
            return Collections.emptyList();
        } catch (JSONException e) {
            HiAILog.e("FaceDetector", "face detect get json string error: " + e.getMessage());
        }
        return Collections.emptyList();
    }

    /**
     * faceType 1 makes the single request use the rating plugin and stores 658474 in pluginId;
     * that value stays until detect or a rating run inside detection sets it back.
     */
    @Override
    protected List<PluginRequest> getPluginRequest() {
        if (mVisionConfiguration.getFaceType() == 1) {
            pluginId = 658474;
        }
        List<PluginRequest> requests = CommonUtils.singleRequestList(1, new PluginRequest(pluginId));
        // When rating is requested on ordinary detection (faceType 0), the rating plugin 658474 is
        // requested alongside, so both are available for the detect-then-rate sequence.
        if (mVisionConfiguration.getIsNeedRating() && (mVisionConfiguration.getFaceType() == 0)) {
            requests.add(new PluginRequest(658474));
        }
        return requests;
    }

    /**
     * faceType 1 always reports the rating engine 65543. Otherwise the value follows
     * typeFaceDetect, which detect and detectFaceRating switch.
     */
    @Override
    protected int getEngineType() {
        if (mVisionConfiguration.getFaceType() == 1) {
            return 65543;
        }
        return typeFaceDetect;
    }

    /**
     * Mirrors getEngineType: the rating id for faceType 1, otherwise whatever pluginId currently
     * holds.
     */
    @Override
    protected int getAPIID() {
        if (mVisionConfiguration.getFaceType() == 1) {
            return 658474;
        }
        return pluginId;
    }

    /**
     * Reads the version from the base class's engine info. When no info is available, 101 is
     * returned in place of a version.
     */
    public int getFaceRatingVersion() {
        EngineInfo engineInfo = getEngineInfo();
        if (engineInfo != null) {
            return engineInfo.getVersion();
        }
        return 101;
    }

    /**
     * Stores the reference itself, so later changes to the passed object are seen by the overrides
     * and by every following run.
     */
    public void setConfiguration(FaceDetectConfiguration visionConfiguration) {
        mVisionConfiguration = visionConfiguration;
    }

    public void setFaceConfiguration(FaceConfiguration faceConfiguration) {
        this.mFaceConfiguration = faceConfiguration;
    }

    @Override
    public FaceDetectConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * Multiplies every face in a legacy result by f via Face.doScale. Only when resultCode is 0
     * does it return a fresh object holding resultCode 0 and the scaled faces. A missing or
     * nonzero resultCode returns the original object, whose faces are not rewritten.
     */
    private JSONObject scaleResult(JSONObject jsonObject, float f) {
        List<Face> faces = convertResult(jsonObject);
        String header = "resizeResult faces result error: ";
        if (faces == null) {
            HiAILog.e("FaceDetector", "faces is null, return original result");
            return jsonObject;
        }
        for (Face face : faces) {
            face.doScale(f);
        }
        try {
            if (jsonObject.getInt("resultCode") == 0) {
                JSONObject faceObject = new JSONObject();
                Gson gson = getGson();
                try {
                    faceObject.put("resultCode", 0);
                    faceObject.put("faces", new JSONArray(gson.toJson(faces)));
                    return faceObject;
                } catch (JSONException e) {
                    StringBuilder builder = CommonUtils.newBuilderFrom(header);
                    CommonUtils.logJsonError(e, builder, "FaceDetector");
                }
            }
        } catch (JSONException e) {
            StringBuilder builder = CommonUtils.newBuilderFrom(header);
            CommonUtils.logJsonError(e, builder, "FaceDetector");
        }
        return jsonObject;
    }

    /**
     * Returns 210 when the rectangle fits the image bounds and 200 otherwise. Width and height
     * must be positive and no larger than the image. Left and top must be nonnegative and no
     * larger than the image width and height. Example: in a 100×80 image, left 10, top 5, width
     * 50, height 60 passes, while height 90 fails.
     */
    private int checkFaceRect(Face face, int width, int height) {
        if (face.getFaceRect() == null) {
            HiAILog.e("FaceDetector", "no face info");
            return 200;
        }
        if ((face.getFaceRect().getWidth() <= 0) || (face.getFaceRect().getHeight() <= 0) || (face.getFaceRect().getLeft() < 0) || (face.getFaceRect().getTop() < 0)) {
            return 200;
        }
        if ((face.getFaceRect().getLeft() == 0) && (face.getFaceRect().getTop() == 0) && (face.getFaceRect().getWidth() == 0) && (face.getFaceRect().getHeight() == 0)) {
            return 200;
        }
        if ((face.getFaceRect().getWidth() > width) || (face.getFaceRect().getHeight() > height)) {
            return 200;
        }
        if (face.getFaceRect().getTop() > height) {
            return 200;
        }
        if (face.getFaceRect().getLeft() > width) {
            return 200;
        }
        return 210;
    }

    /**
     * Accepts exactly five landmarks, each with a non-null position inside the inclusive range
     * 0..xbd by 0..ybd. Any other count, including a null list, returns 200. Example: xbd 100
     * allows x=100 but rejects x=101 and x=-1.
     */
    private int checkLandmark(List<FaceLandmark> fll, int xbd, int ybd) {
        int result = 200;
        if ((fll != null) && (fll.size() == 5)) {
            int size = fll.size();
            for (int i = 0; i < size; i++) {
                if (fll.get(i).getPosition() == null) {
                    return 200;
                }
                int x = fll.get(i).getPosition().x;
                if ((x < 0) || (x > xbd)) {
                    return 200;
                }
                int y = fll.get(i).getPosition().y;
                if ((y < 0) || (y > ybd)) {
                    return 200;
                }
            }
            return 210;
        }
        return result;
    }

    /**
     * faces holds the faces to rate and outputFaces receives the output, which may be null only when a
     * callback is given. Every face must pass the rectangle and landmark checks.
     */
    private int checkFace(List<Face> faces, List<Face> outputFaces, VisionImage visionImage, boolean async) {
        // The image check uses the same 210 success code as the face checks, so only 210
        // continues.
        if (checkVisionImage(visionImage, false) != 210) {
            HiAILog.e("FaceDetector", "Input bitmap is null");
            return 200;
        }
        // A synchronous caller needs an output list; an asynchronous one receives results through
        // the callback.
        if ((outputFaces == null) && (!async)) {
            return 200;
        }
        if ((faces == null) || (faces.size() == 0)) {
            return 200;
        }
        // The first failing face decides the code, and for each face the rectangle is checked
        // before the landmarks.
        for (Face face : faces) {
            int fi = checkFaceRect(face, visionImage.getBitmap().getWidth(), visionImage.getBitmap().getHeight());
            if (fi != 210) {
                return fi;
            }
            int fll = checkLandmark(face.getLandmarks(), visionImage.getBitmap().getWidth(), visionImage.getBitmap().getHeight());
            if (fll != 210) {
                return fll;
            }
        }
        return 210;
    }

    /**
     * Main public entry, returning 0 on success or an error code; with a callback, the result or
     * error is also delivered there. It first restores the detection pluginId and engine type,
     * which a previous rating run may have switched, so the overrides report detection before
     * prepare. Without a callback, mFaces receives the faces.
     */
    public int detect(VisionImage mImage, List<Face> mFaces, VisionCallback<List<Face>> mCallback) {
        HiAILog.d("FaceDetector", "face detector in plugin apk");
        pluginId = 658463;
        typeFaceDetect = 65537;
        int code = 200;
        boolean async = false;
        if (mCallback != null) {
            async = true;
        }
        if (mImage == null) {
            HiAILog.e("FaceDetector", "image is null");
            if (mCallback != null) {
                mCallback.onError(200);
            }
            return 200;
        }
        code = checkPrepareResult(mImage, mFaces, mCallback, async);
        HiAILog.d("FaceDetector", "prepare result code = " + code);
        if (code != 0) {
            if (mCallback != null) {
                mCallback.onError(code);
            }
            return code;
        }
        // Without the plugin service the legacy JSON path is reused; otherwise the bundle-based
        // engine runs.
        if (!VisionBase.sPluginServiceFlag) {
            return detectOld(mImage, mFaces, mCallback);
        }
        return runEngine(mImage, mFaces, mCallback, async);
    }

    /**
     * Requires a valid image and at least one of an output list or a callback, then prepares the
     * engine. async is true exactly when mCallback is non-null, so the onError calls here never
     * reach a null callback.
     */
    private int checkPrepareResult(VisionImage image, List<Face> list, VisionCallback<List<Face>> mCallback, boolean async) {
        if ((checkVisionImage(image, false) != 210) || ((list == null) && (mCallback == null))) {
            if (async) {
                mCallback.onError(200);
            }
            return 200;
        }
        int code = prepare();
        if (code != 0) {
            if (async) {
                mCallback.onError(code);
            }
            return code;
        }
        return 0;
    }

    /**
     * Wraps the image in a Frame for the legacy detect, which takes the service route here because
     * the plugin flag is off. Synchronous callers get the faces appended to mFaces, which
     * checkPrepareResult has required to be non-null. Asynchronous callers get a parsed list
     * through onResult, and the method returns 0.
     */
    private int detectOld(VisionImage mImage, List<Face> mFaces, VisionCallback<List<Face>> mCallback) {
        Frame frame = new Frame();
        frame.setBitmap(mImage.getBitmap());
        JSONObject jsonObject = detect(frame, null);
        int resultCode = getResultCode(jsonObject);
        String message = "face detect from non-plugin interface failed. result: ";
        if (resultCode != 0) {
            CommonUtils.logHiAIStringInt(message, resultCode, "FaceDetector");
            if (mCallback == null) {
                return resultCode;
            }
            mCallback.onError(resultCode);
            return resultCode;
        }
        HiAILog.i("FaceDetector", "face detect from non-plugin interface successfully");
        if (mCallback == null) {
            try {
                // jsonObject.get throws JSONException when faces is absent, which turns into 101.
                mFaces.addAll((List) getGson().fromJson(jsonObject.get("faces").toString(), new TypeToken<List<Face>>() {
                }.getType()));
            } catch (JSONException e) {
                HiAILog.e("FaceDetector", "face detect json parse error");
                return 101;
            }
            return resultCode;
        }
        mCallback.onResult(convertResult(jsonObject));
        return 0;
    }

    /**
     * Builds the detection bundle and calls getResult with the shared lock and condition. The
     * callback fills asyncFaces and writes its code into resultCode[0], which starts at -1 to mean
     * no answer yet. In a fully asynchronous run the caller's callback receives the faces, and a
     * 700 from getResult counts as success. Otherwise the method checks the call code, then the
     * callback code, and then either rates the faces or appends them to mFaces.
     */
    private int runEngine(VisionImage mImage, List<Face> mFaces, VisionCallback<List<Face>> mCallback, boolean async) {
        int code;
        int[] resultCode = {-1};
        // The lock and condition are local, so each call waits on its own pair and concurrent
        // calls do not wake each other.
        Lock lock = new ReentrantLock();
        Condition sCondition = lock.newCondition();
        List<Face> asyncFaces = new ArrayList(0);
        // With rating on, detection completes here so that the rating step can follow it.
        boolean detectAsync = async && !mVisionConfiguration.getIsNeedRating();
        // The same lock and condition go to the callback and to getResult, so the callback's
        // signal ends the 5000 ms wait.
        IHiAIVisionCallback callback = getVisionCallback(mImage, asyncFaces, detectAsync ? mCallback : null, new VisionParam(lock, sCondition, 5000, TimeUnit.MILLISECONDS), resultCode);
        VisionImage imageRaw = null;
        if (mVisionConfiguration.getIsNeedRating()) {
            // Rating gets its own mutable ARGB_8888 copy of the input, made before the detection
            // bundle is built from the target bitmap.
            imageRaw = VisionImage.fromBitmap(mImage.getBitmap().copy(Bitmap.Config.ARGB_8888, true));
        }
        Bundle bundle = getFaceDetectRunBundle(mImage, callback);
        code = getResult(detectAsync, bundle, mVisionConfiguration.getProcessMode(), callback, new VisionParam(lock, sCondition, 5000, TimeUnit.MILLISECONDS));
        HiAILog.d("FaceDetector", "runEngine, resultCode = " + code + ", resultCodeArr[0] = " + resultCode[0]);
        // For an async run without rating, 700 is mapped to 0 and every other code is returned as
        // is.
        if (detectAsync) {
            if (code != 700) {
                return code;
            }
            return 0;
        }
        if (code != 0) {
            if (async) {
                mCallback.onError(code);
            }
            return code;
        }
        // A code still at -1 means no callback arrived. It is returned as -1 and, when async, also
        // passed to onError.
        if (resultCode[0] != 0) {
            if (async) {
                mCallback.onError(resultCode[0]);
            }
            return resultCode[0];
        }
        if (mVisionConfiguration.getIsNeedRating()) {
            int resultCodeInt = needRating(imageRaw, mFaces, asyncFaces, mCallback, async);
            HiAILog.d("FaceDetector", "need rating code = " + resultCodeInt);
            // An async rating run reports 700 while the answer is pending, and that is mapped to 0
            // here.
            return (async && (resultCodeInt == 700)) ? 0 : resultCodeInt;
        }
        HiAILog.d("FaceDetector", "runEngine, not need rating");
        mFaces.addAll(asyncFaces);
        return 0;
    }

    /**
     * Rates faces that were already detected. It switches pluginId and typeFaceDetect to the
     * rating values, validates the faces against the image, prepares and runs rating. Rated faces
     * go to mAsyncFaces, or to the callback when one is given.
     */
    public int detectFaceRating(VisionImage mImage, List<Face> mFaces, List<Face> mAsyncFaces, VisionCallback<List<Face>> mCallback) {
        HiAILog.d("FaceDetector", "face score detector in plugin apk");
        this.pluginId = 658474;
        this.typeFaceDetect = 65543;
        boolean async = false;
        int code = 200;
        if (mCallback != null) {
            async = true;
        }
        if (mImage == null) {
            HiAILog.e("FaceDetector", "image is null");
            if (mCallback != null) {
                mCallback.onError(200);
            }
            return 200;
        }
        // checkFace reports success as 210, unlike prepare and the engine calls, which use 0.
        code = checkFace(mFaces, mAsyncFaces, mImage, async);
        HiAILog.d("FaceDetector", "checkFace resultCode = " + code);
        if (code != 210) {
            if (mCallback != null) {
                mCallback.onError(code);
            }
            return code;
        }
        code = prepare();
        HiAILog.d("FaceDetector", "prepare result = " + code);
        if (code != 0) {
            if (mCallback != null) {
                mCallback.onError(code);
            }
            return code;
        }
        return runFaceRating(mImage, mFaces, mAsyncFaces, mCallback, async);
    }

    /**
     * Sends the faces and image to the rating engine, waiting up to 5000 ms when synchronous. When
     * rating is part of detection, it then releases the rating engine and restores the detection
     * ids so the next detect can prepare again. The output receives the rated faces and the
     * callback's code is returned.
     */
    private int runFaceRating(VisionImage image, List<Face> faces, List<Face> outputFaces, VisionCallback<List<Face>> mCallback, boolean async) {
        int i = -1;
        Lock lock = new ReentrantLock();
        Condition sCondition = lock.newCondition();
        List<Face> arrayList = new ArrayList(0);
        int[] resultCode = new int[]{i};
        IHiAIVisionCallback callback = getFaceRatingVisionCallback(arrayList, mCallback, lock, sCondition, resultCode);
        Bundle bundle = getRunFaceRatingBundle(image, faces, callback);
        i = getResultWait(lock, sCondition, async, bundle, callback);
        HiAILog.d("FaceDetector", "runFaceRating: resultWait = " + i);
        if (i != 0) {
            return i;
        }
        if (mVisionConfiguration.getIsNeedRating()) {
            i = release();
            if (i != 0) {
                return i;
            }
            this.pluginId = 658463;
            this.typeFaceDetect = 65537;
        }
        // Example: a synchronous wait that ends without onResult or onError leaves resultCode[0]
        // at -1 and arrayList empty. The input faces are then copied to the output unrated and 102
        // is returned.
        if ((resultCode[0] == -1) && (arrayList.size() == 0)) {
            outputFaces.addAll(faces);
            return 102;
        }
        outputFaces.addAll(arrayList);
        return resultCode[0];
    }

    /**
     * Callback for the rating engine, whose result is a JSON list under faceRating_info. A missing
     * bundle or key, or an empty list, sets 101. Synchronous runs signal the waiting thread after
     * writing resultCode[0]. Asynchronous runs pass the list or error to the caller instead and do
     * not signal.
     */
    private IHiAIVisionCallback getFaceRatingVisionCallback(List<Face> list, VisionCallback<List<Face>> visionCallBack, Lock lock, Condition sCondition, int[] resultCode) {
        boolean isAsync = visionCallBack != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.i("FaceDetector", "Facedetector facerating onResult");
                if ((bundle == null) || (bundle.getString("faceRating_info") == null)) {
                    HiAILog.e("FaceDetector", "Facedetector facerating result is null");
                    resultCode[0] = 101;
                    if (isAsync) {
                        visionCallBack.onError(101);
                        return;
                    }
                    signal(lock, sCondition);
                    return;
                }
                List<Face> faceResult = (List) getGson().fromJson(bundle.getString("faceRating_info"), new TypeToken<List<Face>>() {
                }.getType());
                if (faceResult.size() == 0) {
                    resultCode[0] = 101;
                    if (isAsync) {
                        visionCallBack.onError(101);
                        return;
                    }
                    signal(lock, sCondition);
                    return;
                }
                resultCode[0] = 0;
                list.addAll(faceResult);
                if (isAsync) {
                    visionCallBack.onResult(list);
                    return;
                }
                signal(lock, sCondition);
            }

            @Override
            public void onError(int error) throws RemoteException {
                HiAILog.e("FaceDetector", "Facedetector facerating onError");
                resultCode[0] = error;
                if (!isAsync) {
                    signal(lock, sCondition);
                    return;
                }
                visionCallBack.onError(error);
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
                HiAILog.d("FaceDetector", "Facedetector facerating onError");
            }
        };
    }

    /**
     * Starts from the configuration's parameter bundle and adds the bitmap, the process mode, the
     * faces as JSON and face_params in the order faceRatio, faceTopRatio, aspectRatio. An invalid
     * image returns the configuration bundle without any of these entries.
     */
    private Bundle getRunFaceRatingBundle(VisionImage image, List<Face> list, IHiAIVisionCallback callback) {
        Bundle bundle = mVisionConfiguration.getParam();
        if (checkVisionImage(image, false) != 210) {
            HiAILog.e("FaceDetector", "input image is null");
            return bundle;
        }
        bundle.putParcelable("bitmap_input", image.getBitmap());
        float[] faceParam = new float[PARAMS_NUM];
        float faceTopRatio = mVisionConfiguration.getFaceTopRatio();
        float aspectRatio = mVisionConfiguration.getAspectRatio();
        float faceRatio = mVisionConfiguration.getFaceRatio();
        faceParam[PARAMS_INDEX_ZERO] = faceRatio;
        faceParam[PARAMS_INDEX_FIRST] = faceTopRatio;
        faceParam[PARAMS_INDEX_SECOND] = aspectRatio;
        bundle.putInt("process_mode", mVisionConfiguration.getProcessMode());
        bundle.putString("face_info", getGson().toJson(list));
        bundle.putFloatArray("face_params", faceParam);
        return bundle;
    }

    /**
     * Same 5000 ms bound as detection.
     */
    private int getResultWait(Lock lock, Condition sCondition, boolean async, Bundle bundle, IHiAIVisionCallback callback) {
        return getResult(async, bundle, mVisionConfiguration.getProcessMode(), callback, new VisionParam(lock, sCondition, 5000, TimeUnit.MILLISECONDS));
    }

    /**
     * Releases the detection engine before rating, since detectFaceRating prepares its own. An
     * empty detection result skips rating and is reported as success with the empty list.
     * Otherwise the faces are rated on the raw copy; the rated faces land in a local list, which
     * is copied to the caller's list only when synchronous.
     */
    private int needRating(VisionImage imageRaw, List<Face> list, List<Face> asyncFaces, VisionCallback<List<Face>> mCallback, boolean async) {
        HiAILog.d("FaceDetector", "face detect need rating");
        List<Face> faces = new ArrayList(0);
        int code = release();
        if (code != 0) {
            if (async) {
                mCallback.onError(code);
            }
            return code;
        }
        if ((asyncFaces == null) || (asyncFaces.size() == 0)) {
            HiAILog.d("FaceDetector", "asyncFaces is empty");
            if (async) {
                mCallback.onResult(asyncFaces);
                return 0;
            }
            list.addAll(asyncFaces);
            return 0;
        }
        HiAILog.d("FaceDetector", "asyncFaces is not null and empty");
        int resultCode = detectFaceRating(imageRaw, asyncFaces, faces, mCallback);
        if (!async) {
            list.addAll(faces);
        }
        return resultCode;
    }

    /**
     * Puts the target bitmap derived by the base class and the face configuration JSON into the
     * configuration's parameter bundle. Faces found on this bitmap are mapped back by
     * resizeResultNew.
     */
    private Bundle getFaceDetectRunBundle(VisionImage bitmapInput, IHiAIVisionCallback callback) {
        Bundle bundle = mVisionConfiguration.getParam();
        Bitmap bitmap = getTargetBitmap(bitmapInput);
        HiAILog.d("FaceDetector", CommonUtils.newBuilderFrom("target bitmap is").append(bitmap.getWidth()).append(" * ").append(bitmap.getHeight()).toString());
        bundle.putParcelable("bitmap_input", bitmap);
        bundle.putString("face_configuration", getGson().toJson(mFaceConfiguration));
        return bundle;
    }

    /**
     * Detection callback: it parses the faces JSON, appends it to the shared list, rescales it to
     * input coordinates and sets resultCode[0] to 0. Synchronous runs signal the waiting thread.
     * Asynchronous runs forward the faces only when rating is off.
     */
    private IHiAIVisionCallback getVisionCallback(VisionImage mImage, List<Face> faces, VisionCallback<List<Face>> visionCallBack, VisionParam visionParam, int[] resultCode) {
        boolean isAsync = visionCallBack != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle resultBundle) throws RemoteException {
                HiAILog.i("FaceDetector", "FaceDetector new onResult");
                List<Face> faceList = (List) getGson().fromJson(resultBundle.getString("faces"), new TypeToken<List<Face>>() {
                }.getType());
                if (faceList == null) {
                    HiAILog.e("FaceDetector", "FaceDetector new no data return");
                }
                faces.addAll(faceList);
                resizeResultNew(faces);
                resultCode[0] = 0;
                if (!isAsync) {
                    signal(visionParam.getLock(), visionParam.getCondition());
                } else if (!mVisionConfiguration.getIsNeedRating()) {
                    visionCallBack.onResult(faces);
                }
            }

            @Override
            public void onError(int error) throws RemoteException {
                HiAILog.e("FaceDetector", "FaceDetector new onError");
                resultCode[0] = error;
                if (!isAsync) {
                    signal(visionParam.getLock(), visionParam.getCondition());
                } else {
                    visionCallBack.onError(error);
                }
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
                HiAILog.d("FaceDetector", "FaceDetector new onError");
            }
        };
    }

    /**
     * When either base-class scale differs from 1, every face is multiplied by 1 over the smaller
     * scale. Example: scaleX 0.5 and scaleY 0.25 pick 0.25, so coordinates grow by a factor of 4.
     */
    private void resizeResultNew(List<Face> list) {
        HiAILog.d("FaceDetector", "in resizeResultNew");
        if (list == null) {
            return;
        }
        if ((getScaleX() != 1) || (getScaleY() != 1)) {
            float scale = getScaleX() > getScaleY() ? getScaleY() : getScaleX();
            for (Face face : list) {
                face.doScale(1 / scale);
            }
        }
    }
}
