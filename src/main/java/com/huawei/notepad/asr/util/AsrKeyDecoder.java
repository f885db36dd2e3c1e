/*
 * Derives an intermediate string from three AsrConfig values and uses it to produce two cached
 * strings, one from getBaseCloudUrl and one from getRemainingDetailUrl. buildKey XORs apiExtendA
 * with the hianalytics value, rotates left by seven, XORs with the tag, then rotates right by
 * four. getAk and getSk run buildKey only while their cache is empty.
 */
package com.huawei.notepad.asr.util;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class AsrKeyDecoder {
    private static final Charset CHARSET = StandardCharsets.UTF_8;
    private static AsrKeyDecoder instance;
    private String cachedAk = "";
    private String cachedSk = "";

    private String buildKey() {
        String a = AsrUtils2.getAsrConfig().getApiExtendA();
        String b = AsrUtils2.getAsrConfig().getHianalyticsUrl();
        String tag = AsrUtils2.getAsrConfig().getApiExtendTag();
        String validMi = xorEncode(a, b);
        char[] charA = validMi.toCharArray();
        char[] charBackFront = validMi.toCharArray();
        for (int i = 0; i < charA.length; i++) {
            // Rotates left by seven: "abcdefgh" becomes "habcdefg"; a string shorter than seven
            // characters yields a negative index and throws.
            if (i - 7 < 0) {
                charBackFront[charA.length - 7 + i] = charA[i];
            } else {
                charBackFront[i - 7] = charA[i];
            }
        }
        validMi = new String(charBackFront);
        validMi = xorEncode(validMi, tag);

        charA = validMi.toCharArray();
        charBackFront = validMi.toCharArray();
        for (int i = 0; i < charA.length; i++) {
            // Rotates right by four: "abcdefgh" becomes "efghabcd", each character landing at (i +
            // 4) modulo the length.
            if (i + 4 >= charA.length) {
                charBackFront[i + 4 - charA.length] = charA[i];
            } else {
                charBackFront[i + 4] = charA[i];
            }
        }
        return String.valueOf(charBackFront);
    }

    public static synchronized AsrKeyDecoder getInstance() {
        if (instance == null) {
            instance = new AsrKeyDecoder();
        }
        return instance;
    }

    private String xorEncode(String content, String tag) {
        byte[] aByte = tag.getBytes(CHARSET);
        byte[] bBytes = content.getBytes(CHARSET);
        // 密钥进行xor操作
        for (int i = 0; i < bBytes.length; i++) {
            // Every tag byte is applied to each content byte in turn, so each byte ends up XORed
            // with the XOR of all tag bytes combined.
            for (int j = 0; j < aByte.length; j++) {
                bBytes[i] = (byte) (aByte[j] ^ bBytes[i]);
            }
        }
        return new String(bBytes, CHARSET);
    }

    public String getAk(){
        // Emptiness marks the cache as unset, so an empty result is recomputed on every call.
        if (TextUtils.isEmpty(cachedAk)) {
            String validMi = buildKey();
            cachedAk = com.huawei.secure.android.common.a.a.a_2.a(AsrUtils2.getAsrConfig().getBaseCloudUrl(), validMi);
        }
        return cachedAk;
    }

    public String getSk() {
        if (TextUtils.isEmpty(cachedSk)) {
            String validMi = buildKey();
            cachedSk = com.huawei.secure.android.common.a.a.a_2.a(AsrUtils2.getAsrConfig().getRemainingDetailUrl(), validMi);
        }
        return cachedSk;
    }
}
