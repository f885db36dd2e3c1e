/*
 * Wraps one speech recognizer used to convert stored audio, shared through a lazily created
 * instance. init creates the recognizer and registers the inner listener, whose onInit sets
 * initFlag; startListening and writeAudioBytes feed the recognizer only once that flag is set,
 * waiting once and tearing down if it never comes. The listener forwards partial text to the bound
 * WearAudioAsrController and, on results, end or error, either commits the segment and listens
 * again or finishes the controller and calls destroy. isListening is the busy flag the queue and
 * job service check before starting work.
 */
package com.huawei.android.notepad.asr.wear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;



import com.example.android.notepad.quicknote.asragent.ASRResultJson;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrRecognizer;

import app.log.HwNotePadLog;
/**
 * This class represents the wearing remote Audio Asr function.
 */
public class WearAudioAsrAgent {
    private WearAsrListener asrListener;

    private AsrRecognizer asrRecognizer;

    /**
     * Controller that receives results; cleared by destroy, and by the controller's own destroy
     * only while it is still this one.
     */
    private WearAudioAsrController audioAsrController;

    // the flag means ASR engine has been initialised successfully.
    private volatile boolean initFlag;

    /**
     * Chooses the extra engine parameters in init and, in the listener, whether a result commits a
     * segment and continues or ends the conversion.
     */
    private boolean isOdaVersion = false;

    // the flag means AudioASRAgent is in the process of listening,
    // which could indicate the service is busy and unavailable for any other tasks
    private volatile boolean isListening = false;

    /**
     * Get the WearAudioAsrAgent instance.
     *
     * @return the shared instance
     */
    public static WearAudioAsrAgent getInstance() {
        // The holder class is loaded on the first call, so the instance is created then, once,
        // under class-initialisation locking.
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        static final WearAudioAsrAgent INSTANCE = new WearAudioAsrAgent();
    }

    /**
     * destroy WearAudioASRAgent.
     */
    public void destroy() {
        HwNotePadLog.info("WearAudioAsrAgent", "destroy AudioASRAgent");
        // Resetting all states
        isListening = false;
        // initFlag goes false so later writes wait for a fresh onInit; the recognizer is released
        // and the controller unlinked without being finished, so callers finish the controller
        // first when its text must be saved.
        initFlag = false;
        AsrRecognizer recognizer = this.asrRecognizer;
        if (recognizer != null) {
            recognizer.destroy();
            this.asrRecognizer = null;
        }
        this.asrListener = null;
        this.audioAsrController = null;
    }

    public WearAudioAsrController getAudioAsrController() {
        return this.audioAsrController;
    }

    /**
     * init WearAudioASR.
     *
     * @param context context
     * @param controller wear audio asr controller
     */
    public void init(Context context, WearAudioAsrController controller) {
        // A null controller is accepted and stored; the listener then skips forwarding.
        if (context == null) {
            HwNotePadLog.error("WearAudioAsrAgent", "init error, context or wearAudioController are null");
            return;
        } else {
            this.audioAsrController = controller;
        }
        // Marked busy before the recognizer exists, so the queue holds off from here until
        // stopListening or destroy clears the flag.
        this.isListening = true;
        // Any earlier recognizer is overwritten here without release, which is why
        // startRecognition destroys the agent first.
        this.asrRecognizer = AsrRecognizer.createAsrRecognizer(context);
        Intent intent = new Intent();
        if (isOdaVersion) {
            intent.putExtra("audio_src_type", 0);
            intent.putExtra("engine_mode", 0);
            intent.putExtra("scenario_type", 1);
        } else {
            intent.putExtra("audio_src_type", 0);
        }

        AsrRecognizer recognizer = this.asrRecognizer;
        if (recognizer != null) {
            this.asrListener = new WearAsrListener();
            // initFlag stays false until the listener's onInit arrives, so writes made before then
            // go through the wait path.
            recognizer.init(intent, this.asrListener);
        }
    }

    public boolean isListening() {
        return this.isListening;
    }

    public void setListening(boolean isRecognizing) {
        this.isListening = isRecognizing;
    }

    public void setOdaVersion(boolean oda) {
        isOdaVersion = oda;
    }

    public void startListening() {
        if (this.asrRecognizer == null) {
            HwNotePadLog.error("WearAudioAsrAgent", "startListening - mAsrRecognizer is null");
            return;
        }
        // If not yet initialised, waits once through NotesUtils.waitForInit and checks again; a
        // flag still false means the engine never came up, and the agent is destroyed.
        if (this.initFlag) {
            this.asrRecognizer.startListening(new Intent());
        } else {
            HwNotePadLog.error("WearAudioAsrAgent", "startListening -  mInitFlag is false");
            NotesUtils.waitForInit();
            if (this.initFlag) {
                this.asrRecognizer.startListening(new Intent());
            } else {
                HwNotePadLog.error("WearAudioAsrAgent", "startListening mInitFlag is still false");
                destroy();
            }
        }
    }

    public void stopListening() {
        HwNotePadLog.info("WearAudioAsrAgent", "stopListening");
        // Clears the busy flag even when no recognizer exists.
        this.isListening = false;
        AsrRecognizer recognizer = this.asrRecognizer;
        if (recognizer != null) {
            recognizer.stopListening();
        } else {
            HwNotePadLog.error("WearAudioAsrAgent", "stopListening failed!");
        }
    }

