package com.huawei.android.notepad.handwriting.views;

import android.widget.CompoundButton;

import com.example.android.notepad.util.DeviceUtils;

/**
 * The pen-only switch of the tool box's more popup: saves "onlyPen" (1 on, 0 off) and lets the
 * drawing view accept fingers again or not.
 */
class OnlyPenSwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final HwToolBoxView toolBox;

    OnlyPenSwitchChangeListener(HwToolBoxView toolBox) {
        this.toolBox = toolBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (toolBox == null) {
            return;
        }
        // Stored before the refresh, so a refresh that reads the preference sees the new value.
        DeviceUtils.putIntPreference(toolBox.getContext(), "onlyPen", isChecked ? 1 : 0);
        toolBox.refreshPenSettings();
    }
}
