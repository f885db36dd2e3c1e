/*
 * Exposes the phone call state as one shared LiveData. The listener publishes each call-state
 * change as the new value. It is registered with TelephonyManager only while the LiveData has
 * active observers, and unregistered when the last one goes inactive.
 */
package com.huawei.android.notepad.record.help;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.lifecycle.LiveData;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.huawei.haf.application.BaseApplication;

public class PhoneStateLiveData extends LiveData<Integer> {
    private static final String TAG = "PhoneStateLiveData";

    /**
     * Values are the integer call states reported by TelephonyManager; incomingNumber is not used.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            HwNotePadLog.info(TAG, CommonUtils.concatStringInt("phoneState = ", state));
            setValue(state);
        }
    };

    private PhoneStateLiveData() {
    }

    @SuppressWarnings("NewApi")
    @Override
    protected void onActive() {
        // If TelephonyManager is unavailable, no value is ever published.
        TelephonyManager tm = BaseApplication.getAppContext().getSystemService(TelephonyManager.class);
        if (tm != null) tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @SuppressWarnings("NewApi")
    @Override
    protected void onInactive() {
        TelephonyManager tm = BaseApplication.getAppContext().getSystemService(TelephonyManager.class);
        if (tm != null) tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    public static PhoneStateLiveData getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final PhoneStateLiveData INSTANCE = new PhoneStateLiveData();
    }
}
