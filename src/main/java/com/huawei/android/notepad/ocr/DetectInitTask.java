/*
 * Runs on a pool thread after a capacity-check connection has come up. It asks the engine's
 * detector to prepare and records whether the result code is 0 in the flag that
 * isTextDetectSupported reads. It then releases the detector and disconnects.
 */
package com.huawei.android.notepad.ocr;

import app.log.HwNotePadLog;

/**
 * Checks whether the connected vision service can detect text, then shuts the engine down again.
 */
public final class DetectInitTask implements Runnable {
    public final TextDetectEngine.ServiceConnectCallback callback;

    public DetectInitTask(TextDetectEngine.ServiceConnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TextDetectEngine engine = this.callback.mEngine;
        try {
            int result = engine.mTextDetector.prepare();
            if (result == 0) {
                engine.mIsSupportTextDetector = true;
                HwNotePadLog.info("TextDetectEngine", "ocr service suport detect text.");
            } else {
                engine.mIsSupportTextDetector = false;
                HwNotePadLog.info("TextDetectEngine", "ocr service not suport detect text result code = " + result);
            }
            // Reached only when prepare did not throw; after an exception the detector and
            // connection are left as they were.
            engine.destroyEngine();
        } catch (Exception e) {
            HwNotePadLog.error("TextDetectEngine", "ocr service prepare exception occur.");
        }
    }
}
