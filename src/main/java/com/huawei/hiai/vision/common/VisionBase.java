/*
 * Base for vision detectors that reach an engine by one of two routes chosen once per process in
 * init: a plugin service, tried first, or an older vision manager service. The static route flag,
 * with a per-instance override, steers prepare, release and stop either to plugin calls or to
 * manager binder calls. On the plugin route the engine is either a binder (process mode 1) or an
 * instance created by reflection from a split class loader. Results arrive either through a
 * callback or by waiting on a VisionParam condition. Calls are expected in the order init,
 * prepare, detection, release, destroy.
 */
package com.huawei.hiai.vision.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.common.AIRuntimeException;
import com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.BitmapUtil;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.Reflect;
import com.huawei.hiai.vision.internal.HwVisionManager;
import com.huawei.hiai.vision.internal.HwVisionManagerPlugin;
import com.huawei.hiai.vision.visionkit.IHwVisionService;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.BitmapUtils;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.PlatformUtil;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.ErrorResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement getEngineType and normally override getAPIID, getPluginRequest and
 * getConfiguration. Their base versions return 0, null and null, and with a null configuration
 * every plugin-route prepare, release or stop returns -1.
 */
public abstract class VisionBase {
    private static final String TAG = "VisionBase";

    /**
     * Upper bound on width times height in checkPrepareResult. A 5000 x 4000 bitmap (20,000,000
     * pixels) passes because the test is strictly greater, while 5001 x 4000 is rejected with 200.
     */
    protected static final int PICEL_LIMIT = 20000000;

    /**
     * Read in milliseconds by initVisionService as the longest wait for the service-connected
     * signal.
     */
    protected static final int MAX_DETECT_TIME = 5000;

    /**
     * Neutral factor that getTargetBitmap restores before each resize, so getScaleX and getScaleY
     * report 1.0 when no resize takes place.
     */
    protected static final float INIT_SCALE = 1.0f;

    /**
     * Smallest bitmap edge in pixels that checkFrameLP accepts; MIN_WIDTH covers the other edge.
     */
    private static final int MIN_HEIGHT = 64;

    private static final int MIN_WIDTH = 64;

    /**
     * Reported by getVersionInfo on the plugin route, where no service is asked.
     */
    private static final int DEFAULT_VERSION_PLUGIN = 2;

    /**
     * Binder for the manager route, filled by prepareService and used by prepare, release, stop
     * and getEngineInfo; the plugin route leaves it untouched.
     */
    protected IHwVisionService service = null;

    /**
     * Static, so every detector instance shares it through getGson; convertResult uses GsonUtil's
     * instance instead.
     */
    protected static Gson mGson = new Gson();

    /**
     * Static, so all detectors share one manager; init, initVisionService and prepareService set
     * or read it.
     */
    private static HwVisionManager sHwVisionManager;

    private static HwVisionManagerPlugin sHwVisionManagerPlugin;

    /**
     * Starts true. init clears it only when the plugin service fails and the manager succeeds; if
     * both fail it is set back to true, so later calls still take the plugin route.
     */
    protected static boolean sPluginServiceFlag = true;

    /**
     * Application callback saved by init; mCompatibleCallback forwards disconnects to it.
     */
    protected static ConnectionCallback sConnectionCallback;

    private Context mContext;

    /**
     * Reset to 0 by the synchronous result methods and checked right after the engine's run
     * returns. A non-zero value set while run executes ends the call with that code instead of
     * waiting.
     */
    protected int syncResultCode;

    /**
     * Binder engine for process mode 1, set by prepareNewOutMode.
     */
    protected IHiAIVisionEngine mEngine;

    /**
     * Reflective handle on the in-process engine instance, set by prepareNewInMode.
     */
    protected Reflect mReflect;

    /**
     * Lets prepare return 0 at once on repeat calls; release and stop clear it.
     */
    protected boolean mIsPrepared;

    /**
     * Cached by getEngineInfo; a failed lookup leaves the previous value in place.
     */
    protected EngineInfo mEngineInfo = null;

    /**
     * Engine capabilities fetched during a plugin-route prepare. getTargetBitmap reads the fix_
     * and max_ size keys from it, and getEngineInfo reads engine_version.
     */
    protected Bundle mAbility;

    /**
     * When true, prepare, release and stop take the manager binder calls even if the static flag
     * selects the plugin route. getAvailability and getEngineInfo look only at the static flag.
     */
    protected boolean mPrivatePluginServiceFlag = false;

    /**
     * Factors from original to resized size for the last getTargetBitmap call, exposed through
     * getScaleX and getScaleY.
     */
    private float mScaleX = INIT_SCALE;

    private float mScaleY = INIT_SCALE;

    /**
     * Paired with mCondition for initVisionService's wait on the service connection.
     */
    private Lock mLock = new ReentrantLock(); // 锁

    private Condition mCondition = mLock.newCondition(); // 条件

