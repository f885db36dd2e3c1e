package com.huawei.android.notepad.alerts;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The set of fields for querying the reminder database
 */
public class AlertColumns implements BaseColumns {

    /**
     * Content uri of the note pad alerts
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath( Uri.parse( "content://com.google.provider.NotePad"), "notepad_alerts");

    /**
     * String array for query
     */
    private static final String[] PROJECTION = new String[] {
        "alerts._id AS _id",       //alert id
        "event_id",
        "alarm_time",              //Alarm time
        "state",                   //Reminder status
        "type",                    //Reminder type
        "creation_time",           //Creation time
        "modified_time",           //Modify time
        "received_time",           //Received time
        "notify_time",
        "latitude",                //Latitude
        "longitude",               //Longitude
        "radius",                  //Radius
        "route_type",
        "uuid",
        "body",
        "complete",                //Complete
        "reminder_data",
        "importance",
        "reminder_time",           //Reminder time
        "tasks_table._id AS tasks_table_id"
    };

    /**
     * get projection
     * @return projection[]
     */
    public static final String[] getProjection() {
        // Returns a clone so callers can edit their array without changing the shared projection.
        return PROJECTION.clone();
    }

    /**
     * get uri with id
     * @param id long
     */
    public static Uri getUriWithId(long id) {
        // Appends the id as the last path segment of CONTENT_URI, so id 5 gives
        // ".../notepad_alerts/5".
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }
}
