/*
 * Runs image segmentation on two back ends through two entry styles: a Frame call that returns an
 * ImageResult, and a VisionImage call that fills the caller's ImageResult or, given a callback,
 * reports through it. After prepare(), VisionBase.sPluginServiceFlag picks the back end. The
 * plugin path sends an options Bundle through getResult and gets output in an IHiAIVisionCallback.
 * The other path sends a Feature to the service's visionDetectImage. Each entry point bridges to
 * the other when its back end is inactive, rewriting the matching configuration field first, and
 * synchronous plugin calls read resultStatus, which the callbacks write before signalling.
 */
package com.huawei.hiai.vision.image.segmentation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import app.common.util2.CommonUtils;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.common.VisionImageMetadata;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.segmentation.SegmentationConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ImageSegmentation extends VisionBase {
    private static final int EVEN_DIVISOR = 2;
    private static final int INVALID_SEGMENTATION_TYPE = -1;
    private static final int MAX_DETECT_TIME = 5000;
    /**
     * Returned by getPicelLimit as this class's pixel limit.
     */
    private static final int MAX_SIZE = 12600000;
    private static final String TAG = "ImageSegmentation";
    /**
     * Bytes per pixel of an NV21 frame: a full-size luma plane plus an interleaved chroma plane a
     * quarter the size of it; checkByteInput uses it to size the buffer.
     */
    private static final double YUV_SIZE = 1.5d;
    /**
     * Settings for the Frame entry point, read by checkConfig, the old engine and API-id getters
     * and the old-service path; doSegmentationOld replaces it.
     */
    private SegmentationConfiguration mSegmentationConfiguration;
    /**
     * Settings for the VisionImage entry points; a type of -1, the builder default, makes getAPIID
     * and getEngineType fall back to mSegmentationConfiguration.
     */
    private SegConfiguration mVisionConfiguration;
    /**
     * Status of the latest plugin request, set to 0 or 101 by the callbacks before they signal;
     * synchronous calls return it after getResult, and it is shared by every call on this
     * instance.
     */
    private int resultStatus;

    /**
     * With the default builder the type is -1, so getAPIID and getEngineType read
     * mSegmentationConfiguration, which has to be set through setSegmentationConfiguration before
     * they run.
     */
    public ImageSegmentation(Context context) {
        super(context);
        this.resultStatus = -1;
        this.mVisionConfiguration = new SegConfiguration.Builder().build();
    }

    public ImageSegmentation(Context context, SegConfiguration config) {
        super(context);
        this.resultStatus = -1;
        this.mVisionConfiguration = config;
    }

    public void setConfiguration(SegConfiguration visionConfiguration) {
        this.mVisionConfiguration = visionConfiguration;
    }

    public void setSegmentationConfiguration(SegmentationConfiguration segmentationConfiguration) {
        this.mSegmentationConfiguration = segmentationConfiguration;
    }

    @Override
    public SegConfiguration getConfiguration() {
        return this.mVisionConfiguration;
    }

    /**
     * A null configuration and any type other than 0, 1 or 2 both fail; doSegmentation(Frame)
     * turns the failure into code 200.
     */
    private boolean checkConfig() {
        if (this.mSegmentationConfiguration == null) {
            HiAILog.e(TAG, "mSegmentationConfiguration is null");
            return false;
        } else if (this.mSegmentationConfiguration.getSegmentationType() == 0 || this.mSegmentationConfiguration.getSegmentationType() == 1 || this.mSegmentationConfiguration.getSegmentationType() == 2) {
            return true;
        } else {
            HiAILog.e(TAG, "invalid config type");
            return false;
        }
    }

    @Override
    protected int getPicelLimit() {
        return MAX_SIZE;
    }

    @Override
    protected int getAPIID() {
        // A type other than -1 in mVisionConfiguration decides; otherwise the older configuration
        // does. Example: builder default -1 with a SegmentationConfiguration of type 2 gives
        // 657419.
        return this.mVisionConfiguration.getSegmentationType() != -1 ? getApiIdNew() : getApiIdOld();
    }

    @Override
    public int getEngineType() {
        return this.mVisionConfiguration.getSegmentationType() != -1 ? getEngineTypeNew() : getEngineTypeOld();
    }

    /**
     * Types 1 and 2 get their own engine codes, and any other value, including 0, falls through to
     * 131088; getEngineTypeOld applies the same table to the other configuration.
     */
    private int getEngineTypeNew() {
        if (this.mVisionConfiguration.getSegmentationType() == 1) {
            return 131086;
        }
        if (this.mVisionConfiguration.getSegmentationType() == 2) {
            return 131099;
        }
        return 131088;
    }

    private int getEngineTypeOld() {
        if (this.mSegmentationConfiguration.getSegmentationType() == 1) {
            return 131086;
        }
        if (this.mSegmentationConfiguration.getSegmentationType() == 2) {
            return 131099;
        }
        return 131088;
    }

    /**
     * Same table shape as the engine getters: type 1 gives 657409, type 2 gives 657419, anything
     * else gives 657418.
     */
    private int getApiIdOld() {
        if (this.mSegmentationConfiguration.getSegmentationType() == 1) {
            return 657409;
        }
        if (this.mSegmentationConfiguration.getSegmentationType() == 2) {
            return 657419;
        }
        return 657418;
    }

    private int getApiIdNew() {
        if (this.mVisionConfiguration.getSegmentationType() == 1) {
            return 657409;
        }
        if (this.mVisionConfiguration.getSegmentationType() == 2) {
            return 657419;
        }
        return 657418;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // Builds a one-entry request list from getAPIID, so the id follows whichever configuration
        // is active when this runs.
        return CommonUtils.singleRequestList(1, new PluginRequest(getAPIID()));
    }

    @Override
    protected Bitmap.Config getConfig() {
        // By the table above, engine 131099 is type 2, which gets RGB_565 bitmaps; every other
        // type keeps the base class config.
        if (getEngineType() == 131099) {
            return Bitmap.Config.RGB_565;
        }
        return super.getConfig();
    }

    /**
     * Returns the first failure as the result code: checkFrame's code, 200 for a bad
     * configuration, prepare's status, or 521 on RemoteException. A check result of 211 picks the
     * frame's target bitmap and 210 its plain bitmap.
     */
    public ImageResult doSegmentation(Frame mFrame, IVisionCallback mCallback) {
        HiAILog.d(TAG, "doSegmentation");
        int checkResult = checkFrame(mFrame);
        Bitmap bitmap = null;
        if (checkResult == 211) {
            bitmap = mFrame.getTargetBitmap();
        } else if (checkResult == 210) {
            bitmap = mFrame.getBitmap();
        } else {
            return new ImageResult(null, checkResult);
        }
        // This exit and every exit of the old-service branch call recyclerBitmap before returning.
        if (!checkConfig()) {
            recyclerBitmap(mFrame, bitmap);
            return new ImageResult(null, 200);
        }
        int isStart = prepare();
        if (isStart != 0) {
            CommonUtils.logHiAIStringInt("image segmentation Can't start engine, try restart app, status: ", isStart, TAG);
            recyclerBitmap(mFrame, bitmap);
            return new ImageResult(null, isStart);
        } else if (VisionBase.sPluginServiceFlag) {
            HiAILog.i(TAG, "New engine is available");
            // The plugin branch hands the frame to doSegmentationNew, which runs the VisionImage
            // overload synchronously without the callback passed here.
            return doSegmentationNew(mFrame);
        } else {
            try {
                Feature mFeature = new Feature();
                // The feature type uses the same type-to-code table as getEngineTypeOld, and the
                // whole configuration is serialised to JSON as the feature's parameters.
                int featureType = 131088;
                if (this.mSegmentationConfiguration.getSegmentationType() == 1) {
                    featureType = 131086;
                } else if (this.mSegmentationConfiguration.getSegmentationType() == 2) {
                    featureType = 131099;
                }
                HiAILog.d(TAG, "featureType = " + featureType);
                mFeature.addDetectType(featureType);
                mFeature.setParameters(getGson().toJson(this.mSegmentationConfiguration));
                AnnotateResult annotateResult = this.service.visionDetectImage(bitmap, mFeature, mCallback);
                recyclerBitmap(mFrame, bitmap);
                // buildImageResult, from VisionBase, turns the service's AnnotateResult into the
                // returned ImageResult.
                return buildImageResult(annotateResult, mFrame);
            } catch (RemoteException e) {
                HiAILog.e(TAG, CommonUtils.newBuilderFrom("image segmentation detect error: ").append(e.getLocalizedMessage()).toString());
                recyclerBitmap(mFrame, bitmap);
                return new ImageResult(null, 521);
            }
        }
    }

    /**
     * A non-null callback makes the call asynchronous: it returns 700 once the request is sent and
     * reports through the callback. With null it fills result and returns a status. Validation
     * failures also reach callback.onError, but a prepare failure is only returned.
     */
    public int doSegmentation(VisionImage image, final ImageResult result, final VisionCallback<ImageResult> callback) {
        // Type 2 with NV21 byte input is routed before any bitmap checks.
        if (this.mVisionConfiguration.getSegmentationType() == 2 && image != null && image.getByteArray() != null) {
            return doSegmentationByte(image, result, callback);
        }
        boolean isAsync;
        if (callback != null) {
            isAsync = true;
        } else {
            isAsync = false;
        }
        int checkResult = checkVisionImageAndConfig(image, false);
        if (checkResult != 210) {
            if (isAsync) {
                callback.onError(checkResult);
            }
            return checkResult;
        }
        Bitmap bitmap = image.getBitmap();
        int isStart = prepare();
        if (isStart != 0) {
            CommonUtils.logHiAIStringInt("image segmentation Can't start engine, try restart app, status: ", isStart, TAG);
            return isStart;
        } else if (VisionBase.sPluginServiceFlag) {
            // Each call gets its own lock and condition; the callback signals them, and
            // VisionParam carries them into getResult with a 5000 ms limit.
            Lock imageSegLock = new ReentrantLock();
            Condition imageSegCondition = imageSegLock.newCondition();
            ImageResult imageResult = new ImageResult();
            IHiAIVisionCallback mCallBack = getVisionCallback(isAsync, imageResult, callback, imageSegLock, imageSegCondition);
            Bundle options = this.mVisionConfiguration.getParam();
            // getParam supplies the configured options, including output_type, and the input
            // bitmap is added under bitmap_input for the plugin.
            options.putParcelable("bitmap_input", bitmap);
            int requestResult = getResult(isAsync, options, this.mVisionConfiguration.getProcessMode(), mCallBack, new VisionParam(imageSegLock, imageSegCondition, 5000, TimeUnit.MILLISECONDS));
            if (isAsync) {
                return 700;
            }
            // When getResult itself fails, its code is returned and nothing is copied from
            // imageResult.
            if (requestResult != 0) {
                return requestResult;
            }
            result.setBitmap(imageResult.getBitmap());
            result.setResultCode(imageResult.getResultCode());
            HiAILog.d(TAG, "get result");
            // Returns the 0 or 101 that the callback wrote before signalling.
            return this.resultStatus;
        } else {
            HiAILog.i(TAG, "Old engine is available");
            return doSegmentationOld(image, result, callback);
        }
    }

    /**
     * Bridges a Frame call to the plugin. It replaces mVisionConfiguration with one carrying only
     * the older type, with other settings at builder defaults, so the VisionImage overload picks
     * the same engine.
     */
    private ImageResult doSegmentationNew(Frame mFrame) {
        ImageResult imageResult = new ImageResult();
        VisionImage image = VisionImage.fromBitmap(mFrame.getBitmap());
        this.mVisionConfiguration = new SegConfiguration.Builder()
                .setSegmentationType(this.mSegmentationConfiguration.getSegmentationType()).build();
        // A null callback makes the inner call synchronous, and its return value becomes the
        // result code on both branches.
        int result = doSegmentation(image, imageResult, null);
        if (result == 0) {
            HiAILog.i(TAG, "segmentation from plugin interface successfully");
            imageResult.setBitmap(imageResult.getBitmap());
            imageResult.setResultCode(result);
            return imageResult;
        }
        HiAILog.i(TAG, "segmentation from plugin interface failed, result: " + result);
        imageResult.setResultCode(result);
        return imageResult;
    }

    /**
     * Bridges a VisionImage call to the old service by rebuilding mSegmentationConfiguration from
     * the new type and calling the Frame overload. It returns the failure status or 0, in both
     * synchronous and asynchronous modes.
     */
    private int doSegmentationOld(VisionImage image, ImageResult result, VisionCallback<ImageResult> callback) {
        Frame mFrame = new Frame();
        mFrame.setBitmap(image.getBitmap());
        this.mSegmentationConfiguration = new SegmentationConfiguration();
        this.mSegmentationConfiguration.setSegmentationType(this.mVisionConfiguration.getSegmentationType());
        ImageResult imageResult = doSegmentation(mFrame, null);
        int status = imageResult.getResultCode();
        if (status != 0) {
            CommonUtils.logHiAIStringInt("segmentation from non-plugin interface failed. result: ", status, TAG);
            if (callback != null) {
                callback.onError(status);
            }
            return status;
        }
        HiAILog.i(TAG, "segmentation from non-plugin interface successfully");
        if (callback == null) {
            result.setBitmap(imageResult.getBitmap());
            result.setResultCode(imageResult.getResultCode());
        } else {
            // In async mode the callback receives imageResult directly.
            callback.onResult(imageResult);
        }
        return 0;
    }

    /**
     * In async mode it forwards the result or the error to callback. In sync mode it stores the
     * output bitmap in imageResult, sets resultStatus and signals the waiting call.
     */
    private IHiAIVisionCallback getVisionCallback(final boolean isAsync, final ImageResult imageResult, final VisionCallback<ImageResult> callback, final Lock imageSegLock, final Condition imageSegCondition) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle data) throws RemoteException {
                HiAILog.d(ImageSegmentation.TAG, "Segmentation: onResult");
                Bitmap outputBm;
                // A missing output bitmap counts as failure 101. In async mode the callback gets
                // the error; otherwise the waiting call is signalled.
                if (data == null || data.getParcelable("bitmap_output") == null) {
                    ImageSegmentation.this.resultStatus = 101;
                    if (isAsync) {
                        callback.onError(101);
                    } else {
                        ImageSegmentation.this.signal(imageSegLock, imageSegCondition);
                    }
                    return;
                }
                ImageSegmentation.this.resultStatus = 0;
                outputBm = (Bitmap) data.getParcelable("bitmap_output");
                imageResult.setBitmap(outputBm);
                if (isAsync) {
                    callback.onResult(imageResult);
                } else {
                    ImageSegmentation.this.signal(imageSegLock, imageSegCondition);
                }
            }

            @Override
            public void onError(int errCode) throws RemoteException {
                HiAILog.e(ImageSegmentation.TAG, "Segmentation: onError");
                // errCode goes only to the async callback; synchronous callers see 101 whatever
                // the engine reported.
                ImageSegmentation.this.resultStatus = 101;
                if (isAsync) {
                    callback.onError(errCode);
                } else {
                    ImageSegmentation.this.signal(imageSegLock, imageSegCondition);
                }
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
                HiAILog.i(ImageSegmentation.TAG, "Segmentation: onInfo");
            }
        };
    }

    /**
     * Skips null and already-recycled bitmaps, so repeated calls on the same bitmap do nothing
     * more.
     */
    private void recycleBitmap(Bitmap mBitmap) {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    /**
     * Returns 210 only for a non-empty buffer with metadata whose length matches NV21 for its size
     * and whose width and height are both even; every other case returns 200.
     */
    private int checkByteInput(VisionImage image) {
        if (image == null || image.getByteArray() == null || image.getByteArray().length == 0) {
            HiAILog.e(TAG, "Input byteArray is null");
            return 200;
        }
        VisionImageMetadata imageMetadata = image.getMetadata();
        if (imageMetadata == null) {
            HiAILog.e(TAG, "Input byteArray is illegal");
            return 200;
        }
        int imageByteWidth = imageMetadata.getWidth();
        int imageByteHeight = imageMetadata.getHeight();
        long byteLength = (long) image.getByteArray().length;
        // The expected length is round(1.5 × width × height). Example: 640×480 is 307200 pixels,
        // so only 460800 bytes pass. For 3×3, 14 bytes (round of 13.5) passes here but fails the
        // even check below.
        if (imageByteWidth == 0 || imageByteHeight == 0 || byteLength != Math.round(YUV_SIZE * ((double) (imageByteWidth * imageByteHeight)))) {
            HiAILog.e(TAG, "Input byteArray should be NV21 format");
            return 200;
        } else if (imageByteWidth % 2 == 0 && imageByteHeight % 2 == 0) {
            HiAILog.i(TAG, "Input byteArray is valid");
            return 210;
        } else {
            HiAILog.e(TAG, "Input width and height should be even");
            return 200;
        }
    }

    /**
     * Follows the same sync and async rules as the bitmap overload, but it sends raw NV21 bytes
     * with width, height and rotation, and returns the output byte array.
     */
    public int doSegmentationByte(VisionImage image, final ImageResult result, final VisionCallback<ImageResult> callback) {
        boolean isAsync;
        if (callback != null) {
            isAsync = true;
        } else {
            isAsync = false;
        }
        // Passing true selects checkByteInput instead of checkVisionImage, which also guarantees
        // the metadata read below is non-null.
        int checkResult = checkVisionImageAndConfig(image, true);
        if (checkResult != 210) {
            if (isAsync) {
                callback.onError(checkResult);
            }
            return checkResult;
        }
        byte[] byteArray = image.getByteArray();
        int isStart = prepare();
        if (isStart != 0) {
            CommonUtils.logHiAIStringInt(" image segmentation can't start engine, try restart app, status: ", isStart, TAG);
            return isStart;
        }
        Lock imageSegLock = new ReentrantLock();
        Condition imageSegCondition = imageSegLock.newCondition();
        ImageResult imageSegResultInMemory = new ImageResult();
        Bundle options = this.mVisionConfiguration.getParam();
        VisionImageMetadata imageMetadata = image.getMetadata();
        int imageByteWidth = imageMetadata.getWidth();
        int imageByteHeight = imageMetadata.getHeight();
        int rotation = imageMetadata.getRotation();
        // These keys are the plugin's byte input; the matching callback reads bytearray_output.
        options.putByteArray("bytearray_input", byteArray);
        options.putInt("video_seg_width", imageByteWidth);
        options.putInt("video_seg_height", imageByteHeight);
        options.putInt("video_seg_rotation", rotation);
        int requestResult = getResult(isAsync, options, this.mVisionConfiguration.getProcessMode(), getByteVisionCallback(isAsync, imageSegResultInMemory, callback, imageSegLock, imageSegCondition), new VisionParam(imageSegLock, imageSegCondition, 5000, TimeUnit.MILLISECONDS));
        if (isAsync) {
            return 700;
        }
        if (requestResult != 0) {
            return requestResult;
        }
        result.setByteArray(imageSegResultInMemory.getByteArray());
        result.setResultCode(imageSegResultInMemory.getResultCode());
        HiAILog.d(TAG, "get result");
        return this.resultStatus;
    }

    /**
     * Checks mVisionConfiguration's type first, accepting only 0, 1 or 2, so the default -1 is
     * rejected with 200. It then checks the input, and 210 means both checks pass.
     */
    private int checkVisionImageAndConfig(VisionImage image, boolean isByteInputLimit) {
        if (image == null) {
            HiAILog.e(TAG, "Input frame or bitmap or bytes is null");
            return 200;
        }
        boolean isValid;
        int type = this.mVisionConfiguration.getSegmentationType();
        if (type == 0 || type == 2) {
            isValid = true;
        } else {
            isValid = type == 1;
        }
        if (!isValid) {
            HiAILog.e(TAG, "Segmentation type is illegal!");
            return 200;
        } else if (isByteInputLimit) {
            return checkByteInput(image);
        } else {
            int status = checkVisionImage(image, false);
            if (status == 210) {
                return 210;
            }
            HiAILog.e(TAG, "Input frame or bitmap or bytes is null");
            return status;
        }
    }

    /**
     * Uses the same protocol as getVisionCallback, but it reads bytearray_output into the result's
     * byte array instead of a bitmap.
     */
    private IHiAIVisionCallback getByteVisionCallback(final boolean isAsync, final ImageResult imageSegResultInMemory, final VisionCallback<ImageResult> callback, final Lock imageSegLock, final Condition imageSegCondition) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle data) throws RemoteException {
                HiAILog.d(ImageSegmentation.TAG, "SegmentationByte: onResult");
                if (data == null || data.getByteArray("bytearray_output") == null) {
                    ImageSegmentation.this.resultStatus = 101;
                    if (isAsync) {
                        callback.onError(101);
                    } else {
                        ImageSegmentation.this.signal(imageSegLock, imageSegCondition);
                    }
                    return;
                }
                ImageSegmentation.this.resultStatus = 0;
                byte[] outPutByte = data.getByteArray("bytearray_output");
                imageSegResultInMemory.setByteArray(outPutByte);
                if (isAsync) {
                    callback.onResult(imageSegResultInMemory);
                } else {
                    ImageSegmentation.this.signal(imageSegLock, imageSegCondition);
                }
            }

            @Override
            public void onError(int errCode) throws RemoteException {
                HiAILog.d(ImageSegmentation.TAG, "SegmentationByte: onError");
                ImageSegmentation.this.resultStatus = 101;
                if (isAsync) {
                    callback.onError(errCode);
                } else {
                    ImageSegmentation.this.signal(imageSegLock, imageSegCondition);
                }
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
                HiAILog.i(ImageSegmentation.TAG, "SegmentationByte: onInfo");
            }
        };
    }
}
