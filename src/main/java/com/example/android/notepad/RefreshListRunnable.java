package com.example.android.notepad;

import java.util.List;

/**
 * Rebuilds the editor's picture list (this phone's sources and the nearby devices) on the main
 * thread.
 */
public final class RefreshListRunnable implements Runnable {

    /**
     * The callback's outer fragment is read on every access rather than stored once.
     */
    public final EditorFragment.DeviceListCallback owner;
    public final void run() {
        EditorFragment editorFragment = this.owner.outer;
        // The share items are rebuilt only when an adapter exists. The same list feeds the adapter
        // and the padding before the single notify.
        if (editorFragment.deviceAdapter != null) {
            List allShareMenuItem = editorFragment.buildShareMenuItems();
            this.owner.outer.deviceAdapter.setItems(allShareMenuItem);
            this.owner.outer.updateDevicePadding(allShareMenuItem);
            this.owner.outer.deviceAdapter.notifyDataSetChanged();
        }
    }

    public RefreshListRunnable(EditorFragment.DeviceListCallback deviceListCallback) {
        this.owner = deviceListCallback;
    }
}
