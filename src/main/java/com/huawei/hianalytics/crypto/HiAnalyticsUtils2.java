/*
 * Provides static helpers for an analytics layer: hex-encoded AES-CBC and RSA-OAEP encryption,
 * random key and IV generation, reading and clearing shared preferences, building event JSON,
 * deflate compression and handing tasks to handlers. Encryption with the stored key runs
 * encryptWithKey, aesEncrypt, aesEncryptBytes and then prependIv, giving IV hex followed by cipher
 * hex. decryptString reverses this through splitKeyAndPayload and aesDecrypt. hexToBytes is shared
 * by key parsing, IV splitting and decryption. Crypto failures are logged and surface as an empty
 * string or empty array rather than as exceptions, and the class keeps no state of its own.
 */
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

/**
 * Holds only static methods; being abstract, it cannot be instantiated itself.
 */
public abstract class HiAnalyticsUtils2 {

    /**
     * The stored name is resolved through NotePadUtils.getPreferenceName, so callers pass the
     * logical name, not the file name.
     */
    public static SharedPreferences getPreferences(Context context, String prefName) {
        return context.getSharedPreferences(NotePadUtils.getPreferenceName(context, prefName), Context.MODE_PRIVATE);
    }

    /**
     * The key is removed only when present, so an absent key costs no write; commit writes
     * synchronously before returning.
     */
    public static void clearBackupData(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NotePadUtils.getPreferenceName(context, "backup_event"), Context.MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains(key)) {
            HiLog.info("SharedPreferenceUtil", "begin clear backup data! spKey:" + key);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Sixteen random bytes give a 128-bit key as 32 hex characters, the form that aesEncryptBytes
     * and aesDecrypt decode with hexToBytes.
     */
    public static String generateAesKey() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] keyBytes = new byte[16];
        secureRandom.nextBytes(keyBytes);
        return HexUtils.toHexString(keyBytes);
    }

    /**
     * The public key arrives as hex of an X.509 encoding and the result is hex of the cipher text;
     * any failure, including one rethrown from rsaEncryptBytes, yields "".
     */
    public static String rsaEncrypt(String publicKeyHex, String plainText) {
        try {
            return HexUtils.toHexString(rsaEncryptBytes(publicKeyHex, plainText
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
     * Empty plain text, an empty key or an empty IV yield "" without encrypting; iv must not be
     * null, because its length is read first.
     */
    public static String aesEncrypt(String key, byte[] iv, String plainText) {
        if (TextUtils.isEmpty(plainText) || TextUtils.isEmpty(key) || iv.length == 0) {
            return "";
        }
        try {
            return HexUtils.toHexString(aesEncryptBytes(key, iv, plainText.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            HiLog.error("AesCrypter", "aesEncrypt():getBytes - Unsupported coding format!");
            return "";
        }
    }

    /**
     * Unlike aesEncrypt, the payload is raw bytes. Only a null payload is rejected, so an empty
     * array is still encrypted.
     */
    public static String aesEncryptToHex(String key, byte[] iv, byte[] payload) {
        if (payload == null || TextUtils.isEmpty(key) || iv.length == 0)
            return "";
        return HexUtils.toHexString(aesEncryptBytes(key, iv, payload));
    }

    /**
     * An empty IV leaves cipherHex unchanged, and a null cipherHex becomes "", so the result is
     * then the IV hex alone; a 16-byte IV always adds 32 leading hex characters.
     */
    public static String prependIv(byte[] iv, String cipherHex) {
        if (iv.length == 0)
            return cipherHex;
        return HexUtils.toHexString(iv) + (cipherHex == null ? "" : cipherHex);
    }

    /**
     * Starts from the map's entries (empty keys dropped by mapToJson), adds "_event_duration" only
     * for the "OnPause" event, and always writes "_activity_name" last, so it replaces a map entry
     * with that key.
     */
    public static JSONObject getEventContent(String activityName, long duration, LinkedHashMap<String, String> eventMap, String eventName) {
        JSONObject json;
        if (null == eventMap) {
            json = new JSONObject();
        } else {
            json = mapToJson(eventMap);
        }
        try {
            if ("OnPause".equals(eventName))
                json.put("_event_duration", duration);
            json.put("_activity_name", activityName);
        } catch (JSONException jSONException) {
            HiLog.error("ThreadUtil", "getEventContent(): JSONException");
        }
        return json;
    }

    @SuppressLint({"ApplySharedPref"})
    public static synchronized void clearData(String eventTag, boolean clearAll, Context context) {
        HiLog.info("SharedPreferenceUtil", "clear data file : eventTag : " + eventTag);
        SharedPreferences sharedPreferences = context.getSharedPreferences(NotePadUtils.getPreferenceName(context, "stat_v2_1"), Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (clearAll) {
                editor.clear();
            } else {
                editor.remove(eventTag);
            }
            editor.commit();
        }
        sharedPreferences = context.getSharedPreferences(NotePadUtils.getPreferenceName(context, "cached_v2_1"), Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (clearAll) {
                editor.clear();
            } else {
                editor.remove(eventTag);
            }
            editor.commit();
        }
    }

    /**
     * Upper-casing lets lower-case hex decode too; each pair of characters makes one byte, and an
     * odd trailing character is dropped because the length is halved with integer division.
     */
    public static byte[] hexToBytes(String data) {
        if (TextUtils.isEmpty(data)) {
            return new byte[0];
        }
        data = data.toUpperCase(Locale.ENGLISH);
        byte[] bytes = new byte[data.length() / 2];
        char[] chars = data.toCharArray();
        int i = 0;
        while (i < bytes.length) {
            int j = i * 2;
            // Example "0aff": '0' and 'A' give 0<<4|10 = 0x0A, then 'F' and 'F' give 0xF0|0x0F =
            // 255, which the byte cast stores as -1.
            bytes[i] = (byte) ((byte) "0123456789ABCDEF".indexOf(chars[j]) << 4 | (byte) "0123456789ABCDEF".indexOf(chars[j + 1]));
            i += 1;
        }
        return bytes;
    }

    /**
     * Compresses into the zlib format in 1024-byte steps; finish must be called before the loop,
     * or finished never turns true and the loop does not end.
     */
    public static byte[] deflate(byte[] bytes) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Deflater deflater = new Deflater();
        deflater.setInput(bytes);
        deflater.finish();
        bytes = new byte[1024];
        while (!deflater.finished()) {
            int i = deflater.deflate(bytes);
            byteArrayOutputStream.write(bytes, 0, i);
        }
        bytes = byteArrayOutputStream.toByteArray();
        // end releases the deflater's native memory, which is not freed by simply dropping the
        // object.
        deflater.end();
        try {
            byteArrayOutputStream.close();
        } catch (IOException iOException) {
            HiLog.error("StreamUtil", "closeStream(): Exception: close OutputStream error!");
        }
        return bytes;
    }

    /**
     * 128 random bytes give a 256-character hex string.
     */
    public static String generateLongRandomHex() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] randomBytes = new byte[128];
        secureRandom.nextBytes(randomBytes);
        return HexUtils.toHexString(randomBytes);
    }

    /**
     * Every key is read with a default of "", and the map is sized to the key count up front.
     */
    public static Map<String, String> getAllAsMap(SharedPreferences prefs) {
        Set<String> set = getAllKeys(prefs);
        HashMap<String, String> hashMap = new HashMap<>(set.size());
        for (String key : set)
            hashMap.put(key, (String) NotePadUtils.getPreferenceValue(prefs, key, ""));
        return hashMap;
    }

    /**
     * When no message handler exists, the task is dropped and only a warning naming its class is
     * logged.
     */
    public static void runTaskMessage(Task task) {
        TaskHandler taskHandler = TaskHandler.getTaskMessageHandler();
        if (taskHandler != null) {
            taskHandler.addTask(task);
        } else {
            HiLog.warnFormat("ThreadUtil", "runTaskMessageThread is NULL, failed to call task: %s", task.getClass().getSimpleName());
        }
    }

    /**
     * The hex key decodes to the AES key, so 32 hex characters give AES-128. A key of the wrong
     * length or an IV that is not 16 bytes is caught, logged, and turns into an empty array. PKCS5
     * padding rounds the output up to the next 16-byte block, so 5 bytes of input give 16 bytes
     * and 16 bytes give 32.
     */
    private static byte[] aesEncryptBytes(String key, byte[] iv, byte[] plainBytes) {
        if (TextUtils.isEmpty(key) || iv.length == 0)
            return new byte[0];
        String errorMessage;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] secKey = HiAnalyticsUtils2.hexToBytes(key);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secKey, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(plainBytes);
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            errorMessage = "aesEncrypt(): getInstance - No such algorithm,transformation";
        } catch (InvalidKeyException invalidKeyException) {
            errorMessage = "aesEncrypt(): init - Invalid key!";
        } catch (InvalidAlgorithmParameterException invalidAlgorithmParameterException) {
            errorMessage = "aesEncrypt(): init - Invalid algorithm parameters !";
        } catch (NoSuchPaddingException noSuchPaddingException) {
            errorMessage = "aesEncrypt(): No such filling parameters ";
        } catch (BadPaddingException badPaddingException) {
            errorMessage = "aesEncrypt(): False filling parameters!";
        } catch (IllegalBlockSizeException illegalBlockSizeException) {
            errorMessage = "aesEncrypt(): doFinal - The provided block is not filled with";
        }
        HiLog.error("AesCrypter", errorMessage);
        return new byte[0];
    }

    // The first 32 hex characters hold the IV, the rest is the cipher text.
    public static Pair<byte[], String> splitKeyAndPayload(String encrypted) {
        // Short or empty input comes back as an empty IV with the text unchanged, which aesDecrypt
        // then rejects with ""; a 40-character string splits into a 16-byte IV and 8 cipher hex
        // characters.
        if (TextUtils.isEmpty(encrypted) || encrypted.length() < 32)
            return new Pair<>(new byte[0], encrypted);
        String ivHex = encrypted.substring(0, 32);
        String cipherHex = encrypted.substring(32);
        return new Pair<>(hexToBytes(ivHex), cipherHex);
    }

    /**
     * Type 3 passes the type != 3 check and yields "diffprivacy", while any value outside 0 to 3,
     * such as 7 or -1, yields "allType".
     */
    public static String getEventTypeName(int type) {
        if (type == 0)
            return "oper";
        if (type == 1)
            return "maint";
        if (type == 2)
            return "preins";
        if (type != 3)
            return "allType";
        return "diffprivacy";
    }

    /**
     * Reads the key on each call and expects the IV-then-cipher layout made by encryptWithKey.
     */
    public static String decryptString(String encrypted, Context context) {
        String key = KeyManager.getInstance(context).getKey();
        Pair<byte[], String> pair = splitKeyAndPayload(encrypted);
        return HiAnalyticsUtils2.aesDecrypt(key, pair.first, pair.second);
    }

    /**
     * The default service tag ignores cfgTag entirely; other tags combine service tag, cfgTag and
     * type name.
     */
    public static String buildConfigTag(String serviceTag, String cfgTag, String typeName) {
        if ("_default_config_tag".equals(serviceTag))
            return CommonUtils.concatTwo("_default_config_tag#", typeName);
        return CommonUtils.concatFiveStrings(serviceTag, "-", cfgTag, "#", typeName);
    }

    /**
     * Bytes that are not a valid X.509 public key encoding raise InvalidKeySpecException, which
     * rsaEncryptBytes logs.
     */
    private static PublicKey parsePublicKey(String publicKeyHex) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes = HiAnalyticsUtils2.hexToBytes(publicKeyHex);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(x509EncodedKeySpec);
    }

    public static Set<String> getAllKeys(SharedPreferences prefs) {
        return prefs.getAll().keySet();
    }

    /**
     * Empty keys are skipped, and a JSONException on one entry is logged without stopping the
     * rest, so the object may hold fewer entries than the map.
     */
    public static JSONObject mapToJson(LinkedHashMap<String, String> map) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                if (TextUtils.isEmpty(entry.getKey()))
                    continue;
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException jSONException) {
                HiLog.error("ThreadUtil", "onEvent(): JSONException: mapValue");
            }
        }
        return json;
    }

    /**
     * Works like runTaskMessage but queues on the session handler, dropping the task with a
     * warning when that handler is absent.
     */
    public static void runSessionTask(Task task) {
        TaskHandler taskHandler = TaskHandler.getSessionHandler();
        if (taskHandler != null) {
            taskHandler.addTask(task);
        } else {
            HiLog.warnFormat("ThreadUtil", "SessionHandler is NULL, failed to call task: %s", task.getClass().getSimpleName());
        }
    }

    /**
     * The limit is exclusive: with limitSize 1024, a 1024-byte file passes and a 1025-byte file is
     * reported; a missing file has length 0 and never exceeds it.
     */
    public static boolean isFileSizeExceeded(Context context, String name, int limitSize) {
        File file = getPrefsFile(context, name);
        long length = file.length();
        if (length > limitSize) {
            HiLog.infoFormat("HiAnalytics/event", "reach local file limited size - file len: %d limitedSize: %d", Long.valueOf(length), Integer.valueOf(limitSize));
            return true;
        }
        return false;
    }

    /**
     * Sixteen bytes match the AES block size, which CBC needs as its IV length.
     */
    public static byte[] generateRandomBytes() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] randomBytes = new byte[16];
        secureRandom.nextBytes(randomBytes);
        return randomBytes;
    }

    /**
     * Failures are logged and rethrown as CryptoException, so rsaEncrypt can turn them into "".
     */
    private static byte[] rsaEncryptBytes(String publicKeyHex, byte[] plainBytes) throws CryptoException {
        String errorMessage;
        try {
            PublicKey publicKey = parsePublicKey(publicKeyHex);
            // A null key is routed through UnsupportedEncodingException so it reaches the shared
            // logging and CryptoException path.
            if (publicKey == null) {
                throw new UnsupportedEncodingException();
            }
            // With OAEP and SHA-1 a 2048-bit key takes at most 256 - 2*20 - 2 = 214 bytes of
            // input; longer input fails in doFinal and is logged.
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-1ANDMGF1PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(plainBytes);
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            errorMessage = "rsaEncrypt(): getBytes - Unsupported coding format!";
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            errorMessage = "rsaEncrypt(): getInstance - No such algorithm,transformation";
        } catch (InvalidKeyException invalidKeyException) {
            errorMessage = "rsaEncrypt(): init - Invalid key!";
        } catch (NoSuchPaddingException noSuchPaddingException) {
            errorMessage = "rsaEncrypt():  No such filling parameters ";
        } catch (BadPaddingException badPaddingException) {
            errorMessage = "rsaEncrypt():False filling parameters!";
        } catch (InvalidKeySpecException invalidKeySpecException) {
            errorMessage = "rsaEncrypt(): Invalid key specification";
        } catch (IllegalBlockSizeException illegalBlockSizeException) {
            errorMessage = "rsaEncrypt(): doFinal - The provided block is not filled with";
        }
        HiLog.error("RsaCryPter", errorMessage);
        throw new CryptoException();
    }

    /**
     * One output per input URL, in order, with every "{url}" in the template replaced; template
     * "{url}/v2" with ["a", "b"] gives ["a/v2", "b/v2"], and an empty list gives an empty array.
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
    public static File getPrefsFile(Context context, String prefDomain) {
        // Going up one level from the files directory reaches the app data directory, where the
        // shared_prefs folder sits beside it.
        prefDomain = CommonUtils.concatFiveStrings("hianalytics_", prefDomain, "_", context.getPackageName(), ".xml");
        return new File(context.getFilesDir(), CommonUtils.concatTwo("../shared_prefs/", prefDomain));
    }

    /**
     * A fresh random IV per call means the same plain text encrypts to different output each time.
     */
    public static String encryptWithKey(String plainText, Context context) {
        String key = KeyManager.getInstance(context).getKey();
        byte[] iv = generateRandomBytes();
        String cipherHex = HiAnalyticsUtils2.aesEncrypt(key, iv, plainText);
        // If encryption fails, aesEncrypt returns "" and the result is the 32-character IV hex
        // alone, which decryptString turns back into "".
        return prependIv(iv, cipherHex);
    }

    /**
     * Mirrors aesEncryptBytes: the hex key and hex cipher text are decoded, and a wrong key or
     * damaged text usually fails on padding, which is logged and returns "". Since aesEncrypt
     * refuses empty plain text, "" here signals a rejected input or a failure.
     */
    public static String aesDecrypt(String key, byte[] iv, String cipherHex) {
        if (TextUtils.isEmpty(key) || iv == null || iv.length == 0 || TextUtils.isEmpty(cipherHex))
            return "";
        String errorMessage;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] keyBytes = HiAnalyticsUtils2.hexToBytes(key);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
            byte[] plainBytes = cipher.doFinal(HiAnalyticsUtils2.hexToBytes(cipherHex));
            // The plain text is read as UTF-8, matching the encoding used by aesEncrypt.
            return new String(plainBytes, "UTF-8");
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            errorMessage = "aesDecrypt(): getInstance - No such algorithm,transformation";
        } catch (InvalidKeyException invalidKeyException) {
            errorMessage = "aesDecrypt(): init - Invalid key!";
        } catch (InvalidAlgorithmParameterException invalidAlgorithmParameterException) {
            errorMessage = "aesDecrypt(): init - Invalid algorithm parameters !";
        } catch (NoSuchPaddingException noSuchPaddingException) {
            errorMessage = "aesDecrypt():  No such filling parameters ";
        } catch (BadPaddingException badPaddingException) {
            errorMessage = "aesDecrypt(): False filling parameters!";
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            errorMessage = "aesDecrypt(): getBytes - Unsupported coding format!";
        } catch (IllegalBlockSizeException illegalBlockSizeException) {
            errorMessage = "aesDecrypt(): doFinal - The provided block is not filled with";
        }
        HiLog.error("AesCrypter", errorMessage);
        return "";
    }
}
