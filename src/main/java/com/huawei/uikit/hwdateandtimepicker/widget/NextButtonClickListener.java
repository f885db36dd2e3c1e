/*
 * Handles the backward button of the two-step dialog. In the date step a click cancels the
 * selection; otherwise the picker switches back to the date step.
 */
package com.huawei.uikit.hwdateandtimepicker.widget;

import android.view.View;

import com.huawei.uikit.hwdateandtimepicker.R;

class NextButtonClickListener implements View.OnClickListener {
    final HwDateAndTimePickerDialog dialog;

    NextButtonClickListener(HwDateAndTimePickerDialog hwDateAndTimePickerDialog) {
        this.dialog = hwDateAndTimePickerDialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog.isInDateStep()) {
            this.dialog.cancelSelection();
            return;
        }
        this.dialog.dateAndTimePicker.switchToDateStep();
        // Restores the date-step labels, so the positive button advances again and the negative
        // one discards.
        this.dialog.positiveButton.setText(R.string.dialog_button_next_step);
        this.dialog.negativeButton.setText(R.string.hwdateandtimepicker_discard_label);
        this.dialog.onDateStepShown();
    }
}
