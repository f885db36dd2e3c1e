/*
 * Picks one device identifier and its kind, returning them as an a_2 built from a b_2 constant and
 * a string. Subclasses supply three candidate strings, a flag mask and a hash function. resolveId
 * returns the first non-empty candidate, and only when all three are empty does it read values
 * itself: a vendor UDID by reflection, the telephony device id and the build serial. Which of
 * those it tries is chosen by the flag bits and by whether a salt value is present in the
 * DeviceStore. Each reader caches its result in the DeviceStore from AnalyticsManager and reads it
 * again only while the cached value is empty.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import app.log.HwNotePadLog;
import analytics.sdk.core.store.AnalyticsManager;
import analytics.sdk.core.store.DeviceStore;

import com.huawei.hianalytics.c.a_2;
import com.huawei.hianalytics.c.b_2;
import com.huawei.hianalytics.c.c_2;
import com.huawei.hianalytics.util.f_2;

import java.lang.reflect.InvocationTargetException;

/**
 * Base class for resolving device identifiers with a priority chain.
 * The resolution order is: UDID -> IMEI -> SN -> fallback.
 */
public abstract class DeviceIdentifier {

    /**
     * Tries the cached value, then Build.SERIAL, and calls Build.getSerial() only when SERIAL is
     * empty or "unknown", the context is non-null and f_2.e returns false for READ_PHONE_STATE; a
     * SecurityException turns into the empty string.
     */
    private String readSerial(Context context) {
        DeviceStore deviceStore = AnalyticsManager.getInstance().getDeviceStore();
        if (TextUtils.isEmpty(deviceStore.getSerial())) {
            String serial = Build.SERIAL;
            if (TextUtils.isEmpty(serial) || serial.equalsIgnoreCase("unknown")) {
                HwNotePadLog.debug("HianalyticsSDK", "getSerial : is executed.");
                if (context == null || f_2.e(context, "android.permission.READ_PHONE_STATE")) {
                    serial = "";
                } else {
                    try {
                        serial = Build.getSerial();
                    } catch (SecurityException e) {
                        HwNotePadLog.warn("HianalyticsSDK", "getSerial() Incorrect permissions!");
                        serial = "";
                    }
                }
            }
            // Whatever was found is stored, empty included, so an empty result is looked up again
            // on the next call.
            deviceStore.setSerial(serial);
        }
        return deviceStore.getSerial();
    }

