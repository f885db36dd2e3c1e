/*
 * Reports hardware geofence support by reading the system setting is_support_hardware_geofence,
 * which counts only when it equals 1; a missing setting or a null context gives false.
 */
package com.example.android.notepad.reminder;

import android.content.Context;
import android.provider.Settings;

public class GeofenceInterfaceCompat {
    private static final String TAG = "GeofenceInterface";

    private static final String IS_SUPPORT_HARDWARE_GEOFENCE = "is_support_hardware_geofence";

    private static final int UNSUPPORT_HARDWARE_GEOFENCE = 0;

    private static final int SUPPORT_HARDWARE_GEOFENCE = 1;

    private GeofenceInterfaceCompat() {
    }

    public static boolean isHardWareGeofenceSupport(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.System.getInt(context.getContentResolver(),
                IS_SUPPORT_HARDWARE_GEOFENCE, UNSUPPORT_HARDWARE_GEOFENCE)
                == SUPPORT_HARDWARE_GEOFENCE;
    }
}
