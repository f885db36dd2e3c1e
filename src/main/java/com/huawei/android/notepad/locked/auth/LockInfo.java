/*
 * Holds a lock record's uuid, title and version, set within the package and read through getters.
 */
package com.huawei.android.notepad.locked.auth;

public class LockInfo {
    String uuid;
    String title;
    int version;

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVersion() {
        return version;
    }
}
