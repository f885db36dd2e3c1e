package com.huawei.hiai.vision.image.detector;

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
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.ChannelConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.Label;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Channel detector, producing a label for the input image through the plugin engine.
 */
public class ChannelDetector extends VisionBase {
    private static final String TAG = "ChannelDetector";

    private ChannelConfiguration mVisionConfiguration;

    /**
     * @param context The context that needs to access the environment, global information.
     */
    public ChannelDetector(Context context) {
        super(context);
        mVisionConfiguration = new ChannelConfiguration.Builder().build();
    }

    /**
     * @param context:                The context that needs to access the environment, global information.
     * @param channelConfiguration: The configuration of channel detector.
     */
    public ChannelDetector(Context context, ChannelConfiguration channelConfiguration) {
        super(context);
        this.mVisionConfiguration = channelConfiguration;
    }

    /**
     * Convert the image to ARGB_8888 if it has another format
     *
     * @param bitmap source bitmap
     * @return result bitmap
     */
    private Bitmap bitmapConversion(Bitmap bitmap) {
        // The engine input is ARGB_8888. Any other format, or a null config, is copied into a new
        // mutable ARGB_8888 bitmap, while an ARGB_8888 bitmap is passed through unchanged.
        return !Bitmap.Config.ARGB_8888.equals(bitmap.getConfig()) ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : bitmap;
    }

    private IHiAIVisionCallback createVisionCallback(final Lock lock, final Condition condition, final Label channelResult,
                                                     final VisionCallback<Label> channelCallback, final int[] resultCode) {
        return new IHiAIVisionCallback.Stub() {
            /**
             * Vision  will call it if detection result is normal.
             *
             * @param value The detection result from plugin engine.
             * @throws RemoteException RemoteException.
             */
            @Override
            public void onResult(Bundle value) throws RemoteException {
                HiAILog.d(TAG, "ChannelDetector onResult");
                // The label arrives as a JSON string under "label" and is parsed into a Label with
                // the base class Gson instance.
                Label label = getGson().fromJson(value.getString("label"), Label.class);
                // Fill the shared channelResult before setting the code and signalling, so the
                // waiting thread sees the parsed fields.
                detectEngineStartResult(channelResult, label);
                resultCode[0] = 0;
                if (channelCallback != null) {
                    channelCallback.onResult(channelResult);
                } else {
                    signal(lock, condition);
                }
            }

            /**
             * Vision will call it if detection will fail.
             *
             * @param value error code.
             * @throws RemoteException RemoteException.
             */
            @Override
            public void onError(int value) throws RemoteException {
                HiAILog.d(TAG, "ChannelDetector onError");
                resultCode[0] = value;
                if (channelCallback != null) {
                    channelCallback.onError(value);
                } else {
                    signal(lock, condition);
                }
            }

            /**
             * Information callback from the engine; only logged here.
             *
             * @param value The info of usually int.
             * @throws RemoteException RemoteException.
             */
            @Override
            public void onInfo(Bundle value) throws RemoteException {
                HiAILog.d(TAG, "ChannelDetector onInfo");
            }
        };
    }

    private int detectEngineStart(VisionImage image, Label imageResult, VisionCallback<Label> label) {
        boolean isAsync = label != null;
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        final Label channelResult = new Label();
        // Preset to 101 so that, if getResult returns 0 but neither onResult nor onError ran, the
        // call returns 101 instead of copying an empty label.
        final int[] resultCode = {101};
        IHiAIVisionCallback stub = createVisionCallback(lock, condition, channelResult, label, resultCode);

        Bitmap bitmap;
        Bundle param = mVisionConfiguration.getParam();
        HiAILog.d(TAG, "ChannelDetector out mode detect");
        bitmap = getTargetBitmap(image);
        HiAILog.d(TAG, "ChannelDetector target bitmap is " + bitmap.getWidth() + " * " + bitmap.getHeight());
        bitmap = bitmapConversion(bitmap);
        param.putParcelable("bitmap_input", bitmap);
        int processResult = getWaitResultCodeChannel(isAsync, lock, condition, stub, param);
        if (processResult == 0) {
            if (resultCode[0] != 0) {
                return resultCode[0];
            }

            // The four label fields are copied into the caller's imageResult only after the call
            // and the engine both report success.
            detectEngineStartResult(imageResult, channelResult);
        }

        return processResult;
    }

    /**
     * Copies category, probability, rectangles and content one by one, so the caller keeps its own
     * Label instance.
     */
    private void detectEngineStartResult(Label imageResult, Label channelResult) {
        imageResult.setCategory(channelResult.getCategory());
        imageResult.setCategoryProbability(channelResult.getCategoryProbability());
        imageResult.setObjectRects(channelResult.getObjectRects());
        imageResult.setLabelContent(channelResult.getLabelContent());
    }

    private int getWaitResultCodeChannel(boolean isAsync, Lock lock, Condition condition,
                                         IHiAIVisionCallback iHiAIVisionCallback, Bundle param) {
        int processResult;
        // Synchronous calls wait at most 5000 ms on the condition for the stub's signal.
        VisionParam visionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        processResult = getResult(isAsync, param, mVisionConfiguration.getProcessMode(), iHiAIVisionCallback, visionParam);
        return processResult;
    }

    /**
     * Plugin Channel Detector processing interface, users can call this interface
     * to process the images for channel detector
     *
     * @param image:         The input image.
     * @param label:         The detection result.
     * @param visionCallback The return data from plugin Channel Detector.
     * @return int The code contains: success, engine init failed, engine process failed
     */
    public int detect(VisionImage image, Label label, VisionCallback<Label> visionCallback) {
        HiAILog.i(TAG, "ChannelDetector using plugin interface");
        if (checkVisionImage(image, true) != 210) {
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }
        // A failed prepare is returned to the caller but not passed to visionCallback.
        int pluginResult = prepare();
        HiAILog.i(TAG, "ChannelDetector prepare result = " + pluginResult);
        if (pluginResult != 0) {
            return pluginResult;
        }
        return detectEngineStart(image, label, visionCallback);
    }

    @Override
    protected int getAPIID() {
        HiAILog.d(TAG, "ChannelDetector getAPIID");
        return 656418;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        HiAILog.d(TAG, "ChannelDetector getConfiguration");
        return mVisionConfiguration;
    }

    @Override
    public int getEngineType() {
        return -2;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        HiAILog.d(TAG, "ChannelDetector get channelDetector plugin Request");
        // This is a single request whose id is getAPIID(), so the plugin id and the API id stay
        // the same.
        ArrayList<PluginRequest> plugins = new ArrayList<>(1);
        plugins.add(new PluginRequest(getAPIID()));
        return plugins;
    }

    /**
     * Set Vision Configuration to change the parameter
     *
     * @param configuration Vision configuration.
     */
    public void setVisionConfiguration(ChannelConfiguration configuration) {
        this.mVisionConfiguration = configuration;
    }

}
