/*
 * Turns a change on any one of the picker's wheels into a new current date and time. It copies the
 * current calendar into the scratch calendar tempCalendar and moves the part that belongs to the
 * changed wheel. The result is written back through setCurrentDate. All wheels are then refreshed
 * and date listeners are notified.
 */
package com.huawei.uikit.hwdateandtimepicker.widget;

import android.util.Log;

import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

/**
 * 将各数值选择器的变化同步到日期时间选择器的日历中。
 */
class NumberPickerValueListener implements HwAdvancedNumberPicker.OnValueChangeListener {
    final HwDateAndTimePicker picker;

    NumberPickerValueListener(HwDateAndTimePicker numberPicker) {
        this.picker = numberPicker;
    }

    @Override
    public void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        // Working on a copy means an unknown source leaves currentCalendar untouched; the edit
        // reaches the picker only through setCurrentDate.
        this.picker.tempCalendar.setTimeInMillis(this.picker.currentCalendar.getTimeInMillis());
        // 更新不同用例场景下的时间选择结果
        if (picker == this.picker.hourSpinner) {
            HwDateAndTimePicker hwDateAndTimePicker = this.picker;
            if (hwDateAndTimePicker.is24HourView) {
                hwDateAndTimePicker.adjustTimeField(oldVal, newVal, 23, 1, 11);
            } else {
                hwDateAndTimePicker.adjustTimeField(oldVal, newVal, 11, 1, 11);
            }
        } else if (picker == this.picker.minuteSpinner) {
            HwDateAndTimePicker hwDateAndTimePicker = this.picker;
            if (hwDateAndTimePicker.isFiveMinuteInterval) {
                hwDateAndTimePicker.adjustTimeField(oldVal, newVal, 11, 5, 12);
            } else {
                hwDateAndTimePicker.adjustTimeField(oldVal, newVal, 59, 1, 12);
            }
        } else if (picker == this.picker.amPmSpinner) {
            // The AM/PM wheel value is set directly rather than applied as a delta.
            this.picker.tempCalendar.set(9, newVal);
        } else if (picker == this.picker.dateSpinner) {
            // 处理日期数据同步
            int daysOfMonth = this.picker.tempCalendar.getActualMaximum(5);
            // A jump from the month's last day to 1 is a forward wrap. For example, 31 to 1 in a
            // 31-day month adds 1 instead of newVal - oldVal = -30.
            if (oldVal == daysOfMonth && newVal == 1) {
                this.picker.tempCalendar.add(5, 1);
            } else if (oldVal == 1 && newVal == daysOfMonth) {
                this.picker.tempCalendar.add(5, -1);
            } else {
                // Any other move is a plain delta; for example, 10 to 12 adds 2.
                this.picker.tempCalendar.add(5, newVal - oldVal);
            }
        } else {
            // An unrecognized source is logged and the method returns before the date, the wheels
            // or the listeners are touched.
            Log.e("HwDateAndTimePicker", "onValueChange: Invalid picker.");
            return;
        }

        this.picker.setCurrentDate(this.picker.tempCalendar.get(1), this.picker.tempCalendar.get(2),
            this.picker.tempCalendar.get(5), this.picker.tempCalendar.get(11), this.picker.tempCalendar.get(12));

        // The wheels are refreshed before listeners are notified, so they already show the new
        // value.
        this.picker.updateSpinners();
        this.picker.notifyDateChanged();
    }
}
