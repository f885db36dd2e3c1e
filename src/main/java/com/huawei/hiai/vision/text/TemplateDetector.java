/*
 * Recognizes text in an image laid out according to a caller-supplied template, through a remote
 * vision engine. detectTemplate checks the image and template, writes the template JSON and image
 * size into mVisionConfiguration, prepares the engine, may shrink the bitmap, and passes a
 * parameter bundle to getResult with a per-call lock and condition. The stub from
 * getVisionCallback either forwards results to the caller's callback or stores them and signals
 * that condition. convertResult separately parses a JSON object's common_text string into a
 * TemplateText.
 */
package com.huawei.hiai.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import app.common.util2.CommonUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.text.Card;
import com.huawei.hiai.vision.visionkit.text.config.TemplateConfiguration;
import com.huawei.hiai.vision.visionkit.text.config.VisionCardConfiguration;
import com.huawei.hiai.vision.visionkit.text.templateocr.TemplateText;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In Huawei NPU, using this class call the HiVision engine  detect function to recognize the
 * target template card.<br>
 *
 * @see VisionCardConfiguration
 */
public class TemplateDetector extends VisionBase {
    private static final String TAG = TemplateDetector.class.getSimpleName();

    /**
     * Timeout handed to getResult through VisionParam in milliseconds, one minute.
     */
    private static final int MAX_DETECT_TIME = 60000;

    /**
     * Settings sent on the plugin path; detectTemplate writes each call's template into this
     * object, so it changes with every call.
     */
    private VisionCardConfiguration mVisionConfiguration;

    /**
     * Used only by getEngineType, and never replaced after construction.
     */
    private TemplateConfiguration mTemplateConfiguration;

    /**
     * Constructs a Detector instance.
     *
     * @param context indicates the context of called scenarios.
     */
    public TemplateDetector(Context context) {
        super(context);
        mVisionConfiguration = new VisionCardConfiguration.Builder().build();
        mTemplateConfiguration = new TemplateConfiguration();
    }

    public TemplateDetector(Context context, VisionCardConfiguration visionConfiguration) {
        super(context);
        // A null configuration falls back to the defaults here, whereas setVisionConfiguration
        // stores what it is given as is.
        if (visionConfiguration == null) {
            mVisionConfiguration = new VisionCardConfiguration.Builder().build();
        } else {
            mVisionConfiguration = visionConfiguration;
        }
        mTemplateConfiguration = new TemplateConfiguration();
    }

    /**
     * Set the card configuration for this activity scenario.
     *
     * @param configuration indicates the specified configuration of this activity scenario.
     */
    public void setVisionConfiguration(VisionCardConfiguration configuration) {
        mVisionConfiguration = configuration;
    }

    /**
     * Check target image and get image matrix, then recognize the target image template card.
     *
     * @param image    the target image cannot be null
     * @param template the template json to be detected
     * @param card     the result card.
     * @param callBack call back interface,the recognize info is included in the {@link Card} card
     * @return int {@link VisionCallback}The result of invoking the detect interface will be returned.
     */
    public int detectTemplate(VisionImage image, JSONObject template, TemplateText card, VisionCallback<Card> callBack) {
        HiAILog.d(TAG, "detect template in plugin");
        // Results go to card or to callBack, so at least one is required; with both null 200 is
        // returned at once.
        if (card == null && callBack == null) {
            return 200;
        }
        final Condition templateDetectCondition;
        final int[] resultCode;
        // A new lock, condition and one-element array for each call, so concurrent calls do not
        // share wait state and the callback can pass an error code back.
        ReentrantLock locker = new ReentrantLock();
        templateDetectCondition = locker.newCondition();
        resultCode = new int[1];

        final TemplateText asyncResult = new TemplateText();
        IHiAIVisionCallback aiVisionCallback = getVisionCallback(asyncResult, callBack, locker,
                templateDetectCondition, resultCode);
        try {
            // A failed image check and a null template are reported the same way, with 200 sent to
            // the stub and returned.
            if (isInputParametersNull(image, template)) {
                aiVisionCallback.onError(200);
                return 200;
            }

            int width = image.getBitmap().getWidth();
            int height = image.getBitmap().getHeight();
            // The template text and image size go into the configuration before prepare, so the
            // bundle read below carries them.
            mVisionConfiguration.setTemplateInputJson(template.toString(), width, height);
            // call for status.
            int status = prepare();
            if (status != 0) {
                HiAILog.e(TAG, "Can't start engine, try restart app, status " + status);
                aiVisionCallback.onError(status);
                return status;
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "onError exception: RemoteException");
        }
        boolean isCallBack = false;
        if (callBack != null) {
            isCallBack = true;
        }
        Bitmap bitmap;
        // Process mode 1 uses the base class's getTargetBitmap; other modes send the image bitmap
        // unchanged.
        if (mVisionConfiguration.getProcessMode() == 1) {
            bitmap = getTargetBitmap(image);
        } else {
            bitmap = image.getBitmap();
        }

        Bundle params = mVisionConfiguration.getParam();
        params.putParcelable("bitmap_input", bitmap);
        HiAILog.d(TAG, "target bitmap is " + bitmap.getWidth() + " * " + bitmap.getHeight());

        int recognizeResult = getResult(isCallBack, params, mVisionConfiguration.getProcessMode(), aiVisionCallback,
                new VisionParam(locker, templateDetectCondition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS));
        // An error code the callback stored in resultCode[0] takes precedence over a zero from
        // getResult; otherwise asyncResult is copied into card when one was given.
        if (recognizeResult == 0) {
            if (resultCode[0] != 0) {
                return resultCode[0];
            }
            HiAILog.e(TAG, "resultCodeArr index 0 not zero");
            if (card != null) {
                card.setCard(asyncResult);
            }
        }
        return recognizeResult;
    }

