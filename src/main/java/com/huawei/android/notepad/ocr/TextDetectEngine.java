/*
 * Wraps the HiAI vision text detector in one shared engine that turns a bitmap into plain text.
 * Connecting is asynchronous: initVisionBase hands VisionBase a ServiceConnectCallback, and its
 * onServiceConnect builds the detector and then raises mIsServiceConnected. A capacity request
 * additionally runs DetectInitTask, which sets mIsSupportTextDetector and tears the engine down
 * again. detectText either connects and polls for that callback or reuses a live connection, runs
 * one detection and releases the detector afterwards. isTextDetectSupported combines the capacity
 * flag with a cached check of the device language.
 */
package com.huawei.android.notepad.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.text.TextDetector;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.TextBlock;
import com.huawei.hiai.vision.visionkit.text.TextLine;
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration;

import java.util.Iterator;
import java.util.List;

import app.log.HwNotePadLog;
import app.config.NotePadUtils;

public class TextDetectEngine {
    private static final Object LOCK = new Object();
    /**
     * Created lazily under LOCK and never reset, so every caller shares the detector and flags
     * below.
     */
    private static TextDetectEngine sInstance;

    // -1 not checked yet, 1 device language supports OCR, 0 it does not
    private int mIsSupportOcrRegion = -1;

    /**
     * Written only by DetectInitTask; stays false until getTextDetectCapacity has connected and
     * prepare returned 0.
     */
    boolean mIsSupportTextDetector = false;

    /**
     * Built by initTextDetector and nulled by releaseDetector, which detectText calls after every
     * detection.
     */
    TextDetector mTextDetector = null;

    /**
     * Volatile because onServiceConnect writes it while detectText may poll it from another
     * thread.
     */
    private volatile boolean mIsServiceConnected = false;

    private TextDetectEngine() {
    }

    private void initVisionBase(Context context, boolean isGetCapacity) {
        HwNotePadLog.info("TextDetectEngine", "ocr init vision base begin.");
        // Cleared before init so a poll in detectText waits for this connection's callback.
        this.mIsServiceConnected = false;
        VisionBase.init(context, new ServiceConnectCallback(this, isGetCapacity, context));
    }

    /**
     * Drops only the detector and leaves the service connection up; with no detector it returns at
     * once.
     */
    private void releaseDetector() {
        VisionBase visionBase = this.mTextDetector;
        if (visionBase == null) {
            return;
        }
        visionBase.release();
        this.mTextDetector = null;
        HwNotePadLog.info("TextDetectEngine", "ocr detector release success.");
    }

    /**
     * Returns early when a detector exists, so the callback and detectText can both call it
     * without building a second one.
     */
    private void initTextDetector(Context context) {
        if (this.mTextDetector != null) {
            return;
        }
        this.mTextDetector = new TextDetector(context);
        this.mTextDetector.setVisionConfiguration(new VisionTextConfiguration.Builder().setProcessMode(0).setDetectEndCloudMode(1).setDetectType(196611).setLanguage(0).build());
        HwNotePadLog.info("TextDetectEngine", "ocr detector init success.");
    }

