package com.huawei.android.os;

import android.os.Process;

/**
 * Stand-in for the vendor framework's UserHandleEx: the user id of this process, worked out the
 * plain Android way (each user owns a range of 100000 uids).
 */
public final class UserHandleEx {
    private static final int PER_USER_RANGE = 100000;

    private UserHandleEx() {
    }

    public static int myUserId() {
        return Process.myUid() / PER_USER_RANGE;
    }
}