    @Override
    protected int getAPIID() {
        return 659512;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // Builds a list holding one plugin request for this class's API id.
        return CommonUtils.singleRequestList(1, new PluginRequest(getAPIID()));
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * Parses the common_text string with Gson as a TemplateText, returned as a Card; null input, a
     * missing key, a null string, a parse result of another type or a JSON read error each give
     * null.
     */
    public Card convertResult(JSONObject result) {
        if (result == null) {
            HiAILog.e(TAG, "JSONObject is null");
            return Optional.<Card>empty().orElse(null);
        } else if (!result.has("common_text")) {
            HiAILog.e(TAG, "convertResult no common card result ");
            return Optional.<Card>empty().orElse(null);
        }

        Gson gson = getGson();
        String signedResult;
        try {
            signedResult = result.getString("common_text");
            if (signedResult != null) {
                Object object = gson.fromJson(signedResult, new TypeToken<TemplateText>() {
                }.getType());
                if (object instanceof TemplateText) {
                    return (TemplateText) object;
                }
                return Optional.<Card>empty().orElse(null);
            } else {
                HiAILog.d(TAG, "There is no card in the object(result)");
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "get json string error: JSONException");
            return Optional.<Card>empty().orElse(null);
        }
        return Optional.<Card>empty().orElse(null);
    }

    @Override
    public int getEngineType() {
        // Taken from mTemplateConfiguration, not from mVisionConfiguration, so
        // setVisionConfiguration does not change it.
        return mTemplateConfiguration.getEngineType();
    }

    /**
     * Same pattern as the table stub: forward to the user callback if there is one, otherwise
     * store the outcome and signal the condition under the lock.
     */
    private IHiAIVisionCallback getVisionCallback(final Card asyncResult,
                                                  final VisionCallback<Card> visionCallBack, final Lock locker, final Condition cardDetectCondition,
                                                  final int[] resultCode) {
        final boolean callBack = visionCallBack != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                // ignore
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                // The code is reset and asyncResult filled before any signal, so a woken waiter
                // reads a finished result.
                resultCode[0] = 0;
                TemplateText templateText = TemplateText.fromBundle(bundle);
                asyncResult.setCard(templateText);
                if (callBack) {
                    visionCallBack.onResult(asyncResult);
                } else {
                    locker.lock();
                    try {
                        cardDetectCondition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "template tetector callback unlock onResult");
                        locker.unlock();
                    }
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "template tetector onError");
                if (callBack) {
                    visionCallBack.onError(errorCode);
                } else {
                    // Only the no-callback branch records the error, because detectTemplate
                    // returns it from resultCode[0].
                    resultCode[0] = errorCode;
                    locker.lock();
                    try {
                        cardDetectCondition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "template tetector callback unlock onError");
                        locker.unlock();
                    }
                }
            }
        };
    }

    /**
     * Returns true when checkVisionImage gives any code other than 210, not only for a null image;
     * otherwise only a null template counts.
     */
    private boolean isInputParametersNull(VisionImage visionImage, JSONObject template) {
        int imageCheckState = checkVisionImage(visionImage);
        if (imageCheckState != 210) {
            return true;
        }

        return template == null;
    }
}
