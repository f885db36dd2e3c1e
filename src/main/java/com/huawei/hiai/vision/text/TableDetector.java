/*
 * Recognizes tables in an image through a remote vision engine, with two detect entry points that
 * hand work to each other depending on sPluginServiceFlag. The Frame-based detect checks the frame
 * and either calls the engine service directly, using a Feature built from mTableConfiguration,
 * and returns raw JSON, or hands off to the VisionImage-based detect through detectNew. The
 * VisionImage-based detect does the reverse when the plugin service is off: detectOld calls the
 * Frame-based detect and turns its JSON into a Table with convertResult. On the plugin path it
 * fills a parameter bundle, may downscale the bitmap, and relies on a per-call lock and condition
 * that the callback stub signals. The second constructor and both setters derive one configuration
 * from the other, so both paths see matching settings.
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
import com.huawei.hiai.vision.visionkit.text.config.TableConfiguration;
import com.huawei.hiai.vision.visionkit.text.config.VisionTableConfiguration;
import com.huawei.hiai.vision.visionkit.text.table.Table;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In Huawei NPU, using this class call the HiVision engine  detect function to
 * recognize the target image table.<br>
 *
 * @see TableConfiguration
 */
public class TableDetector extends VisionBase {
    private static final String TAG = TableDetector.class.getSimpleName();

    /**
     * Timeout handed to getResult through VisionParam with TimeUnit.MILLISECONDS, so 60000 is one
     * minute.
     */
    private static final int MAX_DETECT_TIME = 60000;

    /**
     * Scale factors set by getTableBitmap when it downscales; the two always end up equal, and
     * they keep their last values between calls.
     */
    private float mScaleX = 1.0f;

    private float mScaleY = 1.0f;

    /**
     * Older-style settings: they supply getEngineType and are serialized as the Feature parameters
     * on the non-plugin path.
     */
    private TableConfiguration mTableConfiguration;

    /**
     * Settings read on the plugin path for the parameter bundle and process mode, and returned by
     * getConfiguration.
     */
    private VisionTableConfiguration mVisionConfiguration;

    /**
     * Constructs a TableDetector instance.
     *
     * @param context indicates the context of called scenarios.
     */
    public TableDetector(Context context) {
        super(context);
        // Here both configurations start from their own defaults rather than being derived from
        // each other.
        mTableConfiguration = new TableConfiguration();
        mVisionConfiguration = new VisionTableConfiguration.Builder().build();
    }

    /**
     * The given configuration is stored as is, and mTableConfiguration is derived from it, so
     * getEngineType and the remote-service path use the same settings.
     */
    public TableDetector(Context context, VisionTableConfiguration visionConfiguration) {
        super(context);
        mVisionConfiguration = visionConfiguration;
        mTableConfiguration = VisionTableConfiguration.toTableConfiguration(visionConfiguration);
    }

    @Deprecated
    public void setTableConfiguration(TableConfiguration tableConfiguration) {
        // Null input is ignored with only a log, which leaves the existing pair of configurations
        // untouched.
        if (tableConfiguration == null) {
            HiAILog.e(TAG, "setCardConfiguration null == cardConfiguration");
            return;
        }
        mTableConfiguration = tableConfiguration;
        mVisionConfiguration = VisionTableConfiguration.fromTableConfiguration(tableConfiguration);
    }

    /**
     * Set the Table configuration for this activity scenario.
     *
     * @param configuration indicates the specified configuration of this activity scenario.
     */
    public void setVisionConfiguration(VisionTableConfiguration configuration) {
        mVisionConfiguration = configuration;
        // The table configuration is rebuilt from the new one, so getEngineType follows the
        // change.
        mTableConfiguration = VisionTableConfiguration.toTableConfiguration(configuration);
    }

