package analytics.sdk.core.util.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import app.log.HwNotePadLog;

/**
 * Stand-in for the analytics SDK's device id reader: reads the telephony device id when the app
 * holds the phone-state permission and the platform gives one, else answers "".
 */
public final class DeviceIdReader {
    private static final String TAG = "DeviceIdReader";

    private DeviceIdReader() {
    }

    public static String read(Context context) {
        if (context == null || context.checkSelfPermission("android.permission.READ_PHONE_STATE")
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = manager == null ? null : manager.getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (SecurityException | UnsupportedOperationException e) {
            HwNotePadLog.warn(TAG, "device id not readable: ", e.getClass().getSimpleName());
            return "";
        }
    }
}
