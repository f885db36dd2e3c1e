package com.huawei.android.notepad.distribute;

/**
 * One row of the nearby-device list: type 0 is a group title, type 1 an option (a device or an
 * action) with an optional icon (0 for none).
 */
public class DeviceListItem {
    /**
     * 0 for a group title, 1 for an option; no other value is handled here.
     */
    private final int type;

    private final String title;

    /**
     * 0 means no icon, which works because Android never gives a real resource the id 0.
     */
    private final int iconResId;

    public DeviceListItem(int type, String title, int iconResId) {
        this.type = type;
        this.title = title;
        this.iconResId = iconResId;
    }

    public int getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    public int getIconResId() {
        return this.iconResId;
    }
}
