/*
 * Runs document corner detection and document refinement on a bitmap through one of two backends
 * picked by the inherited sPluginServiceFlag. The plugin path sends a Bundle request and gets
 * results through an IHiAIVisionCallback stub. The older path calls service.visionDetectImage with
 * a Feature. When the flag selects the other backend, each entry point, whether it takes a
 * VisionImage or a Frame, hands off to the other signature, so both signatures reach the same
 * backend. On the plugin path a call without a VisionCallback is synchronous: getResult gets a
 * per-call lock and condition that the stub signals after filling a result holder. The
 * mDocCoordinates field carries coordinates from an older-path refine to later older-path detects.
 */
package com.huawei.hiai.vision.image.docrefine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

import app.common.util2.CommonUtils;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.huawei.hiai.vision.visionkit.image.detector.DocRefineConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends VisionBase, which supplies prepare, getResult, checkVisionImage, checkFrame, the scale
 * getters, service and the plugin flag used below.
 */
public class DocRefine extends VisionBase {
    private static final String TAG = DocRefine.class.getSimpleName();

    /**
     * Inclusive bounds that checkImage applies to both width and height; for example, 100 x 10000
     * passes and 99 x 500 fails.
     */
    private static final int DETECT_MIN_LENGTH = 100;
    private static final int DETECT_MAX_LENGTH = 10000;
    /**
     * Tolerance that lets resizeResult treat a scale within 0.000001 of 1.0 as no scaling.
     */
    private static final float EPSILON = 0.000001f;

    /**
     * Supplies the process mode and the base parameter Bundle for every plugin request.
     */
    private VisionConfiguration mVisionConfiguration;

    /**
     * Written by the older-path docRefine and by setDocCoordinates, and read by the older-path
     * docDetect, which sends it as feature parameters when it is non-null.
     */
    private DocCoordinates mDocCoordinates;

    /**
     * Returns 0 or a status code; with a null callback it runs synchronously, and on success it
     * copies the coordinates into output after scaling them back to the original image size.
     */
    public int docDetect(VisionImage input, final DocCoordinates output, final VisionCallback<DocCoordinates> callback) {
        HiAILog.d(TAG, "detect doc in plugin");
        // At least one of output or callback must be given; otherwise 200 is returned and nothing
        // is reported.
        if (output == null && callback == null) {
            // "DocCoordinates output=" and "VisionCallback<DocCoordinates> callbak=" cannot all be null
            return 200;
        }

        boolean isAsyncMode = callback != null;
        // Images that fail checkImage return 200 and are also reported to the callback when one is
        // given.
        if (!checkImage(input)) {
            if (isAsyncMode) {
                callback.onError(200);
            }
            return 200;
        }
        // Without the plugin service the request goes through the Frame-based older path via
        // docDetectOld.
        if (!sPluginServiceFlag) {
            return docDetectOld(input, output, callback);
        }

        // prepare must succeed before any request is sent; a nonzero status is returned and also
        // passed to the callback.
        int status = prepare();
        if (status != 0) {
            CommonUtils.logHiAIStringInt("Can't start engine, try restart app, status ", status, TAG);
            if (isAsyncMode) {
                callback.onError(status);
            }
            return status;
        }

        // define async and sync call params
        Lock callbackLock = new ReentrantLock();
        // The lock, condition, result holder and one-element code array are created per call so
        // the stub can hand its outcome back to this call; the array lets the anonymous class
        // write a value despite capturing only final references.
        Condition condition = callbackLock.newCondition();
        DocCoordinates asyncResult = new DocCoordinates();
        int[] resultCodeArr = new int[1];
        InputParametersForCvCallback inputParameters = new InputParametersForCvCallback();
        inputParameters.setIsAsync(isAsyncMode);
        inputParameters.setAsyncResult(asyncResult);
        inputParameters.setVisionCallBack(callback);
        inputParameters.setCallbackLock(callbackLock);
        inputParameters.setCondition(condition);
        inputParameters.setResultCodeArr(resultCodeArr);
        // call back
        IHiAIVisionCallback hiAIVisionCallback = getDocDetectCallback(inputParameters);

        Bundle request = getDetectBundle(input, hiAIVisionCallback);

        // Carries the lock, condition and a 5000 ms timeout to getResult for the synchronous case.
        VisionParam params = new VisionParam(callbackLock, condition, 5000, TimeUnit.MILLISECONDS);
        int detectRet = getResult(isAsyncMode, request, mVisionConfiguration.getProcessMode(), hiAIVisionCallback,
                params);
        // A failure from getResult takes precedence; otherwise an error code written by the stub's
        // onError is returned.
        if (detectRet != 0) {
            return detectRet;
        }
        if (resultCodeArr[0] != 0) {
            return resultCodeArr[0];
        }

        // asyncResult holds coordinates for the bitmap that was actually sent; resizeResult maps
        // them back to the input's size.
        output.setDocCoordinates(resizeResult(asyncResult));
        return 0;
    }