    /**
     * Check target image and get image matrix, then recognize the target image table.<br>
     *
     * note: In the new version, this interface has been discarded. Please use the interface: detect
     *
     * @param frame    indicates target image, cannot be null.
     * @param callBack indicate call back interface, may be null
     * @return {@link JSONObject} The recognized result, or an object holding the result code on failure
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callBack) {
        HiAILog.d(TAG, "Table detect");
        Bitmap visionBitmap;
        int ret;

        // checkFrame picks the bitmap to send: 211 selects the frame's target bitmap, 210 the
        // whole bitmap, and any other value goes back to the caller as a result-code object.
        if (frame != null && frame.getBitmap() != null) {
            ret = checkFrame(frame);
            if (ret == 211) {
                visionBitmap = frame.getTargetBitmap();
            } else if (ret == 210) {
                visionBitmap = frame.getBitmap();
            } else {
                return assemblerResultCode(ret);
            }
        } else {
            HiAILog.e(TAG, "Input frame is null");
            return assemblerResultCode(200);
        }

        // prepare must succeed before either path runs; on failure the bitmap is recycled and the
        // status becomes the result code.
        int status = prepare();
        if (status != 0) {
            CommonUtils.logHiAIStringInt("Can't start engine, try restart app, status ", status, TAG);
            recyclerBitmap(frame, visionBitmap);
            return assemblerResultCode(status);
        }
        // With the plugin service active, detectNew builds its own VisionImage from the frame's
        // full bitmap, so the bitmap chosen above is not used on this path.
        if (sPluginServiceFlag) {
            return detectNew(frame);
        }

        try {
            Gson gson = getGson();
            // The Feature carries the engine type plus the whole table configuration serialized as
            // JSON, which is how the service receives the settings.
            Feature feature = new Feature();
            feature.addDetectType(mTableConfiguration.getEngineType());
            feature.setParameters(gson.toJson(mTableConfiguration));
            AnnotateResult annotateResult = service.visionDetectTexts(visionBitmap, feature, callBack);
            // A null AnnotateResult, a RemoteException or unparsable JSON all fall through to
            // recycling the bitmap and returning result code 101.
            if (annotateResult != null) {
                recyclerBitmap(frame, visionBitmap);
                return new JSONObject(annotateResult.getResult());
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "detect error: RemoteException");
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json error: JSONException");
        }
        recyclerBitmap(frame, visionBitmap);
        return assemblerResultCode(101);
    }

    /**
     * Check target image and get image matrix, then recognize the target image table.<br>
     *
     * @param image    the target image cannot be null
     * @param table    the result table.
     * @param callBack call back interface,the recognize info is included in the {@link Table} table
     * @return int {@link VisionCallback}The result of invoking the detect interface will be returned.
     */
    public int detect(VisionImage image, Table table, VisionCallback<Table> callBack) {
        HiAILog.d(TAG, "detect text in plugin");
        // Results go to table or to callBack, so at least one is required; with both null 200 is
        // returned before the image is even checked.
        if (table == null && callBack == null) {
            return 200;
        }
        final Condition tableDetectCondition;
        // A new lock, condition and one-element array are made for each call, so concurrent calls
        // do not share wait state; the array lets the anonymous callback write an error code back
        // to this method.
        ReentrantLock locker = new ReentrantLock();
        tableDetectCondition = locker.newCondition();
        // record the resultCode execute from callback
        final int[] resultCode = new int[1];
        // The callback fills asyncResult; it is copied into table only after getResult finishes.
        final Table asyncResult = new Table();
        IHiAIVisionCallback aiVisionCallback = getVisionCallback(asyncResult, callBack, locker, tableDetectCondition,
                resultCode);

        try {
            int imageCheckState = checkVisionImage(image);
            if (imageCheckState != 210) {
                // Errors are sent through the stub as well as returned; without a user callback
                // the stub just records the code and signals the condition.
                aiVisionCallback.onError(imageCheckState);
                return imageCheckState;
            }
            if (!sPluginServiceFlag) {
                // detectOld delivers results to callBack or table itself, so the stub built above
                // is not used on this path.
                return detectOld(image, table, callBack); // not call back here, call back in detectOld
            } else {
                // call for status.
                int status = prepare();
                if (status != 0) {
                    HiAILog.e(TAG, "table detect can't start engine, try restart app, status " + status);
                    aiVisionCallback.onError(status);
                    return status;
                }
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "onError exception: " + e.getMessage());
        }

        // The image's unscaled width and height are stored in the bundle before any downscale
        // below.
        Bundle params = mVisionConfiguration.getParam();
        setWidthAndHeight(image, params);
        Bitmap bitmap;

        // Process mode 1 may shrink the bitmap to the engine's reported maximum size; other modes
        // send the image bitmap unchanged.
        if (mVisionConfiguration.getProcessMode() == 1) {
            bitmap = getTableBitmap(image);
        } else {
            bitmap = image.getBitmap();
        }

        params.putParcelable("bitmap_input", bitmap);
        HiAILog.d(TAG, "target bitmap is " + bitmap.getWidth() + " * " + bitmap.getHeight());

        boolean isCallBack = false;
        if (callBack != null) {
            isCallBack = true;
        }
        // getResult receives the lock, condition and one-minute limit through VisionParam, along
        // with whether a user callback exists.
        int recognizeResult = getResult(isCallBack, params, mVisionConfiguration.getProcessMode(), aiVisionCallback,
                new VisionParam(locker, tableDetectCondition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS));
        // A zero from getResult is not enough: an error code that the callback stored in
        // resultCode[0] takes precedence, and only otherwise is asyncResult copied into table.
        if (recognizeResult == 0) {
            if (resultCode[0] != 0) {
                return resultCode[0];
            }
            if (table != null) {
                table.setTable(asyncResult);
            }
        }
        return recognizeResult;
    }

