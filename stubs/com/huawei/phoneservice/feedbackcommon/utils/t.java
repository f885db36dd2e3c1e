package com.huawei.phoneservice.feedbackcommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.log.HwNotePadLog;

/**
 * Stand-in for the feedback SDK's request signer under its shortened name t:
 * {@code d(data, key)} is the HMAC-SHA256 of the data with the key, as hex ("" when it fails).
 */
public final class t {
    private static final String TAG = "FeedbackSigner";

    private t() {
    }

    public static String d(String data, String key) {
        if (data == null || key == null || key.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            HwNotePadLog.error(TAG, "sign failed: ", e.getClass().getSimpleName());
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte value : bytes) {
            builder.append(Character.forDigit((value >> 4) & 0x0F, 16)).append(Character.forDigit(value & 0x0F, 16));
        }
        return builder.toString();
    }
}
