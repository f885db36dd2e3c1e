/*
 * Finds multiple objects in a VisionImage and returns their boxes with ids in a
 * MultiobjectDetectResult. detect checks the arguments and image and prepares the engine.
 * runMultiObject then packs the image and the configuration into a Bundle and calls getResult with
 * a callback stub and a lock, condition and 300 ms limit. The stub decodes the result bundle into
 * a private result object and signals the condition, and those objects are copied into the
 * caller's result only when getResult returns 0. A non-null callback is refused at the start of
 * detect, so detect only reaches the waiting path.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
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
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.MultiobjectDetectResult;
import com.huawei.hiai.vision.visionkit.image.detector.VisionObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MultiobjectDetector extends VisionBase {
    private static final String TAG = "MultiobjectDetector";
    /**
     * Engine version paired with getAPIID in getPluginRequest.
     */
    private static final int ENGINE_VERSION = 1000002204;
    /**
     * Default size the bitmap is scaled to when mAbility has no fix_width or fix_height.
     */
    private static final int IMAGE_WIDTH_SIZE = 300;
    private static final int IMAGE_HEIGHT_SIZE = 300;
    /**
     * Wait limit in milliseconds passed to VisionParam.
     */
    private static final int MAX_DETECT_TIME = 300;

    /**
     * Read by runMultiObject on each detection and replaced by setConfiguration.
     */
    private MultiobjectConfiguration mVisionConfiguration;

    /**
     * Constructs a new {@link MultiobjectDetector}.
     *
     * @param context context.
     */
    public MultiobjectDetector(Context context) {
        super(context);
        // Builder defaults: process mode 0 and single-image input.
        mVisionConfiguration = new MultiobjectConfiguration.Builder().build();
    }

    /**
     * Constructs a new {@link MultiobjectDetector} with configuration.
     *
     * @param context      context.
     * @param configuration configuration of the detector.
     */
    public MultiobjectDetector(Context context, MultiobjectConfiguration configuration) {
        super(context);
        mVisionConfiguration = configuration;
    }

    /**
     * A bitmap only has to be unrecycled. Without a bitmap, metadata must exist with nonzero width
     * and height, and an NV21 image needs data in its byte array or byte buffer; other formats
     * pass on their dimensions alone. Returns 200 on failure and 0 otherwise.
     */
    private int checkImage(VisionImage image) {
        Bitmap bitmap = image.getImageBitmap();
        if (bitmap == null) {
            VisionImageMetadata metadata = image.getMetadata();
            if (metadata != null) {
                if (metadata.getHeight() == 0 || metadata.getWidth() == 0) {
                    return 200;
                }
                if (metadata.getFormat() == ImageFormat.NV21) {
                    byte[] size = image.getByteArray();
                    ByteBuffer byteBuffer = image.getByteBuffer();
                    if ((size == null || size.length == 0) && (byteBuffer == null || byteBuffer.remaining() == 0)) {
                        return 200;
                    }
                }
            } else {
                return 200;
            }
        } else {
            if (bitmap.isRecycled()) {
                return 200;
            }
        }
        return 0;
    }

    private boolean constructResult(Bundle bundle, MultiobjectDetectResult asyncMultiobjectDetectResult) {
        if (bundle == null) {
            HiAILog.e(TAG, "multiobject result bundle is null");
            return false;
        }
        // Boxes arrive as a flat float array with four values per id, in the order left, top,
        // right, bottom.
        float[] boxes = bundle.getFloatArray("multiobject_rects");
        int[] boxIds = bundle.getIntArray("multiobject_rects_keys");
        if (boxIds == null) {
            HiAILog.e(TAG, "multiobject result rects id is null");
            return false;
        }
        if (boxes == null) {
            HiAILog.e(TAG, "multiobject result rects is null");
            return false;
        }
        // For example 3 ids need exactly 12 floats; any other length rejects the whole result
        // before an object is added.
        if (boxes.length != 4 * boxIds.length) {
            HiAILog.e(TAG, "multiobject boxes length or boxedId length error");
            return false;
        }

        for (int i = 0; i < boxIds.length; i++) {
            // Box i starts at index 4 * i, so for i = 1 it reads indices 4 to 7; the int cast
            // truncates toward zero, turning 12.9 into 12.
            int left = (int) boxes[4 * i + 0];
            int top = (int) boxes[4 * i + 1];
            int right = (int) boxes[4 * i + 2];
            int bottom = (int) boxes[4 * i + 3];
            asyncMultiobjectDetectResult.addVisionObject(new VisionObject(new Rect(left, top, right, bottom),
                    boxIds[i]));
        }
        return true;
    }

    private void createInputBundle(VisionImage visionImage, Bundle bundle) {
        // Sources are tried in a fixed order: a byte buffer with data, then a byte array, both
        // only with metadata, then an unrecycled bitmap; only the first match is written.
        if (visionImage.getMetadata() != null && visionImage.getByteBuffer() != null
                && visionImage.getByteBuffer().remaining() != 0) {
            HiAILog.d(TAG, "multiobject get input from ByteBuffer");
            int byteArrayLength = visionImage.getByteBuffer().remaining();
            byte[] byteBufferToByteArray = new byte[byteArrayLength];
            // Reading through duplicate() copies the remaining bytes without moving the position
            // of the caller's buffer.
            visionImage.getByteBuffer().duplicate().get(byteBufferToByteArray);
            HiAILog.d(TAG, "multiobject image ByteBuffer length: " + byteArrayLength);
            bundle.putByteArray("bytearray_input", byteBufferToByteArray);
            bundle.putInt("origin_width", visionImage.getMetadata().getWidth());
            bundle.putInt("origin_height", visionImage.getMetadata().getHeight());
            // The raw-byte paths also pass the metadata rotation, and they store the size as int
            // where the bitmap path stores float.
            bundle.putInt("yuv_rotation_type", visionImage.getMetadata().getRotation());
        } else if (visionImage.getMetadata() != null && visionImage.getByteArray() != null
                && visionImage.getByteArray().length != 0) {
            HiAILog.d(TAG, "multiobject get input from ByteArray");
            bundle.putByteArray("bytearray_input", visionImage.getByteArray());
            bundle.putInt("origin_width", visionImage.getMetadata().getWidth());
            bundle.putInt("origin_height", visionImage.getMetadata().getHeight());
            bundle.putInt("yuv_rotation_type", visionImage.getMetadata().getRotation());
        } else if (visionImage.getBitmap() != null && !visionImage.getBitmap().isRecycled()) {
            HiAILog.d(TAG, "multiobject get input from Bitmap");
            Bitmap bitmap = visionImage.getBitmap();
            HiAILog.d(TAG, CommonUtils.newBuilderFrom("multiobject target bitmap is ").append(bitmap.getWidth())
                    .append(" * ").append(bitmap.getHeight()).toString());
            // The original size is stored before scaling; a 1920 x 1080 bitmap with no fix sizes
            // in mAbility gives 1920.0 and 1080.0 here and is sent as 300 x 300, without keeping
            // the aspect ratio.
            bundle.putFloat("origin_width", visionImage.getBitmap().getWidth());
            bundle.putFloat("origin_height", visionImage.getBitmap().getHeight());
            bundle.putParcelable("bitmap_input", Bitmap.createScaledBitmap(bitmap,
                    mAbility.getInt("fix_width", IMAGE_WIDTH_SIZE),
                    mAbility.getInt("fix_height", IMAGE_HEIGHT_SIZE), true));
        } else {
            // With no usable source the bundle holds only the configuration parameters.
            HiAILog.e(TAG, "multiobject bundle contains no valid image because of recycled bitmap");
        }
    }

    /**
     * In async mode results and errors go straight to visionCallback; in sync mode the stub only
     * signals the lock and condition that runMultiObject hands to getResult through VisionParam.
     */
    private IHiAIVisionCallback createVisionCallback(boolean isAsync, Lock lock, Condition condition,
            MultiobjectDetectResult asyncMultiobjectDetectResult,
            VisionCallback<MultiobjectDetectResult> visionCallback) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "multiobject onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "multiobject onResult");
                // Boxes are added to the result object that runMultiObject reads after getResult
                // returns; on a decoding failure nothing is delivered or signalled.
                boolean constructResult = constructResult(bundle, asyncMultiobjectDetectResult);
                if (!constructResult) {
                    HiAILog.e(TAG, "multiobject construct result failed");
                    return;
                }
                if (isAsync) {
                    HiAILog.d(TAG, "multiobject onResult in Async");
                    visionCallback.onResult(asyncMultiobjectDetectResult);
                } else {
                    HiAILog.d(TAG, "multiobject lock onResult");
                    signal(lock, condition);
                }
            }

            @Override
            public void onError(int i) throws RemoteException {
                HiAILog.d(TAG, "multiobject onError");
                if (isAsync) {
                    visionCallback.onError(i);
                } else {
                    // In sync mode an error only signals, leaving the result object empty.
                    signal(lock, condition);
                }
            }
        };
    }

    private int runMultiObject(VisionImage visionImage, MultiobjectDetectResult multiobjectDetectResult,
            VisionCallback<MultiobjectDetectResult> visionCallback) {
        // A new lock, condition and result object are made on each call, so no wait state carries
        // over between detections.
        boolean isAsync = visionCallback != null;
        ReentrantLock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        MultiobjectDetectResult asyncMultiobjectDetectResult = new MultiobjectDetectResult();
        IHiAIVisionCallback callback = createVisionCallback(isAsync, lock, condition, asyncMultiobjectDetectResult,
                visionCallback);
        Bundle bundle = mVisionConfiguration.getParam();
        // Both process modes fill the bundle the same way; only the log message differs.
        if (mVisionConfiguration.getProcessMode() == 1) {
            HiAILog.d(TAG, "multiobject out mode detect");
            createInputBundle(visionImage, bundle);
        } else {
            HiAILog.d(TAG, "multiobject in mode detect");
            createInputBundle(visionImage, bundle);
        }

        VisionParam visionParam = new VisionParam(lock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        int visionCode = getResult(isAsync, bundle, mVisionConfiguration.getProcessMode(), callback, visionParam);
        if (visionCode == 0) {
            // Objects are appended to the caller's result, which is not cleared first.
            multiobjectDetectResult.addVisionObjects(asyncMultiobjectDetectResult.getVisionObjects());
        }
        return visionCode;
    }

    /**
     * Detects objects with the specified image.
     *
     * @param visionImage     image of vision.
     * @param detectionResult Multi-object detection result.
     * @param callback        Callback
     * @return Result code of Multiobject detection.
     */
    public int detect(VisionImage visionImage, MultiobjectDetectResult detectionResult,
            VisionCallback<MultiobjectDetectResult> callback) {
        HiAILog.i(TAG, "multiobject detector in plugin apk");
        // A callback is refused with -2, both through onError and as the return value, before the
        // image is looked at; the other argument failures return 200.
        if (callback != null) {
            callback.onError(-2);
            return -2;
        }

        if (visionImage == null) {
            return 200;
        }
        if (checkImage(visionImage) == 200) {
            return 200;
        }

        if (detectionResult == null) {
            return 200;
        }

        // The engine is prepared on every call, after all argument checks have passed.
        int prepareResult = prepare();
        if (prepareResult != 0) {
            CommonUtils.logHiAIStringInt("multiobject prepare failed, prepareResult = ", prepareResult, TAG);
            return prepareResult;
        }
        return runMultiObject(visionImage, detectionResult, callback);
    }

    /**
     * Set configuration which is {@link MultiobjectConfiguration}.
     *
     * @param object Configuration of multiobject detector which include visual configuration.
     */
    public void setConfiguration(MultiobjectConfiguration object) {
        mVisionConfiguration = object;
    }

    /**
     * Get configuration which is {@link MultiobjectConfiguration}.
     *
     * @return {@link VisionConfiguration} VisionConfiguration as base object.
     */
    @Override
    protected VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * Gets ID of specified plugin.
     *
     * @return int value of specified plugin ID.
     */
    @Override
    protected int getAPIID() {
        HiAILog.d(TAG, "multiobject plugin ID 656436");
        return 656436;
    }

    /**
     * Gets engine version of specify plugin.
     *
     * @return List {@link PluginRequest} object storing plugin request.
     */
    @Override
    public List<PluginRequest> getPluginRequest() {
        HiAILog.d(TAG, "get multiObjectDetector plugin Request");
        List<PluginRequest> requests = new ArrayList<>(1);
        // One request pairing getAPIID with ENGINE_VERSION.
        requests.add(new PluginRequest(getAPIID(), ENGINE_VERSION));
        return requests;
    }

    @Override
    public int getEngineType() {
        return -2;
    }
}
