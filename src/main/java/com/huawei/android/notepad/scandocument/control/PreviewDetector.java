/*
 * Runs document-edge detection on camera preview frames and draws the found bounds on the host's
 * background view. onImageAvailable copies a frame and posts it to a handler on a background
 * looper. There detectBounds runs the engine and posts the drawing step to the UI thread. The
 * paused flag is guarded by the class lock and drops new frames while one is being detected and
 * while the detector is paused. The engine thread context is created and destroyed by runnables on
 * that same handler.
 */
package com.huawei.android.notepad.scandocument.control;

import android.app.Activity;
import android.content.Context;
import android.media.Image;
import android.os.Handler;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.huawei.android.notepad.scandocument.ui.DrBackground;
import com.huawei.android.notepad.scandocument.util.DocUtil;
import com.huawei.android.notepad.scandocument.util.ThreadUtil;
import com.huawei.android.notepad.scandocument.util.YuvRotator;

public class PreviewDetector {

    private static final String TAG = "h";

    private Context context;

    private ScanHost scanHost;

    private boolean paused = false;

    /**
     * Remembers a pause made by pause(), so that detection finishing afterwards sets paused back
     * to true instead of clearing it.
     */
    private boolean pauseRequested = false;

    private Handler handler;

    /**
     * Holds the engine thread context, or -1 while none is held. Runnables posted to the handler
     * create and destroy it.
     */
    private int threadContext = -1;

    private boolean detectEnabled = true;

    private boolean disabled = false;

    public PreviewDetector(ScanHost scanHost) {
        this.context = scanHost.getContext();
        this.scanHost = scanHost;
        this.handler = new Handler(ThreadUtil.getBackgroundLooper());
    }

    public void clearCallbacks() {
        if (this.handler != null) {
            HwNotePadLog.warn(TAG, "removeCallbacksAndMessages");
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Posted to the handler so that the context is made on the same thread that later runs
     * detection with it. A context that is already held is kept.
     */
    public void initEngineContext() {
        this.handler.post(new Runnable() {
            public final void run() {
                if (PreviewDetector.this.threadContext == -1) {
                    PreviewDetector.this.threadContext = PreviewDetector.this.scanHost.getEngine().initThreadContext();
                }
            }
        });
    }

    public void detectBounds(final byte[] data, final int width, final int height) {
        synchronized (PreviewDetector.class) {
            if (this.paused) {
                return;
            }
        }
        if (!this.scanHost.getEngine().isInitialized()) {
            HwNotePadLog.error(TAG, "engine not initialized");
        } else if (this.context instanceof Activity) {
            final Activity activity = (Activity) this.context;
            // Blocks further frames while the current one is being detected.
            synchronized (PreviewDetector.class) {
                this.paused = true;
            }
            long startTime = System.currentTimeMillis();
            int angle;
            int detectHeight;
            int detectWidth;
            // When the camera is ready, the frame is rotated by 90 degrees and the detector gets
            // the frame's height and width in that order. Otherwise the frame passes unrotated,
            // with its width and then its height.
            if (this.scanHost.isCameraReady()) {
                detectHeight = height;
                detectWidth = width;
                angle = 90;
            } else {
                detectWidth = height;
                detectHeight = width;
                angle = 0;
            }
            final int[] bounds = this.scanHost.getEngine().detectBounds(this.threadContext, YuvRotator.rotateYuv(data, width, height, angle), detectHeight, detectWidth);
            HwNotePadLog.info(TAG, CommonUtils.appendElapsedMillis(startTime, CommonUtils.newBuilderFrom("detect bounds algo cost:")));
            synchronized (PreviewDetector.class) {
                // Reopens for new frames unless pause() was called during detection.
                this.paused = this.pauseRequested;
            }
            DocUtil.runOnUiThread(activity, new Runnable() {
                public final void run() {
                    synchronized (PreviewDetector.class) {
                        // Results that arrive after a pause are not drawn, so bounds cleared by
                        // pause() are not drawn again.
                        if (PreviewDetector.this.paused) {
                            return;
                        }
                    }
                    synchronized (PreviewDetector.class) {
                        if (PreviewDetector.this.detectEnabled) {
                            DrBackground background = PreviewDetector.this.scanHost.getBackground();
                            if (background != null) {
                                background.showDetectBounds(bounds);
                            }
                        }
                    }
                }
            });
        }
    }

    public void onImageAvailable(Image image) {
        HwNotePadLog.debug(TAG, "onImageAvailable");
        // Frames are dropped when the detector is disabled or paused, when detection is switched
        // off, and when the image no longer lets its size be read.
        if (image != null && !this.disabled) {
            synchronized (PreviewDetector.class) {
                if (this.paused) {
                    return;
                }
            }
            synchronized (PreviewDetector.class) {
                if (!this.detectEnabled) {
                    return;
                }
            }
            final int width;
            final int height;
            try {
                width = image.getWidth();
                height = image.getHeight();
            } catch (IllegalStateException e) {
                HwNotePadLog.error(TAG, " onPreviewDataArrived image getWidth or getHeight IllegalStateException");
                return;
            }
            // The frame bytes are read here, on the calling thread, and only the array is passed
            // to the handler.
            final byte[] data = DocUtil.getDataFromImage(image, true);
            this.handler.post(new Runnable() {
                public final void run() {
                    PreviewDetector.this.detectBounds(data, width, height);
                }
            });
        }
    }

    public void resume() {
        synchronized (PreviewDetector.class) {
            this.paused = false;
            this.pauseRequested = false;
            HwNotePadLog.debug(TAG, "mIsPaused = false");
        }
    }

    /**
     * Also clears the drawn bounds on the background view when one exists.
     */
    public void pause() {
        synchronized (PreviewDetector.class) {
            this.paused = true;
            this.pauseRequested = true;
            HwNotePadLog.debug(TAG, "mIsPaused = true");
            if (!(this.scanHost == null || this.scanHost.getBackground() == null)) {
                this.scanHost.getBackground().resetBounds();
            }
        }
    }

    /**
     * The disabled flag stops onImageAvailable from reading frames, and pause or resume sets the
     * paused flags along with it.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        if (disabled) {
            pause();
        } else {
            resume();
        }
    }

    /**
     * Destruction is posted to the handler, so it runs after any detection already queued there.
     */
    public void releaseThreadContext() {
        this.handler.post(new Runnable() {
            public final void run() {
                if (PreviewDetector.this.threadContext != -1) {
                    PreviewDetector.this.scanHost.getEngine().destroyThreadContext(PreviewDetector.this.threadContext);
                    PreviewDetector.this.threadContext = -1;
                }
            }
        });
    }
}
