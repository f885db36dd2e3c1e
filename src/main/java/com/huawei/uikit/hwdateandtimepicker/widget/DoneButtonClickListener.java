/*
 * Handles the positive button of the two-step dialog. In the time step a click confirms the
 * selection; otherwise the picker moves from the date step to the time step.
 */
package com.huawei.uikit.hwdateandtimepicker.widget;

import android.view.View;

import com.huawei.uikit.hwdateandtimepicker.R;

class DoneButtonClickListener implements View.OnClickListener {
    final HwDateAndTimePickerDialog dialog;

    DoneButtonClickListener(HwDateAndTimePickerDialog hwDateAndTimePickerDialog) {
        this.dialog = hwDateAndTimePickerDialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog.isInTimeStep()) {
            this.dialog.confirmSelection();
            return;
        }
        this.dialog.dateAndTimePicker.switchToTimeStep();
        // Relabels the buttons so that a second click confirms and the negative button goes back
        // one step.
        this.dialog.positiveButton.setText(R.string.hwdateandtimepicker_dialog_button_done);
        this.dialog.negativeButton.setText(R.string.dialog_button_last_step);
        this.dialog.onTimeStepShown();
    }
}