    /**
     * Builds the detect request from the configuration Bundle, the bitmap and function selector 0;
     * the refine request sets the selector to 1 instead. In process mode 1 the bitmap from
     * getTargetBitmap is sent, and resizeResult later undoes its scale.
     */
    private Bundle getDetectBundle(VisionImage input, final IHiAIVisionCallback callback) {
        Bitmap target = input.getBitmap();
        if (mVisionConfiguration.getProcessMode() == 1) {
            target = getTargetBitmap(input);
        }

        Bundle request = mVisionConfiguration.getParam();
        request.putParcelable("bitmap_input", target);
        request.putInt("key_docrefine_func", 0);
        HiAILog.d(TAG, CommonUtils.newBuilderFrom("target bitmap is ").append(target.getWidth()).append(" * ")
                .append(target.getHeight()).toString());
        return request;
    }

    /**
     * Unpacks the holder into final locals that the stub captures. onResult stores coordinates
     * from the docrefine_detect integer list and then either forwards them to the user callback or
     * signals the condition. A null Bundle or an empty list leaves asyncResult untouched, but the
     * call still completes.
     */
    private IHiAIVisionCallback getDocDetectCallback(final InputParametersForCvCallback mInputParameters) {
        final boolean mIsAsyncMode = mInputParameters.getIsAsync();
        final DocCoordinates mAsyncResult = mInputParameters.getAsyncResult();
        final VisionCallback<DocCoordinates> mVisionCallBack = mInputParameters.getVisionCallBack();
        final Lock mCallbackLock = mInputParameters.getCallbackLock();
        final Condition mCondition = mInputParameters.getCondition();
        final int[] mResultCodeArr = mInputParameters.getResultCodeArr();
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "onResult");
                if (result != null) {
                    ArrayList<Integer> detectResult = result.getIntegerArrayList("docrefine_detect");
                    if (detectResult != null && detectResult.size() > 0) {
                        DocCoordinates coord = DocCoordinates.toCoordinates(detectResult);
                        mAsyncResult.setDocCoordinates(coord);
                    } else {
                        HiAILog.e(TAG, "get IntegerArrayList from bundle failed!");
                    }
                }
                // The coordinates are stored before this point, so a synchronous caller woken by
                // signalAll reads a finished result.
                if (mIsAsyncMode) {
                    mVisionCallBack.onResult(mAsyncResult);
                } else {
                    mCallbackLock.lock();
                    try {
                        mCondition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "docDetect callback unlock onResult");
                        mCallbackLock.unlock();
                    }
                }
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {

            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "docDetect callback onError");
                if (mIsAsyncMode) {
                    mVisionCallBack.onError(errorCode);
                } else {
                    // notice result and signal
                    mResultCodeArr[0] = errorCode;
                    mCallbackLock.lock();
                    try {
                        mCondition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "docDetect callback unlock onError");
                        mCallbackLock.unlock();
                    }
                }
            }
        };
    }

    /**
     * Scales by the reciprocals only when either ratio differs from 1 by more than EPSILON; for
     * example, scaleX 0.5 and scaleY 0.25 give factors 2 and 4. A null result is returned
     * unchanged.
     */
    private DocCoordinates resizeResult(DocCoordinates result) {
        float ratioX = getScaleX();
        float ratioY = getScaleY();
        if (((Math.abs(ratioX - 1.0) > EPSILON) || (Math.abs(ratioY - 1.0) > EPSILON)) && result != null) {
            result.scaleDocCoordinates(1 / ratioX, 1 / ratioY);
        }

        return result;
    }

    /**
     * Returns 0 or a status code. Synchronously, it copies the stub's ImageResult into output and
     * returns that result's code, which is 101 when no bitmap came back.
     */
    public int docRefine(VisionImage input, final DocCoordinates docCoord, final ImageResult output,
            final VisionCallback<ImageResult> callback) {
        HiAILog.d(TAG, "refine doc in plugin");

        // Requires docCoord or callback; with both null it returns 200 without reporting anything.
        if (docCoord == null && callback == null) {
            // "DocCoordinates docCoord=" and "VisionCallback<ImageResult> callback=" cannot all be null
            return 200;
        }

        boolean isAsyncMode = callback != null;

        // define async and sync call params
        Lock callbackLock = new ReentrantLock();
        Condition condition = callbackLock.newCondition();
        ImageResult asyncResult = new ImageResult();

        // The stub is built before the checks so early failures go through its onError. In async
        // mode onError calls the user callback; in sync mode it records the code and signals.
        IHiAIVisionCallback hiAIVisionCallback = getDocRefineCallback(isAsyncMode, asyncResult, callback,
                callbackLock, condition);
        try {
            if (!checkImage(input)) {
                hiAIVisionCallback.onError(200);
                return 200;
            }

            if (!sPluginServiceFlag) {
                return docRefineOld(input, docCoord, output, callback);
            }

            int status = prepare();
            if (status != 0) {
                HiAILog.e(TAG, "docRefine detect can't start engine, try restart app, status " + status);
                hiAIVisionCallback.onError(status);
                return status;
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "onError exception: RemoteException");
        }

        Bundle request = getDocRefineBundle(input, hiAIVisionCallback, docCoord);


        VisionParam params = new VisionParam(callbackLock, condition, 5000, TimeUnit.MILLISECONDS);
        int refineRet = getResult(isAsyncMode, request, mVisionConfiguration.getProcessMode(), hiAIVisionCallback,
                params);
        // The stub's result is copied out only when getResult succeeds; its result code then
        // becomes the return value, so a stub error in sync mode surfaces here.
        if (refineRet == 0) {
            output.setImageResult(asyncResult);
            // get error code and output error code set here
            refineRet = asyncResult.getResultCode();
        }

        return refineRet;
    }

    /**
     * Builds the refine stub around the caller's holder. onResult records result_code and the
     * bitmap, and onError records the code with a null bitmap. In async mode both forward to
     * visionCallBack instead of signalling, and onError then records nothing.
     */
    private IHiAIVisionCallback getDocRefineCallback(final boolean mIsAsyncMode, final ImageResult asyncResult,
            final VisionCallback<ImageResult> visionCallBack, final Lock callbackLock, final Condition condition) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "onResult");
                if (result != null) {
                    Parcelable resultBitmap;
                    resultBitmap = result.getParcelable("docrefine_refine");
                    if (resultBitmap instanceof Bitmap) {
                        // result_code is read only when docrefine_refine holds a Bitmap; a missing
                        // entry, a non-Bitmap entry or a null Bundle all give code 101.
                        asyncResult.setResultCode(result.getInt("result_code"));
                        asyncResult.setBitmap((Bitmap) resultBitmap);
                    } else {
                        asyncResult.setResultCode(101);
                    }
                } else {
                    asyncResult.setResultCode(101);
                }
                if (mIsAsyncMode) {
                    visionCallBack.onResult(asyncResult);
                } else {
                    callbackLock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "docRefine callback unlock onResult");
                        callbackLock.unlock();
                    }
                }
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {

            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "docRefine callback onError");
                if (mIsAsyncMode) {
                    visionCallBack.onError(errorCode);
                } else {
                    asyncResult.setResultCode(errorCode);
                    asyncResult.setBitmap(null);
                    callbackLock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "docRefine callback unlock onError");
                        callbackLock.unlock();
                    }
                }
            }
        };
    }

    /**
     * Builds the refine request from the configuration Bundle, the bitmap, the coordinates as Gson
     * JSON under docrefine_in_coord, and function selector 1. In process mode 1 the target bitmap
     * is sent, and the coordinates are scaled by getScaleX and getScaleY to match it, the inverse
     * of resizeResult on the detect path.
     */
    private Bundle getDocRefineBundle(VisionImage input, final IHiAIVisionCallback callback,
                                      final DocCoordinates docCoord) {
        Gson gson = getGson();
        Bitmap target = input.getBitmap();

        // set the param from user
        Bundle request = mVisionConfiguration.getParam();

        DocCoordinates inputCoodinates = docCoord;
        if (mVisionConfiguration.getProcessMode() == 1) {
            target = getTargetBitmap(input);
            inputCoodinates.scaleDocCoordinates(getScaleX(), getScaleY());
        }
        request.putParcelable("bitmap_input", target);
        request.putString("docrefine_in_coord", gson.toJson(inputCoodinates));
        request.putInt("key_docrefine_func", 1);
        HiAILog.d(TAG, CommonUtils.newBuilderFrom("target bitmap is ").append(target.getWidth()).append(" * ")
                .append(target.getHeight()).toString());
        return request;
    }

    /**
     * The checkFrame result picks the bitmap: 211 uses the frame's target bitmap with coordinates
     * scaled to it, 210 uses the original bitmap and coordinates, and any other value is returned
     * as the result code.
     */
    public ImageResult docRefine(Frame frame, DocCoordinates docCoord, IVisionCallback callback) {
        HiAILog.d(TAG, "doc Refine ");
        Bitmap target;
        DocCoordinates coordinate;

        int checkFrame = checkFrame(frame);
        if (checkFrame == 211) {
            target = frame.getTargetBitmap();
            coordinate = scaleDocCoordinates(docCoord, frame);
        } else if (checkFrame == 210) {
            target = frame.getBitmap();
            coordinate = docCoord;
        } else {
            return new ImageResult(null, checkFrame);
        }

        // A null docCoord reaches here as null from either branch and returns 200, with the chosen
        // bitmap recycled first.
        if (coordinate == null) {
            HiAILog.e(TAG, "coordinates is null pls check!!");
            recyclerBitmap(frame, target);
            return new ImageResult(null, 200);
        }

        int status = prepare();
        if (status != 0) {
            CommonUtils.logHiAIStringInt("Can't start engine, try restart app, status ", status, TAG);
            recyclerBitmap(frame, target);
            return new ImageResult(null, status);
        }

        // The VisionImage docRefine does its own process-mode scaling, so it receives the original
        // bitmap and the unscaled docCoord.
        if (VisionBase.sPluginServiceFlag) {
            return docRefineNew(frame, docCoord);
        }

        try {
            Gson gson = getGson();
            // The feature carries the detection type and, as JSON, the coordinates that may have
            // been scaled to the target bitmap.
            Feature feature = new Feature();
            feature.addDetectType(131084);
            // The unscaled coordinates are kept for later older-path docDetect calls.
            mDocCoordinates = docCoord;
            feature.setParameters(gson.toJson(coordinate));
            AnnotateResult result = service.visionDetectImage(target, feature, callback);
            recyclerBitmap(frame, target);
            return buildImageResult(result, frame);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "detect error: RemoteException");
            // Every exit on this service path passes the chosen bitmap to recyclerBitmap; a
            // RemoteException returns 521.
            recyclerBitmap(frame, target);
            return new ImageResult(null, 521);
        }
    }

    /**
     * When the frame needs resizing, builds a new DocCoordinates from the argument, scales it by
     * the frame's scale and returns it. Otherwise it returns the argument itself, including null.
     */
    private DocCoordinates scaleDocCoordinates(DocCoordinates docCoordinates, Frame frame) {
        if (docCoordinates != null && frame.isNeedResize()) {
            DocCoordinates scaledCoordinates = new DocCoordinates(docCoordinates);
            scaledCoordinates.scaleDocCoordinates(frame.getScale());
            return scaledCoordinates;
        }
        return docCoordinates;
    }

    /**
     * Returns a JSONObject. On success it is the service result with its doc entry scaled back to
     * the original size; on failure it is an object from assemblerResultCode. Frame checking and
     * bitmap choice match docRefine(Frame).
     */
    public JSONObject docDetect(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "doc Detect");

        Bitmap target;
        int checkResult = checkFrame(frame);
        if (checkResult == 211) {
            target = frame.getTargetBitmap();
        } else if (checkResult == 210) {
            target = frame.getBitmap();
        } else {
            return assemblerResultCode(checkResult);
        }

        int status = prepare();
        if (status != 0) {
            CommonUtils.logHiAIStringInt("Can't start engine, try restart app, status ", status, TAG);
            recyclerBitmap(frame, target);
            return assemblerResultCode(status);
        }

        // use plugin service
        if (sPluginServiceFlag) {
            // The plugin path receives the original bitmap through docDetectNew; the VisionImage
            // docDetect handles any scaling itself.
            return docDetectNew(frame);
        }

        JSONObject result;
        try {
            Gson gson = new Gson();
            Feature feature = new Feature();
            feature.addDetectType(131083);
            // Coordinates left by an earlier older-path refine or by setDocCoordinates are sent as
            // parameters; without them the feature carries only the detection type.
            if (mDocCoordinates != null) {
                feature.setParameters(gson.toJson(mDocCoordinates));
            }
            AnnotateResult annotateResult = service.visionDetectImage(target, feature, callback);
            // A null result and a result string that is not valid JSON both give code 101, with
            // the bitmap recycled first.
            if (annotateResult != null && annotateResult.getResult() != null) {
                result = new JSONObject(annotateResult.getResult());
                result = resizeResult(result, frame);
            } else {
                HiAILog.e(TAG, "detect error: result is null");
                recyclerBitmap(frame, target);
                return assemblerResultCode(101);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "detect error: RemoteException");
            recyclerBitmap(frame, target);
            return assemblerResultCode(101);
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json error: JSONException");
            recyclerBitmap(frame, target);
            return assemblerResultCode(101);
        }
        recyclerBitmap(frame, target);
        return result;
    }

    /**
     * Runs the synchronous VisionImage docDetect and wraps the coordinates as a JSON string under
     * doc in a result-code object, the layout that resizeResult and convertResult read. If put
     * fails, the object is returned without doc.
     */
    private JSONObject docDetectNew(Frame frame) {
        DocCoordinates coordinates = new DocCoordinates();
        int status = docDetect(VisionImage.fromBitmap(frame.getBitmap()), coordinates, null);
        if (status != 0) {
            return assemblerResultCode(status);
        }
        JSONObject docDetectfinalResult = assemblerResultCode(status);
        try {
            docDetectfinalResult.put("doc",
                    VisionBase.mGson.toJson(coordinates));
        } catch (JSONException e) {
            HiAILog.e(TAG, "docdetect set result fail: JSONException");
        }
        return docDetectfinalResult;
    }

    /**
     * Runs the synchronous VisionImage docRefine into a fresh ImageResult and returns that object
     * as docRefine filled it.
     */
    private ImageResult docRefineNew(Frame frame, DocCoordinates docCoordinates) {
        ImageResult result = new ImageResult();
        docRefine(VisionImage.fromBitmap(frame.getBitmap()), docCoordinates, result, null);
        return result;
    }

    /**
     * When the frame was resized, convertResult parses doc, the coordinates are scaled by 1 /
     * scale (a scale of 0.5 gives 2), and the JSON is written back under doc. A zero scale or a
     * missing doc leaves result unchanged.
     */
    private JSONObject resizeResult(JSONObject result, Frame frame) {
        if (frame.isNeedResize()) {
            DocCoordinates coordinate = convertResult(result);
            float scale = frame.getScale();
            if (coordinate != null && scale != 0) {
                Gson gson = getGson();
                coordinate.scaleDocCoordinates(1 / scale);
                try {
                    result.put("doc", gson.toJson(coordinate));
                } catch (JSONException e) {
                    HiAILog.e(TAG, "scaleResult error: JSONException");
                }
            }
        }
        return result;
    }

    /**
     * Wraps the bitmap in a Frame and calls the Frame docDetect with no callback. A nonzero code
     * is returned and also passed to callback. Otherwise doc is parsed with Gson and delivered to
     * callback or copied into output; a parse failure returns 101.
     */
    private int docDetectOld(VisionImage input, DocCoordinates output, final VisionCallback<DocCoordinates> callback) {
        Frame mFrame = new Frame();
        mFrame.setBitmap(input.getBitmap());

        // call none plugin interface
        JSONObject result = docDetect(mFrame, null);
        int ret = getResultCode(result);
        if (ret != 0) {
            HiAILog.e(TAG, "detect from non-plugin interface failed.");
            if (callback != null) {
                callback.onError(ret);
            }
            return ret;
        }
        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        DocCoordinates coord;
        try {
            coord = GsonUtil.getGson().fromJson(result.get("doc").toString(), DocCoordinates.class);
        } catch (JSONException e) {
            HiAILog.e(TAG, "json parse error");
            return 101;
        }

        if (callback == null) {
            output.setDocCoordinates(coord);
            return ret;
        } else {
            callback.onResult(coord);
        }
        return 0;
    }

    /**
     * Runs the Frame docRefine with no callback and reports a nonzero code to callback. On success
     * it either copies the code and bitmap into output or hands the ImageResult to callback.
     */
    private int docRefineOld(VisionImage input, DocCoordinates docCoord, final ImageResult output,
            final VisionCallback<ImageResult> callback) {
        Frame mFrame = new Frame();
        mFrame.setBitmap(input.getBitmap());

        // call none plugin interface
        ImageResult ret = docRefine(mFrame, docCoord, null);
        int status = ret.getResultCode();
        if (status != 0) {
            CommonUtils.logHiAIStringInt("refine from non-plugin interface failed. result: ", status, TAG);
            if (callback != null) {
                callback.onError(status);
            }
            return status;
        }
        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        if (callback == null) {
            output.setResultCode(status);
            output.setBitmap(ret.getBitmap());
        } else {
            callback.onResult(ret);
        }
        return ret.getResultCode();
    }

    /**
     * Id that getPluginRequest wraps in the single PluginRequest.
     */
    @Override
    protected int getAPIID() {
        return 659567;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        return CommonUtils.singleRequestList(1, new PluginRequest(getAPIID()));
    }

    @Override
    public int getEngineType() {
        return 131082;
    }

    /**
     * Creates the document refine engine.
     *
     * @param context context
     */
    public DocRefine(Context context) {
        super(context);
        // Starts with a default DocRefineConfiguration so requests have a process mode and
        // parameter Bundle before setVisionConfiguration is called.
        mVisionConfiguration = new DocRefineConfiguration.Builder().build();
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return this.mVisionConfiguration;
    }

    /**
     * The new configuration applies to requests built after this call, both its process mode and
     * its parameter Bundle.
     */
    public void setVisionConfiguration(DocRefineConfiguration configuration) {
        this.mVisionConfiguration = configuration;
    }

    /**
     * Sets the coordinates that the older-path docDetect sends as feature parameters.
     */
    public void setDocCoordinates(DocCoordinates docCoordinates) {
        this.mDocCoordinates = docCoordinates;
    }

    /**
     * Parses the doc string of a detection result with Gson. Returns null when the object is null,
     * has no doc, or reading doc raises JSONException.
     */
    public DocCoordinates convertResult(JSONObject oldResult) {
        if (oldResult == null) {
            HiAILog.e(TAG, "convertResult object is null ");
            return Optional.<DocCoordinates>empty().orElse(null);
        }
        if (!oldResult.has("doc")) {
            HiAILog.e(TAG, "convertResult no docdetect result ");
            return Optional.<DocCoordinates>empty().orElse(null);
        }
        Gson gson = getGson();

        try {
            String result = oldResult.getString("doc");
            return gson.fromJson(result, DocCoordinates.class);
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertResult json error: JSONException");
            return Optional.<DocCoordinates>empty().orElse(null);
        }
    }

    /**
     * Accepts an image only when checkVisionImage returns 210 and both bitmap sides lie in
     * 100..10000 inclusive; for example, 4000 x 3000 passes and 80 x 600 fails on width.
     */
    private boolean checkImage(VisionImage input) {
        int status = checkVisionImage(input, false);
        if (status != 210) {
            return false;
        }

        int imageHeight = input.getBitmap().getHeight();
        int imageWidth = input.getBitmap().getWidth();
        if (imageHeight < DETECT_MIN_LENGTH || imageWidth < DETECT_MIN_LENGTH
                || imageHeight > DETECT_MAX_LENGTH || imageWidth > DETECT_MAX_LENGTH) {
            return false;
        }

        return true;
    }

    /*
    Use for call back function
    */
    private class InputParametersForCvCallback {
        /**
         * Per-call state that getDocDetectCallback unpacks into the detect stub; docDetect sets
         * every field before the stub is built.
         */
        private boolean mIsAsync;
        private DocCoordinates mAsyncResult;
        private VisionCallback<DocCoordinates> mVisionCallBack;
        private Lock mCallbackLock;
        private Condition mCondition;
        /**
         * One-element array through which the stub's onError passes a code that the synchronous
         * caller reads after waking.
         */
        private int[] mResultCodeArrs;

        public boolean getIsAsync() {
            return mIsAsync;
        }

        public void setIsAsync(boolean isAsync) {
            this.mIsAsync = isAsync;
        }

        public DocCoordinates getAsyncResult() {
            return mAsyncResult;
        }

        public void setAsyncResult(DocCoordinates asyncResult) {
            this.mAsyncResult = asyncResult;
        }

        public VisionCallback<DocCoordinates> getVisionCallBack() {
            return mVisionCallBack;
        }

        public void setVisionCallBack(VisionCallback<DocCoordinates> visionCallBack) {
            this.mVisionCallBack = visionCallBack;
        }

        public Lock getCallbackLock() {
            return mCallbackLock;
        }

        public void setCallbackLock(Lock callbackLock) {
            this.mCallbackLock = callbackLock;
        }

        public Condition getCondition() {
            return mCondition;
        }

        public void setCondition(Condition condition) {
            this.mCondition = condition;
        }

        public int[] getResultCodeArr() {
            return mResultCodeArrs;
        }

        public void setResultCodeArr(int[] resultCodeArr) {
            this.mResultCodeArrs = resultCodeArr;
        }
    }
}
