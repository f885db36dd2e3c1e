/*
 * Keeps one process-wide holder for the app's audio focus and reports focus changes to an optional
 * AudioFocusCallback. getInstance builds the instance lazily under sLock and takes the
 * AudioManager from the Context passed in. setAudioFocus asks for transient focus on the music
 * stream, releaseAudioFocus gives it up, and release drops the instance. The listener and the
 * private request and abandon helpers share mIsAudioFocus, and the helpers check it to skip calls
 * that would change nothing. The static isAudioSourceActive works alone and checks whether any
 * capture source or recording is active.
 */
package com.huawei.notepad.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;



import com.huawei.android.media.AudioManagerEx;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.DeviceUtils;

import app.log.HwNotePadLog;
/**
 * 音频焦点管理类
 *
 */
public class AudioFocusManager {
    private static final String TAG = "AudioFocusManager";

    private static final Object sLock = new Object();

    private static AudioFocusManager sInstance;

    /**
     * Stays null when the instance was built with a null Context; every path that uses it checks
     * for null first, except requestAudioFocus.
     */
    private AudioManager mAudioManager;

    /**
     * Set to true when focus is granted or gained and to false when it is lost or abandoned;
     * requestAudioFocus and abandonAudioFocus return early based on it.
     */
    private boolean mIsAudioFocus;

    private AudioFocusCallback mCallback;

    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    HwNotePadLog.info(TAG, "AudioFocusChange AUDIOFOCUS_GAIN");
                    mIsAudioFocus = true;
                    requestAudioFocus();
                    // Only a full AUDIOFOCUS_GAIN reaches the callback; transient gains below just
                    // set the flag.
                    if (mCallback != null) {
                        mCallback.onFocusGained();
                    }
                    break;
                // Permanent and transient losses share this branch and both notify onFocusLost; a
                // duckable loss below clears the flag without notifying.
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    HwNotePadLog.info(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                    mIsAudioFocus = false;
                    abandonAudioFocus();
                    if (mCallback != null) {
                        mCallback.onFocusLost();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    HwNotePadLog.info(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    mIsAudioFocus = false;
                    abandonAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    HwNotePadLog.info(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
                    mIsAudioFocus = true;
                    requestAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    HwNotePadLog.info(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    mIsAudioFocus = true;
                    requestAudioFocus();
                    break;
                // Unlisted codes, such as the exclusive transient gain, are only logged and leave
                // the flag unchanged.
                default:
                    HwNotePadLog.info(TAG, "AudioFocusChange focus = " + focusChange);
                    break;
            }
        }
    };

    private AudioFocusManager(Context context) {
        // A null Context leaves mAudioManager null, and because the instance is cached, later
        // callers get that same instance with no AudioManager until release() is called.
        if (context != null) {
            Object systemService = context.getSystemService(Context.AUDIO_SERVICE);
            if (systemService instanceof AudioManager) {
                mAudioManager = (AudioManager) systemService;
            }
        }
    }

    /**
     * 获取AudioFocusManager实例
     *
     * @param context 上下文
     * @return AudioFocusManager
     */
    public static AudioFocusManager getInstance(Context context) {
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new AudioFocusManager(context);
            }
            return sInstance;
        }
    }

    /**
     * 判断当前有无使用audio工具的情况
     *
     * @return boolean
     */
    public static boolean isAudioSourceActive() {
        // Returns true if recognition, communication, call, mic or camcorder capture is active; on
        // Android 12 or later it also returns true when at least one active recording
        // configuration exists. It uses the application context, not one passed in.
        boolean isVoiceCall = AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_RECOGNITION)
            || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        boolean isInCall = AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_CALL) || isVoiceCall;
        boolean isRecord = AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.MIC)
            || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.CAMCORDER);

        boolean isAudioRecorderActive = false;
        if (DeviceUtils.isAndroid12OrLater()) {
            Object systemService = BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            if (systemService instanceof AudioManager) {
                AudioManager audioManager = (AudioManager) systemService;
                isAudioRecorderActive = audioManager.getActiveRecordingConfigurations().size() > 0;
            }
        }

        return isRecord || isInCall || isAudioRecorderActive;
    }

    /**
     * 设置音频焦点状态
     *
     * @param context 上下文
     */
    public static void setAudioFocus(Context context) {
        AudioFocusManager instance = getInstance(context);
        // The check is needed because requestAudioFocus calls mAudioManager without testing it for
        // null.
        if (instance.mAudioManager != null) {
            instance.requestAudioFocus();
        }
    }

    /**
     * 释放音频焦点
     *
     * @param context 上下文
     */
    public static void releaseAudioFocus(Context context) {
        // Returning early on a null Context also keeps this call from creating an instance with no
        // AudioManager.
        if (context == null) {
            return;
        }

        AudioFocusManager instance = getInstance(context);
        // Acts only while the flag says focus is held and the listener has not been cleared by
        // release().
        if (instance.mIsAudioFocus && instance.mAudioManager != null && instance.mAudioFocusListener != null) {
            instance.abandonAudioFocus();
            instance.mAudioManager.abandonAudioFocus(instance.mAudioFocusListener);
        }
    }

    /**
     * 释放AudioFocusManager实例
     */
    public static synchronized void release() {
        // Clears the callback and listener on the old instance so that it no longer reports to the
        // caller; the next getInstance builds a new instance with a new listener.
        if (sInstance != null) {
            sInstance.mCallback = null;
            sInstance.mAudioFocusListener = null;
        }
        sInstance = null;
    }

    /**
     * 设置音频焦点监听回调
     *
     * @param callback 回调
     */
    public void setCallback(AudioFocusCallback callback) {
        mCallback = callback;
    }

    private void requestAudioFocus() {
        HwNotePadLog.verbose(TAG, "requestAudioFocus mIsAudioFocus = " + mIsAudioFocus);
        if (mIsAudioFocus) {
            return;
        }

        // On a grant the flag becomes true; on a refusal it stays false, so the next call asks
        // again.
        int result = mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mIsAudioFocus = true;
        } else {
            HwNotePadLog.error(TAG, "AudioManager request Audio Focus result = " + result);
        }
    }

    private void abandonAudioFocus() {
        HwNotePadLog.verbose(TAG, "abandonAudioFocus mIsAudioFocus = " + mIsAudioFocus);
        // Does nothing when focus is not held, so repeated calls are harmless.
        if (!mIsAudioFocus) {
            return;
        }

        if (mAudioManager == null) {
            return;
        }

        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        mIsAudioFocus = false;
    }

    /**
     * 音频焦点监听回调类
     *
     */
    public interface AudioFocusCallback {
        /**
         * 获取到焦点时的回调
         */
        void onFocusGained();

        /**
         * 失去焦点时的回调
         */
        void onFocusLost();
    }

}