    public static TextDetectEngine getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new TextDetectEngine();
            }
        }
        return sInstance;
    }

    /**
     * Releases the detector first, then calls VisionBase.destroy only when a connection is
     * recorded; with none, it just drops the detector.
     */
    public void destroyEngine() {
        HwNotePadLog.info("TextDetectEngine", "ocr destroy engine begin.");
        releaseDetector();
        if (this.mIsServiceConnected) {
            VisionBase.destroy();
            this.mIsServiceConnected = false;
            HwNotePadLog.info("TextDetectEngine", "ocr visionBase destroy success.");
        }
    }

    /**
     * Returns each recognised line followed by a newline, or an empty string when an input is
     * null, the service does not connect in time, no detector exists or the code is nonzero.
     * Example: blocks with lines "ab", "c" and then "d" give "ab\nc\nd\n", which is reported as a
     * count of 7.
     */
    public String detectText(Context context, Bitmap bitmap) {
        String resultText = "";
        if (context == null || bitmap == null) {
            HwNotePadLog.error("TextDetectEngine", "ocr detect picture text context or bitmap is null.");
            return resultText;
        }
        if (!this.mIsServiceConnected) {
            HwNotePadLog.info("TextDetectEngine", "ocr detect picture but text detector is null, init vision base.");
            // Connects with isGetCapacity false so the callback only builds the detector and does
            // not start DetectInitTask, which would destroy the engine.
            initVisionBase(context.getApplicationContext(), false);
            // Wait briefly for the vision service to connect.
            int i = 0;
            // Polls at most 21 times with a 10 ms sleep (about 210 ms); an interrupt is logged and
            // the loop keeps counting.
            while (!this.mIsServiceConnected && i <= 20) {
                i++;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    HwNotePadLog.error("TextDetectEngine", "ocr wait service connect sleep error.");
                }
            }
            if (!this.mIsServiceConnected) {
                HwNotePadLog.error("TextDetectEngine", "ocr detect picture text but service not connected.");
                return resultText;
            }
        } else {
            // A live connection may have lost its detector to an earlier call's release, so one is
            // rebuilt here.
            initTextDetector(context);
        }
        HwNotePadLog.info("TextDetectEngine", "ocr detect picture text begin.");
        long currentTimeMillis = System.currentTimeMillis();
        VisionImage image = VisionImage.fromBitmap(bitmap);
        Text text = new Text();
        // Copied to a local so the null check and the detect call use the same object.
        TextDetector detector = this.mTextDetector;
        if (detector == null) {
            HwNotePadLog.error("TextDetectEngine", "ocr detect picture text but text detector is null.");
            return resultText;
        }
        int detect = detector.detect(image, text, null);
        // Released after each detection while the connection stays open.
        releaseDetector();
        List<TextBlock> blocks = text.getBlocks();
        // A nonzero code or a missing block list leaves the empty result, which is still timed and
        // reported with a count of 0.
        if (detect == 0 && blocks != null) {
            StringBuffer stringBuffer = new StringBuffer();
            Iterator<TextBlock> it = blocks.iterator();
            while (it.hasNext()) {
                for (TextLine textLine : it.next().getTextLines()) {
                    stringBuffer.append(textLine.getValue());
                    stringBuffer.append("\n");
                }
            }
            resultText = stringBuffer.toString();
        }
        int textCount = 0;
        if (!TextUtils.isEmpty(resultText)) {
            textCount = resultText.length();
        }
        long costTime = System.currentTimeMillis() - currentTimeMillis;
        // The count is the result's length, so the appended newlines are included.
        NotePadUtils.reportHiEvent(context, 388, "{duration:" + costTime + ",wordnum:" + textCount + "}");
        HwNotePadLog.info("TextDetectEngine", "ocr text detect result code : " + detect + " cost : " + costTime + " text count : " + textCount);
        return resultText;
    }

    /**
     * Only starts the connection; the support flag is set later by DetectInitTask, so
     * isTextDetectSupported stays false until then.
     */
    public void getTextDetectCapacity(Context context) {
        HwNotePadLog.info("TextDetectEngine", "ocr get text detect capacity begin.");
        if (context == null) {
            HwNotePadLog.error("TextDetectEngine", "ocr get engine capacity error context is null.");
        } else {
            initVisionBase(context.getApplicationContext(), true);
        }
    }

    /**
     * True only when the capacity check succeeded and the device language is one of the ten listed
     * codes. The language is checked at most once and cached in mIsSupportOcrRegion, and only once
     * the detector flag is true.
     */
    public boolean isTextDetectSupported() {
        String language;
        HwNotePadLog.info("TextDetectEngine", "ocr if support supportTextDetector:" + this.mIsSupportTextDetector + " supportOcrRegion:" + this.mIsSupportOcrRegion);
        boolean supportTextDetector = this.mIsSupportTextDetector;
        if (supportTextDetector) {
            if (this.mIsSupportOcrRegion == -1) {
                String empty = "";
                // Reads the property only when the SystemPropertiesEx class is present; otherwise
                // the same default is used.
                if (NotepadUtils.isClassExist("com.huawei.android.os.SystemPropertiesEx")) {
                    language = SystemPropertiesEx.get("ro.product.locale.language", empty);
                } else {
                    language = empty;
                }
                // OCR is only offered for these device languages.
                boolean isZh = "zh".equalsIgnoreCase(language);
                boolean isEs = "es".equalsIgnoreCase(language);
                boolean isEn = "en".equalsIgnoreCase(language);
                boolean isPt = "pt".equalsIgnoreCase(language);
                boolean isIt = "it".equalsIgnoreCase(language);
                boolean isDe = "de".equalsIgnoreCase(language);
                boolean isFr = "fr".equalsIgnoreCase(language);
                boolean isRu = "ru".equalsIgnoreCase(language);
                boolean isJa = "ja".equalsIgnoreCase(language);
                boolean isKo = "ko".equalsIgnoreCase(language);
                if (isZh || isEs || isEn || isPt || isIt || isDe || isFr || isRu || isJa || isKo) {
                    this.mIsSupportOcrRegion = 1;
                } else {
                    this.mIsSupportOcrRegion = 0;
                }
                HwNotePadLog.info("TextDetectEngine", "ocr isSupportOcrRegion country = " + language + " mIsSupportOcrRegion = " + this.mIsSupportOcrRegion);
            }
            if (this.mIsSupportOcrRegion == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * mIsGetCapacity decides whether a successful connection also runs the capacity check.
     */
    static class ServiceConnectCallback implements ConnectionCallback {
        final TextDetectEngine mEngine;

        private final boolean mIsGetCapacity;

        private final Context mContext;

        ServiceConnectCallback(TextDetectEngine engine, boolean isGetCapacity, Context context) {
            this.mEngine = engine;
            this.mIsGetCapacity = isGetCapacity;
            this.mContext = context;
        }

        @Override
        public void onServiceConnect() {
            HwNotePadLog.info("TextDetectEngine", "ocr service connect success.");
            // The detector is built before the flag is raised, so a detectText poll that sees the
            // flag finds a detector ready.
            this.mEngine.initTextDetector(this.mContext);
            this.mEngine.mIsServiceConnected = true;
            if (this.mIsGetCapacity) {
                // The check runs on the pool, and the task destroys the engine when it is done.
                ThreadPoolManager2.getInstance().execute(new DetectInitTask(this));
            }
        }

        @Override
        public void onServiceDisconnect() {
            HwNotePadLog.info("TextDetectEngine", "ocr service disconnect.");
            this.mEngine.destroyEngine();
        }
    }
}
