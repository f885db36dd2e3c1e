/*
 * Handles a tap on one of three reminder-type rows in a popup. It starts from the fragment's
 * current reminder type, maps the tapped row to type 1, 2 or 3 and reports the choice, then resets
 * the reminder if the type changed. Last, it closes any dialog, shows the location agreement and
 * dismisses the popup. The fragment's reminder and dialog are shared state that this listener
 * changes.
 */
package com.example.android.notepad;

import android.view.View;
import android.widget.LinearLayout;

import com.example.android.notepad.util.CompatManager;
import com.example.android.notepad.util.EventReporter;

class EditorTypeOptionClickListener implements View.OnClickListener {

    final EditorFragment fragment;

    final LinearLayout firstOptionLayout;

    final LinearLayout secondOptionLayout;

    final LinearLayout thirdOptionLayout;

    EditorTypeOptionClickListener(EditorFragment fragment, LinearLayout firstOptionLayout,
                                  LinearLayout secondOptionLayout, LinearLayout thirdOptionLayout) {
        this.fragment = fragment;
        this.firstOptionLayout = firstOptionLayout;
        this.secondOptionLayout = secondOptionLayout;
        this.thirdOptionLayout = thirdOptionLayout;
    }

    @Override
    public void onClick(View view) {
        // Starting from the current type means a tap on a view that matches none of the three rows
        // keeps the type, but the closing steps below still run.
        int type = fragment.reminder.getType();
        if (view.getId() == firstOptionLayout.getId()) {
            // The reported values run opposite to the types: row one reports 2 for type 1, row two
            // reports 1 for type 2, and row three reports 0 for type 3.
            EventReporter.reportAddReminderType(fragment.getActivity(), 2);
            type = 1;
        } else if (view.getId() == secondOptionLayout.getId()) {
            // The second and third options need fine location permission. Without it, the request
            // is made and nothing else changes, so the popup stays open; the grant taps the row again.
            if (!CompatManager.getInstance().checkPermission(fragment.getActivity(),
                    "android.permission.ACCESS_FINE_LOCATION")) {
                EditorFragment.requestLocationPermission(fragment, view);
                return;
            }
            EventReporter.reportAddReminderType(fragment.getActivity(), 1);
            type = 2;
        } else if (view.getId() == thirdOptionLayout.getId()) {
            if (!CompatManager.getInstance().checkPermission(fragment.getActivity(),
                    "android.permission.ACCESS_FINE_LOCATION")) {
                EditorFragment.requestLocationPermission(fragment, view);
                return;
            }
            type = 3;
            EventReporter.reportAddReminderType(fragment.getActivity(), 0);
        }

        // Whether the type is changed or not.
        if (type != fragment.reminder.getType()) {
            fragment.reminder.reset();
            fragment.reminder.setType(type);
        }
        // The dialog may be null when none was opened.
        if (null != fragment.dialog) {
            fragment.dialog.dismiss();
        }
        fragment.showLocationAgreement(fragment.reminder);
        fragment.dismissPopupWindow();
    }
}
