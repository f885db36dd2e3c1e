/*
 * Runs face parsing on an image and returns an output bitmap inside an ImageResult. It has two
 * entry points: a Frame call and a VisionImage call that fills an ImageResult or notifies a
 * VisionCallback. As in the landmark detector, sPluginServiceFlag decides whether the Frame call
 * forwards to the VisionImage call or the reverse, which goes direct to service.visionDetectImage.
 * On the plugin route the input bitmap goes out in a bundle through getResult. A stub stores
 * "bitmap_output" into a shared ImageResult and code array, then signals the waiter or calls the
 * callback. A synchronous caller then copies that result into its own ImageResult. The output
 * bitmap is resized by the inverse scale factors to match the input image.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.BitmapUtils;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceParsingConfiguration;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.common.util2.CommonUtils;

public class FaceParsing extends VisionBase {

    /**
     * Pixel-count limit reported through getPicelLimit.
     */
    private static final int MAX_SIZE = 12600000;

    private static final int MIN_HEIGHT = 64;

    private static final int MIN_WIDTH = 64;

    private static final String TAG = "FaceParsing";

    /**
     * Set through setFaceConfiguration and serialized as the Feature parameters on the
     * direct-service route.
     */
    private FaceConfiguration mFaceConfiguration;

    /**
     * Supplies the bundle and process mode on the plugin route.
     */
    private FaceParsingConfiguration mVisionConfiguration = new FaceParsingConfiguration.Builder().build();

    public FaceParsing(Context context) {
        super(context);
    }

    /**
     * Copies the stub's result into the caller's ImageResult only on success in sync mode. In
     * async mode the callback already received it.
     */
    private void asyncToResult(ImageResult result, boolean isAsync, ImageResult asyncResult, int resultCode) {
        if ((resultCode == 0) && (!isAsync)) {
            result.setImageResult(asyncResult);
        }
    }

    /**
     * Builds the stub for one request. Errors are written both to resultCodeArr and to the shared
     * ImageResult. The async callback is told directly; otherwise the waiting caller is signalled.
     */
    private IHiAIVisionCallback createVisionCallback(final Lock callbackLock, final Condition condition,
                                                     final ImageResult result,
                                                     final VisionCallback<ImageResult> faceParsingCallback,
                                                     final int[] resultCodeArr) {
        return new IHiAIVisionCallback.Stub() {

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "FaceParsing onError");
                resultCodeArr[0] = errorCode;
                result.setResultCode(errorCode);
                if (faceParsingCallback != null) {
                    faceParsingCallback.onError(errorCode);
                } else {
                    signal(callbackLock, condition);
                }
            }

            @Override
            public void onInfo(Bundle metaData) throws RemoteException {
                HiAILog.d(TAG, "FaceParsing onInfo");
            }

            @Override
            public void onResult(Bundle valueToReturn) throws RemoteException {
                HiAILog.d(TAG, "FaceParsing onResult");
                // A missing output bitmap is recorded as 101 and reported to the callback or the
                // waiter.
                if ((valueToReturn == null) || (valueToReturn.getParcelable("bitmap_output") == null)) {
                    resultCodeArr[0] = 101;
                    if (faceParsingCallback != null) {
                        faceParsingCallback.onError(101);
                    } else {
                        signal(callbackLock, condition);
                    }
                    return;
                }
                Bitmap bitmap = valueToReturn.getParcelable("bitmap_output");
                // Bitmap and code are stored and resized before resultCodeArr turns 0, so the
                // waiter never sees success with a missing bitmap.
                result.setBitmap(bitmap);
                result.setResultCode(0);
                resizeResultNew(result);
                resultCodeArr[0] = 0;
                if (faceParsingCallback != null) {
                    faceParsingCallback.onResult(result);
                } else {
                    signal(callbackLock, condition);
                }
            }
        };
    }

    /**
     * Bridges the Frame API to the plugin route synchronously. On failure it returns a new
     * ImageResult(null, code) rather than the partly filled result.
     */
    private ImageResult doFaceParsingNew(Frame frame) {
        ImageResult result = new ImageResult();
        int resultCode = doFaceParsing(VisionImage.fromBitmap(frame.getBitmap()), result, null);
        if (resultCode == 0) {
            return result;
        } else {
            return new ImageResult(null, resultCode);
        }
    }

    /**
     * Bridges the VisionImage API to the direct-service route when the plugin flag is off. On
     * success it copies the bitmap and code into result and also hands result to the callback if
     * there is one.
     */
    private int doFaceParsingOld(VisionImage visionImage, ImageResult result,
                                 VisionCallback<ImageResult> faceParsingCallback) {
        Frame frame = new Frame();
        frame.setBitmap(visionImage.getBitmap());
        ImageResult resultImage = doFaceParsing(frame, null);
        int resultCode = resultImage.getResultCode();
        if (resultCode != 0) {
            CommonUtils.logHiAIStringInt(
                  "detect from non-plugin interface failed. result: ", resultCode, TAG);
            if (faceParsingCallback != null) {
                faceParsingCallback.onError(resultCode);
            }
            return resultCode;
        }
        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        result.setBitmap(resultImage.getBitmap());
        result.setResultCode(resultCode);
        if (faceParsingCallback != null) {
            faceParsingCallback.onResult(result);
        }
        return 0;
    }

    /**
     * Scales the output back to input size. For example, a 256×256 bitmap with scale 0.5 on both
     * axes becomes 512×512 through BitmapUtils.resizeBitmap with getConfig(). If there is no
     * bitmap, or both scales are 1, nothing changes.
     */
    private void resizeResultNew(ImageResult rtnResult) {
        if (rtnResult.getBitmap() == null) {
            return;
        }
        if ((getScaleX() != 1) || (getScaleY() != 1)) {
            Bitmap orginalBitmap = rtnResult.getBitmap();
            int width = (int) (rtnResult.getBitmap().getWidth() / getScaleX());
            int height = (int) (rtnResult.getBitmap().getHeight() / getScaleY());
            Bitmap rtnBitmap = BitmapUtils.resizeBitmap(orginalBitmap, width, height, getConfig());
            rtnResult.setBitmap(rtnBitmap);
        }
    }

    @Override
    protected int checkFrame(Frame frame) {
        return super.checkFrameLP(frame);
    }

    /**
     * Frame API. A check result of 211 selects the target bitmap, 210 the original, and anything
     * else is returned as an ImageResult with that code. A failed prepare() returns its status
     * after recycling the bitmap.
     */
    public ImageResult doFaceParsing(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "detect");
        int checkResult = checkFrame(frame);
        Bitmap inputBitmap;
        if (checkResult == 211) {
            inputBitmap = frame.getTargetBitmap();
        } else if (checkResult != 210) {
            return new ImageResult(null, checkResult);
        } else {
            inputBitmap = frame.getBitmap();
        }
        int status = prepare();
        if (status != 0) {
            CommonUtils.logHiAIStringInt(
                  "Can't start engine, try restart app, status ", status, TAG);
            recyclerBitmap(frame, inputBitmap);
            return new ImageResult(null, status);
        }
        if (sPluginServiceFlag) {
            return doFaceParsingNew(frame);
        }
        try {
            Feature feature = new Feature();
            feature.addDetectType(131089);
            feature.setParameters(getGson().toJson(mFaceConfiguration));
            AnnotateResult nres = service.visionDetectImage(inputBitmap, feature, callback);
            // The input bitmap is recycled as soon as the service call returns, before the
            // response is turned into an ImageResult.
            recyclerBitmap(frame, inputBitmap);
            return buildImageResult(nres, frame);
        } catch (RemoteException e) {
            recyclerBitmap(frame, inputBitmap);
            // A remote failure is reported as 521.
            return new ImageResult(null, 521);
        }
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        return CommonUtils.singleRequestList(1, new PluginRequest(658443));
    }

    public void setConfiguration(FaceParsingConfiguration configuration) {
        mVisionConfiguration = configuration;
    }

    public void setFaceConfiguration(FaceConfiguration configuration) {
        this.mFaceConfiguration = configuration;
    }

    /**
     * Waits up to 5000 ms. If the wait returns 0 but the stub stored a nonzero code, that code
     * wins. Otherwise the wait result is returned as it is.
     */
    public int waitResultCode(boolean isAsync, final Lock callbackLock, final Condition condition, int[] resultCodeArr) {
        int waitResult = waitForResult(isAsync, callbackLock, condition, 5000, TimeUnit.MILLISECONDS);
        if (waitResult == 0) {
            if (resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }
            HiAILog.d(TAG, "FaceParsing final result");
        }
        return waitResult;
    }

    @Override
    public FaceParsingConfiguration getConfiguration() {
        return this.mVisionConfiguration;
    }

    /**
     * Main API. A null image, or a null result together with a null callback, is rejected with
     * 200. A failed image check is passed on with its own code to the callback and to the return
     * value. Only sync mode fills result, and only on success.
     */
    public int doFaceParsing(VisionImage visionImage, ImageResult result,
                             VisionCallback<ImageResult> faceParsingCallback) {
        HiAILog.i(TAG, "face parsing detector in plugin apk");
        if (visionImage == null) {
            if (faceParsingCallback != null) {
                faceParsingCallback.onError(200);
            }
            return 200;
        } else if (result == null && faceParsingCallback == null) {
            return 200;
        }
        int checkResult = getCheckVisionImage(visionImage, MIN_WIDTH, MIN_HEIGHT, false);

        if (checkResult != 210) {
            if (faceParsingCallback != null) {
                faceParsingCallback.onError(checkResult);
            }
            return checkResult;
        }
        if (!sPluginServiceFlag) {
            return doFaceParsingOld(visionImage, result, faceParsingCallback);
        }
        int status = prepare();
        if (status != 0) {
            if (faceParsingCallback != null) {
                faceParsingCallback.onError(status);
            }
            return status;
        }
        boolean isAsync = faceParsingCallback != null;
        ReentrantLock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        // -1 marks that no callback has arrived yet.
        int[] resultCodeArr = new int[] {-1};
        ImageResult asyncResult = new ImageResult();
        IHiAIVisionCallback visionCallback =
              createVisionCallback(lock, condition, asyncResult, faceParsingCallback, resultCodeArr);
        Bitmap inputBitmap = getTargetBitmap(visionImage);
        Bundle bundle = mVisionConfiguration.getParam();
        bundle.putParcelable("bitmap_input", inputBitmap);
        int apiName = mVisionConfiguration.getProcessMode();
        // Same lock and condition the stub signals, so getResult's wait ends when the stub
        // reports.
        VisionParam visionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        int resultCode = getResult(isAsync, bundle, apiName, visionCallback, visionParam);
        // A completed wait can still carry a failure that the stub recorded, such as 101 for a
        // missing output bitmap.
        if ((resultCode == 0) && (resultCodeArr[0] != 0)) {
            HiAILog.d(TAG, "FaceParsing final result");
            return resultCodeArr[0];
        }
        asyncToResult(result, isAsync, asyncResult, resultCode);
        return resultCode;
    }

    @Override
    protected int getAPIID() {
        // Plugin API ID, matching getPluginRequest.
        return 658443;
    }

    @Override
    public int getEngineType() {
        return 131089;
    }

    @Override
    protected int getPicelLimit() {
        return MAX_SIZE;
    }
}