    /**
     * Handed to the manager by initVisionService. The connect signal is sent from a new thread
     * that must acquire mLock; it can get the lock while initVisionService is parked in await,
     * because await releases it.
     */
    private ConnectionCallback mCompatibleCallback = new ConnectionCallback() {
        @Override
        public void onServiceConnect() {
            HiAILog.d(TAG, "vision service connected");
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mLock.lock();
                    try {
                        mCondition.signalAll();
                    } finally {
                        mLock.unlock();
                    }

                }
            });
            thread.start();
        }

        @Override
        public void onServiceDisconnect() {
            HiAILog.d(TAG, "vision service disconnected");
            // Forwards to the callback stored by init, with no null check here, so init must have
            // stored a non-null callback before a disconnect arrives.
            sConnectionCallback.onServiceDisconnect();
        }
    };

    /**
     * engine type handled by this detector
     */
    protected abstract int getEngineType();

    /**
     * The context is kept for the permission check in getAvailability and the package name in
     * loadPlugin.
     */
    protected VisionBase(Context context) {
        mContext = context;
    }

    /**
     * VisionKit init public method
     *
     * @param context  - activity context
     * @param callback - service connection callback
     * @return init result
     */
    public static boolean init(Context context, ConnectionCallback callback) {
        boolean isInitSuccess;
        if (context == null) {
            throw new AIRuntimeException(200);
        }
        // first try plugin service, if we cannot find plugin or failed to connect to the service, then go to old strategy
        sHwVisionManagerPlugin = HwVisionManagerPlugin.getInstance();
        // The plugin manager is tried on every call; its result decides whether the manager route
        // is touched at all.
        boolean pluginServiceInitializeResult = sHwVisionManagerPlugin.init(context, callback);
        // Stored after the plugin attempt whatever its outcome, so mCompatibleCallback can forward
        // disconnects to it.
        sConnectionCallback = callback;
        if (!pluginServiceInitializeResult) {
            // The flag is cleared before the manager's init runs and restored if that init fails,
            // so a double failure leaves the plugin route selected and returns false.
            sPluginServiceFlag = false;
            sHwVisionManager = HwVisionManager.getInstance();
            isInitSuccess = sHwVisionManager.init(context, callback);
            // init failed, reset the flag
            if (!isInitSuccess) {
                sPluginServiceFlag = true;
            }
            return isInitSuccess;
        }
        return true;
    }

    @Deprecated
    public String getVersionInfo() {
        // The plugin route answers with the fixed DEFAULT_VERSION_PLUGIN value, as the string "2",
        // instead of asking any service.
        if (sPluginServiceFlag) {
            HiAILog.d(TAG, "default version Info in plugin service");
            // default version this engine's version
            return String.valueOf(DEFAULT_VERSION_PLUGIN);
        } else {
            HiAILog.d(TAG, "get versionInfo by vision manager service");
            return sHwVisionManager.getVersionInfo();
        }
    }

    /**
     * VisionKit destroy
     */
    public static void destroy() {
        // Only the manager of the current route is destroyed; the other one, if it was created, is
        // left as is.
        if (sPluginServiceFlag) {
            if (sHwVisionManagerPlugin != null) {
                sHwVisionManagerPlugin.destroy();
            }
        } else {
            if (sHwVisionManager != null) {
                sHwVisionManager.destroy();
            }
        }
    }

    /**
     * VisionKit prepareService public method
     *
     * @return 0 on success, 521 if the service is not bound
     */
    public int prepareService() {
        // Used on the manager route. If init never created the manager, this null check yields 521
        // rather than a crash.
        if (sHwVisionManager == null) {
            HiAILog.e(TAG, "Bind service Failed.");
            return 521;
        }
        service = sHwVisionManager.getHwVisionService();
        if (service == null) {
            HiAILog.e(TAG, "Bind service Failed.");
            return 521;
        }
        return 0;
    }

    /**
     * init vision service use a lock.
     * <p>
     * if service is not null, then no need to init again.
     *
     * @return boolean
     */
    protected boolean initVisionService(Context context) {
        // A service already obtained by prepareService skips the reconnect; this method does not
        // itself store the service in that field.
        if (null != service) {
            return true;
        }
        sHwVisionManager = HwVisionManager.getInstance();
        // The lock is taken only after the manager's init returns; await then waits up to 5000 ms
        // for mCompatibleCallback to signal.
        if (sHwVisionManager.init(context, mCompatibleCallback)) {
            mLock.lock();
            try {
                if (!mCondition.await(MAX_DETECT_TIME, TimeUnit.MILLISECONDS)) {
                    HiAILog.i(TAG, "connect service over wait");
                }
            } catch (InterruptedException e) {
                HiAILog.e(TAG, "initVisionService, thread interrupted");
            } finally {
                mLock.unlock();
            }
            // A timeout or interrupt is only logged; the outcome depends on whether the manager
            // now holds a service.
            if (sHwVisionManager.getHwVisionService() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * signal blocking call
     */
    protected void signal(Lock lock, Condition condition) {
        // Wakes every waiter on the condition, such as waitForResult; the lock must be the one the
        // waiter used, or signalAll is not allowed.
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * prepare the engine
     *
     * @return error code
     */
    public int prepare() {

        if (mIsPrepared) {
            // the engine has already been prepared
            return 0;
        }

        // Plugin route unless this instance forces the manager path through
        // mPrivatePluginServiceFlag.
        if (sPluginServiceFlag && !mPrivatePluginServiceFlag) {
            return prepareNew();
        }

        int engineType = getEngineType();
        HiAILog.d(TAG, "prepare() engine type: " + engineType + ", thread: " + Process.myTid());
        // prepareService returns either 521 or 0, so only 521 ends the call here.
        int result = prepareService();
        if (result == 521) {
            return result;
        }

        boolean prepareResult;
        int startResult = -1; // default value
        // Servers at API level 2 or above answer with an int status, and older ones with a
        // boolean.
        int currentVersion = sHwVisionManager.getCurrentServerAPILevel();
        // from server API level 2 on, engines are loaded with loadEngine
        boolean isApiVersionOverTwo = 2 <= currentVersion;
        try {
            if (isApiVersionOverTwo) {
                startResult = service.loadEngine(engineType);
                // Assigned only so the variable is definitely set; it is read on the boolean path
                // alone.
                prepareResult = false;
            } else {
                prepareResult = service.startEngine(engineType);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "Start engine error: " + e.getLocalizedMessage());
            return -1;
        }

        if (isApiVersionOverTwo) {
            // loadEngine codes 601, -2 and 101 are passed back unchanged, any other non-zero code
            // becomes -1, and only 0 marks the engine prepared. Example: loadEngine returning 5
            // gives -1 with mIsPrepared still false.
            if (startResult == 0) {
                mIsPrepared = true;
                return 0;
            } else if (startResult == 601) {
                return 601;
            } else if (startResult == -2) {
                return -2;
            } else if (startResult == 101) {
                return 101;
            } else {
                // general error
                return -1;
            }
        } else {
            // the lower version
            // prepareResult True means prepared success
            mIsPrepared = prepareResult;
            if (!prepareResult) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * release the engine
     *
     * @return errorcode
     */
    public int release() {
        if (sPluginServiceFlag && !mPrivatePluginServiceFlag) {
            return releaseNew();
        }

        int engineType = getEngineType();
        HiAILog.d(TAG, "release() engine type:" + engineType + "thread" + Process.myTid());
        boolean result;

        try {
            // The null check sits inside the try, so a missing binder and a RemoteException both
            // yield 521.
            if (null == service) {
                HiAILog.e(TAG, "Service disconnected : this.service is null ");
                return 521;
            }
            result = service.stopEngine(engineType);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "Stop engine error " + e.getLocalizedMessage());
            return 521;
        }
        // Cleared whenever stopEngine answered, even with false; a RemoteException leaves the flag
        // as it was.
        mIsPrepared = false;

        if (result) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * get available method for VisionKit use in UI
     *
     * @return the plugin check result in plugin mode, otherwise the prepare result
     */
    public int getAvailability() {
        // Only the static route flag is consulted here, unlike in prepare.
        if (sPluginServiceFlag) {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "getAvailability, pluginService is null");
                return 521;
            }
            boolean hasLoadSuccess;
            try {
                // isOpen is asked about this detector's API id.
                hasLoadSuccess = pluginService.isOpen(getAPIID());
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getAvailability, RemoteException: " + e.getLocalizedMessage());
                return -1;
            }
            // A plugin that is not open needs the component-start permission; without it the
            // result is -2, before any install check.
            if (!hasLoadSuccess && mContext.checkSelfPermission(
                    "com.huawei.hiai.permission.HIAIENGINE_START_COMPONENT") != PackageManager.PERMISSION_GRANTED) {
                return -2;
            }
            // The -1 default is returned if checkPluginInstalled throws.
            int plugInCheckResult = -1;
            try {
                plugInCheckResult = pluginService.checkPluginInstalled(getPluginRequest());
            } catch (RemoteException e) {
                HiAILog.e(TAG, "check pluginInstalled RemoteException: " + e.getLocalizedMessage());
            }
            return plugInCheckResult;
        } else {
            // On the manager route, availability is a full prepare, which also leaves the engine
            // prepared on success.
            return prepare();
        }
    }

    /**
     * stop the engine, used for video detect
     *
     * @return errorcode
     */
    public int stop(Bundle bundle, IHiAIVisionCallback callback) {
        if (sPluginServiceFlag && !mPrivatePluginServiceFlag) {
            return stopNew(bundle, callback);
        }

        int engineType = getEngineType();
        HiAILog.d(TAG, "Stop method type:" + engineType + "thread" + Process.myTid());
        // Engine type -2 is returned as is, without contacting the service.
        if (engineType == -2) {
            return -2;
        }

        boolean stopResult = false;
        try {
            if (null == service) {
                HiAILog.e(TAG, "Service disconnected : this.service is null ");
                return 521;
            }
            // The video is named by the bundle's video_input string, sent as a one-element array
            // with a Feature holding this engine type.
            Feature feature = new Feature();
            feature.addDetectType(getEngineType());
            stopResult = service.visionStopDetectVideo(
                    new String[] {bundle.getString("video_input")}, feature);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "Stop method RemoteException error !");
            return 521;
        }
        // Cleared after any answer from the service, whether true or false.
        mIsPrepared = false;

        if (stopResult) {
            return 0;
        } else {
            return -1;
        }
    }

    public JSONObject assemblerResultCode(int code) {
        // Builds an object with a single resultCode key, the same shape getResultCode reads back;
        // if put fails the object comes back empty.
        JSONObject object = new JSONObject();
        try {
            object.put("resultCode", code);
        } catch (JSONException e) {
            HiAILog.e(TAG, "assembler Result Code error");
        }
        return object;
    }

    public JSONObject convertResult(Object object) {
        JSONObject result;
        try {
            // Serialises with GsonUtil's Gson, then parses the text into an org.json object; a
            // parse failure returns null, which callers must handle.
            result = new JSONObject(GsonUtil.getGson().toJson(object));
        } catch (JSONException e) {
            HiAILog.e(TAG, "error convert result to json");
            return null;
        }
        return result;
    }

    protected int waitForResult(boolean lpStyle, final Lock lock, Condition condition, int maxTime, TimeUnit unit) {

        // In lp style the caller does not block and gets 700 at once, the same code getAsyncResult
        // returns. Otherwise it waits on condition for maxTime in unit and returns 0 when
        // signalled, 102 on timeout and 101 when interrupted. The signalling side must use the
        // same lock and condition.
        if (!lpStyle) {
            lock.lock();
            try {
                if (!condition.await(maxTime, unit)) {
                    HiAILog.e(TAG, "waitForResult, time out for running");
                    return 102;
                }
            } catch (InterruptedException e) {
                HiAILog.e(TAG, "waitForResult, thread interrupted");
                return 101;
            } finally {
                lock.unlock();
            }
            return 0;
        }
        return 700;
    }

    protected int checkVisionImage(VisionImage image) {
        // Accepts any present, unrecycled bitmap whatever its config. 210 is the code callers
        // compare against as the pass value, and 200 marks a missing image.
        if (isImageEmpty(image)) {
            HiAILog.e(TAG, "Input image or bitmap is null");
            return 200;
        }
        return 210;
    }

    private static boolean isImageEmpty(VisionImage image) {
        return image == null || image.getBitmap() == null || image.getBitmap().isRecycled();
    }

    protected int checkFrame(Frame frame) {
        // A frame with only a file path and no bitmap passes, and a recycled bitmap counts as
        // absent. 211 marks a frame that asks for resizing and is checked before the 210 pass.
        if (frame == null || (TextUtils.isEmpty(frame.getFilePath())
                && (frame.getBitmap() == null || frame.getBitmap().isRecycled()))) {
            HiAILog.e(TAG, "Input frame or bitmap is null");
            return 200;
        } else if (frame.isNeedResize()) {
            return 211;
        }
        return 210;
    }

    protected int checkVisionImage(VisionImage image, boolean needConvertConfig) {
        if (isImageEmpty(image)) {
            HiAILog.e(TAG, "Input image or bitmap is null");
            return 200;
        }
        // ARGB_8888 passes directly. Any other config fails with 200 unless needConvertConfig is
        // true; then the VisionImage is asked to convert, and a non-zero conversion result also
        // gives 200.
        Bitmap.Config config = image.getBitmap().getConfig();
        if (Bitmap.Config.ARGB_8888 == config) {
            return 210;
        }
        if (!needConvertConfig) {
            HiAILog.e(TAG, "Input image or bitmap is not ARGB_8888");
            return 200;
        }
        int checkResult = image.convertBitmapConfig(Bitmap.Config.ARGB_8888);
        if (checkResult != 0) {
            HiAILog.e(TAG, "Input bitmap is null");
            return 200;
        }
        return 210;
    }

    protected int checkFrameLP(Frame frame) {
        // Unlike checkFrame, a recycled bitmap is not rejected here. Frames with only a file path
        // skip the size test.
        if (frame == null
                || (TextUtils.isEmpty(frame.getFilePath()) && frame.getBitmap() == null)) {
            HiAILog.e(TAG, "Input frame or bitmap is null");
            return 200;
        } else if (frame.isNeedResize()) {
            return 211;
        } else {
            // Either edge under 64 pixels fails: 100 x 63 gives 200, while 64 x 64 passes.
            if (frame.getBitmap() != null
                    && (frame.getBitmap().getHeight() < MIN_HEIGHT || frame.getBitmap().getWidth() < MIN_WIDTH)) {
                HiAILog.e(TAG, "check input: input image width or height < " + MIN_HEIGHT);
                return 200;
            }
            return 210;
        }
    }

    protected int checkVideo(Video video) {
        // Only the presence of a path is checked, not the file itself.
        if (video == null || video.getPath() == null) {
            HiAILog.e(TAG, "video file null");
            return 200;
        }
        return 210;
    }

    protected void recyclerBitmap(Frame frame, Bitmap bitmap) {
        // The bitmap is recycled only when the frame asked for resizing; otherwise it is left for
        // its owner. frame must not be null.
        if (!frame.isNeedResize()) {
            return;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    protected void onDetectedError(int err, IVisionCallback callback) {
        if (callback == null) {
            HiAILog.e(TAG, "onDetectedError cb is null");
            return;
        }
        // Wraps err in an ErrorResult for the remote callback; a null callback or a
        // RemoteException is only logged.
        ErrorResult errorResult = new ErrorResult(err);
        try {
            callback.onDetectedError(errorResult);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException " + e.getLocalizedMessage());
        }
    }

    public Context getContext() {
        return mContext;
    }

    public Gson getGson() {
        return mGson;
    }

    protected int getAPIID() {
        // Base value 0. The API id selects the plugin in the isOpen, class loader, split binder
        // and split name lookups.
        return 0;
    }

    protected float getScaleX() {
        return mScaleX;
    }

    protected float getScaleY() {
        return mScaleY;
    }

    /**
     * check the input first and then prepare the engine
     *
     * @return check or prepare result
     */
    protected <T> int checkPrepareResult(VisionImage image, VisionCallback<T> visionCallback) {
        // image and its bitmap are read for the pixel count before any check, so image must not be
        // null. Because conversion is disabled, a non-ARGB_8888 bitmap is rejected.
        int currentPixLimit = image.getBitmap().getHeight() * image.getBitmap().getWidth();
        boolean overLimit = currentPixLimit > PICEL_LIMIT;
        int checkResult = checkVisionImage(image, false);

        // Every input failure is reported as 200, both through onError and the return value.
        if (checkResult != 210 || overLimit) {
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }

        // prepare runs only after the input passes; a non-zero code goes to onError and is
        // returned unchanged.
        int prepareResult = prepare();
        if (prepareResult != 0) {
            if (visionCallback != null) {
                visionCallback.onError(prepareResult);
            }
            return prepareResult;
        }
        return 0;
    }

    /**
     * public method for input image resolution checking
     *
     * @param image - VisionImage
     * @param resultWidth - lower bound for the bitmap height
     * @param resultHeight - lower bound for the bitmap width
     * @param needCheckOrConvert - whether to convert the bitmap config when it is not ARGB_8888
     * @return check result
     */
    protected int getCheckVisionImage(VisionImage image, int resultWidth, int resultHeight, boolean needCheckOrConvert) {
        VisionImage vImage = image;
        int checkResult = checkVisionImage(vImage, needCheckOrConvert);
        if (checkResult != 210) {
            return checkResult;
        }
        // For resultWidth 100 and resultHeight 50, a bitmap of width 60 and height 120 passes (120
        // against 100, 60 against 50), while width 120 and height 60 gives 200.
        if (vImage.getBitmap().getHeight() < resultWidth || vImage.getBitmap().getWidth() < resultHeight) {
            return 200;
        }
        return 210;
    }

    protected int getPicelLimit() {
        return PICEL_LIMIT;
    }

    protected Bitmap.Config getConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    protected IBinder getHealthService() {
        // These lookups go through the plugin manager singleton directly, not through the static
        // field set by init.
        return HwVisionManagerPlugin.getInstance().getHealthService();
    }

    protected IPluginService getPluginService() {
        return HwVisionManagerPlugin.getInstance().getPluginService();
    }

    protected ClassLoader getRemoteClassLoader(int apiID) {
        return HwVisionManagerPlugin.getInstance().getRemoteClassLoader(apiID);
    }

    protected Context getRemoteContext(int apiID) {
        // Creates a Context for the split that the plugin service names for apiID, starting from
        // the plugin manager's remote context. Any missing piece or lookup failure yields null,
        // which prepareNewInMode turns into 200.
        Context splitContext = null;
        try {
            Context remoteContext = HwVisionManagerPlugin.getInstance().getRemoteContext();
            if (remoteContext == null) {
                HiAILog.e(TAG, "remoteContext is null");
                return null;
            }
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "getRemoteContext, pluginService is null");
                return null;
            }
            splitContext = remoteContext.createContextForSplit(pluginService.getPluginName(apiID));
        } catch (PackageManager.NameNotFoundException e) {
            HiAILog.e(TAG, "get split context error" + e.toString());
        } catch (RemoteException e) {
            HiAILog.e(TAG, "get split context error" + e.toString());
        }
        return splitContext;
    }

    protected List<PluginRequest> getPluginRequest() {
        // Base returns null; getAvailability and loadPlugin pass the value straight to the plugin
        // service.
        return null;
    }

    public void loadPlugin(ILoadPluginCallback loadPluginCallback) {
        try {
            HwVisionManagerPlugin mVisionManagerPlugin = HwVisionManagerPlugin.getInstance();
            IPluginService pluginService = mVisionManagerPlugin.getPluginService();
            if (pluginService == null) {
                // A missing plugin service is reported to the callback as 521, if a callback was
                // given.
                if (loadPluginCallback != null) {
                    loadPluginCallback.onResult(521);
                }
                HiAILog.e(TAG, "loadPlugin, pluginService is null");
                return;
            }
            // PlatformUtil.isOversea picks the download-and-install call or the start-install
            // call; both receive the plugin requests and this app's package name.
            if (PlatformUtil.isOversea()) {
                pluginService.downloadInstallPlugin(getPluginRequest(), mContext.getPackageName(), loadPluginCallback);
            } else {
                pluginService.startInstallPlugin(getPluginRequest(), mContext.getPackageName(), loadPluginCallback);
            }
        } catch (RemoteException e) {
            // A RemoteException is only logged, so the callback is not told.
            HiAILog.e(TAG, "startLoadPlugin error");
        }
    }

    /**
     * synchronous Image Result
     */
    protected ImageResult buildImageResult(AnnotateResult annotateResult) {
        // A null annotate result maps to a null bitmap with -1; otherwise the code comes from the
        // result's JSON.
        if (annotateResult == null) {
            return new ImageResult(null, -1);
        }
        return new ImageResult(annotateResult.getBitmap(), getErrorCodeFromAnnotateResult(annotateResult));
    }

    protected ImageResult buildImageResult(AnnotateResult annotateResult, Frame frame) {
        if (annotateResult == null) {
            return new ImageResult(null, -1);
        }
        // For resized frames, the output bitmap is divided by the frame scale to return to input
        // size: scale 0.5 turns a 500 x 400 output into 1000 x 800. A scale of 0 or below yields a
        // null bitmap with 200.
        if (frame.isNeedResize() && annotateResult.getBitmap() != null) {
            float scale = frame.getScale();
            if (scale > 0) {
                Bitmap bitmap = BitmapUtils.resizeBitmap(annotateResult.getBitmap(),
                        (int) (annotateResult.getBitmap().getWidth() / scale),
                        (int) (annotateResult.getBitmap().getHeight() / scale), getConfig());

                return new ImageResult(bitmap, getErrorCodeFromAnnotateResult(annotateResult));
            } else {
                HiAILog.e(TAG, "image resize scale is illegal");
                return new ImageResult(null, 200);
            }
        }
        return new ImageResult(annotateResult.getBitmap(), getErrorCodeFromAnnotateResult(annotateResult));
    }

    protected EngineInfo getEngineInfo() {
        // release runs after prepare whether prepare succeeded or not, so an engine prepared
        // before this call is released by it. On the plugin route only engine_version from
        // mAbility is filled in.
        if (prepare() == 0) {
            if (sPluginServiceFlag) {
                if (mAbility != null) {
                    int engineVersion = mAbility.getInt("engine_version");
                    mEngineInfo = new EngineInfo();
                    mEngineInfo.setVersion(engineVersion);
                } else {
                    HiAILog.e(TAG, "get engine info error, Ability is null");
                }
            } else {
                try {
                    mEngineInfo = service.getEngineInfo(getEngineType());
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "get engine info, RemoteException: " + e.getLocalizedMessage());
                }
            }
        }
        release();
        // A failed lookup returns the previously cached value, or null if there is none.
        return mEngineInfo;
    }

    private int prepareNew() {
        // Base getConfiguration returns null, which gives -1 here.
        VisionConfiguration visionConfiguration = getConfiguration();
        if (visionConfiguration == null) {
            HiAILog.e(TAG, "get visionConfiguration is null");
            return -1;
        }
        int engineConfig = visionConfiguration.getProcessMode();
        int result;
        // process mode 1 runs the engine out of process, otherwise it is loaded in process
        if (engineConfig == 1) {
            result = prepareNewOutMode();
        } else {
            result = prepareNewInMode();
        }
        // Only 0 marks the engine prepared; any other code leaves mIsPrepared false so the next
        // prepare tries again.
        if (result == 0) {
            mIsPrepared = true;
        }
        return result;
    }

    private int prepareNewInMode() {
        HiAILog.d(TAG, "in mode prepareNewInMode");

        // The steps are: class loader for the API id, class name from the plugin service,
        // reflective creation, init with the health binder and split context, prepare, then
        // getAbility. Codes: 521 for no plugin service, 601 for a missing loader or failed
        // creation, 200 for a missing context or health binder, and -1 for other failures.
        int apiID = getAPIID();
        try {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "pluginService is null");
                return 521;
            }
            HiAILog.d(TAG, "getRemoteClassLoader");
            ClassLoader remoteClassLoader = getRemoteClassLoader(apiID);
            if (remoteClassLoader == null) {
                HiAILog.e(TAG, "get engine model is null");
                return 601;
            }
            String createInstanceName = pluginService.getSplitBinderName(apiID);
            HiAILog.d(TAG, "getRemoteInstance");
            mReflect = Reflect.Builder.on(createInstanceName, remoteClassLoader).create();
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException mix-built create error: " + e.getLocalizedMessage());
            return -1;
        } catch (ReflectiveOperationException e) {
            HiAILog.e(TAG, "mix-built create error: " + e.getLocalizedMessage());
            return 601;
        }
        if (mReflect == null) {
            HiAILog.e(TAG, "prepareNewInMode: Reflect is null");
            return -1;
        }
        HiAILog.d(TAG, "do in mode init");

        try {
            Context remoteContext = getRemoteContext(apiID);
            IBinder miscService = getHealthService();
            if (remoteContext == null || miscService == null) {
                HiAILog.e(TAG, "remote context or health service is null");
                return 200;
            }
            int initResult =
                    ((Integer) mReflect.call("init", IBinder.class, Context.class).invoke(miscService,
                            remoteContext)).intValue();
            // A non-zero init code is returned as is, and prepare is then not called.
            if (initResult != 0) {
                return initResult;
            }
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            HiAILog.e(TAG, "mix-built init error: " + e.getLocalizedMessage());
            return -1;
        }
        int ret = -1;
        try {
            ret = ((Integer) mReflect.call("prepare").invoke()).intValue();
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            HiAILog.e(TAG, "mix-built prepare error: " + e.getLocalizedMessage());
            return -1;
        }
        try {
            // The ability is fetched whatever prepare returned; a failure here returns -1 even if
            // prepare succeeded.
            mAbility = (Bundle) mReflect.call("getAbility").invoke();
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            HiAILog.e(TAG, "Failed to get ability in MODE_IN mode, error: " + e.getLocalizedMessage());
            return -1;
        }

        return ret;
    }

    private int prepareNewOutMode() {
        HiAILog.d(TAG, "out mode prepareNewOutMode");

        int apiID = getAPIID();
        int prepareResult = -1;
        try {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "prepareNewOutMode, pluginService is null");
                return 521;
            }
            // get engine
            IBinder engineIBinder = pluginService.getSplitBinder(apiID);
            if (engineIBinder == null) {
                HiAILog.e(TAG, "get engine iBinder is null");
                return 601;
            }

            // asInterface wraps the split binder as the engine interface; 500 if that yields null.
            mEngine = IHiAIVisionEngine.Stub.asInterface(engineIBinder);
            if (mEngine == null) {
                HiAILog.e(TAG, "get engine asInterface is null");
                return 500;
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "out-built init and prepare error:" + e.getLocalizedMessage());
            return -1;
        }
        // prepareResult starts at -1, so a throwing prepare returns -1, while a throwing
        // getAbility returns whatever prepare gave.
        try {
            prepareResult = mEngine.prepare();
            // get ability
            mAbility = mEngine.getAbility();
        } catch (RemoteException e) {
            HiAILog.e(TAG, "out-built prepare error:" + e.getLocalizedMessage());
            return prepareResult;
        }
        return prepareResult;
    }

    private int releaseNew() {
        VisionConfiguration visionConfiguration = getConfiguration();
        if (visionConfiguration == null) {
            HiAILog.e(TAG, "get visionConfiguration is null");
            return -1;
        }
        int engineConfig = visionConfiguration.getProcessMode();

        int result = -1;
        // Any process mode other than 0 goes to the binder engine, and mode 0 goes to the
        // reflective instance.
        if (engineConfig != 0) {
            // get engine
            if (mEngine == null) {
                HiAILog.e(TAG, "mEngine is null when release");
                return -1;
            }
            try {
                result = mEngine.release();
            } catch (RemoteException e) {
                HiAILog.e(TAG, "out-built release error: " + e.getLocalizedMessage());
                return -1;
            } finally {
                // The finally clears mIsPrepared after every release attempt, successful or not,
                // but not when the engine handle is null.
                mIsPrepared = false;
            }
        } else {
            if (mReflect == null) {
                HiAILog.e(TAG, "mReflect is null when release");
                return -1;
            }
            try {
                result = ((Integer) mReflect.call("release").invoke()).intValue();
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                HiAILog.e(TAG, "mix-built release error: " + e.getLocalizedMessage());
                return -1;
            } finally {
                mIsPrepared = false;
            }
        }
        // Returns the engine's own release code.
        return result;
    }

    private int stopNew(Bundle bundle, IHiAIVisionCallback callback) {
        VisionConfiguration visionConfiguration = getConfiguration();
        if (visionConfiguration == null) {
            HiAILog.e(TAG, "get visionConfiguration is null");
            return -1;
        }
        int engineConfig = visionConfiguration.getProcessMode();
        // Mode selection matches releaseNew: any non-zero mode uses the binder engine.
        if (engineConfig != 0) {
            // get engine
            if (mEngine == null) {
                HiAILog.e(TAG, "mEngine is null when stop");
                return -1;
            }
            try {
                // The engine's stop returns nothing here, so success only means the call did not
                // throw.
                mEngine.stop(bundle, callback);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "out-built release error: " + e.getLocalizedMessage());
                return -1;
            }
        } else {
            if (mReflect == null) {
                HiAILog.e(TAG, "mReflect is null when stop");
                return -1;
            }
            try {
                mReflect.call("stop", Bundle.class, Object.class).invoke(bundle, callback);
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                HiAILog.e(TAG, "mix-built release error: " + e.getLocalizedMessage());
                return -1;
            }
        }
        // Reached only when the stop call went through; every failure path returns -1 before this.
        mIsPrepared = false;
        return 0;
    }

    // get result
    protected int getResult(boolean isLpStyle, Bundle bundle, int engineConfig, IHiAIVisionCallback callback,
            VisionParam visionParam) {
        // lp style goes to the asynchronous runner for either mode. Otherwise mode 1 waits on the
        // binder engine and any other mode waits on the reflective instance.
        if (isLpStyle) {
            return getAsyncResult(bundle, engineConfig, callback);
        }
        if (engineConfig == 1) {
            return getSyncOutModeResult(bundle, callback, visionParam);
        }
        return getSyncInModeResult(bundle, callback, visionParam);
    }

    // async detection
    protected int getAsyncResult(Bundle bundle, int engineConfig, IHiAIVisionCallback callback) {
        int result;
        // Returns 700 on every path; failures reach the caller only through callback.onError(-1),
        // so callback must not be null.
        if (engineConfig == 1) {
            HiAILog.i(TAG, "getAsyncResult: out mode detect");
            try {
                if (mEngine == null) {
                    HiAILog.e(TAG, "IHiAIVisionEngine is null");
                    try {
                        callback.onError(-1);
                    } catch (RemoteException e) {
                        HiAILog.e(TAG, "MODE_OUT：RemoteException error 1, e = " + e.getLocalizedMessage());
                    }
                    return 700;
                }
                // run receives the callback, which delivers the result later on its own.
                mEngine.run(bundle, callback);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "out-built run error");
                result = -1;
                try {
                    callback.onError(result);
                } catch (RemoteException ex) {
                    HiAILog.e(TAG, "MODE_OUT：RemoteException error 2, e = " + ex.getLocalizedMessage());
                }
            }
        } else {
            HiAILog.i(TAG, "getAsyncResult: in mode detect");
            try {
                if (mReflect == null) {
                    HiAILog.e(TAG, "getAsyncResult: Reflect is null");
                    try {
                        callback.onError(-1);
                    } catch (RemoteException e) {
                        HiAILog.e(TAG, "getAsyncResult: RemoteException error 1, e = " + e.getLocalizedMessage());
                    }
                    return 700;
                }
                mReflect.call("run", Bundle.class, Object.class).invoke(bundle, callback);
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                HiAILog.e(TAG, "mix-built run error");
                result = -1;
                try {
                    callback.onError(result);
                } catch (RemoteException ex) {
                    HiAILog.e(TAG, "getAsyncResult: RemoteException error 2, ex = " + ex.getLocalizedMessage());
                }
            }
        }
        HiAILog.i(TAG, "getAsyncResult: will return 700");
        return 700;
    }

    protected int getSyncInModeResult(Bundle bundle, IHiAIVisionCallback callback, VisionParam visionParam) {
        syncResultCode = 0;
        HiAILog.i(TAG, "getSyncInModeResult: in mode detect");
        if (mReflect == null) {
            HiAILog.e(TAG, "getSyncInModeResult: Reflect is null");
            try {
                callback.onError(-1);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getSyncInModeResult: RemoteException error 2, e = " + e.getLocalizedMessage());
            }
            return -1;
        }
        // The VisionParam lock is held across run and the await. A callback on another thread must
        // take that lock to signal, so it can only do so once await releases it.
        visionParam.getLock().lock();
        try {
            mReflect.call("run", Bundle.class, Object.class).invoke(bundle, callback);
            if (syncResultCode != 0) {
                HiAILog.e(TAG, "onError, resultcode is " + syncResultCode);
                return syncResultCode;
            }
            // maxTime and unit come from visionParam: 102 on timeout, 0 once signalled.
            if (!visionParam.getCondition().await(visionParam.getMaxTime(), visionParam.getTimeUnit())) {
                HiAILog.e(TAG, "getSyncInModeResult: time out for running");
                return 102;
            }
        } catch (InterruptedException | ReflectiveOperationException | IllegalArgumentException ex) {
            // Interruption and reflective failures are both reported as 101, through onError and
            // the return value.
            int errorCode = 101;
            HiAILog.e(TAG, "getSyncInModeResult: thread interrupted");
            try {
                callback.onError(errorCode);
            } catch (RemoteException callbackException) {
                HiAILog.e(TAG, "getSyncInModeResult: RemoteException error 2, e = " + ex.getLocalizedMessage());
            }
            return errorCode;
        } finally {
            visionParam.getLock().unlock();
        }
        return 0;
    }

    protected int getSyncOutModeResult(Bundle bundle, IHiAIVisionCallback callback, VisionParam visionParam) {
        syncResultCode = 0;
        HiAILog.i(TAG, "getSyncOutModeResult: out mode detect");
        if (mEngine == null) {
            HiAILog.e(TAG, "getSyncOutModeResult: Engine is null");
            try {
                callback.onError(-1);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getSyncOutModeResult: mEngine is null, RemoteException error: " + e.getLocalizedMessage());
            }
            return -1;
        }
        // Same lock use as the in-process version; a RemoteException from run is reported as 101,
        // like an interruption.
        visionParam.getLock().lock();
        try {
            mEngine.run(bundle, callback);
            if (syncResultCode != 0) {
                HiAILog.e(TAG, "onError, resultcode is " + syncResultCode);
                return syncResultCode;
            }
            if (!visionParam.getCondition().await(visionParam.getMaxTime(), visionParam.getTimeUnit())) {
                HiAILog.e(TAG, "getSyncOutModeResult: time out for running");
                return 102;
            }
        } catch (InterruptedException | RemoteException e) {
            int errorCode = 101;
            HiAILog.e(TAG, "getSyncOutModeResult: thread interrupted");
            try {
                callback.onError(errorCode);
            } catch (RemoteException ex) {
                HiAILog.e(TAG, "getSyncOutModeResult: RemoteException error: " + e.getLocalizedMessage());
            }
            return errorCode;
        } finally {
            visionParam.getLock().unlock();
        }
        return 0;
    }

    private int getErrorCodeFromAnnotateResult(AnnotateResult annotateResult) {
        // A null result string gives -1.
        if (annotateResult.getResult() == null) {
            HiAILog.e(TAG, "getErrorCodeFromAnnotateResult result is null ");
            return -1;
        }
        // An empty string, which the log treats as an old engine, is judged by the bitmap alone: 0
        // with a bitmap, -1 without.
        if (annotateResult.getResult().length() == 0) {
            HiAILog.w(TAG, "old engine version,please check your rom version ");
            return annotateResult.getBitmap() == null ? -1 : 0;
        }
        int resultCode = -1;
        try {
            // Otherwise the JSON resultCode is returned, with -1 if the text does not parse or the
            // key is missing.
            JSONObject jsonObject = new JSONObject(annotateResult.getResult());
            resultCode = getResultCode(jsonObject);
        } catch (JSONException e) {
            HiAILog.e(TAG, "setSuperResolutionResult convert json error");
        }
        return resultCode;
    }

    protected Bitmap getTargetBitmap(VisionImage visionImage) {
        // Without mAbility the bitmap is returned untouched, and the scales keep their previous
        // values.
        if (mAbility == null) {
            return visionImage.getBitmap();
        }
        // Reset on each resizing call so the scales describe only this resize.
        mScaleX = INIT_SCALE;
        mScaleY = INIT_SCALE;
        Bitmap bitmap = visionImage.getBitmap();
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        if (bitmapHeight <= 0 || bitmapWidth <= 0) {
            HiAILog.e(TAG, "get bitmap from VisionImage is invalid");
            return null;
        }
        int fixHeight = mAbility.getInt("fix_height", 0);
        int fixWidth = mAbility.getInt("fix_width", 0);
        // A fixed size wins when both keys are positive, and the axes scale independently: a 448 x
        // 896 (width x height) bitmap with a 224 x 224 fixed size gives scale x 0.5 and y 0.25.
        if (fixHeight > 0 && fixWidth > 0) {
            mScaleX = (float) fixWidth / (float) bitmapWidth;
            mScaleY = (float) fixHeight / (float) bitmapHeight;
            return BitmapUtil.resizeBitmap(bitmap, fixWidth, fixHeight);
        }
        int maxHeight = mAbility.getInt("max_height", 0);
        int maxWidth = mAbility.getInt("max_width", 0);
        // Otherwise, when a max is set and exceeded, the smaller ratio is applied to both axes to
        // keep the aspect ratio. For example, 2000 x 1000 with a 1000 x 1000 max gives ratios 0.5
        // and 1.0, both become 0.5, and the result is 1000 x 500.
        if ((maxHeight > 0 || maxWidth > 0) && (bitmapHeight > maxHeight || bitmapWidth > maxWidth)) {
            mScaleX = (float) maxWidth / (float) bitmapWidth;
            mScaleY = (float) maxHeight / (float) bitmapHeight;
            if (mScaleX > mScaleY) {
                mScaleX = mScaleY;
            } else {
                mScaleY = mScaleX;
            }
            // Edges are floored at 1 pixel, so truncation cannot request a zero-size bitmap.
            int width = (int) (bitmap.getWidth() * mScaleX);
            if (width <= 0) {
                width = 1;
            }
            int height = (int) (bitmap.getHeight() * mScaleY);
            if (height <= 0) {
                height = 1;
            }
            return BitmapUtil.resizeBitmap(bitmap, width, height);
        }
        return bitmap;
    }

    public int getResultCode(JSONObject jsonObject) {
        // A missing object, a missing key or a non-int value each give -1.
        if (jsonObject == null) {
            HiAILog.e(TAG, "getResultCode object is null ");
            return -1;
        }
        if (!jsonObject.has("resultCode")) {
            HiAILog.e(TAG, "getResultCode no result code ");
            return -1;
        }
        try {
            return jsonObject.getInt("resultCode");
        } catch (JSONException e) {
            HiAILog.e(TAG, "getResultCode json error");
            return -1;
        }
    }

    protected VisionConfiguration getConfiguration() {
        // Base returns null; the plugin-route prepare, release and stop read the process mode from
        // the value returned here.
        return null;
    }
}
