package com.huawei.notepad.asr.mall.remote.connect.bean

import androidx.annotation.IntRange
import app.log.HwNotePadLog
import com.huawei.hms.support.api.hwid.SignInHuaweiId
import java.util.concurrent.TimeUnit

/**
 * Simple login account
 */
class Account(signInHuaweiId: SignInHuaweiId) {
    companion object {
        private const val TAG = "Account"
        /**
         * One minute in milliseconds (60000), to match System.currentTimeMillis differences.
         */
        private val INTERNAL_TIME = TimeUnit.MINUTES.toMillis(1)
    }

    /**
     * Login user's unique identity
     */
    val uid: String? = signInHuaweiId.uid
    /**
     * Login user's nickname
     */
    val displayName: String? = signInHuaweiId.displayName
    /**
     * Login user's avatar URL
     */
    val photoUrl: String? = signInHuaweiId.photoUrl
    /**
     * Access token, used when accessing cloud services
     */
    val accessToken: String? = signInHuaweiId.accessToken

    /**
     * Last timestamp
     */
    private var mLastTimeStamp: Long = System.currentTimeMillis()

    /**
     * Checks whether less than the given time has passed since the last timestamp
     * @param internal internal time
     * @return true, if the last timestamp is still within the given time
     */
    private fun isInvalid(@IntRange(from = 0) internal: Long): Boolean {
        val currentTimeStamp = System.currentTimeMillis()
        HwNotePadLog.error(TAG, "currentTimeStamp = $currentTimeStamp, mLastTimeStamp = $mLastTimeStamp")
        // If the clock moves backwards, the difference goes negative and stays below internal, so
        // the check still passes.
        return currentTimeStamp - mLastTimeStamp < internal
    }

    /**
     * Account is valid
     * @return true, account was refreshed within the internal time
     */
    fun isValid(): Boolean {
        // Despite its name, isInvalid returns true while the account is still fresh, so this
        // reports valid for one minute after construction or the last refresh. Callers must call
        // refreshLastTimeStamp to extend validity.
        return isInvalid(INTERNAL_TIME)
    }

    /**
     * refresh last timestamp.
     */
    fun refreshLastTimeStamp() {
        mLastTimeStamp = System.currentTimeMillis()
    }

}
