/*
 * Static helpers shared by ASR code: a holder for the AsrConfig passed to initAsrConfig, JSON
 * parsing into Data5Entrty, a persisted device uuid, and a usability flag. getAsrConfig never
 * returns null; before initAsrConfig runs it hands back a fresh AsrConfig with empty strings, a
 * new object on each call.
 */
package com.huawei.notepad.asr.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.notepad.asr.config.AsrConfig;
import com.huawei.notepad.base.data.Data5Entrty;

import java.util.UUID;

public class AsrUtils2 {
    private static boolean disabled = false;
    private static AsrConfig asrConfig;

    public static AsrConfig getAsrConfig() {
        return asrConfig == null ? new AsrConfig() : asrConfig;
    }

    /**
     * {@link Data5Entrty}
     *
     * @param value 请求数据
     * @return 解析后的java类
     */
    public static Data5Entrty parseEntity(String value) {
        // Null or empty input returns null without calling GsonUtil.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return GsonUtil.fromJson(value, Data5Entrty.class);
    }

    public static String getOrCreateUuid(Context context) {
        String uuid = DeviceUtils.getString(context, "uuid", "");
        // The first call stores a random UUID under the "uuid" key; later calls return that stored
        // value.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            DeviceUtils.putString(context, "uuid", uuid);
        }
        return uuid;
    }

    public static boolean isUsable(Context con) {
        // True only when setDisabled(true) is not in effect and NetworkUtil.isWifi reports false.
        return !disabled && !NetworkUtil.isWifi(con);
    }

    public static void setDisabled(boolean disabled) {
        AsrUtils2.disabled = disabled;
    }

    public static void initAsrConfig(AsrConfig asrConfig) {
        AsrUtils2.asrConfig = asrConfig;
    }

}
