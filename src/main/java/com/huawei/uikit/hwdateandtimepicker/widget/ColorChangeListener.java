/*
 * Color-change callback for the number pickers that keeps a reference to the date and time picker
 * but reacts to no notification.
 */
package com.huawei.uikit.hwdateandtimepicker.widget;

import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

/**
 * 颜色变化时不做任何处理。
 */
class ColorChangeListener implements HwAdvancedNumberPicker.OnColorChangeListener {
    final HwDateAndTimePicker picker;

    ColorChangeListener(HwDateAndTimePicker numberPicker) {
        this.picker = numberPicker;
    }

    @Override
    public void onColorChange(HwAdvancedNumberPicker picker) {

    }
}
