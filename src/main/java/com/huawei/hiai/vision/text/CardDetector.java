/*
 * Recognizes text on identity cards, passports, driver licences, driving permits and bank cards by
 * sending a bitmap to a vision engine and turning the reply into the Card subtype chosen by the
 * configured card type (0 to 4). The newer detect(VisionImage, Card, VisionCallback) uses prepare
 * and getResult with a callback stub that either forwards results to the caller or signals a
 * per-call lock condition for synchronous waiting. The deprecated detect(Frame, IVisionCallback)
 * calls the service's visionDetectTexts and returns JSON. Each API can route through the other
 * depending on sPluginServiceFlag and service. Constructors and setters keep the CardConfiguration
 * and VisionCardConfiguration fields describing the same settings.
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
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.text.BankCard;
import com.huawei.hiai.vision.visionkit.text.Card;
import com.huawei.hiai.vision.visionkit.text.DriverLicense;
import com.huawei.hiai.vision.visionkit.text.DrivingPermit;
import com.huawei.hiai.vision.visionkit.text.IDCard;
import com.huawei.hiai.vision.visionkit.text.Passport;
import com.huawei.hiai.vision.visionkit.text.config.CardConfiguration;
import com.huawei.hiai.vision.visionkit.text.config.VisionCardConfiguration;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片文本识别检测器，支持身份证、护照、驾驶证、行驶证和银行卡。
 */
public class CardDetector extends VisionBase {
    private static final String TAG = CardDetector.class.getSimpleName();

    /**
     * Passed to VisionParam together with the lock and condition in TimeUnit.MILLISECONDS, so 5000
     * means five seconds.
     */
    private static final int MAX_DETECT_TIME = 5000;

    /**
     * Legacy form of the settings: it is serialized with Gson as the feature parameters for the
     * service call, and it supplies the engine type and the card type used by convertResult.
     */
    private CardConfiguration mCardConfiguration;

    /**
     * Supplies the request bundle, the process mode and the card type that getCardInstance uses.
     */
    private VisionCardConfiguration mVisionConfiguration;

    public CardDetector(Context context) {
        super(context);
        // Here the legacy configuration is default-constructed on its own rather than derived from
        // the vision configuration, as the other constructor does.
        mVisionConfiguration = new VisionCardConfiguration.Builder().build();
        mCardConfiguration = new CardConfiguration();
    }

    /**
     * 该构造函数创建一个Detector。这个Detector用于说明在何种场景下执行于何类物件相关的文字识别。
     * @param context 上下文
     * @param configuration 卡片识别配置，为null时使用默认配置
     */
    public CardDetector(Context context, VisionCardConfiguration configuration) {
        super(context);
        if (configuration == null) {
            mVisionConfiguration = new VisionCardConfiguration.Builder().build();
        } else {
            mVisionConfiguration = configuration;
        }
        // Derived from the chosen vision configuration so both fields start out consistent.
        mCardConfiguration = VisionCardConfiguration.toCardConfiguration(mVisionConfiguration);
    }

