/*
 * Keeps the picker in step with its check box. On every checked-state change it stores the inverse
 * flag, refreshes the wheels and notifies date listeners.
 */
package com.huawei.uikit.hwdateandtimepicker.widget;

import android.widget.CompoundButton;

/**
 * 复选框状态变化时更新选择器显示。
 */
class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final HwDateAndTimePicker picker;

    ToggleCheckedListener(HwDateAndTimePicker hwDateAndTimePicker) {
        this.picker = hwDateAndTimePicker;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored inverted: a checked box sets isCheckBoxUnchecked to false.
        this.picker.isCheckBoxUnchecked = !isChecked;
        this.picker.updateSpinners();
        this.picker.notifyDateChanged();
    }
}
