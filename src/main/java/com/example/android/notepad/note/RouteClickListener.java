/*
 * Opens directions to a reminder's location on click. When navigate is true it first tries direct
 * navigation to the stored latitude and longitude. If navigate is false or beginNagivation returns
 * false, it opens RouteRecommendedActivity with the route type, route_mode 0 and the coordinates.
 * A successful direct navigation is only logged.
 */
package com.example.android.notepad.note;

import android.content.Intent;
import android.view.View;

import app.log.HwNotePadLog;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.reminder.RouteRecommendedActivity;
import com.example.android.notepad.util.NotepadUtils;

class RouteClickListener implements View.OnClickListener {
    final ReminderNote element;
    /**
     * Chooses whether direct navigation is tried before the route screen.
     */
    final boolean navigate;

    RouteClickListener(ReminderNote element, boolean navigate) {
        this.element = element;
        this.navigate = navigate;
    }

    @Override
    public void onClick(View v) {
        // Fall back to the route recommendation screen when direct navigation is not used or fails
        if (!this.navigate || !RemindUtils.beginNagivation(v.getContext(), this.element.reminder.getLatitude(), this.element.reminder.getLongitude())) {
            Intent intentJump = new Intent();
            intentJump.setClass(v.getContext(), RouteRecommendedActivity.class);
            intentJump.putExtra("route_type", this.element.reminder.getRouteType());
            intentJump.putExtra("route_mode", 0);
            intentJump.putExtra("lat", this.element.reminder.getLatitude());
            intentJump.putExtra("lon", this.element.reminder.getLongitude());
            NotepadUtils.startActivitySafely(v.getContext(), intentJump);
            return;
        }
        HwNotePadLog.info("ReminderNote", "begin navigation successful");
    }
}