    /**
     * Adapts the plugin path to the old JSON shape: on success it returns resultCode 0 and a
     * table_content string holding the Table as JSON, the key convertResult reads; any other code
     * becomes a result-code object.
     */
    private JSONObject detectNew(Frame frame) {
        Table table = new Table();
        int ret = detect(VisionImage.fromBitmap(frame.getBitmap()), table, null);
        if (ret == 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("resultCode", 0);
                json.put("table_content", GsonUtil.getGson().toJson(table).toString());
                return json;
            } catch (JSONException e) {
                HiAILog.e(TAG, "detectNew interface convert result to json object error");
                return assemblerResultCode(ret);
            }
        }
        return assemblerResultCode(ret);
    }

    /**
     * Runs a VisionImage through the Frame-based detect, reading the code with getResultCode; on
     * success the converted Table goes to callBack if given, otherwise into table, which the
     * caller's check guarantees is non-null in that case.
     */
    private int detectOld(VisionImage image, Table table, VisionCallback<Table> callBack) {
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        int ret;
        JSONObject json = detect(frame, null);
        ret = getResultCode(json);
        if (ret != 0) {
            CommonUtils.logHiAIStringInt("table detect from non-plugin interface failed. result: ", ret, TAG);
            if (callBack != null) {
                callBack.onError(ret);
            }
        } else {
            HiAILog.i(TAG, "detect from non-plugin interface successfully");
            if (callBack == null) {
                table.setTable(convertResult(json));
            } else {
                callBack.onResult(convertResult(json));
            }
        }
        return ret;
    }

    /**
     * Downscales to fit mAbility's max_width and max_height while keeping the aspect ratio by
     * using the smaller ratio for both axes. Example: a 4000x3000 bitmap with limits 2000x2000
     * gives ratios 0.5 and 0.667, both become 0.5, and the result is 2000x1500. Without mAbility,
     * with both limits non-positive, or with the bitmap already inside them, the original is
     * returned.
     */
    private Bitmap getTableBitmap(VisionImage image) {
        Bitmap bitmap = image.getBitmap();


        if (mAbility != null) {
            int max_height = mAbility.getInt("max_height");
            int max_width = mAbility.getInt("max_width");
            if ((max_height <= 0 && max_width <= 0) || (bitmap.getHeight() <= max_height
                    && bitmap.getWidth() <= max_width)) {
                return bitmap; // don't need scale
            }

            mScaleX = (float) max_width / (float) bitmap.getWidth();
            mScaleY = (float) max_height / (float) bitmap.getHeight();
            if (mScaleX > mScaleY) {
                mScaleX = mScaleY;
            } else {
                mScaleY = mScaleX;
            }

            int width = (int) ((float) bitmap.getWidth() * mScaleX);
            // Clamping to 1 keeps createScaledBitmap from getting a zero size when a very thin
            // image rounds down.
            width = width > 0 ? width : 1;
            int height = (int) ((float) bitmap.getHeight() * mScaleY);
            height = height > 0 ? height : 1;
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    @Override
    protected int getAPIID() {
        return 659496;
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
     * Reverses detectNew's packing by parsing the table_content string with Gson into a Table;
     * null input, a missing key, a null string or a JSON read error each give null, since every
     * Optional expression here evaluates to null.
     */
    public Table convertResult(JSONObject result) {
        if (result == null) {
            HiAILog.e(TAG, "JSONObject is null");
            return Optional.<Table>empty().orElse(null);
        } else if (!result.has("table_content")) {
            HiAILog.e(TAG, "convertResult no common text result ");
            return Optional.<Table>empty().orElse(null);
        }

        Gson gson = getGson();
        String signedResult;
        try {
            signedResult = result.getString("table_content");
            if (signedResult != null) {
                return gson.fromJson(signedResult, new TypeToken<Table>() {
                }.getType());
            } else {
                HiAILog.d(TAG, "There is no table in the object(result)");
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "get json string error: " + e.getMessage());
            return Optional.<Table>empty().orElse(null);
        }
        return Optional.<Table>empty().orElse(null);
    }

    @Override
    public int getEngineType() {
        // Comes from mTableConfiguration, so it follows whichever constructor or setter last set
        // the pair of configurations.
        return mTableConfiguration.getEngineType();
    }

    /**
     * Builds the binder stub the engine reports to. With a user callback, results and errors are
     * forwarded to it; without one, the outcome is stored in resultCode and asyncResult and the
     * condition is signalled under the lock, so a thread waiting on it can wake.
     */
    private IHiAIVisionCallback getVisionCallback(final Table asyncResult, final VisionCallback<Table> visionCallBack,
            final Lock locker, final Condition tableDetectCondition, final int[] resultCode) {
        final boolean callBack = visionCallBack != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                // do nothing
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "onResult");
                // The code is reset and asyncResult filled before any signal, so a woken waiter
                // reads a finished result.
                resultCode[0] = 0;
                asyncResult.setTable(Table.fromBundle(bundle));
                if (callBack) {
                    visionCallBack.onResult(asyncResult);
                } else {

                    // signalAll needs the lock held; the finally releases it even if signalling
                    // throws.
                    locker.lock();
                    try {
                        tableDetectCondition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "tableDetect callback unlock onResult");
                        locker.unlock();
                    }
                }
            }

            @Override
            public void onError(int error) throws RemoteException {
                HiAILog.d(TAG, "tableDetect visionCallback onError");
                if (callBack) {
                    visionCallBack.onError(error);
                } else {
                    // Only the no-callback branch records the error, because detect returns it
                    // from resultCode[0] once getResult ends.
                    resultCode[0] = error;
                    locker.lock();
                    try {
                        tableDetectCondition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "tableDetect callback unlock onError");
                        locker.unlock();
                    }
                }
            }
        };
    }

    private void setWidthAndHeight(VisionImage visionImage, Bundle mParams) {
        int width = visionImage.getBitmap().getWidth();
        int height = visionImage.getBitmap().getHeight();
        mParams.putInt("origin_width", width);
        mParams.putInt("origin_height", height);
    }
}
