/*
 * Consumer that casts each element to DeviceInfoExternal and appends its device id to the list
 * given at construction; any other element type fails the cast.
 */
package com.huawei.android.notepad.distribute;

import com.huawei.hwddmp.deviceinfo.DeviceInfoExternal;

import java.util.List;
import java.util.function.Consumer;

public final class DeviceIdCollector implements Consumer {
    public final List deviceIds;

    @Override // java.util.function.Consumer
    public final void accept(Object deviceInfo) {
        this.deviceIds.add(((DeviceInfoExternal) deviceInfo).getDeviceId());
    }

    public DeviceIdCollector(List list) {
        this.deviceIds = list;
    }
}
