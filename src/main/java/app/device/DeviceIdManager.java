/*
 * Lazily created singleton that supplies device attributes, backed by the DeviceStore held by
 * AnalyticsManager. Most getters read a cached value from that store first, query Android through
 * the stored Context only on an empty result, and write what they get back, so later calls see the
 * stored value. setContext has to run before getters that need the Context, and the first non-null
 * Context passed in is the one kept. Identifier building hands off to DeviceIdentifier.resolveId
 * through two nested subclasses: one answers every source with empty strings and zero flags, the
 * other reads each source from ConfigFacade.
 */
package app.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import app.config.ConfigFacade;
import app.log.HwNotePadLog;
import analytics.sdk.core.store.AnalyticsManager;
import analytics.sdk.core.store.ConfigGroup;
import analytics.sdk.core.store.ConfigItem;
import analytics.sdk.core.util.device.DeviceIdReader;

import com.huawei.hianalytics.c.a_2;
import com.huawei.hianalytics.util.f_2;


import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import com.huawei.hianalytics.util.HexUtils;

public class DeviceIdManager {

    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static DeviceIdManager instance;
    /**
     * Set once by setContext; getPackageName dereferences it without a null check when the cached
     * package name is empty.
     */
    private Context context;

    /**
     * The item's isMccMncEnabled flag gates everything; when it is off or the group or item is
     * missing, an empty pair comes back and the store is left alone.
     */
    public Pair<String, String> getMccAndMncIfEnabled(String groupId, String key) {
        boolean isUiEnabled = false;
        ConfigGroup group = AnalyticsManager.getInstance().getConfigGroup(groupId);
        if (group != null) {
            ConfigItem configItem = group.getConfigItem(key);
            if (configItem != null) {
                isUiEnabled = configItem.isMccMncEnabled();
            }
        }

        if (isUiEnabled) {
            String mcc = AnalyticsManager.getInstance().getDeviceStore().getMcc();
            String mnc = AnalyticsManager.getInstance().getDeviceStore().getMnc();
            // Both cached codes must be non-empty to be reused; if either is empty, the telephony
            // lookup runs and its result overwrites both, even when that result is itself empty.
            if (!TextUtils.isEmpty(mcc) && !TextUtils.isEmpty(mnc)) {
                return new Pair<>(mcc, mnc);
            }
            Pair<String, String> pair = getMccAndMnc(context);
            AnalyticsManager.getInstance().getDeviceStore().setMcc(pair.first);
            AnalyticsManager.getInstance().getDeviceStore().setMnc(pair.second);
            return pair;
        }
        return new Pair<>("", "");
    }

    /**
     * DefaultIdentifier reports empty sources and zero flags, so this returns b() of the
     * EMPTY-typed a_2 that resolveId builds in that case.
     */
    public String getUniqueId() {
        return new DefaultIdentifier().resolveId(context).b();
    }

