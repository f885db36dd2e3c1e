/*
 * Encrypts and decrypts strings with AES-GCM, using keys held in the Android Keystore. Both
 * encrypt and decrypt get their key from getSecretKey, which treats keyStr as a keystore alias and
 * creates a 256-bit GCM key under that alias when none exists. encrypt returns Base64(IV), then
 * "#", then Base64(ciphertext with tag), and decrypt splits that same layout back apart. A string
 * can therefore only be decrypted with the alias that encrypted it. Failures are logged and show
 * up as empty or null return values, not as exceptions.
 */
package com.huawei.hiai.asr.authentication.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import app.common.util2.CommonUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class AesGcmAlg {
    private static final String TAG = "AesGcmAlg";

    private static final String PROVIDER_ANDROID_STORE = "AndroidKeyStore";

    private static final String CHAR_SET = "UTF-8";

    /**
     * Passed to GCMParameterSpec as the authentication tag length in bits, not as an IV length.
     */
    private static final int IV_SIZE = 128;

    private static final String AES_MODE = "AES/GCM/NoPadding";

    private static final int KEY_SIZE = 256;

    /**
     * The minimum number of "#"-separated parts that decrypt needs: the IV and the ciphertext.
     */
    private static final int CIPHER_TEXT_LENGTH = 2;

    private AesGcmAlg() {

    }

    /**
     * Decrypt the data.
     *
     * @param text   encrypted string
     * @param keyStr keyStr
     * @return Decrypted characters
     */
    public static String decrypt(String text, String keyStr) {
        // Null or empty input returns "" before the keystore is touched.
        if (TextUtils.isEmpty(text)) {
            AuthenticationLog.e(TAG, "decrypt text isEmpty");
            return "";
        }

        String plainText = null;

        // The lookup can create a new key when the alias has no entry. Data encrypted under an
        // earlier key for that alias then fails the tag check in doFinal, and decrypt returns
        // null.
        SecretKey secretKey = getSecretKey(keyStr);
        if (secretKey == null) {
            AuthenticationLog.e(TAG, "decrypt secretKey isNull");
            return "";
        }

        // Base64 output never contains '#', so the first '#' separates the IV from the ciphertext.
        // For example, "A#B" splits into "A" and "B", while text with no '#' gives one part and
        // returns "". Any parts after the second are ignored.
        String[] cipherTexts = text.split("#");
        if (cipherTexts.length < CIPHER_TEXT_LENGTH) {
            AuthenticationLog.i(TAG, "decrypt cipherTexts size < 2");
            return "";
        }
        String ivStr = cipherTexts[0];
        String cipherTextStr = cipherTexts[1];
        byte[] ivBytes;
        try {
            // Decoding with Base64.DEFAULT skips the line breaks that DEFAULT encoding inserts in
            // encrypt, so both sides read the same format.
            ivBytes = Base64.decode(ivStr.getBytes(CHAR_SET), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            AuthenticationLog.e(TAG, "decrypt UnsupportedEncodingException");
            return "";
        }

        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(IV_SIZE, ivBytes);
            // The IV comes from the stored text rather than from the provider, which is why
            // decryption passes a GCMParameterSpec and encryption does not.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec);
            // doFinal verifies the GCM tag. A wrong key, altered ciphertext or mismatched IV
            // throws a BadPaddingException here, and plainText stays null.
            byte[] plainTextByte = cipher.doFinal(Base64.decode(cipherTextStr.getBytes(CHAR_SET), Base64.DEFAULT));
            plainText = new String(plainTextByte, CHAR_SET);
            // Only the byte array is zeroed; the String built from it stays in memory.
            Arrays.fill(plainTextByte, (byte) 0);
        } catch (NoSuchAlgorithmException e) {
            AuthenticationLog.e(TAG, "decrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            AuthenticationLog.e(TAG, "decrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            AuthenticationLog.e(TAG, "decrypt,InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            AuthenticationLog.e(TAG, "decrypt,InvalidAlgorithmParameterException");
        } catch (UnsupportedEncodingException e) {
            AuthenticationLog.e(TAG, "decrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            AuthenticationLog.e(TAG, "decrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            AuthenticationLog.e(TAG, "decrypt,BadPaddingException");
        }
        // Returns null, not "", when any step in the cipher block throws, so callers must handle
        // both empty and null.
        return plainText;
    }

    /**
     * Encrypt the data.
     *
     * @param text   string
     * @param keyStr keyStr
     * @return Encrypted string
     */
    public static String encrypt(String text, String keyStr) {
        String cipherTextStr;
        String ivStr = null;
        // Null or empty text is returned unchanged: encrypt(null, k) gives null and encrypt("", k)
        // gives "".
        if (TextUtils.isEmpty(text)) {
            AuthenticationLog.e(TAG, "encrypt text isEmpty");
            return text;
        }

        SecretKey secretKey = getSecretKey(keyStr);
        if (secretKey == null) {
            AuthenticationLog.e(TAG, "encrypt secretKey isNull");
            return "";
        }

        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // No IV is supplied here; the provider chooses one, and it is read back through getIV
            // after doFinal.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            byte[] cipherTextByte = cipher.doFinal(text.getBytes(CHAR_SET));
            // Base64.DEFAULT adds line breaks to the encoded text; the decoder in decrypt accepts
            // them.
            cipherTextStr = new String(Base64.encode(cipherTextByte, Base64.DEFAULT), CHAR_SET);
            Arrays.fill(cipherTextByte, (byte) 0);
            byte[] iv = cipher.getIV();
            if (iv == null) {
                return "";
            }
            try {
                ivStr = new String(Base64.encode(iv, Base64.DEFAULT), CHAR_SET);
            } catch (UnsupportedEncodingException e) {
                AuthenticationLog.e(TAG, "encrypt UnsupportedEncodingException");
            }
        } catch (NoSuchAlgorithmException e) {
            // On these failures an empty string is returned, as for the other encrypt failures.
            AuthenticationLog.e(TAG, "encrypt,NoSuchAlgorithmException");
            return "";
        } catch (NoSuchPaddingException e) {
            AuthenticationLog.e(TAG, "encrypt,NoSuchPaddingException");
            return "";
        } catch (InvalidKeyException e) {
            AuthenticationLog.e(TAG, "encrypt,InvalidKeyException");
            return "";
        } catch (UnsupportedEncodingException e) {
            AuthenticationLog.e(TAG, "encrypt,UnsupportedEncodingException");
            return "";
        } catch (IllegalBlockSizeException e) {
            AuthenticationLog.e(TAG, "encrypt,IllegalBlockSizeException");
            return "";
        } catch (BadPaddingException e) {
            AuthenticationLog.e(TAG, "encrypt,BadPaddingException");
            return "";
        }
        // The layout matches what decrypt splits: the IV first, then "#", then the ciphertext.
        return CommonUtils.concatThreeStrings(ivStr, "#", cipherTextStr);
    }

    private static SecretKey getSecretKey(String keyStr) {
        // An empty alias yields null, which both callers turn into "".
        if (TextUtils.isEmpty(keyStr)) {
            return null;
        }

        try {
            KeyStore keyStore;
            keyStore = KeyStore.getInstance(PROVIDER_ANDROID_STORE);
            // AndroidKeyStore must be loaded before use, and load(null) does so with no stream or
            // password.
            keyStore.load(null);
            Key key = keyStore.getKey(keyStr, null);
            SecretKey secretKey = null;
            // An entry under the alias that is not a SecretKey counts as absent, and a new AES key
            // is generated.
            if (key instanceof SecretKey) {
                secretKey = ((SecretKey) key);
            }
            if (secretKey == null) {
                KeyGenerator keyGenerator;
                keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER_ANDROID_STORE);
                // The key is limited to GCM with no padding at 256 bits, matching AES_MODE. It
                // stays in the keystore, so later calls with the same alias find it in getKey.
                keyGenerator.init(new KeyGenParameterSpec.Builder(keyStr,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setKeySize(KEY_SIZE)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build());
                secretKey = keyGenerator.generateKey();
            }
            return secretKey;
        } catch (NoSuchAlgorithmException e) {
            AuthenticationLog.e(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            AuthenticationLog.e(TAG, "encrypt,KeyStoreException");
        } catch (IOException e) {
            AuthenticationLog.e(TAG, "encrypt,IOException");
        } catch (CertificateException e) {
            AuthenticationLog.e(TAG, "encrypt,CertificateException");
        } catch (UnrecoverableEntryException e) {
            AuthenticationLog.e(TAG, "encrypt,UnrecoverableEntryException");
        } catch (NoSuchProviderException e) {
            AuthenticationLog.e(TAG, "encrypt,NoSuchProviderException");
        } catch (InvalidAlgorithmParameterException e) {
            AuthenticationLog.e(TAG, "encrypt,InvalidAlgorithmParameterException");
        }
        // Any keystore or key-generation failure ends here as null.
        return null;
    }

}