    private String readDeviceId(Context context) {
        DeviceStore deviceStore = AnalyticsManager.getInstance().getDeviceStore();
        if (TextUtils.isEmpty(deviceStore.getDeviceId())) {
            String deviceId = "";
            // TelephonyManager.getDeviceId runs only when f_2.e returns false for this permission
            // string; a caught SecurityException leaves the empty string, which is still stored.
            if (!f_2.e(context, "android.permission.READ_PHONE_STATE")) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        deviceId = telephonyManager.getDeviceId();
                    }
                } catch (SecurityException e) {
                    HwNotePadLog.error("HianalyticsSDK", "getDeviceID Incorrect permissions!");
                }
            }
            deviceStore.setDeviceId(deviceId);
        }
        return deviceStore.getDeviceId();
    }

    /**
     * Subclass candidates are returned as they are, except a subclass SN when no salt is present,
     * which goes through hashValue and is labelled UDID.
     */
    public a_2 resolveId(Context context) {
        b_2 emptyType = b_2.EMPTY;
        b_2 snType = b_2.SN;
        b_2 imeiType = b_2.IMEI;
        b_2 udidType = b_2.UDID;

        String udid = getUdid();
        if (!TextUtils.isEmpty(udid)) {
            return new a_2(udidType, udid);
        }

        String imei = getImei();
        if (!TextUtils.isEmpty(imei)) {
            return new a_2(imeiType, imei);
        }

        DeviceStore deviceStore = AnalyticsManager.getInstance().getDeviceStore();
        // The salt is created once via c_2.a() and then kept in the store; isSaltValue is false
        // only if that call gave an empty or null value.
        if (TextUtils.isEmpty(deviceStore.getSaltValue())) {
            deviceStore.setSaltValue(c_2.a());
        }
        boolean isSaltValue = !TextUtils.isEmpty(deviceStore.getSaltValue());

        String sn = getSn();
        if (!TextUtils.isEmpty(sn)) {
            if (isSaltValue) {
                return new a_2(snType, sn);
            }
            return new a_2(udidType, hashValue(sn));
        }

        String udidValue = "";
        // With a salt, any non-zero mask first tries the cached vendor UDID, then bit 2 tries the
        // telephony id, then bit 1 returns the serial.
        if (isSaltValue) {
            int flags = getSupportFlags();
            if (flags != 0) {
                DeviceStore store = AnalyticsManager.getInstance().getDeviceStore();
                if (TextUtils.isEmpty(store.getUdid())) {
                    // Reads the UDID through the vendor BuildEx class by reflection.
                    String message = null;
                    try {
                        udidValue = (String) Class.forName("com.huawei.android.os.BuildEx").getMethod("getUDID").invoke(null);
                        HwNotePadLog.info("HianalyticsSDK", "getUDID success");
                    } catch (ClassNotFoundException e) {
                        message = "getUDID method invoke failed";
                    } catch (AndroidRuntimeException e) {
                        message = "getUDID getudid failed, RuntimeException is AndroidRuntimeException";
                    } catch (NoSuchMethodException e) {
                        message = "getUDID method invoke failed : NoSuchMethodException";
                    } catch (IllegalAccessException e) {
                        message = "getUDID method invoke failed : Illegal AccessException";
                    } catch (IllegalArgumentException e) {
                        message = "getUDID method invoke failed : Illegal ArgumentException";
                    } catch (InvocationTargetException e) {
                        message = "getUDID method invoke failed : InvocationTargetException";
                    }
                    if (message != null) {
                        HwNotePadLog.warn("HianalyticsSDK", message);
                    }
                    // Stored even when empty, so a failed reflection call is attempted again on
                    // the next resolve.
                    store.setUdid(udidValue);
                }
                udidValue = store.getUdid();
                if (!TextUtils.isEmpty(udidValue)) {
                    return new a_2(udidType, udidValue);
                }
            }

            // Reached when the mask is 0 or the vendor UDID came back empty.
            if ((flags & 2) != 0) {
                udidValue = readDeviceId(context);
                if (!TextUtils.isEmpty(udidValue)) {
                    return new a_2(imeiType, udidValue);
                }
            }

            if ((flags & 1) != 0) {
                // The serial is returned as type SN without an emptiness check, so bit 1 always
                // ends the salted chain.
                String serial = readSerial(context);
                return new a_2(snType, serial);
            }

            // udidValue is empty on every path that reaches here, so the result pairs EMPTY with
            // an empty string.
            return new a_2(emptyType, udidValue);
        } else {
            // Without a salt, bits 4 and 1 together hash the serial into a UDID without checking
            // it first, so for example mask 5 gives hashValue of the serial; bit 1 alone returns
            // only a non-empty serial, and bit 2 then returns the device id as IMEI even when
            // empty.
            int flags = getSupportFlags();
            if ((flags & 4) != 0 && (flags & 1) != 0) {
                return new a_2(udidType, hashValue(readSerial(context)));
            }

            if ((flags & 1) != 0) {
                udidValue = readSerial(context);
                if (!TextUtils.isEmpty(udidValue)) {
                    return new a_2(snType, udidValue);
                }
            }

            if ((flags & 2) != 0) {
                String deviceId = readDeviceId(context);
                return new a_2(imeiType, deviceId);
            }

            // Reached with mask bit 2 clear and no non-empty serial taken, so EMPTY is paired with
            // the initial or empty serial value.
            return new a_2(emptyType, udidValue);
        }
    }

    /**
     * Checked first; any non-empty value is returned as UDID without hashing.
     */
    public abstract String getUdid();

    /**
     * Used on a subclass SN only when no salt is present, and on the serial when bits 4 and 1 are
     * both set without a salt.
     */
    public abstract String hashValue(String input);

    public abstract String getImei();

    public abstract String getSn();

    // Bit flags: 1 allows the serial number, 2 the telephony device id, 4 hashing the serial into a UDID.
    public abstract int getSupportFlags();
}
