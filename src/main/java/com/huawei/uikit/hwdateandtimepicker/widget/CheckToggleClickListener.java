/*
 * Flips the picker's check box to the opposite checked state each time the view this listener is
 * attached to is clicked.
 */
package com.huawei.uikit.hwdateandtimepicker.widget;

import android.view.View;

class CheckToggleClickListener implements View.OnClickListener {
    /**
     * Picker whose checkBox field is toggled; set once in the constructor.
     */
    final HwDateAndTimePicker picker;

    CheckToggleClickListener(HwDateAndTimePicker hwDateAndTimePicker) {
        this.picker = hwDateAndTimePicker;
    }

    @Override
    public void onClick(View view) {
        // 点击时切换复选框的选中状态
        this.picker.checkBox.setChecked(!this.picker.checkBox.isChecked());
    }
}
