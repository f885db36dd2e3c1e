/*
 * Receives an address lookup result for a ReminderNote, copies the formatted address onto that
 * note's reminder and redraws the note. A null result is ignored and leaves the card unchanged.
 */
package com.example.android.notepad.note;

import com.example.android.notepad.reminder.ExtendGaodeManager;
import com.example.android.notepad.reminder.GeoAlarmContract;

public final class GaodeAddressListener implements ExtendGaodeManager.OnDestinationChangedListener {
    public final ReminderNote owner;
    public GaodeAddressListener(ReminderNote reminderNote) { owner = reminderNote; }
    @Override
    public final void onDestinationChanged(GeoAlarmContract.AddressInfo info) {
        if (info != null) {
            owner.reminder.setFormattedAddress(info.getFormatAddress());
            owner.refreshView();
        }
    }
}
