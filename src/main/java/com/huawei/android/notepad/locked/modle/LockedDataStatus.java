/*
 * Two lock states: LOCK_STATUS_UNLOCK has ordinal 0 and LOCK_STATUS_LOCK has ordinal 1.
 */
package com.huawei.android.notepad.locked.modle;

public enum LockedDataStatus {
    LOCK_STATUS_UNLOCK,
    LOCK_STATUS_LOCK
}
