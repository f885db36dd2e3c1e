/*
 * Presents a date-and-time picker whose dismissal also closes the activity that hosts it. Both
 * cancel() and onBackPressed() first run the picker's own handling and then finish the stored
 * activity when one was given, logging a BadParcelableException instead of letting it propagate.
 */
package com.example.android.notepad.ui;

import android.app.Activity;
import android.os.BadParcelableException;

import com.huawei.uikit.hwdateandtimepicker.widget.HwDateAndTimePickerDialog;

import app.log.HwNotePadLog;

public class CustomDateTimeDialog extends HwDateAndTimePickerDialog {
    Activity activity;
    public CustomDateTimeDialog(Activity activity, OnButtonClickCallback callback) {
        super(activity, callback);
        this.activity = activity;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (activity != null) {
            try {
                activity.finish();
            } catch (BadParcelableException e) {
                HwNotePadLog.error("CustomDateAndTimeDialog", "PendingResult finish fail, BadParcelableException.");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (activity != null) {
            try {
                // Same finish-and-log handling as cancel(), so a back press also ends the host
                // activity.
                activity.finish();
            } catch (BadParcelableException e) {
                HwNotePadLog.error("CustomDateAndTimeDialog", "PendingResult finish fail, BadParcelableException.");
            }
        }
    }
}
