/*
 * Runs document scanning on an image (edge detection, scan enhancement, super resolution and text
 * recognition) and delivers each stage the engine reports to a SlideCallback. detectSlide checks
 * the callback and image, prepares the engine, and builds a bundle from DocConverterConfiguration
 * with the bitmap and its size. It then calls mEngine.run with a stub that reads convert_state and
 * result_code from every result bundle and dispatches to the matching callback method. Its return
 * value only says whether the request was issued.
 */
package com.huawei.hiai.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import app.common.util2.CommonUtils;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.config.DocConverterConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类提供图像中文档的扫描能力，将文档扫描检测结果返回到回调的对应方法中。
 */
public class DocConverter extends VisionBase {

    private static final String TAG = "DocConverter";

    private DocConverterConfiguration mVisionConfiguration;

    public DocConverter(Context context) {
        super(context);
        mVisionConfiguration = new DocConverterConfiguration.Builder().build();
    }

    /**
     * A null bundle gives onError(200) and a nonzero result_code gives onError with that code.
     * Otherwise the state selects which callback method receives the payload, and onInfo only
     * logs.
     */
    private IHiAIVisionCallback getDocConverterCallback(final InputParametersForCvCallback inputData) {
        final SlideCallback callback = inputData.getCallback();
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                if (bundle == null) {
                    HiAILog.e(TAG, "bundle from engine is null!");
                    callback.onError(200);
                    return;
                }
                // Bundle.getInt returns 0 for a missing key, so a bundle without result_code
                // counts as success, and one without convert_state hits the default branch and is
                // dropped.
                int state = bundle.getInt("convert_state");
                int resultCode = bundle.getInt("result_code");
                if (resultCode != 0) {
                    HiAILog.e(TAG, "Docconvert failed: " + resultCode + ", state: " + state);
                    callback.onError(resultCode);
                    return;
                }
                // state: 1 边缘检测, 2 扫描增强, 3 超分, 4 文字识别
                switch (state) {
                    case 1:
                        ArrayList<Integer> coordinates = bundle.getIntegerArrayList("docrefine_detect");
                        // Missing or empty coordinates call onError(resultCode), which is always 0
                        // here because nonzero codes returned earlier.
                        if (coordinates == null || coordinates.size() == 0) {
                            callback.onError(resultCode);
                            break;
                        }
                        DocCoordinates coor = DocCoordinates.toCoordinates(coordinates);
                        callback.onDocDetect(coor);
                        break;
                    case 2:
                        Bitmap docRefine = bundle.getParcelable("docrefine_refine");
                        callback.onDocRefine(docRefine);
                        break;
                    case 3:
                        Bitmap bmpSR = bundle.getParcelable("bitmap_output");
                        callback.onSuperResolution(bmpSR);
                        break;
                    case 4:
                        Text text = Text.fromBundle(bundle);
                        callback.onTextRecognition(text);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.e(TAG, "onInfo");
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                CommonUtils.logHiAIStringInt("onError: ", errorCode, TAG);
                callback.onError(errorCode);
            }
        };
    }

    /**
     * 文档扫描检测API，完成文档的边缘检测、扫描增强、超分和文字识别，并将结果通过回调的方式直接返回
     * @param image 图像结构体，原始图像
     * @param callback 扫描处理结果的回调
     * @return 函数错误码
     */
    public int detectSlide(VisionImage image, SlideCallback callback) {

        HiAILog.d(TAG, "convert doc");
        // Every result is delivered through the callback, so without one the call returns 200 and
        // the engine is never started.
        if (callback == null) {
            HiAILog.e(TAG, "input is invalid");
            return 200;
        }

        int res = checkVisionImage(image);
        // 210 is the accepted value. Any other code is both sent to the callback and returned.
        if (res != 210) {
            HiAILog.e(TAG, "image is null!");
            callback.onError(res);
            return res ;
        }

        int status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + status);
            callback.onError(status);
            return status;
        }
        // The wrapper is created per call, so each stub holds the callback of its own request.
        final InputParametersForCvCallback inputData = new InputParametersForCvCallback();
        inputData.setCallback(callback);
        IHiAIVisionCallback innerCallback = getDocConverterCallback(inputData);

        Bitmap targetBitmap = getTargetBitmap(image);
        Bundle bundle = mVisionConfiguration.getParam();
        bundle.putParcelable("bitmap_input", targetBitmap);
        // fix_width and fix_height describe the bitmap actually sent, which may differ from the
        // original image.
        bundle.putInt("fix_width", targetBitmap.getWidth());
        bundle.putInt("fix_height", targetBitmap.getHeight());

        try {
            // A return of 0 only means run completed without a RemoteException; stage results
            // arrive later through innerCallback.
            mEngine.run(bundle, innerCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "out-built run error: RemoteException");
            // A RemoteException is reported as 200 to both the callback and the caller.
            callback.onError(200);
            return 200;
        }
        return 0;
    }

    @Override
    protected int getAPIID() {
        return 656465;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        return CommonUtils.singleRequestList(1, new PluginRequest(getAPIID()));
    }

    @Override
    public int getEngineType() {
        return 196615;
    }

    /**
     * The new configuration takes effect from the next detectSlide, whose bundle comes from
     * getParam.
     */
    public void setVisionConfiguration(DocConverterConfiguration configuration) {
        mVisionConfiguration = configuration;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * Carries the SlideCallback from detectSlide to getDocConverterCallback.
     */
    private class InputParametersForCvCallback {
        private SlideCallback mCallback;

        public SlideCallback getCallback() {
            return mCallback;
        }

        public void setCallback(SlideCallback callback) {
            this.mCallback = callback;
        }
    }
}
