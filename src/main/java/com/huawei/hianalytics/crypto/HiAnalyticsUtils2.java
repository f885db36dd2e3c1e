package com.huawei.hianalytics.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.util2.CommonUtils;
import base.core.framework.log.HiLog;
import app.config.NotePadUtils;
import base.core.framework.task.Task;
import base.core.framework.task.TaskHandler;
import com.huawei.hianalytics.util.HexUtils;

public abstract class HiAnalyticsUtils2 {

    public static SharedPreferences getPreferences(Context paramContext, String paramString) {
        return paramContext.getSharedPreferences(NotePadUtils.getPreferenceName(paramContext, paramString), 0);
    }

    /**
     * Removes only the given key from the backup store, and only when the key is present.
     */
    public static void clearBackupData(Context paramContext, String paramString) {
        SharedPreferences sharedPreferences = paramContext.getSharedPreferences(NotePadUtils.getPreferenceName(paramContext, "backup_event"), 0);
        if (sharedPreferences != null && sharedPreferences.contains(paramString)) {
            HiLog.info("SharedPreferenceUtil", "begin clear backup data! spKey:" + paramString);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(paramString);
            editor.commit();
        }
    }

    /**
     * 16 random bytes give 32 hex characters, which hexToBytes turns back into a 16-byte AES key.
     */
    public static String generateAesKey() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] arrayOfByte = new byte[16];
        secureRandom.nextBytes(arrayOfByte);
        return HexUtils.toHexString(arrayOfByte);
    }

    /**
     * The public key is hex-encoded X.509 data, and the result is the hex of the RSA output. Any
     * failure gives an empty string.
     */
    public static String rsaEncrypt2(String paramString1, String paramString2) {
        try {
            return HexUtils.toHexString(rsaEncryptBytes(paramString1, paramString2
                    .getBytes("UTF-8")));
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            HiLog.error("RsaCryPter", "rsaEncrypt(): Unsupported Encoding - utf-8!");
            HiLog.error("RsaCryPter", "rsaEncrypt(): Fail to encrypt with RSA!");
        } catch (CryptoException cryptoException) {
            HiLog.error("RsaCryPter", "rsaEncrypt(): Fail to encrypt with RSA!");
        }
        return "";
    }

    /**
     * Returns "" for an empty key, IV or plain text instead of encrypting.
     */
    public static String aesEncrypt2(String paramString1, byte[] paramArrayOfByte, String paramString2) {
        if (TextUtils.isEmpty(paramString2) || TextUtils.isEmpty(paramString1) || paramArrayOfByte.length == 0) {
            return "";
        }
        try {
            return HexUtils.toHexString(aesEncryptBytes(paramString1, paramArrayOfByte, paramString2.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            HiLog.error("AesCrypter", "aesEncrypt():getBytes - Unsupported coding format!");
            return "";
        }
    }

    /**
     * Unlike aesEncrypt2, the payload is raw bytes. Only a null payload is rejected, so an empty
     * array is still encrypted.
     */
    public static String aesEncryptToHex(String paramString, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
        if (paramArrayOfByte2 == null || TextUtils.isEmpty(paramString) || paramArrayOfByte1.length == 0)
            return "";
        return HexUtils.toHexString(aesEncryptBytes(paramString, paramArrayOfByte1, paramArrayOfByte2));
    }

    /**
     * With an empty IV the payload is returned as it is. A null payload counts as "".
     */
    public static String prependIv(byte[] paramArrayOfByte, String paramString) {
        if (paramArrayOfByte.length == 0)
            return paramString;
        return HexUtils.toHexString(paramArrayOfByte) + (paramString == null ? "" : paramString);
    }

    /**
     * The duration is added only for "OnPause". The activity name is written last, so it overrides
     * a map entry with the same key.
     */
    public static JSONObject getEventContent2(String paramString1, long paramLong, LinkedHashMap<String, String> paramLinkedHashMap, String paramString2) {
        JSONObject jSONObject;
        if (null == paramLinkedHashMap) {
            jSONObject = new JSONObject();
        } else {
            jSONObject = mapToJson(paramLinkedHashMap);
        }
        try {
            if ("OnPause".equals(paramString2))
                jSONObject.put("_event_duration", paramLong);
            jSONObject.put("_activity_name", paramString1);
        } catch (JSONException jSONException) {
            HiLog.error("ThreadUtil", "getEventContent(): JSONException");
        }
        return jSONObject;
    }

    /**
     * Synchronized so that two clears cannot interleave across the two stores.
     */
    @SuppressLint({"ApplySharedPref"})
    public static synchronized void clearData(String paramString, boolean paramBoolean, Context paramContext) {
        HiLog.info("SharedPreferenceUtil", "clear data file : eventTag : " + paramString);
        SharedPreferences sharedPreferences = paramContext.getSharedPreferences(NotePadUtils.getPreferenceName(paramContext, "stat_v2_1"), 0);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // When the flag is true both stores are wiped completely. Otherwise only the given key
            // is removed from each.
            if (paramBoolean) {
                editor.clear();
            } else {
                editor.remove(paramString);
            }
            // commit() writes to disk synchronously, so the data is gone when this method returns.
            editor.commit();
        }
        sharedPreferences = paramContext.getSharedPreferences(NotePadUtils.getPreferenceName(paramContext, "cached_v2_1"), 0);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (paramBoolean) {
                editor.clear();
            } else {
                editor.remove(paramString);
            }
            editor.commit();
        }
    }

    public static byte[] hexToBytes(String data) {
        if (TextUtils.isEmpty(data)) {
            return new byte[0];
        }
        // Upper-casing lets lower-case input match the lookup table.
        data = data.toUpperCase(Locale.ENGLISH);
        // Each byte takes two characters, so a trailing odd character is ignored. For example,
        // "0aF" becomes "0AF" and decodes to the single byte 0x0A.
        byte[] arrayOfByte = new byte[data.length() / 2];
        char[] arrayOfChar = data.toCharArray();
        int i = 0;
        while (i < arrayOfByte.length) {
            int j = i * 2;
            // The first character is the high nibble and the second is the low nibble.
            arrayOfByte[i] = (byte) ((byte) "0123456789ABCDEF".indexOf(arrayOfChar[j]) << 4 | (byte) "0123456789ABCDEF".indexOf(arrayOfChar[j + 1]));
            i += 1;
        }
        return arrayOfByte;
    }

    /**
     * The output is drained in 1024-byte chunks until the deflater reports finished, so input of
     * any size is fully written.
     */
    public static byte[] deflate(byte[] paramArrayOfByte) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Deflater deflater = new Deflater();
        deflater.setInput(paramArrayOfByte);
        deflater.finish();
        paramArrayOfByte = new byte[1024];
        while (!deflater.finished()) {
            int i = deflater.deflate(paramArrayOfByte);
            byteArrayOutputStream.write(paramArrayOfByte, 0, i);
        }
        paramArrayOfByte = byteArrayOutputStream.toByteArray();
        // end() frees the deflater's native memory. It is called only after the output has been
        // copied out.
        deflater.end();
        try {
            byteArrayOutputStream.close();
        } catch (IOException iOException) {
            HiLog.error("StreamUtil", "closeStream(): Exception: close OutputStream error!");
        }
        return paramArrayOfByte;
    }

    /**
     * 128 random bytes give a 256-character hex string.
     */
    public static String generateLongRandomHex() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] arrayOfByte = new byte[128];
        secureRandom.nextBytes(arrayOfByte);
        return HexUtils.toHexString(arrayOfByte);
    }

    /**
     * Every value is read through PreferenceUtils with "" as the default, so the map never holds a
     * null from a missing key.
     */
    public static Map<String, String> getAllAsMap(SharedPreferences paramSharedPreferences) {
        Set<String> set = getAllKeys(paramSharedPreferences);
        HashMap<String, String> hashMap = new HashMap<>(set.size());
        for (String str : set)
            hashMap.put(str, (String) NotePadUtils.getPreferenceValue(paramSharedPreferences, str, ""));
        return hashMap;
    }

    /**
     * If no handler exists, the task is dropped and only a warning is logged.
     */
    public static void runTaskMessage(Task paramTask) {
        TaskHandler taskHandler = TaskHandler.getTaskMessageHandler();
        if (taskHandler != null) {
            taskHandler.addTask(paramTask);
        } else {
            HiLog.warnFormat("ThreadUtil", "runTaskMessageThread is NULL, failed to call task: %s", paramTask.getClass().getSimpleName());
        }
    }

    /**
     * The key arrives as hex and is decoded before use. An empty key or IV gives an empty array
     * instead of an exception.
     */
    private static byte[] aesEncryptBytes(String key, byte[] iv, byte[] paramArrayOfByte2) {
        if (TextUtils.isEmpty(key) || iv.length == 0)
            return new byte[0];
        String str;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] secKey = HiAnalyticsUtils2.hexToBytes(key);
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, new SecretKeySpec(secKey, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(paramArrayOfByte2);
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            str = "aesEncrypt(): getInstance - No such algorithm,transformation";
        } catch (InvalidKeyException invalidKeyException) {
            str = "aesEncrypt(): init - Invalid key!";
        } catch (InvalidAlgorithmParameterException invalidAlgorithmParameterException) {
            str = "aesEncrypt(): init - Invalid algorithm parameters !";
        } catch (NoSuchPaddingException noSuchPaddingException) {
            str = "aesEncrypt(): No such filling parameters ";
        } catch (BadPaddingException badPaddingException) {
            str = "aesEncrypt(): False filling parameters!";
        } catch (IllegalBlockSizeException illegalBlockSizeException) {
            str = "aesEncrypt(): doFinal - The provided block is not filled with";
        }
        // Every failure is logged and reported as an empty array, never thrown.
        HiLog.error("AesCrypter", str);
        return new byte[0];
    }

    // The first 32 hex characters hold the IV, the rest is the cipher text.
    public static Pair<byte[], String> splitKeyAndPayload(String paramString) {
        if (TextUtils.isEmpty(paramString) || paramString.length() < 32)
            return new Pair<>(new byte[0], paramString);
        // 32 hex characters decode to the 16-byte IV that CBC needs.
        String str1 = paramString.substring(0, 32);
        String str2 = paramString.substring(32);
        return new Pair<>(hexToBytes(str1), str2);
    }

    /**
     * 0 to 3 map to named types. Every other value, negatives included, maps to "allType".
     */
    public static String getEventTypeName(int paramInt) {
        if (paramInt == 0)
            return "oper";
        if (paramInt == 1)
            return "maint";
        if (paramInt == 2)
            return "preins";
        if (paramInt != 3)
            return "allType";
        return "diffprivacy";
    }

    /**
     * Reverses encryptWithKey: splits off the leading IV and decrypts the rest with the same
     * stored key.
     */
    public static String decryptString(String paramString, Context paramContext) {
        String str = KeyManager.getInstance(paramContext).getKey();
        Pair<byte[], String> pair = splitKeyAndPayload(paramString);
        return HiAnalyticsUtils2.aesDecrypt2(str, pair.first, pair.second);
    }

    /**
     * The default tag keeps only its own name. For example ("_default_config_tag", x, "a") gives
     * "_default_config_tag#a", while ("t", "c", "a") gives "t-c#a".
     */
    public static String buildConfigTag(String paramString1, String cfgTag, String paramString3) {
        if ("_default_config_tag".equals(paramString1))
            return CommonUtils.concatTwo("_default_config_tag#", paramString3);
        return CommonUtils.concatFiveStrings(paramString1, "-", cfgTag, "#", paramString3);
    }

    private static PublicKey parsePublicKey(String paramString) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] arrayOfByte = HiAnalyticsUtils2.hexToBytes(paramString);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(arrayOfByte);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(x509EncodedKeySpec);
    }

    public static Set<String> getAllKeys(SharedPreferences paramSharedPreferences) {
        return paramSharedPreferences.getAll().keySet();
    }

    /**
     * Entries with a null or empty key are skipped. A failing entry is logged and the rest are
     * still added.
     */
    public static JSONObject mapToJson(LinkedHashMap<String, String> paramLinkedHashMap) {
        JSONObject jSONObject = new JSONObject();
        for (Map.Entry<String, String> entry : paramLinkedHashMap.entrySet()) {
            try {
                if (TextUtils.isEmpty(entry.getKey()))
                    continue;
                jSONObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException jSONException) {
                HiLog.error("ThreadUtil", "onEvent(): JSONException: mapValue");
            }
        }
        return jSONObject;
    }

    /**
     * Like runTaskMessage, but the task goes to the session handler. Tasks are dropped when it is
     * null.
     */
    public static void runSessionTask(Task paramTask) {
        TaskHandler taskHandler = TaskHandler.getSessionHandler();
        if (taskHandler != null) {
            taskHandler.addTask(paramTask);
        } else {
            HiLog.warnFormat("ThreadUtil", "SessionHandler is NULL, failed to call task: %s", paramTask.getClass().getSimpleName());
        }
    }

    /**
     * The check is strictly greater than the limit. A missing file has length 0, so it never
     * counts as exceeded.
     */
    public static boolean isFileSizeExceeded(Context paramContext, String name, int paramInt) {
        File file = getPrefsFile(paramContext, name);
        long length = file.length();
        if (length > paramInt) {
            HiLog.infoFormat("HiAnalytics/event", "reach local file limited size - file len: %d limitedSize: %d", Long.valueOf(length), Integer.valueOf(paramInt));
            return true;
        }
        return false;
    }

    public static byte[] generateRandomBytes() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] arrayOfByte = new byte[16];
        secureRandom.nextBytes(arrayOfByte);
        return arrayOfByte;
    }

    /**
     * Failures are logged and rethrown as CryptoException, so rsaEncrypt2 can turn them into "".
     */
    private static byte[] rsaEncryptBytes(String paramString, byte[] paramArrayOfByte) throws CryptoException {
        String str;
        try {
            PublicKey publicKey = parsePublicKey(paramString);
            if (publicKey == null) {
                throw new UnsupportedEncodingException();
            }
            // OAEP padding with SHA-1 limits how many bytes fit in one block for a given key size.
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-1ANDMGF1PADDING");
            cipher.init(1, publicKey);
            return cipher.doFinal(paramArrayOfByte);
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            str = "rsaEncrypt(): getBytes - Unsupported coding format!";
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            str = "rsaEncrypt(): getInstance - No such algorithm,transformation";
        } catch (InvalidKeyException invalidKeyException) {
            str = "rsaEncrypt(): init - Invalid key!";
        } catch (NoSuchPaddingException noSuchPaddingException) {
            str = "rsaEncrypt():  No such filling parameters ";
        } catch (BadPaddingException badPaddingException) {
            str = "rsaEncrypt():False filling parameters!";
        } catch (InvalidKeySpecException invalidKeySpecException) {
            str = "rsaEncrypt(): Invalid key specification";
        } catch (IllegalBlockSizeException illegalBlockSizeException) {
            str = "rsaEncrypt(): doFinal - The provided block is not filled with";
        }
        HiLog.error("RsaCryPter", str);
        throw new CryptoException();
    }

    /**
     * Every "{url}" in the template is replaced with each URL in turn, and the output keeps the
     * order of the list.
     */
    public static String[] replaceUrlPlaceholders(List<String> urls, String urlTemplate) {
        List<String> list = new ArrayList<>();
        for (Iterator<String> iterator = urls.iterator(); iterator.hasNext(); ) {
            String urlValue = urlTemplate.replace("{url}", iterator.next());
            list.add(urlValue);
        }
        return list.toArray(new String[list.size()]);
    }

    // Points from the files directory to the matching shared preferences XML file.
    public static File getPrefsFile(Context paramContext, String prefDomain) {
        prefDomain = CommonUtils.concatFiveStrings("hianalytics_", prefDomain, "_", paramContext.getPackageName(), ".xml");
        return new File(paramContext.getFilesDir(), CommonUtils.concatTwo("../shared_prefs/", prefDomain));
    }

    /**
     * A fresh 16-byte IV is drawn on every call, so the same plain text encrypts differently each
     * time. The result is IV hex followed by cipher hex, the layout splitKeyAndPayload expects.
     */
    public static String encryptWithKey(String paramString, Context paramContext) {
        String key = KeyManager.getInstance(paramContext).getKey();
        byte[] arrayOfByte = generateRandomBytes();
        String str1 = HiAnalyticsUtils2.aesEncrypt2(key, arrayOfByte, paramString);
        // If encryption fails, aesEncrypt2 returns "" and the result is the 32-character IV hex
        // alone, which decryptString turns back into "".
        return prependIv(arrayOfByte, str1);
    }

    /**
     * Any missing argument, and any cipher failure, gives an empty string, so callers cannot tell
     * a failure from empty plain text.
     */
    public static String aesDecrypt2(String paramString1, byte[] paramArrayOfByte, String paramString2) {
        if (TextUtils.isEmpty(paramString1) || paramArrayOfByte == null || paramArrayOfByte.length == 0 || TextUtils.isEmpty(paramString2))
            return "";
        String str;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] arrayOfByte = HiAnalyticsUtils2.hexToBytes(paramString1);
            // Mode 2 is Cipher.DECRYPT_MODE. The key and cipher text are hex and the IV is raw
            // bytes.
            cipher.init(2, new SecretKeySpec(arrayOfByte, "AES"), new IvParameterSpec(paramArrayOfByte));
            paramArrayOfByte = cipher.doFinal(HiAnalyticsUtils2.hexToBytes(paramString2));
            // The plain text is read as UTF-8, matching the encoding used by aesEncrypt2.
            return new String(paramArrayOfByte, "UTF-8");
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            str = "aesDecrypt(): getInstance - No such algorithm,transformation";
        } catch (InvalidKeyException invalidKeyException) {
            str = "aesDecrypt(): init - Invalid key!";
        } catch (InvalidAlgorithmParameterException invalidAlgorithmParameterException) {
            str = "aesDecrypt(): init - Invalid algorithm parameters !";
        } catch (NoSuchPaddingException noSuchPaddingException) {
            str = "aesDecrypt():  No such filling parameters ";
        } catch (BadPaddingException badPaddingException) {
            str = "aesDecrypt(): False filling parameters!";
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            str = "aesDecrypt(): getBytes - Unsupported coding format!";
        } catch (IllegalBlockSizeException illegalBlockSizeException) {
            str = "aesDecrypt(): doFinal - The provided block is not filled with";
        }
        HiLog.error("AesCrypter", str);
        return "";
    }
}
