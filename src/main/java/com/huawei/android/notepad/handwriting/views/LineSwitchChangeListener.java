package com.huawei.android.notepad.handwriting.views;

import android.view.View;
import android.widget.CompoundButton;

import com.example.android.notepad.util.DeviceUtils;
import com.huawei.notepad.R;

/**
 * The ruled-lines switch of the tool box's more popup: saves "showLine" (1 on, 0 off) and shows or
 * hides the ruled background.
 */
class LineSwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final HwToolBoxView toolBox;

    LineSwitchChangeListener(HwToolBoxView toolBox) {
        this.toolBox = toolBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (toolBox == null) {
            return;
        }
        // Saved before the view changes, so the setting is kept even when the background view is
        // not found.
        DeviceUtils.putIntPreference(toolBox.getContext(), "showLine", isChecked ? 1 : 0);
        View background = toolBox.findViewById(R.id.hw_background);
        // This layout may have no background view; then only the preference changes.
        if (background != null) {
            background.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }
}