    /**
     * Runs the newer detect synchronously (callback null) with a fresh Card and wraps the result
     * in the JSON shape the older service returns: resultCode 0 plus common_text holding the
     * card's Gson JSON, which convertResult can parse back. A nonzero code becomes an
     * assemblerResultCode object.
     */
    private JSONObject detectNew(Frame frame) {
        Card card = getCardInstance();
        int ret = detect(VisionImage.fromBitmap(frame.getBitmap()), card, null);
        if (ret == 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("resultCode", 0);
                jsonObject.put("common_text", GsonUtil.getGson().toJson(card).toString());
                return jsonObject;
            } catch (JSONException e) {
                HiAILog.e(TAG, "detectNew interface convert result to json object error");
                return assemblerResultCode(ret);
            }
        } else {
            return assemblerResultCode(ret);
        }

    }

    /**
     * Serves newer-API callers when the plugin service flag is off: it wraps the image bitmap in a
     * Frame, runs the deprecated JSON detect and reads its result code. On failure the code goes
     * to callback.onError when there is a callback, and is returned. On success the converted card
     * is either copied into the caller's card (sync) or handed to onResult (async).
     */
    private int detectOld(VisionImage image, Card card, VisionCallback<Card> callback) {
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        JSONObject json = detect(frame, null);
        int resultCode = getResultCode(json);
        if (resultCode != 0) {
            CommonUtils.logHiAIStringInt("card detect from non-plugin interface failed. result: ", resultCode, TAG);
            if (callback == null) {
            	return resultCode;
            } else {
            	callback.onError(resultCode);
            	return resultCode;
            }
        }
        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        if (callback == null) {
            // card is non-null here, because detect returns 200 before reaching this method when
            // both card and callback are null.
            card.setCard(convertResult(json));
            return resultCode;
        }
        callback.onResult(convertResult(json));
        return 0;
    }

    /**
     * Maps the engine's card_type to a subclass: 0 IDCard, 1 Passport, 2 DriverLicense, 3
     * DrivingPermit, 4 BankCard. Bundle.getInt yields 0 for a missing key, so a bundle without
     * card_type parses as an IDCard. A null bundle or any other type gives null
     * (Optional.empty().orElse(null) is simply null).
     */
    private Card getCardFromBundle(Bundle bundle) {
        if (bundle == null) {
            return Optional.<Card>empty().orElse(null);
        }
        int cardType = bundle.getInt("card_type");
        switch (cardType) {
            case 0:
                return IDCard.fromBundle(bundle);
            case 1:
                return Passport.fromBundle(bundle);
            case 2:
                return DriverLicense.fromBundle(bundle);
            case 3:
                return DrivingPermit.fromBundle(bundle);
            case 4:
                return BankCard.fromBundle(bundle);
            default:
                HiAILog.d(TAG, "There is no card in the object(result)");
                return Optional.<Card>empty().orElse(null);
        }
    }

    /**
     * Uses the same 0 to 4 numbering on the configured type to create the empty Card that collects
     * the engine result. Other values give null, which detect later reports as 101.
     */
    private Card getCardInstance() {
        int cardType = mVisionConfiguration.getCardType();
        switch (cardType) {
            case 0:
                return new IDCard();
            case 1:
                return new Passport();
            case 2:
                return new DriverLicense();
            case 3:
                return new DrivingPermit();
            case 4:
                return new BankCard();
            default:
                HiAILog.d(TAG, "There is no card in the object(result)");
                return Optional.<Card>empty().orElse(null);
        }
    }

    /**
     * 异步模式下直接把结果交给调用方的回调；同步模式下记录结果码并唤醒等待的线程。
     */
    private IHiAIVisionCallback getVisionCallback(Card asyncResult, VisionCallback<Card> visionCallBack,
            Lock callbackLock, Condition condition, int[] resultCodeArr) {
        // The mode is fixed by whether the caller passed a callback to detect.
        boolean isAsync = visionCallBack != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
            	// The code is reset to 0 before the card is stored, so a synchronous caller woken
            	// after an earlier error value sees success.
            	resultCodeArr[0] = 0;
                Card card = getCardFromBundle(bundle);
                // Copies the parsed card into the instance detect created; detect later copies
                // that instance into the caller's card.
                asyncResult.setCard(card);
                if (isAsync) {
                    visionCallBack.onResult(asyncResult);
                } else {
                    // Condition.signalAll requires the owning lock to be held, and unlocking in
                    // finally releases it even if signalling throws.
                    callbackLock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "cardDetect callback unlock onResult");
                        callbackLock.unlock();
                    }
                }
            }

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {}

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "cardDetect visionCallback onError");
                if (isAsync) {
                    visionCallBack.onError(errorCode);
                } else {
                	// Stored so that detect can return this code even when getResult itself
                	// reports 0.
                	resultCodeArr[0] = errorCode;
                    callbackLock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "cardDetect callback unlock onError");
                        callbackLock.unlock();
                    }
                }
            }
        };
    }

    /**
     * 解析离线服务的识别结果，转化成base类对象
     * @param json
     *            离线服务返回的识别结果
     * @return 解析得到的识别结果
     */
    public Card convertResult(JSONObject json) {
        // Parses the common_text string with Gson into the subclass for the card type, preferring
        // mCardConfiguration's type when it is set. A null json, missing key, unknown type or
        // JSONException all give null. instanceof is false for a null parse result, so that case
        // also falls through to null.
        if (json == null) {
            HiAILog.e(TAG, "JSONObject is null");
            return Optional.<Card>empty().orElse(null);
        }
        if (!json.has("common_text")) {
            HiAILog.e(TAG, "convertResult no common card result ");
            return Optional.<Card>empty().orElse(null);
        }
        Gson gson = getGson();
        String cardJsonStr;
        try {
            cardJsonStr = json.getString("common_text");
            if (cardJsonStr == null) {
                HiAILog.d(TAG, "There is no card in the object(result)");
                return Optional.<Card>empty().orElse(null);
            }
            int cardType;
            if (mCardConfiguration != null) {
                cardType = mCardConfiguration.getCardType();
            } else {
                cardType = mVisionConfiguration.getCardType();
            }

            switch (cardType) {
                case 0:
                    Card idCard = gson.fromJson(cardJsonStr, new TypeToken<IDCard>() {}.getType());
                    if (idCard instanceof IDCard) {
                        return (IDCard) idCard;
                    }
                    break;
                case 1:
                    Card passport = gson.fromJson(cardJsonStr, new TypeToken<Passport>() {}.getType());
                    if (passport instanceof Passport) {
                        return (Passport) passport;
                    }
                    break;
                case 2:
                    Card driverLicense = gson.fromJson(cardJsonStr, new TypeToken<DriverLicense>() {}.getType());
                    if (driverLicense instanceof DriverLicense) {
                        return (DriverLicense) driverLicense;
                    }
                    break;
                case 3:
                    Card drivingPermit = gson.fromJson(cardJsonStr, new TypeToken<DrivingPermit>() {}.getType());
                    if (drivingPermit instanceof DrivingPermit) {
                        return (DrivingPermit) drivingPermit;
                    }
                    break;
                case 4:
                    Card bankCard = gson.fromJson(cardJsonStr, new TypeToken<BankCard>() {}.getType());
                    if (bankCard instanceof BankCard) {
                        return (BankCard) bankCard;
                    }
                    break;
                default:
                    HiAILog.d(TAG, "There is no card in the object(result)");
                    break;
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "get json string error: JSONException");
        }
        return Optional.<Card>empty().orElse(null);
    }

    /**
     * 执行卡片文本识别操作，分同步、异步两种方法。
     * <li>同步方法：采用处理结果通过card返回的接口
     * <li>异步方法：采用处理结果通过callback返回的接口
     * @param image
     *            待检测的图像
     * @param card
     *            结果卡片传出参数
     * @param callback
     *            异步结果回调
     * @return 函数错误码
     */
    public int detect(VisionImage image, Card card, VisionCallback<Card> callback) {
        HiAILog.d(TAG, "detect text in plugin");
        // At least one output channel is required. With neither, 200 is returned before any engine
        // work.
        if (card == null && callback == null) {
            return 200;
        }
        // A fresh lock, condition and one-element array for each call, shared with the stub so the
        // callback can record a result code and wake this call's waiter.
        ReentrantLock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        int[] resultCodeArr = new int[1];
        Card asyncResult = getCardInstance();
        IHiAIVisionCallback visionCallBack = getVisionCallback(asyncResult, callback, lock, condition, resultCodeArr);
        try {
            int res = checkVisionImage(image);
            // checkVisionImage returns 210 for an image accepted here. Any other code goes through
            // the stub's onError (to the caller's callback in async mode, else stored and
            // signalled) and is returned.
            if (res != 210) {
                visionCallBack.onError(res);
                return res;
            }
            // Without the plugin service the request goes through the legacy JSON path instead.
            if (!sPluginServiceFlag) {
                return detectOld(image, card, callback);
            }
			int status = prepare();
            if (status != 0) {
                HiAILog.e(TAG, "card detect can't start engine, try restart app, status " + status);
                visionCallBack.onError(status);
                return status;
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "onError exception: RemoteException");
        }
        Bitmap targetBitmap = getTargetBitmap(image);
        // The configuration's bundle carries the request; the chosen bitmap is added under
        // bitmap_input.
        Bundle bundle = mVisionConfiguration.getParam();
        bundle.putParcelable("bitmap_input", targetBitmap);
        HiAILog.d(TAG, "target bitmap is " + targetBitmap.getWidth() + " * " + targetBitmap.getHeight());
        VisionParam cv = new VisionParam(lock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        // The first argument selects async mode exactly when the caller supplied a callback.
        int res = getResult(callback != null, bundle, mVisionConfiguration.getProcessMode(), visionCallBack, cv);
        // After a 0 from getResult: a null asyncResult (card type outside 0 to 4) yields 101, and
        // a code recorded by the stub takes precedence. Example: in sync mode the engine calls
        // onError(7), resultCodeArr[0] becomes 7, getResult returns 0, and detect returns 7
        // without touching card.
        if (res == 0) {
            if (asyncResult == null) {
                return 101;
            }
            if (resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }
            if (card != null) {
                card.setCard(asyncResult);
            }
        }
        return res;
    }

    /**
     * @deprecated use {@link #setVisionConfiguration(VisionCardConfiguration)} instead.
     */
    @Deprecated
    public void setCardConfiguration(CardConfiguration configuration) {

        // A null configuration is ignored and the previous settings stay in place.
        if (null == configuration) {
            HiAILog.e(TAG, "setCardConfiguration null == cardConfiguration");
            return;
        }

        mCardConfiguration = configuration;
        // The vision configuration is rebuilt from the legacy one so both fields keep matching.
        mVisionConfiguration = VisionCardConfiguration.fromCardConfiguration(mCardConfiguration);
    }

    public void setVisionConfiguration(VisionCardConfiguration configuration) {
        mVisionConfiguration = configuration;
        // Mirrors setCardConfiguration: the legacy form is regenerated from the new configuration.
        mCardConfiguration = VisionCardConfiguration.toCardConfiguration(mVisionConfiguration);
    }

    @Override
    protected int getAPIID() {
        return 659506;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        return CommonUtils.singleRequestList(1, new PluginRequest(getAPIID()));
    }

    /**
     * @deprecated use {@link CardDetector#detect(VisionImage, Card, VisionCallback)} instead.
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "Card detect");
        // On overseas versions the call returns -2 at once, before the frame is even checked.
        if (CardConfiguration.isOverseasVersion()) {
            return assemblerResultCode(-2);
        }

        if (frame == null) {
            HiAILog.e(TAG, "Input frame is null");
            return assemblerResultCode(200);
        }

        // checkFrame 211 selects frame.getTargetBitmap(), 210 the frame's own bitmap, and any
        // other code is returned as result JSON.
        int check = checkFrame(frame);
        Bitmap targetBitmap;
        if (check == 211) {
            targetBitmap = frame.getTargetBitmap();
        } else if (check == 210) {
            targetBitmap = frame.getBitmap();
        } else {
            return assemblerResultCode(check);
        }
        // Failure exits after this point pass the frame and chosen bitmap to recyclerBitmap.
        int res = prepare();
        if (res != 0) {
			CommonUtils.logHiAIStringInt("Can't start engine, try restart app, status ", res, TAG);
            recyclerBitmap(frame, targetBitmap);
            return assemblerResultCode(res);
        }
        // With no service and the plugin flag set, the request moves to the newer API. This cannot
        // loop back, because the newer detect only calls detectOld when the flag is false.
        if (null == service) {
            if (sPluginServiceFlag) {
                return detectNew(frame);
            }
            HiAILog.e(TAG, "null == service");
            recyclerBitmap(frame, targetBitmap);
            return assemblerResultCode(500);
        }

        try {
            Gson gson = getGson();
            // The feature carries the engine type and the Gson JSON of mCardConfiguration as
            // parameters for visionDetectTexts.
            Feature feature = new Feature();
            feature.addDetectType(getEngineType());
            feature.setParameters(gson.toJson(mCardConfiguration));
            AnnotateResult result = service.visionDetectTexts(targetBitmap, feature, callback);
            // A non-null result string is parsed and returned as JSON. A null result,
            // RemoteException or JSONException ends in 101.
            if (result != null) {
                recyclerBitmap(frame, targetBitmap);
                return new JSONObject(result.getResult());
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "detect error: RemoteException");
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json error: JSONException");
        }
        recyclerBitmap(frame, targetBitmap);
        return assemblerResultCode(101);
    }

    @Override
    public int getEngineType() {
        // Read from the legacy configuration; the deprecated path puts this into the Feature
        // detect type.
        return mCardConfiguration.getEngineType();
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }
}
