package com.huawei.hiai.asr.batchrecognize.util;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.log.HwNotePadLog;

/**
 * Stand-in for the speech SDK's chunk cipher: makes a random AES key per chunk and encrypts the
 * chunk with AES-GCM (random IV written before the cipher text).
 */
public final class CipherUtil {
    private static final String TAG = "CipherUtil";

    private static final int KEY_BYTES = 32;

    private static final int IV_BYTES = 12;

    private static final int TAG_BITS = 128;

    private static final SecureRandom RANDOM = new SecureRandom();

    private CipherUtil() {
    }

    /**
     * A new random key, Base64 encoded.
     *
     * @return key
     */
    public static String generateKey() {
        byte[] key = new byte[KEY_BYTES];
        RANDOM.nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    /**
     * Encrypts the data with the key.
     *
     * @param key key from {@link #generateKey()}
     * @param data plain bytes
     * @return IV followed by cipher text, empty on failure
     */
    public static byte[] encrypt(String key, byte[] data) {
        if (key == null || data == null) {
            return new byte[0];
        }
        try {
            byte[] iv = new byte[IV_BYTES];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"),
                    new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(data);
            return ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "encrypt failed");
            return new byte[0];
        }
    }
}