    private Pair<String, String> getMccAndMnc(Context context) {
        // When f_2.e returns true for the READ_PHONE_STATE permission string, the lookup stops
        // with a warning and an empty pair.
        if (f_2.e(context, "android.permission.READ_PHONE_STATE")) {
            HwNotePadLog.warn("HianalyticsSDK", "getMccAndMnc() Pair value is empty");
            return new Pair<>("", "");
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return new Pair<>("", "");
        }
        // Operator codes are read only while the SIM reports SIM_STATE_READY.
        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return new Pair<>("", "");
        }
        String networkOperator = telephonyManager.getNetworkOperator();
        if (!TextUtils.isEmpty(networkOperator) && !TextUtils.equals(networkOperator, "null")) {
            // The operator string is split after its third character, so "310260" gives mcc "310"
            // and mnc "260"; a string of three characters or fewer, or the literal "null", yields
            // an empty pair.
            if (networkOperator.length() > 3) {
                String mcc = networkOperator.substring(0, 3);
                String mnc = networkOperator.substring(3);
                return new Pair<>(mcc, mnc);
            }
            return new Pair<>("", "");
        }
        return new Pair<>("", "");
    }

    public String getCachedDeviceId() {
        String deviceId = AnalyticsManager.getInstance().getDeviceStore().getCachedDeviceId();
        // The read result is stored even when empty, and since the check uses isEmpty, an empty
        // read is retried on the next call.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdReader.read(context);
            AnalyticsManager.getInstance().getDeviceStore().setCachedDeviceId(deviceId);
        }
        return deviceId;
    }

    public String getAndroidId(String groupId, String key) {
        String androidId = "";
        // A non-empty summary from ConfigFacade wins outright and is not cached; otherwise the
        // isReady flag decides whether ANDROID_ID is read, and when it is false the empty string
        // is returned.
        if (!TextUtils.isEmpty(ConfigFacade.getSummary(groupId, key))) {
            androidId = ConfigFacade.getSummary(groupId, key);
        } else {
            HwNotePadLog.info("HianalyticsSDK", "getAndroidId(): to getConfigByType()");
            boolean isGaidEnable = ConfigFacade.isReady(groupId, key);
            if (isGaidEnable) {
                if (TextUtils.isEmpty(AnalyticsManager.getInstance().getDeviceStore().getAndroidId())) {
                    // A null Context stores an empty id, which the next call will try to fill
                    // again.
                    androidId = context != null ? Settings.Secure.getString(context.getContentResolver(), "android_id") : "";
                    AnalyticsManager.getInstance().getDeviceStore().setAndroidId(androidId);
                }
                androidId = AnalyticsManager.getInstance().getDeviceStore().getAndroidId();
            }
        }
        return androidId;
    }

    public String getPackageName() {
        String packageName = AnalyticsManager.getInstance().getDeviceStore().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
            AnalyticsManager.getInstance().getDeviceStore().setPackageName(packageName);
        }
        return packageName;
    }

    public static DeviceIdManager getInstance() {
        // Check and creation both run under the class lock, so concurrent first calls share one
        // instance.
        synchronized (DeviceIdManager.class) {
            if (instance == null) {
                instance = new DeviceIdManager();
            }
            return instance;
        }
    }

    public a_2 buildIdentifier(String groupId, String key) {
        // ConfigIdentifier's constructor takes (value, groupId), so groupId lands in its value
        // field and key in its groupId field; its getters pass the two back to ConfigFacade in
        // that same order, so lookups still use groupId then key.
        return new ConfigIdentifier(groupId, key).resolveId(context);
    }

    public void setContext(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    public a_2 buildDefaultIdentifier() {
        return new DefaultIdentifier().resolveId(context);
    }

    /**
     * Every source getter returns empty and getSupportFlags returns 0, so resolveId falls through
     * all its checks (setting the salt first if none is stored) and returns an a_2 of type
     * b_2.EMPTY with an empty string; hashValue passes its input through unchanged.
     */
    private static class DefaultIdentifier extends DeviceIdentifier {
        @Override
        public String getUdid() {
            AnalyticsManager.getInstance().getGlobalConfig();
            return "";
        }

        @Override
        public String getImei() {
            AnalyticsManager.getInstance().getGlobalConfig();
            return "";
        }

        @Override
        public String getSn() {
            AnalyticsManager.getInstance().getGlobalConfig();
            return "";
        }

        @Override
        public int getSupportFlags() {
            AnalyticsManager.getInstance().getGlobalConfig();
            AnalyticsManager.getInstance().getGlobalConfig();
            AnalyticsManager.getInstance().getGlobalConfig();
            return 0;
        }

        @Override
        public String hashValue(String input) {
            return input;
        }
    }

    private static class ConfigIdentifier extends DeviceIdentifier {
        String value;
        String groupId;

        /**
         * Hex-encodes, via HexUtils, the SHA-256 digest of the input's UTF-8 bytes; a null or
         * empty input, or either caught exception, gives the empty string.
         */
        @Override
        public String hashValue(String input) {
            String result = "";
            if (!TextUtils.isEmpty(input)) {
                // Holds the encoding message so the UnsupportedEncodingException handler can log
                // it as is; the algorithm handler replaces it first.
                String errorMessage = "getSHA256StrJava, Unsupported Encoding: UTF-8 !";
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                    messageDigest.update(input.getBytes("UTF-8"));
                    result = HexUtils.toHexString(messageDigest.digest());
                } catch (NoSuchAlgorithmException e) {
                    errorMessage = "getSHA256StrJava, No Such Algorithm!";
                    HwNotePadLog.error("HianalyticsSDK", errorMessage);
                } catch (UnsupportedEncodingException e) {
                    HwNotePadLog.error("HianalyticsSDK", errorMessage);
                }
            }
            return result;
        }

        public ConfigIdentifier(String value, String groupId) {
            this.value = value;
            this.groupId = groupId;
        }

        @Override
        public String getUdid() {
            return ConfigFacade.getRawValue(this.value, this.groupId);
        }

        @Override
        public String getImei() {
            return ConfigFacade.getValue(this.value, this.groupId);
        }

        @Override
        public String getSn() {
            return ConfigFacade.getHint(this.value, this.groupId);
        }

        @Override
        public int getSupportFlags() {
            // Builds the bit set resolveId reads: active adds 2, visible adds 4, flagged adds 1;
            // for example active and flagged without visible give 3.
            return (ConfigFacade.isActive(this.value, this.groupId) ? 2 : 0)
                    | (ConfigFacade.isVisible(this.value, this.groupId) ? 4 : 0)
                    | (ConfigFacade.isFlagged(this.value, this.groupId) ? 1 : 0);
        }
    }
}