    public void writeAudioBytes(byte[] data, int len) {
        if (this.asrRecognizer == null) {
            HwNotePadLog.error("WearAudioAsrAgent", "writeAudioBytes mAsrRecognizer is null");
            return;
        }
        // Same one-time wait as startListening; on failure the controller is destroyed too, which
        // clears its wavRecognition flag and ends the readAudioFile loop.
        if (this.initFlag) {
            this.asrRecognizer.writePcm(data, len);
        } else {
            HwNotePadLog.error("WearAudioAsrAgent", "writeAudioBytes ASR engine has not been initiated");
            NotesUtils.waitForInit();
            if (this.initFlag) {
                this.asrRecognizer.writePcm(data, len);
            } else {
                HwNotePadLog.error("WearAudioAsrAgent", "writeAudioBytes ASR engine still has not been initiated");
                WearAudioAsrController controller = this.audioAsrController;
                if (controller != null) {
                    controller.destroy();
                }
                destroy();
            }
        }
    }

    public void setAudioAsrController(WearAudioAsrController wearAudioController) {
        this.audioAsrController = wearAudioController;
    }

    /**
     * Inner class, so its callbacks read and reset the enclosing agent's fields.
     */
    public class WearAsrListener implements AsrListener {

        @Override
        public void onInit(Bundle params) {
            HwNotePadLog.info("WearAudioAsrAgent", "onInit");
            initFlag = true;
        }

        @Override
        public void onBeginningOfSpeech() {
            HwNotePadLog.info("WearAudioAsrAgent", "onBeginningOfSpeech");
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            HwNotePadLog.info("WearAudioAsrAgent", "onBufferReceived bytes " + buffer.length);
        }

        @Override
        public void onEndOfSpeech() {
            HwNotePadLog.info("WearAudioAsrAgent", "onEndOfSpeech");
        }

        @Override
        public void onError(int error) {
            HwNotePadLog.info("WearAudioAsrAgent", "AudioArsListener onError " + error);
            // Saves whatever text was gathered before tearing down; finishRecognition also starts
            // the next queued task.
            if (audioAsrController != null) {
                audioAsrController.finishRecognition();
            }
            destroy();
        }

        @Override
        public void onResults(Bundle results) {
            HwNotePadLog.info("WearAudioAsrAgent", "onResults");
            if (WearAudioAsrAgent.this.audioAsrController != null) {
                // With isOdaVersion set, a result closes one segment: the current text becomes the
                // prefix and onEnd decides whether to listen again; otherwise the first result
                // ends the conversion.
                if (WearAudioAsrAgent.this.isOdaVersion) {
                    audioAsrController.commitPartialResult();
                } else {
                    HwNotePadLog.warn("WearAudioAsrAgent", "this device is not oda version.");
                    audioAsrController.finishRecognition();
                    destroy();
                }
            }
        }

        @Override
        public void onEnd() {
            HwNotePadLog.info("WearAudioAsrAgent", "asr onEnd");
            // Without isOdaVersion the conversion ends in onResults, so onEnd does nothing here.
            if (!WearAudioAsrAgent.this.isOdaVersion) {
                HwNotePadLog.error("WearAudioAsrAgent", "This device is not oda version, ignore onEnd");
                return;
            }
            if (WearAudioAsrAgent.this.audioAsrController != null) {
                // Keeps going only while the engine is up, the controller is still streaming and
                // the file has not reached its end; otherwise the text is saved and the agent
                // destroyed.
                if (initFlag && audioAsrController.isWavRecognition() && !audioAsrController.isFinished()) {
                    HwNotePadLog.info("WearAudioAsrAgent", "continue start listening");
                    // Commits the text again before restarting, so the new segment's partials are
                    // appended after it.
                    audioAsrController.commitPartialResult();
                    getInstance().startListening();
                } else {
                    audioAsrController.finishRecognition();
                    destroy();
                }
            } else {
                HwNotePadLog.error("WearAudioAsrAgent", "onEnd mAudioASRController is null");
            }
        }

        @Override
        public void onRecordStart() {
            HwNotePadLog.info("WearAudioAsrAgent", "onRecordStart");
        }

        @Override
        public void onRecordEnd() {
            HwNotePadLog.info("WearAudioAsrAgent", "onRecordEnd");
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            HwNotePadLog.info("WearAudioAsrAgent", "onEvent " + eventType);
        }

        @Override
        public void onSubText(Bundle subText) {
            HwNotePadLog.info("WearAudioAsrAgent", "WearAudioArsListener  onSubText ");
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            HwNotePadLog.info("WearAudioAsrAgent", "AudioArsListener onPartialResults");
            if (partialResults == null) {
                return;
            }
            // Each partial replaces the current segment's text rather than adding to it; see
            // appendPartialResult.
            String resultStr = ASRResultJson.parseResult(partialResults.getString("results_partial"));
            if (audioAsrController != null) {
                audioAsrController.appendPartialResult(resultStr);
            } else {
                HwNotePadLog.error("WearAudioAsrAgent", "onPartialResults mAudioASRController is null");
            }
        }

        @Override
        public void onLexiconUpdated(String name, int errorCode) {
            HwNotePadLog.info("WearAudioAsrAgent", "onLexiconUpdated " + name);
        }

        @Override
        public void onError(int error, Bundle params) {
            HwNotePadLog.info("WearAudioAsrAgent", "WearAudioArsListener  onError " + error, " bundle");
        }
    }
}
